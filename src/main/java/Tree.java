import java.util.Random;

/**
 * This class implements a dictionary which sorts elements logically as their
 * added.  It uses binary trees.
 */
public class Tree {

   /**
    * A treap: nodes follow the sort order from left to right, and each parent's priority is no
    * larger than its children's, so random priorities keep the expected depth logarithmic.
    */
   private TreeNode tree;
   private int size;
   private Random priority;
   private int sortType;
   private boolean ascending=false;
   private int classType;
   
   // types of objects stored in the tree
   /* 0 */ public static final int CLIENT_INFO=0;
   /* 1 */ public static final int FILE_INFO=1;


   /**
   * Create a new empty dictionary with the specified comparison rule.
   * The dictionary can only contain the same types of data objects.
   */
   public Tree(int classType, int sortType) {
      this.classType = classType; // used to determine type of object in tree nodes
      tree = null;
      size = 0;
      priority = new Random();
      this.sortType = sortType;
   }

   /**
   * Returns the type of sort in use.
   */
   public int getSortType() {
      return sortType;
   }

   /**
   * Returns the number of elements in the dictionary
   */
   public int getSize() {
      return size;
   }


   /**
   * Sets the type of sort to be used when adding elements
   * into the tree.
   */
   public void setSortType(int type) {
      this.sortType = type;
   }


   /**
   * Tests if this dictionary is empty.
   */
   public boolean isEmpty() {
      if (tree != null) {
         return false;
      }
      return true;
   }

   /**
   * Returns an enumeration of the elements in the default (descending) order.
   * Use the Enumeration methods on the returned object to fetch
   * the elements sequentially.
   */
   public synchronized java.util.Enumeration elements() {
      return new TreeEnumeration(tree, ascending);
   }


   /**
   * Returns an enumeration of the elements based on boolean
   */
   public synchronized java.util.Enumeration elements(boolean ascending) {
      return new TreeEnumeration(tree, ascending);
   }

   /**
   * Adds the specified key into the dictionary.
   */
   public synchronized void put(Object key) {

      // error check
      if (key == null) {
      throw new NullPointerException();
      }

      // add key to Treap; insert() counts it unless it replaces a node that compares equal
      TreeNode newKey = new TreeNode();
      newKey.key = key;
      // A random priority per node makes the tree shape independent of insertion order.
      newKey.priority = priority.nextInt();
      tree = insert(newKey, tree);
   }


   /**
   * Removes the element from the dictionary.
   */
   public synchronized void remove(Object key) {
      // delete() counts the node it removes; a key that no node matches leaves size alone.
      tree = delete(key, tree);
   }


   /**
   * Removes all elements in the dictionary.
   */
   public synchronized void clear() {
      tree = null;
      size = 0;
   }


   // inserts key in the tree by sorted order.
   private TreeNode insert(TreeNode key, TreeNode tree) {
      // The compare must use the same sortType for every element, so the tree must be rebuilt
      // whenever setSortType() changes the order.
      int flag=0;

      // if current subtree is null return a new leaf or leaf's child
      if (tree == null) {
         size++;
         return key;
      }

      if (classType == CLIENT_INFO)
         flag = ((ClientInfo)key.key).compareTo((ClientInfo)tree.key,sortType);
      else if (classType == FILE_INFO)
         flag = ((FileInfo)key.key).compareTo((FileInfo)tree.key,sortType);

      // key is smaller than tree, left subtree
      if (flag < 0) {
         tree.left = insert(key, tree.left);

         // rotate if the child has a lower priority value than tree
         if (tree.priority > tree.left.priority) {
            // A rotation lifts the new child above a parent with a larger priority, which restores
            // the heap order after the insert.
            tree = tree.rotateRight();
         }
      }
      // key is bigger than tree, right subtree
      else if ((flag > 0) ) {
         tree.right = insert(key, tree.right);

         // rotate if the child has a lower priority value than tree
         if (tree.priority > tree.right.priority) {
            tree = tree.rotateLeft();
         }
      }
      // found a matching key, overwrite key
      else {
         // Entries that compare equal under the current sort type share one node: the newer object
         // replaces the older one, and the older one is lost from the tree.
         tree.key = key.key;
      }

      // return current subtree
      return tree;
   }



   // deletes key from tree, rotates node to make correct
   // tree heap
   private TreeNode delete(Object key, TreeNode tree) {
      int flag=0;

      // key not found
      if (tree == null) {
         return null;
      }

      if (classType == CLIENT_INFO)
         flag = ((ClientInfo)key).compareTo((ClientInfo)tree.key,sortType);
      else if (classType == FILE_INFO)
         flag = ((FileInfo)key).compareTo((FileInfo)tree.key,sortType);


      // key is smaller than root
      if (flag < 0) {
         tree.left = delete(key, tree.left);
      }
      // key is bigger than root
      else if (flag > 0 ) {
         tree.right = delete(key, tree.right);
      }
      // if no children delete the element from this node
      // otherwise find the child of least priority and rotate
      else {
         // Deletion finds a node by the sort fields, so the key must compare as it did when
         // inserted; an entry whose sort fields changed may not be found.
         tree = tree.deleteRoot();
         size--;
      }
      // return current subtree
      return tree;
   }


}

/**
 * Internal class representing nodes in the dictionary tree.
 */
public class TreeNode implements Cloneable {

   public Object key = null;
   public int priority;
   public TreeNode left = null;
   public TreeNode right = null;

   // rotates Treenode to the left
   public TreeNode rotateLeft() {
      TreeNode temp = this.right;
      this.right = this.right.left;
      // Rotations keep the in-order sequence and only swap parent and child; the caller must link
      // the returned node in place of this one.
      temp.left = this;
      return temp;
   }


   // rotates Treenode to the right
   public TreeNode rotateRight() {
      TreeNode temp = this.left;
      this.left = this.left.right;
      temp.right = this;
      return temp;
   }

   // removes Treenode from tree.
   public TreeNode deleteRoot() {

      // if a child is missing return the other one
      if (left == null) {
        return right;
      }
      
      if (right == null) {
        return left;
      }

      // rotate the child with the lower priority value up,
      // then continue deleting below it
      if(left.priority < right.priority) {
        TreeNode newroot = rotateRight();
        newroot.right = deleteRoot();
        return newroot;
      }
      else {
        TreeNode newroot = rotateLeft();
        newroot.left = deleteRoot();
        return newroot;
      }
   }
}

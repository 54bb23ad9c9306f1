/**
 * The enumeration object for Treaps.  The elements of the tree are
 * enumerated in the order specified upon construction.
 */
public class TreeEnumeration implements java.util.Enumeration {

  public TreeEnumeration(TreeNode root,boolean isAscending) {
  
  ascending = isAscending;
  
  // seed the stack so that the smallest element is on top
  // if ascending
  if (isAscending) {
    // Ascending order starts by pushing the whole left spine, leaving the smallest node on top;
    // descending order uses the right spine.
    for (TreeNode t=root; t != null; t=t.left) {
      stack.push(t);
    }
  }
  else {
    for (TreeNode t=root; t != null; t=t.right) {
      stack.push(t);
    }
  }
  }

  private java.util.Stack stack = new java.util.Stack();
  
  // if true, enumeration is ascending, otherwise descending
  private boolean ascending;

  public boolean hasMoreElements() {
    if (stack.empty()) {
      return false;
    }

    else {
      return true;
    }
  }

  public Object nextElement() {
    if (stack.empty()) {
      throw new java.util.NoSuchElementException("TreapEnumeration");
    }

    else {
      TreeNode t = (TreeNode)stack.peek();
    
      // goes up right side if ascending flag enabled
      if (ascending) {
         // In-order step: once the top node is returned, its right subtree's left spine is pushed
         // next. This relies on no changes to the tree during the enumeration.
         if (t.right != null) {
            for (TreeNode n=t.right; n != null; n=n.left) {
                  stack.push(n);
            }
         }
         else {
            TreeNode n=(TreeNode)stack.pop();
            // With no right child, the loop pops back over the ancestors whose right subtree is
            // finished, which leaves the next larger ancestor on top.
            while ((!stack.empty()) && ((TreeNode)stack.peek()).right == n) {
              n=(TreeNode)stack.pop();
            }
         }
      }
      // goes down left side if ascending flag disabled
      else {
         if (t.left != null) {
            for (TreeNode n=t.left; n != null; n=n.right) {
               stack.push(n);
            }
         }
         else {
            TreeNode n=(TreeNode)stack.pop();
            while ((!stack.empty()) && ((TreeNode)stack.peek()).left == n) {
              n=(TreeNode)stack.pop();
            }
         }
      }
      // The top node's key is returned after the stack has moved to the following node.
      return t.key;
    }
  }
}

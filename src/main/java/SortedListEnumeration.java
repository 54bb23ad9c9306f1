/**
 * The enumeration object for SortedLists.  The elements of the list are
 * enumerated in the order specified upon construction.
 */
public class SortedListEnumeration implements java.util.Enumeration {

   /**
    * The stack is loaded in reverse of the requested order; popping then yields ascending or
    * descending order without re-sorting. The enumeration reads the list once, so later changes
    * are not seen.
    */
   public SortedListEnumeration(SortedList list,boolean isAscending) {
      ascending = isAscending;

      // seed the stack so that the smallest element is on top if ascending
      if (isAscending) {
         for (int i=list.size()-1; i >= 0;i--) {
            stack.push(list.elementAt(i));
         }
      }
      else {
         for (int i=0; i < list.size();i++) {
            stack.push(list.elementAt(i));
         }
      }
   }

   /**
    * Field initializers run before the constructor body, so the stack already exists when the
    * constructor fills it.
    */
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
         throw new java.util.NoSuchElementException("SortedListEnumeration");
      }
      else {
         return stack.pop();
      }
   }
}

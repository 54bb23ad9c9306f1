// class SortedList sorts elements as they are added

public class SortedList extends java.util.Vector {
   
   // type of sorting
   private int sortType,classType;
   
   // sorting types
   /* 0 */ public static final int FILE_INFO=0;


   /**
    * classType selects how put() and update() compare entries; only FILE_INFO entries are ever
    * stored.
    */
   public SortedList(int classType,int sortType) {
      super();
      this.classType = classType;
      this.sortType = sortType;
   }


   public int getSortType() {
      return sortType;
   }


   public void setSortType(int type) {
      this.sortType = type;
   }

   
   // get elements according to set sorting
   public synchronized java.util.Enumeration elements(boolean isAscending) {
      return new SortedListEnumeration(this,isAscending);
   }

   
   // adds elements and sorts it at the same time.
   public synchronized void put(Object value) {
      // error check
      if (value == null) {
         throw new NullPointerException();
      }
      
      // ensures sorting of file elements only
      if (classType == FILE_INFO) {
         int i;
         
         // comparison to see where to insert
         for (i=0; i < size(); i++) {
            // Inserts before the first element that is equal or larger, so a new entry goes ahead
            // of earlier equal ones and the list stays ascending.
            if ((((FileInfo)value).compareTo((FileInfo)elementAt(i),sortType)) <= 0) {
               break;
            }
         }
         // When the loop finds no larger element, i equals size() and the value is appended at the
         // end.
         insertElementAt(value,i);
      }
   }


   public synchronized void clear() {
      removeAllElements();
   }


   // checks to see if value moved up or down with change
   public synchronized void update(Object value) {
      // error check
      if (value == null) {
         throw new NullPointerException();
      }

      // The value must already be in the list; otherwise indexOf() gives -1 and the element reads
      // below are out of range.
      int i,index = indexOf(value);
      
      // ensures sorting of file elements only
      if (classType == FILE_INFO) {
         // see if new value should be placed farther down or not
         for (i=index; ((i+1) < size());i++) {
            // The value is moved down past every following element that it compares larger than;
            // the upward search runs only if it did not move down.
            if ((((FileInfo)value).compareTo((FileInfo)elementAt(i+1),sortType)) <= 0) {
               break;
            }
         }
         if (i != index) {
            // After removing at index, every later position shifts back by one, so inserting at i
            // places the value just after the last smaller element.
            removeElementAt(index);
            insertElementAt(value,i);
            return;
         }

         // see if new value should be placed farther up or not
         for (i=index; ((i-1) >= 0);i--) {
            if ((((FileInfo)value).compareTo((FileInfo)elementAt(i-1),sortType)) >= 0) {
               break;
            }
         }
         if (i != index) {
            removeElementAt(index);
            insertElementAt(value,i);
            return;
         }
      }
   }
}

/** Contains info on a single file being monitored by the server. This class contains
 * the name, total player count, current player count and peak player count for a single file.
 */
public class FileInfo {
   public static final int SORT_BY_FILE = 0;
   public static final int SORT_BY_VALUE = 1;
   public static final int SORT_BY_TOTAL = 2;
   public static final int SORT_BY_PEAK = 3;
   private String filename;
   private int value;
   private int peak;
   private long peakTime;
   private int total;

   /** Constructs a new FileInfo object with the given filename.  All counts are
     * initialized to zero. */

   public FileInfo(String filename) {
      this.filename = filename;
      value = 0;
      peak = 0;
      total = 0;
      peakTime = System.currentTimeMillis();
   }

   // Access Methods

   public String getName() {
      return (filename);
   }

   public int getTotal() {
      return (total);
   }

   public int getValue() {
      return (value);
   }

   public int getPeak() {
      return (peak);
   }

   public String getPeakString() {
      return (String.valueOf(peak) + " at " + Time.toString(peakTime) + ", "
            + Time.dateString(peakTime));
   }

   // Action Methods

   public synchronized void setValue(int i) {
      // Total grows only by increases, so the sequence 3, 1, 4 gives a total of 3 + 3 = 6.
      if (i > value) total += (i - value);
      value = i;
      if (value > peak) {
         peak = value;
         peakTime = System.currentTimeMillis();
      }
   }

   public void incrementValue() {
      setValue(value + 1);
   }

   public void decrementValue() {
      setValue(value - 1);
   }

   // Compare Methods

   public int compareTo(FileInfo f, int sortType) {
      // An unknown sort type returns 0, so all entries count as equal.
      switch (sortType) {
      case SORT_BY_FILE:
         return (filename.compareTo(f.getName()));
      case SORT_BY_VALUE:
         return (compareInts(f, value, f.getValue()));
      case SORT_BY_TOTAL:
         return (compareInts(f, total, f.getTotal()));
      case SORT_BY_PEAK:
         return (compareInts(f, peak, f.getPeak()));
      default:
         return (0);
      }
   }

   /**
    * Equal numbers fall back to the filename, so different files never compare as equal.
    */
   public int compareInts(FileInfo f, int a, int b) {
      if (a > b) return (1);
      if (a < b) return (-1);
      return (filename.compareTo(f.getName()));
   }
}

/**
 * Tracks a running count together with its highest value and the moment that peak was reached.
 * setValue, which increment and decrement also go through, raises the peak only when the new value
 * is strictly greater. The constructor stamps the creation time as the initial peak time.
 */
public class CountInfo {
   private int value;
   private int peak;
   private long peakTime;

   //****************************************************************************

   public CountInfo() {
      value = 0;
      peak = 0;
      peakTime = System.currentTimeMillis();
   }

   public int getValue() {
      return (value);
   }

   public String getPeakString() {
      return (String.valueOf(peak) + " at " + Time.toString(peakTime) + ", "
            + Time.dateString(peakTime));
   }

   public void setPeakTime() {
      peakTime = System.currentTimeMillis();
   }

   public synchronized void setValue(int i) {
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
}

import java.util.Date;

/**
 * A class for converting time to strings.
 */
public class Time {

  /**
   * Takes the difference between two times in milliseconds and converts it to a
   * string of the form HH:MM:SS
   */
  public static String elapsed(long time1, long time2) {
    // Example: time1 - time2 = 3725000 ms gives 3725 s, so sec 5, min 2, hr 1, printed as
    // "01:02:05". Hours wrap at 24, so whole days drop off.
    long difference = (time1 - time2) / 1000;
    int sec = (int)(difference % 60);
    long difference2 = (difference - sec) / 60;
    int min = (int)(difference2 % 60);
    // A negative difference gives negative fields, and leadingZero() then puts "0" in front of the
    // minus sign.
    int hr = (int)(((difference2 - min) / 60) % 24);

    return new String(leadingZero(hr) + ":" + leadingZero(min) + ":"
                      + leadingZero(sec));
  }

  /**
   * Takes the date since January 1, 1970 00:00:00 GMT (in milliseconds)
   * and converts it to a string in the form HH:MM:SS
   * for the date in the local time standard.
   */
  public static String toString(long time) {
    long difference = time / 1000;
    int sec = (int)(difference % 60);

    // The hour and minute are the date's local ones; seconds are the same in every zone.
    Date d = new Date(time);
    int min = d.getMinutes();
    int hr = d.getHours();

    return new String(leadingZero(hr) + ":" + leadingZero(min) + ":"
                      + leadingZero(sec));
  }

  /**
  * Takes the date since January 1, 1970 00:00:00 GMT
  * and converts it to a string in the form "M/D/Y"
  * for the date in the local time standard.
  */
  public static String dateString(long time) {
    Date d = new Date(time);
    // Date.getYear() counts from 1900.
    return new String((d.getMonth()+1) + "/" + d.getDate() + "/" + (d.getYear() + 1900));
  }


  private static String leadingZero(int n) {
    // Pads only single digits; negative values also get a "0" prefix, such as "0-5".
    if (n < 10) {
      return "0" + n;
    }

    else {
      return Integer.toString(n);
    }
  }
}

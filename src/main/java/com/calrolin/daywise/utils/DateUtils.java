/*
 * Static helpers that turn millisecond timestamps, minute-of-day counts and durations into display
 * strings, and convert between millis and a "yyyy-MM-dd HH:mm" minute string; all date patterns
 * use Locale.US and the device's default time zone.
 */
package com.calrolin.daywise.utils;

import com.crashlytics.android.Crashlytics;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DateUtils {

  public static final String[] SHORT_DAY_NAMES = new String[]{
      "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
  };

  public static final String[] MONTH_NAMES = new String[]{
      "Jan", "Feb", "Mar", "Apr", "May", "Jun",
      "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
  };

  public static String formatMessageTime(long messageTime) {
    Timestamp timestamp = new Timestamp(messageTime);
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa", Locale.US);
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(messageTime);
    String msgDate = dateFormat.format(cal.getTime());
    // Both dates are printed as yyyy-MM-dd and parsed back, giving midnight of each day, so the
    // before check compares calendar days and ignores the time of day.
    String now = dateFormat.format(Calendar.getInstance().getTime());

    Date currentDate = null;
    Date compareDate = null;

    try {
      currentDate = dateFormat.parse(now);
    } catch (ParseException e) {
      Crashlytics.logException(e);
    }

    try {
      compareDate = dateFormat.parse(msgDate);
    } catch (ParseException e) {
      Crashlytics.logException(e);
    }

    String monthDate = MONTH_NAMES[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.DAY_OF_MONTH);
    // A message from an earlier day shows month and day, such as "Mar 5"; one from today or a
    // later day shows the clock time, such as "3:07 PM".
    return compareDate.before(currentDate) ? monthDate : sdf.format(timestamp);
  }

  public static String formatTimeOfDay(long timestamp) {
    SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa", Locale.US);
    return sdf.format(timestamp);
  }

  public static String formatHoursMinutesSeconds(long millis){
    // Hours are not wrapped at 24; 3,725,000 ms gives "1h 2m 5s".
    return String.format("%01dh %01dm %01ds",
        TimeUnit.MILLISECONDS.toHours(millis),
        TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
        TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
  }

  public static String formatCurrentMinute() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    Calendar cal = Calendar.getInstance();
    String now = dateFormat.format(cal.getTime());
    return now;
  }

  public static long parseMinuteTimestamp(String date){
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    long mills = 0;
    try {
      // Returns 0 when the text does not match the pattern; it accepts the output of
      // formatCurrentMinute.
      mills = dateFormat.parse(date).getTime();
    } catch (ParseException e) {
      Crashlytics.logException(e);
    }
    return mills;
  }

  /**
   * Expects minutes since midnight: 75 gives "1:15 AM", 810 gives "1:30 PM", 0 gives "12:00 AM"; a
   * value whose hour falls outside 0 to 23 gives an empty string.
   */
  public static String formatMinuteOfDay(int minutes) {
    int hour = minutes / 60;
    String minute = String.format("%02d", minutes % 60);
    if (hour > 0 && hour < 12) {
      return hour + ":" + minute + " AM";
    } else if (hour > 12 && hour <= 23){
      return hour % 12 + ":" + minute + " PM";
    } else if (hour == 12){
      return hour + ":" + minute + " PM";
    } else if (hour  == 0){
      return "12:" + minute + " AM";
    }
    return "";
  }

  /**
   * Same hour mapping as formatMinuteOfDay without the minutes: 13 gives "1 PM", 0 gives "12 AM".
   */
  public static String formatHourOfDay(int hour) {
    if (hour > 0 && hour < 12) {
      return hour + " AM";
    } else if (hour > 12 && hour <= 23){
      return hour % 12 + " PM";
    } else if (hour == 12){
      return hour + " PM";
    } else if (hour  == 0){
      return "12 AM";
    }
    return "";
  }

  /**
   * 45 gives "45 M", 60 gives "1 H", 135 gives "2H 15M".
   */
  public static String formatDurationMinutes(int minutes){
    if (minutes < 60){
      return minutes + " M";
    } else if (minutes == 60){
      return 1 + " H";
    } else {
      int hour = minutes / 60;
      int min = minutes % 60;
      return hour + "H " + min + "M";
    }
  }

  /**
   * Hours and then minutes are taken off in turn; 5,400,000 ms gives "1H 30M", while 90,000 ms
   * gives "1M" because the result has no seconds part.
   */
  public static String formatDurationMillis(long mills) {
    long hours = TimeUnit.MILLISECONDS.toHours(mills);
    mills -= TimeUnit.HOURS.toMillis(hours);
    long minutes = TimeUnit.MILLISECONDS.toMinutes(mills);
    mills -= TimeUnit.MINUTES.toMillis(minutes);
    long seconds = TimeUnit.MILLISECONDS.toSeconds(mills);

    return hours > 0 ?
        String.format(Locale.US, "%dH %dM", hours, minutes) :
          String.format(Locale.US, "%dM", minutes);
  }

  public static String formatWithSeconds(long timeInMills) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", Locale.US);
    return dateFormat.format(timeInMills);
  }
}

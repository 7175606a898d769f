/*
 * Schedules a PendingIntent to fire at the exact wall-clock time held in a Calendar, waking the
 * device if needed.
 */
package com.calrolin.daywise.utils.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.util.Calendar;

import timber.log.Timber;

public final class NotificationSender {

  public static void setAlarm (Context context, Calendar calendar, PendingIntent pendingIntent) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // From API 23 on, the alarm can also fire while the device is idle in Doze.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    } else {
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
    // Logs day, hour and minute without padding, for example "5 :: 8:5".
    Timber.d("Alarm set: %d :: %d:%d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar
          .HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
  }
}

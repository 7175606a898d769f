package com.calrolin.daywise;

import java.util.Calendar;

public final class DailyNotificationCheck {
    /**
     * Method to check if app has sent any notifications today or not
     * @return True if it has sent one or more notifications today and false otherwise
     */
    public static boolean hasNotificationsToday(String packageName) {

        // find times of start and end of today
        Calendar startOfDay = Calendar.getInstance();
        // The range is today in the default time zone, from 00:00:00.000 to 23:59:59.999.
        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        startOfDay.set(Calendar.SECOND, 0);
        startOfDay.set(Calendar.MILLISECOND, 0);

        Calendar endOfDay = Calendar.getInstance();
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 59);
        endOfDay.set(Calendar.MILLISECOND, 999);

        // The whole list is loaded only to test whether it is empty.
        if (AppController
                .getAppComponent()
                .groupRepository()
                .getByTypeAndTimestampRange(packageName, startOfDay.getTimeInMillis(), endOfDay.getTimeInMillis())
                .size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}

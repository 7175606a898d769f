/*
 * Reads today's foreground time for one package from the Android usage-event log, checks whether
 * that log returns anything, and sorts a package-to-value map by value. Both usage queries cover
 * local midnight to now through UsageStatsManager.queryEvents, obtained from the application
 * context.
 */
package com.calrolin.daywise.ui.home;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.calrolin.daywise.AppController;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public final class AppUsageHelper {

    /**
     * Selection sort: each pass scans the remaining entries for the smallest value below 86400000
     * (one day in milliseconds), moves it to the result and removes it from the working copy. Ties
     * keep the earlier entry because the test is strict. An entry whose value is 86400000 or more
     * is never picked, so it is left out of the result. For example, {a=5, b=3} gives {b=3, a=5}.
     */
    static LinkedHashMap<String, Long> sortByValueAscending(LinkedHashMap<String, Long> unsortedMap){
        LinkedHashMap<String, Long> remainingEntities = new LinkedHashMap<>();
        LinkedHashMap<String, Long> sortedMap = new LinkedHashMap<>();
        remainingEntities.putAll(unsortedMap);


        Timber.d("Before sorting %s",unsortedMap.toString());
        for (int i = 0; i < unsortedMap.size(); i++) {
            long lowest = 86400000L;
            String key = "";
            for(Map.Entry<String, Long> entry: remainingEntities.entrySet()){
                if(entry.getValue() < lowest){
                    lowest = entry.getValue();
                    key = entry.getKey();
                }
            }
            // An empty key means no remaining value was below the limit in this pass, so nothing
            // is added.
            if (!key.equals("")){
                sortedMap.put(key, lowest);
                remainingEntities.remove(key);
            }
        }
        Timber.d("After sorting %s",sortedMap.toString());
        return sortedMap;
    }

    public static Long getUsageTimeMillis(String packageName) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);

        Calendar endCalendar = Calendar.getInstance();

        Context context = AppController.getAppContext();
        long beginTime = startCalendar.getTimeInMillis();
        long endTime = endCalendar.getTimeInMillis();
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents useEvents = mUsageStatsManager.queryEvents(beginTime, endTime);

        Long usageTime = 0L;
        while (useEvents.hasNextEvent()) {
            UsageEvents.Event e = new UsageEvents.Event();
            useEvents.getNextEvent(e);
            if (e.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND || e.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                if (e.getPackageName().equals(packageName)) {
                    if (e.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        // Each foreground event of the package opens a session. The inner loop
                        // reads forward on the same iterator to the package's next background
                        // event and adds the gap; for example, foreground at 10:00:00 and
                        // background at 10:05:00 add 300000 ms. The outer loop does not revisit
                        // events the inner loop has read, and a session still open at the end of
                        // the range adds nothing.
                        Long eventStartTime = e.getTimeStamp();
                        // find nearest end event
                        while (useEvents.hasNextEvent()) {
                            UsageEvents.Event ee = new UsageEvents.Event();
                            useEvents.getNextEvent(ee);
                            if (ee.getPackageName().equals(e.getPackageName())) {
                                if (ee.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                                    usageTime += (ee.getTimeStamp() - eventStartTime);
                                    break;
                                }
                            }
                        }
                    } // ignore eventType 2, will be processed by case 1.

                }
            }
        }

        return usageTime;
    }


    public static boolean hasUsageAccess() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);

        Calendar endCalendar = Calendar.getInstance();

        Context context = AppController.getAppContext();
        long beginTime = startCalendar.getTimeInMillis();
        long endTime = endCalendar.getTimeInMillis();
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents useEvents = mUsageStatsManager.queryEvents(beginTime, endTime);
        UsageEvents.Event e = new UsageEvents.Event();
        // Access is inferred from whether today's query returns at least one event, so a day with
        // no recorded events also yields false.
        boolean isHasNext = useEvents.getNextEvent(e);
        if (isHasNext) {
            Timber.d("App usage access given");
            return true;
        }
        Timber.d("App usage access not given");
        return false;
    }

}

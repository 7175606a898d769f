/*
 * Builds a minute-by-minute picture of one day from stored phone events and counts minutes in it.
 * buildDayStreaks reads events from midnight to now into 24 arrays of 60 cells. A minute gets 1 if
 * it falls between a screen-off and the next unlock, -1 if it is not to be counted, and 0
 * otherwise. The two counters take such a map and total the cells equal to 1 or 0 in hours 7 to
 * 22. The private helpers mark minute ranges and single minutes in place.
 */
package com.calrolin.daywise.ui.home;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.repository.phoneevent.PhoneEvent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public final class StreaksStatistics {


    /**
     * Totals cells equal to 1 in hours 7 through 22, at most 16 × 60 = 960. Every hour in that
     * range must be in the map with at least 60 cells.
     */
    public static int countAwayMinutes(HashMap<Integer, int[]> hashMap) {
        int usedCount = 0;
        int streaksMaxCount = 0;
        SparseIntArray streaksCountDayArray = new SparseIntArray();
        int start = 7; // first counted hour
        int end = 22;  // last counted hour

        for (int i = start; i <= end; i++) //rows
        {

            // count1 is the current run of 1s and count2 the longest run in this hour; a run that
            // reaches minute 59 is compared after the loop.
            int count1 = 0;
            int count2 = 0;

            int[] x = hashMap.get(i);

            for (int j = 0; j < 60; j++) //inside loop
            {

                if (x[j] == 1) {
                    count1++;
                    usedCount++;
                } else {
                    if (count1 > count2) {
                        count2 = count1;
                    }

                    count1 = 0;
                }


            }
            if (count1 > count2) {
                count2 = count1;
            }

            streaksCountDayArray.put(i, count2);

        }

        for(int p=start;p<=end;p++) {

            if(streaksCountDayArray.get(p)> streaksMaxCount){
                streaksMaxCount = streaksCountDayArray.get(p);
            }
        }

        return usedCount;
    }

    /**
     * Counts cells equal to 0 in hours 7 through 22. Cells holding -1 count toward neither this
     * total nor the away total.
     */
    public static int countPhoneUseMinutes(HashMap<Integer, int[]> arrayValue) {
        int unusedCount = 0;
        HashMap<Integer, Integer> streaksCountDayHashMap = new HashMap<>();
        int streaksCount = 0;
        int start = 7; // first counted hour
        int end = 22;  // last counted hour


        for (int i = start; i <= end; i++) //rows
        {

            // streakscount is the longest run of 0s in the hour and unusedcount2 the run in
            // progress. The same map preconditions as countAwayMinutes apply.
            int streakscount = 0;
            int unusedcount2 = 0;
            int[] x = arrayValue.get(i);
            for (int j = 0; j < 60; j++) //inside loop
            {
                if (x[j] == 0) {
                    unusedcount2++;
                    unusedCount++;
                } else {
                    if (unusedcount2 > streakscount) {
                        streakscount = unusedcount2;
                    }
                    unusedcount2 = 0;
                }
            }

            if (unusedcount2 > streakscount) {
                streakscount = unusedcount2;
            }

            streaksCountDayHashMap.put(i, streakscount);
        }

        for (int p = start; p <= end; p++) {
            if (streaksCountDayHashMap.get(p) > streaksCount) {
                streaksCount = streaksCountDayHashMap.get(p);
            }
        }

        return unusedCount;
    }

    /**
     * Changes dayCalendar to its local midnight, which starts the event query; the query always
     * ends at the current time. On an empty result every cell comes back as -2, because that
     * return comes before the -2 to 0 step.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, int[]> buildDayStreaks(Calendar dayCalendar) {
        HashMap<Integer, int[]> xAxis = new HashMap<>();
        try {
            Calendar endOfDay = Calendar.getInstance();
            endOfDay.set(Calendar.HOUR_OF_DAY, 23);
            endOfDay.set(Calendar.MINUTE, 59);
            endOfDay.set(Calendar.SECOND, 59);

            dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            dayCalendar.set(Calendar.MINUTE, 0);
            dayCalendar.set(Calendar.SECOND, 0);
            dayCalendar.set(Calendar.MILLISECOND, 0);

            Calendar compareTime = Calendar.getInstance();
            List<PhoneEvent> phoneEvents = AppController.getAppComponent()
                    .groupRepository().getByTimestampRange(dayCalendar.getTimeInMillis(),
                            compareTime.getTimeInMillis());
            for (int i = 0; i < 24; i++) {
                xAxis.put(i, newMinuteArray());
            }
            if (phoneEvents.size() <= 0) {
                return xAxis;
            }

            // When the first event has id 1, the minutes from midnight up to it are marked -1.
            if (phoneEvents.get(0).id == 1) {
                xAxis = fillRange(xAxis, dayCalendar.getTimeInMillis(), phoneEvents.get(0).clientCreatedTimestamp, -1);
            }

            for (int j = 0; j < xAxis.size(); j++) {
                int A[] = xAxis.get(j);
                Arrays.toString(A);
            }


            // Each screen-off is paired with the next unlock, and the minutes between get 1. The
            // outer loop resumes at that unlock. If no unlock follows, the minutes up to now get 1.
            for (int i = 0; i < phoneEvents.size(); i++) {
                // For example, a screen-off at 10:15 followed by an unlock at 10:40 sets hour 10
                // minutes 15 through 39 to 1, and any events between them are skipped.
                if (phoneEvents.get(i).eventType.equals("event_screen_off")) {
                    long offTime, onTime;
                    offTime = phoneEvents.get(i).clientCreatedTimestamp;
                    while (i < phoneEvents.size()
                            && !phoneEvents.get(i).eventType.equals("event_phone_unlock")) {
                        i++;
                    }
                    onTime = i < phoneEvents.size() ? phoneEvents.get(i).clientCreatedTimestamp : compareTime.getTimeInMillis();
                    xAxis = fillRange(xAxis, offTime, onTime, 1);
                }
            }


            PhoneEvent firstEvent = phoneEvents.get(0);
            // Minutes from midnight to the first event. The difference is cast to int before the
            // division, which fits for gaps within one day.
            int minute = (int) (firstEvent.clientCreatedTimestamp - dayCalendar.getTimeInMillis()) / (1000 * 60);
            // A first event that turns the phone on means it was off before, so those minutes get
            // 1; otherwise they get 0, and setMinute leaves -1 cells alone. For a first event at
            // 01:30, m runs 0 to 89: hour 0 gets minutes 0 to 59, then hour 1 gets minutes 0 to
            // 29, with mins advancing at each multiple of 60.
            if (firstEvent.eventType.equals("event_phone_unlock") || firstEvent.eventType.equals("event_screen_on")) {
                int mins = 0;
                for (int m = 0; m < minute; m++) {
                    if (m % 60 == 0 && m > 0) {
                        mins = mins + 1;
                    }
                    xAxis.put(mins, setMinute(1, m % 60, xAxis.get(mins)));
                }
            } else {
                int mins = 0;
                for (int m = 0; m < minute; m++) {
                    if (m % 60 == 0 && m > 0) {
                        mins = mins + 1;

                    }
                    xAxis.put(mins, setMinute(0, m % 60, xAxis.get(mins)));
                }
            }

            endOfDay = Calendar.getInstance();
            endOfDay.set(Calendar.HOUR_OF_DAY, 23);
            endOfDay.set(Calendar.MINUTE, 59);
            endOfDay.set(Calendar.SECOND, 0);
            endOfDay.set(Calendar.MILLISECOND, 0);
            // Minutes from now up to 23:59 lie in the future and are marked -1.
            xAxis = fillRange(xAxis, compareTime.getTimeInMillis(), endOfDay.getTimeInMillis(), -1);

            //Change -2 to 0.
            for (int i = 0; i < 24; i++) {
                // Cells still -2 were touched by no step above and become 0.
                int A[] = xAxis.get(i);
                for (int j = 0; j < A.length; j++) {
                    if (A[j] == -2) {
                        A[j] = 0;
                    }
                }
                xAxis.put(i, A);
            }

            for (int j = 0; j < xAxis.size(); j++) {
                int A[] = xAxis.get(j);
                Arrays.toString(A);
            }
        } catch (Exception ex) {
            Timber.e(ex, "Failed to build day streaks");
            // every minute is returned as -1, so nothing counts as used or unused
            xAxis = new HashMap<>();
            for (int i = 0; i < 24; i++) {
                int[] unknown = new int[60];
                Arrays.fill(unknown, -1);
                xAxis.put(i, unknown);
            }
        }
        return xAxis;
    }

    /**
     * Sets marker on each minute from start's minute up to, but not including, end's minute, using
     * the local hour of day, and changes the arrays in place. For 10:15 to 12:05 that is hour 10
     * minutes 15 to 59, all of hour 11, and hour 12 minutes 0 to 4. Both times are expected on the
     * same day with end not before start, and seconds are ignored.
     */
    private static HashMap<Integer, int[]> fillRange(HashMap<Integer, int[]> map, long start, long end, int marker) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(start);
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(end);
        if (cal.get(Calendar.HOUR_OF_DAY) != temp.get(Calendar.HOUR_OF_DAY)) {
            int[] array = map.get(cal.get(Calendar.HOUR_OF_DAY));
            int startMinute = cal.get(Calendar.MINUTE);
            for (int k = startMinute; k < 60; k++) {
                array[k] = marker;
            }
            map.put(cal.get(Calendar.HOUR_OF_DAY), array);

            int hourDifference = temp.get(Calendar.HOUR_OF_DAY) - cal.get(Calendar.HOUR_OF_DAY);

            for (int l = 1; l < hourDifference; l++) {
                int[] midRunsArray = map.get(cal.get(Calendar.HOUR_OF_DAY) + l);
                for (int m = 0; m < 60; m++) {
                    midRunsArray[m] = marker;
                }
                map.put(cal.get(Calendar.HOUR_OF_DAY) + l, midRunsArray);
            }

            int[] endArray = map.get(temp.get(Calendar.HOUR_OF_DAY));
            Timber.d("End cal minute: %d", temp.get(Calendar.MINUTE));
            int endMinute = temp.get(Calendar.MINUTE);
            for (int k = 0; k < endMinute; k++) {
                endArray[k] = marker;
            }
            map.put(temp.get(Calendar.HOUR_OF_DAY), endArray);
        } else {
            // Same hour: only minutes start through end-1 of that hour are marked, and equal
            // minutes mark nothing.
            int[] array = map.get(cal.get(Calendar.HOUR_OF_DAY));
            int startMinute = cal.get(Calendar.MINUTE);
            for (int k = startMinute; k < temp.get(Calendar.MINUTE); k++) {
                array[k] = marker;
            }
            map.put(cal.get(Calendar.HOUR_OF_DAY), array);
        }
        return map;
    }

    /**
     * Writes x at minute y unless that cell already holds -1, so minutes marked as not counted
     * keep that mark.
     */
    private static int[] setMinute(int x, int y, int[] array) {
        if (array[y] != -1) {
            array[y] = x;
        }
        return array;
    }

    /**
     * Every cell starts at -2, meaning not yet assigned; buildDayStreaks turns any cell still -2
     * into 0 at the end.
     */
    private static int[] newMinuteArray() {
        int[] xAxis = new int[60];
        for (int i = 0; i < 60; i++) {
            xAxis[i] = -2;
        }
        return xAxis;
    }
}

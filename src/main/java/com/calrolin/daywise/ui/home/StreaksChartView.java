/*
 * Custom view that draws one row of minute cells, with hour ticks and labels below it, from an
 * hour-to-60-values map covering startHour to endHour. Each draw flattens the map into one array
 * and shows a window about 360 minutes wide starting at firstMinute. Dragging sideways shifts that
 * window by one minute per 10 pixels. Touch events set baseOffset and scrollSteps, and onDraw
 * turns them into a clamped window that it stores back for the next gesture.
 */
package com.calrolin.daywise.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.R;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DateUtils;

import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

public class StreaksChartView extends View {

    int noOfDivisions;
    int startHour;
    int endHour;
    float canvasWidth;
    private HashMap<Integer, int[]> streaksValue;
    /**
     * downX is the x position at touch down. baseOffset is firstMinute at touch down, the start
     * that each drag is measured from.
     */
    float downX = 0;
    float baseOffset = 0;
    float dragDelta = 0;
    float nextDragDelta = 0;
    private final int fullCircle = 360;
    private final ScaleGestureDetector scaleDetector;
    private float zoomScale = 2.1f;
    private float focusY;
    /**
     * scrollSteps is the drag distance in minutes. firstMinute and lastMinute are the inclusive
     * window bounds into the flattened minute array.
     */
    int scrollSteps = 0;
    int firstMinute = 0;
    int lastMinute = 360;
    private Paint primaryPaint;
    private Paint dangerPaint;
    private Paint textPaint;
    private Paint whitePaint;


    public StreaksChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAttributes(attrs);

        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setColor(getResources().getColor(R.color.colorPrimary));

        dangerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        dangerPaint.setStyle(Paint.Style.FILL);
        dangerPaint.setColor(getResources().getColor(R.color.dark_red));
        dangerPaint.setTextSize(30);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(30);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(getResources().getColor(R.color.white));

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Reads the custom attributes defined by our chart view.
     *
     * @param attrs The attribute set.
     */
    private void setupAttributes(AttributeSet attrs) {
        // Obtain a typed array of attributes
        TypedArray a =
                getContext().getTheme().obtainStyledAttributes(
                        attrs,
                        R.styleable.StreaksChartView,
                        0,
                        0
                );

        try {
            // Extract custom attributes into member variables
            noOfDivisions = a.getInteger(StreaksChartView.NO_OF_DIVISION, 360);
            // Defaults when an attribute is absent are 360 divisions and hours 9 to 17.
            startHour = a.getInteger(StreaksChartView.START_HOUR, 9);
            endHour = a.getInteger(StreaksChartView.END_HOUR, 17);
        } finally {
            // Release the TypedArray so that it can be reused.
            a.recycle();
        }
    }

    public int getNoOfDivisions() {
        return noOfDivisions;
    }

    public void setNoOfDivisions(int partCount) {
        noOfDivisions = partCount;
        // Force a redraw of the view every time
        // a new value for noOfDivisions is set
        invalidate();
        requestLayout();
    }

    public int getStartHour() {
        return startHour;
    }

    public HashMap<Integer, int[]> getStreaksValue() {
        return streaksValue;
    }

    /**
     * Only stores the map and requests no redraw, so the data appears on the next draw. The map
     * needs an entry of at least 60 values for every hour from startHour to endHour - 1.
     */
    public void setStreaksValue(HashMap<Integer, int[]> arrayValue) {
        streaksValue = arrayValue;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvasWidth = canvas.getWidth();
        float segmentWidth = 0f;
        int totalMinute = (endHour - startHour) * 60;
        // One cell per minute of the range; for hours 9 to 17 that is 8 × 60 = 480. Hour startHour
        // + k fills cells k×60 to k×60+59.
        int[] streaksArray = new int[totalMinute];
        if(streaksValue != null) {
            int minute = 0;
            for (int hourIndex = 1; hourIndex <= endHour - startHour; hourIndex++) {
                int[] arr = streaksValue.get(startHour + (hourIndex - 1));
                for (int i = 0; i < 60; i++) {
                    streaksArray[minute] = arr[i];
                    minute++;
                }
            }
        }

        if (streaksValue != null ) {


            // The window is shifted by scrollSteps and then clamped, and the result is stored back
            // in firstMinute and lastMinute. The shift is applied to the start recorded at touch down.
            int minute = (int) baseOffset + scrollSteps;
            // The window keeps its current width. For example, with 480 minutes, baseOffset 100
            // and a 300-pixel drag to the left (scrollSteps 30), minute is 130 and lastMinVal is
            // 490; the end clamp below gives 120..479.
            int lastMinVal = minute + (lastMinute - firstMinute);

            if (minute < 0) {
                minute = 0;
                lastMinVal = 360;
            }
            if (lastMinVal >= totalMinute) {
                lastMinVal = totalMinute - 1;
                minute = lastMinVal - 360 + 1;
            }
            firstMinute = minute;
            lastMinute = lastMinVal;
            segmentWidth = 0f;
            // Each cell is width/360 pixels wide and spans y 50 to 160: 0 is drawn in dark red, 1
            // in the primary color, and any other value, such as -1, in white.
            for (int index = firstMinute; index <= lastMinute; index++) {
                if (streaksArray[index] == 0) {
                    canvas.drawRect(segmentWidth, 50, canvas.getWidth() / 360f + segmentWidth, 160, dangerPaint);
                } else if (streaksArray[index] == 1) {
                    canvas.drawRect(segmentWidth, 50, canvas.getWidth() / 360f + segmentWidth, 160, primaryPaint);
                } else{
                    canvas.drawRect(segmentWidth, 50, canvas.getWidth() / 360f + segmentWidth, 160, whitePaint);
                }
                segmentWidth += canvas.getWidth() / 360f;
            }
        }
        // A 4-pixel tick and the formatted hour go under each cell whose minute index is a
        // multiple of 60. This pass also runs when streaksValue is null and then uses the last
        // firstMinute. Any exception is sent to Crashlytics and ends the pass.
        for (int i = 0; i < 360; i++) {
            try{
                if ((i + firstMinute) % 60 == 0 || (i + firstMinute) % 60 == 60) {
                    canvas.drawRect(i * (canvas.getWidth() / 360f), 160, i * (canvas.getWidth() / 360f) + 4, 180, primaryPaint);
                    int hour = (i + firstMinute) / 60;
                    canvas.drawText(DateUtils.formatHourOfDay(startHour + hour), i * (canvas.getWidth() / 360f), 210, textPaint);
                }
            }catch (Exception e){
                Crashlytics.logException(e);
                break;
            }

        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // let the ScaleGestureDetector inspect all events.
        scaleDetector.onTouchEvent(event);

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                // Each gesture is measured from the window start at touch down, so scrollSteps
                // restarts at 0.
                baseOffset = firstMinute;
                scrollSteps = 0;

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float moveX = event.getX();
                // Positive when the finger moves left, which moves the window to later minutes.
                // Ten pixels make one minute, truncated toward zero; for example, -57 pixels gives
                // -5.
                dragDelta = downX - moveX;
                scrollSteps = (int) (dragDelta/10.0);
                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP: {


                dragDelta = downX - event.getX();
                JSONObject logObj = new JSONObject();
                AnalyticsLogger.logEvent("interacted with streaks chart", logObj);
                Timber.d("Interacted with chart");
                scrollSteps = (int) (dragDelta/10.0);
                invalidate();

                break;
            }
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }


    // constants used to read the StreaksChartView XML attributes
    private static final int NO_OF_DIVISION = 1;
    /**
     * These are indices into the R.styleable.StreaksChartView array, and each must match its
     * attribute's position there, or the wrong value is read.
     */
    private static final int START_HOUR = 2;
    private static final int END_HOUR = 0;


    /**
     * ScaleGestureDetector listener that keeps the zoom scale in range.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleDetector) {
            zoomScale *= scaleDetector.getScaleFactor();
            scaleDetector.getFocusX();
            focusY = scaleDetector.getFocusY();

            // The factor accumulates across gestures and is held between 2.1 and 10.
            zoomScale = Math.max(2.1f, Math.min(zoomScale, 10.0f));
            invalidate();
            return true;
        }
    }

}

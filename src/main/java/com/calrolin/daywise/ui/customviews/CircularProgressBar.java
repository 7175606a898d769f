/*
 * Draws a square progress ring in three parts: a full background oval, an arc sweeping from
 * startAngle in proportion to progress over progressMax, and a round thumb at the arc's end.
 * onMeasure fixes the size and fits arcBounds and innerBounds into the smaller offered side;
 * onDraw reads only these bounds, the paints and the progress fields. Animated changes run through
 * a ValueAnimator whose updates go to setProgressInternal. Indeterminate mode instead uses a
 * Handler that every 1500 ms reverses direction, animates between 0 and progressMax and rotates
 * startAngle. The animator and the handler callbacks are both stopped when the view leaves the
 * window.
 */
package com.calrolin.daywise.ui.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.calrolin.daywise.R;

/**
 * A view which shows a circular progress bar, with a thumb on the edge of the progress part.
 * The position of the thumb is determined by the progress value.
 */
@SuppressWarnings("SpellCheckingInspection")
public class CircularProgressBar extends View {

    /**
     * Current value; setProgressInternal caps it at progressMax.
     */
    private float progress = 0;
    /**
     * Value that fills the whole circle; onDraw divides by it.
     */
    private float progressMax = 100;
    private float progressBarWidth;
    private float backgroundProgressBarWidth;
    private int color;
    private int backgroundColor;

    /**
     * Created anew by setIndeterminateMode and null until then, which is why the detach path
     * checks it.
     */
    private Handler handler;
    /**
     * Flag describing if the progressBar rotates in clockwise or counter-clockwise direction.
     */
    private boolean clockwise = true;
    /**
     * While true, updateRunnable keeps reposting itself and sweeping the arc back and forth.
     */
    private boolean indeterminate = false;
    /**
     * An angle in degrees where the progress starts at.
     * It can be 0 degree which is equivalent to 3 o'clock on an analog watch,
     * 270 which is equivalent to 12 o'clock on an analog watch, etc.
     */
    private float startAngle = 270F;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private Paint thumbOutlinePaint;

    /**
     * innerBounds and arcBounds are set only in onMeasure: arcBounds holds both rings, and
     * innerBounds sizes the thumb.
     */
    private RectF innerBounds;
    private RectF arcBounds;
    private ValueAnimator progressAnimator;
    private OnProgressChangedListener progressChangedListener;
    private OnIndeterminateModeChangeListener indeterminateModeListener;

    Bitmap pinBitmap;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBarWidth = getResources().getDimension(R.dimen.default_stroke_width);
        backgroundProgressBarWidth = getResources().getDimension(R.dimen.default_background_stroke_width);
        color = Color.BLACK;
        backgroundColor = Color.GRAY;
        innerBounds = new RectF();
        arcBounds = new RectF();

        pinBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.timer_pin)).getBitmap();

        // The indices are positions in the R.styleable.CircularProgressBar array and must follow
        // its order; any attribute left unset keeps the default assigned above.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);
        try {
            progress = a.getFloat(3, progress);
            progressMax = a.getFloat(4, progressMax);
            indeterminate = a.getBoolean(2, indeterminate);
            progressBarWidth = a.getDimension(6, progressBarWidth);
            backgroundProgressBarWidth = a.getDimension(1, backgroundProgressBarWidth);
            color = a.getInt(5, color);
            backgroundColor = a.getInt(0, backgroundColor);
        } finally {
            a.recycle();
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundProgressBarWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressBarWidth);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);

        // The thumb is a white disc ringed by a 10 px stroke in the progress colour; setColor
        // updates this paint too.
        thumbOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbOutlinePaint.setColor(color);
        thumbOutlinePaint.setStyle(Paint.Style.STROKE);
        thumbOutlinePaint.setStrokeWidth(10f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // An indeterminate flag set in XML only starts the sweep here, after inflation, because
        // the constructor just stores it.
        if (indeterminate) {
            setIndeterminateMode(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator and any pending sweep callbacks so they no longer update a view that
        // has left the window.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawOval(arcBounds, backgroundPaint);


        float xCenter = canvas.getWidth() / 2f;
        float yCenter = canvas.getHeight() / 2f;
        float radius = Math.min(arcBounds.width(), arcBounds.height()) / 2f;
        // Worked example with progress 25 and max 100: newProgress is 25 and newAngle is 90, so
        // the arc sweeps from 270 (12 o'clock) to 0 (3 o'clock).
        float newProgress = progress * 100f / progressMax;
        float newAngle = (clockwise ? 360 : -360) * newProgress / 100f;

        // The thumb angle is measured clockwise from 12 o'clock. At 90 degrees sin is 1 and cos is
        // 0, placing the thumb at (xCenter + radius, yCenter), the 3 o'clock end of the arc;
        // counter-clockwise, -90 puts it at xCenter - radius.
        float angleInRadians = (float)Math.toRadians(newAngle);
        float xCircle = (float)(xCenter + radius * Math.sin(angleInRadians));
        float yCircle = (float)(yCenter - radius * Math.cos(angleInRadians));

        canvas.drawArc(arcBounds, startAngle, newAngle, false, progressPaint);
        // The thumb radius is one thirtieth of the innerBounds width, and its outline is 5 px
        // larger; a width of 280 gives about 9.3 px.
        canvas.drawCircle(xCircle, yCircle, innerBounds.width() / 30, thumbPaint);
        canvas.drawCircle(xCircle, yCircle, (innerBounds.width() / 30) + 5f, thumbOutlinePaint);
    }

    /**
     * requestLayout reruns onMeasure so the bounds pick up new stroke widths, and invalidate
     * redraws.
     */
    private void invalidateLayout() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The view is always square, sized to the smaller offered side.
        int min = Math.min(width, height);

        setMeasuredDimension(min, min);

        // The wider of the two strokes sets the inset, so neither ring is clipped at the edge.
        float internalProgressBarWidth = progressBarWidth > backgroundProgressBarWidth ? progressBarWidth : backgroundProgressBarWidth;

        // arcBounds sits 15 px further in than innerBounds on each side. With min 300 and a widest
        // stroke of 20, innerBounds spans 10 to 290 and arcBounds 25 to 275, giving a radius of
        // 125.
        arcBounds.set(0 + internalProgressBarWidth / 2f+15, 0 + internalProgressBarWidth / 2f+15, min - internalProgressBarWidth / 2f-15, min - internalProgressBarWidth / 2f-15);

        //Making an inner bounding box of the circle.
        innerBounds.set(
                0 + internalProgressBarWidth / 2f,
                0 + internalProgressBarWidth / 2f,
                min - internalProgressBarWidth / 2f,
                min - internalProgressBarWidth / 2f
        );
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        setProgressInternal(progress, false);
    }

    private void setProgressInternal(float progress, boolean animation) {
        // Only direct calls cancel a running animation and leave indeterminate mode. Animator
        // updates pass true, so they don't cancel the animation that produces them.
        if (!animation && progressAnimator != null) {
            progressAnimator.cancel();
            if (indeterminate) {
                // setIndeterminateMode(false) resets progress to 0, and the assignment below then
                // overwrites that with the requested value.
                setIndeterminateMode(false);
            }
        }

        // Only the upper bound is enforced: with a max of 100, 150 becomes 100 while a negative
        // value is kept.
        this.progress = progress <= progressMax ? progress : progressMax;
        invalidate();
    }

    public float getProgressMax() {
        return progressMax;
    }

    public void setProgressMax(float progressMax) {
        // Zero or negative values fall back to 100.
        this.progressMax = progressMax > 0 ? progressMax : 100F;
        invalidateLayout();
    }

    /**
     * Width of progress bar in px.
     */
    public float getProgressBarWidth() {
        return progressBarWidth;
    }

    /**
     * Width of progress bar in px.
     */
    public void setProgressBarWidth(float progressBarWidth) {
        this.progressBarWidth = progressBarWidth;
        progressPaint.setStrokeWidth(progressBarWidth);
        invalidateLayout();
    }

    /**
     * Width of background progress bar in px.
     */
    public float getBackgroundProgressBarWidth() {
        return backgroundProgressBarWidth;
    }

    /**
     * Width of background progress bar in px.
     */
    public void setBackgroundProgressBarWidth(float backgroundProgressBarWidth) {
        this.backgroundProgressBarWidth = backgroundProgressBarWidth;
        backgroundPaint.setStrokeWidth(backgroundProgressBarWidth);
        invalidateLayout();
    }

    public int getColor() {
        return color;
    }

    /**
     * Recolours both the progress arc and the thumb outline.
     */
    public void setColor(int color) {
        this.color = color;
        progressPaint.setColor(color);
        thumbOutlinePaint.setColor(color);
        invalidateLayout();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Overrides View's method: it recolours the background ring's paint rather than setting the
     * view's own background.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidateLayout();
    }

    /**
     * Routes each animated value through setProgressInternal. In indeterminate mode it also turns
     * startAngle by the value out of 100: a clockwise value of 50 gives 180 + 270 = 450, the same
     * as 90 (6 o'clock).
     */
    private void applyAnimatedValue(ValueAnimator animation) {
        float animatedValue = (float)animation.getAnimatedValue();
        setProgressInternal(animatedValue, true);
        if (indeterminate) {
            float newAngle = 360f * animatedValue / 100f;
            newAngle = (clockwise ? newAngle : -newAngle) + 270F;
            startAngle = newAngle;
        }
    }

    /**
     * While indeterminate, the runnable reposts itself every 1500 ms, matching the animation
     * length, and then flips direction. The first run sets clockwise to false and animates to
     * progressMax; the next sets it to true and animates back to 0. Once indeterminate is false,
     * it stops reposting.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (indeterminate) {
                handler.postDelayed(updateRunnable, 1500);
                clockwise = !clockwise;
                if (clockwise) {
                    setProgressWithAnimation(0F);
                } else {
                    setProgressWithAnimation(progressMax);
                }
            }
        }
    };

    /**
     * Resets the angle and direction and drops any pending callbacks and animation before starting
     * over, so repeated calls never stack sweeps.
     */
    private void setIndeterminateMode(boolean indeterminate) {
        this.indeterminate = indeterminate;
        startAngle = 270F;
        clockwise = true;
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread.
        handler = new Handler();
        if (this.indeterminate) {
            handler.post(updateRunnable);
        } else {
            // Passing true keeps setProgressInternal from cancelling and re-entering this method.
            setProgressInternal(0F, true);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener progressChangedListener) {
        this.progressChangedListener = progressChangedListener;
    }

    public interface OnProgressChangedListener {
    }

    public void setOnIndeterminateModeChangeListener(OnIndeterminateModeChangeListener indeterminateModeListener) {
        this.indeterminateModeListener = indeterminateModeListener;
    }

    public interface OnIndeterminateModeChangeListener {
    }

    /**
     * Sets the progress with an animation.
     * The animation lasts for 1500 milliseconds.
     *
     * @param progress The progress, between 0 to progressMax.
     */
    public void setProgressWithAnimation(float progress) {
        // The animation starts from the current progress, so a call that interrupts another
        // continues from the interrupted value instead of jumping.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(this.progress, progress);
        progressAnimator.setDuration(1500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyAnimatedValue(animation);
            }
        });
        progressAnimator.start();
    }
}

package com.calrolin.daywise.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.R;

/**
 * A TextView which sets its font size in dp from an integer attribute (14 by default).
 */
public class DaywiseTextView extends AppCompatTextView {

    public DaywiseTextView(Context context) {
        super(context);
        readAttributes(null);
    }

    public DaywiseTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet);
    }

    private void readAttributes(@Nullable AttributeSet attrs) {
        // Without attributes the inherited TextView size stays; the 14 default applies only when
        // attributes are given but the size is unset.
        if (attrs == null) {
            return; // No attributes to read
        }

        TypedArray tA = getContext().obtainStyledAttributes(
                attrs, R.styleable.DaywiseTextView);

        int textSize = tA.getInteger(0, 14);

        try {
            // The size is in dp, e.g. 14 gives 14 dp, so it doesn't follow the user's font scale
            // the way sp would.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        tA.recycle(); // Always call when done with a TypedArray
    }
}

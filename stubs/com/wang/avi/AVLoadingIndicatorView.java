// Stand-in for com.wang.avi.AVLoadingIndicatorView (AVLoadingIndicatorView library): a plain View
// that only shows and hides itself; a() shows it and b() hides it, under the names callers use.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
        setVisibility(VISIBLE);
    }

    public void b() {
        setVisibility(GONE);
    }
}

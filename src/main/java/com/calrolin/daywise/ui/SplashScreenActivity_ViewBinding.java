/*
 * Assigns SplashScreenActivity's logo, two text views and backed-by layout from a source view by
 * id, and clears them on unbind. Each lookup throws if its id is missing or the view is of another
 * class.
 */
package com.calrolin.daywise.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

public class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    target.appLogo =
        Utils.findRequiredViewAsType(source, R.id.appLogo_splashScreen, "field 'appLogo'",
            ImageView.class);
    // The text fields require the customviews DaywiseTextView type, so a plain TextView under
    // those ids would fail here.
    target.appName =
        Utils.findRequiredViewAsType(source, R.id.textview_app_name, "field 'appName'",
            DaywiseTextView.class);
    target.appSubText =
        Utils.findRequiredViewAsType(source, R.id.textview_app_sub_text, "field 'appSubText'",
            DaywiseTextView.class);
    target.backedByLayout =
        Utils.findRequiredViewAsType(source, R.id.backed_by_layout, "field 'backedByLayout'",
            LinearLayout.class);
  }

  @Override
  public void unbind() {
    SplashScreenActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first makes any later unbind throw instead of clearing the fields twice.
    this.target = null;

    target.appLogo = null;
    target.appName = null;
    target.appSubText = null;
    target.backedByLayout = null;
  }
}

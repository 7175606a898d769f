/*
 * Builds one non-cancelable dialog from the progress layout for an activity, then shows or
 * dismisses it on request.
 */
package com.calrolin.daywise.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.calrolin.daywise.R;

public final class ProgressDialogHelper {

  private AlertDialog progressDialog;
  private Activity activity;

  public ProgressDialogHelper(Activity activity) {
    this.activity = activity;
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setView(R.layout.layout_progress_dialog);
    // Back presses and outside taps do not close it; only dismiss hides it.
    builder.setCancelable(false);

    if (progressDialog == null) {
      progressDialog = builder.create();
    }
  }

  public void show() {
    if (!activity.isFinishing()) {
      progressDialog.show();
    }
  }

  public void dismiss() {
    // A no-op when the dialog is not showing, so it can be called more than once.
    if (isShowing()) {
      progressDialog.dismiss();
    }
  }

  public boolean isShowing() {
    return progressDialog != null && progressDialog.isShowing();
  }
}

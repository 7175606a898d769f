/*
 * Shows a tutorial screen with a sample notification card filled from the launching intent's
 * extras: the package name for the icon, a title, a text and a timestamp. Closing the screen, by
 * its button or by the back key, records in preferences that the inbox tutorial has been shown.
 */
package com.calrolin.daywise.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.BaseActivity;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.DateUtils;
import com.calrolin.daywise.utils.DeviceUtils;

public class InboxTutorialActivity extends BaseActivity {
  @BindView(R.id.layout_dummyNotification)
  CardView dummyNotification;

  @BindView(R.id.button_closeTutorial)
  Button closeTutorial;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_inbox_tutorial);
    ButterKnife.bind(this);

    String packageName = getIntent().getStringExtra("package_name");
    String title = getIntent().getStringExtra("title");
    String text = getIntent().getStringExtra("text");
    // If the "timestamp" extra is missing, 0 is formatted instead.
    String timestamp = DateUtils.formatMessageTime(getIntent().getLongExtra("timestamp", 0));

    // These child views are looked up inside dummyNotification, so ButterKnife.bind above must run
    // first or the field is still null.
    ImageView appIcon = (ImageView) dummyNotification.findViewById(R.id.app_icon);
    DaywiseTextView titleDaywiseTextView = (DaywiseTextView) dummyNotification.findViewById(R.id.title);
    DaywiseTextView textDaywiseTextView = (DaywiseTextView) dummyNotification.findViewById(R.id.text);
    DaywiseTextView timestampDaywiseTextView = (DaywiseTextView) dummyNotification.findViewById(R.id.timestamp);

    appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName, this));
    titleDaywiseTextView.setText(title);
    textDaywiseTextView.setText(text);
    timestampDaywiseTextView.setText(timestamp);

    closeTutorial.setOnClickListener(this::onCloseClicked);
  }

  /**
   * The close button goes through onBackPressed so that both ways out share the one place that
   * stores the flag.
   */
  private void onCloseClicked(View v) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // The flag is written before the activity finishes; preferences is the store inherited from
    // BaseActivity.
    preferences.putBoolean("is_inbox_tutorial_shown", true);
    super.onBackPressed();
  }
}

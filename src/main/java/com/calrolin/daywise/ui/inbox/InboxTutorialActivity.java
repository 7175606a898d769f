/*
 * Shows a tutorial screen holding a mock notification, whose icon, title, text and time come from
 * intent extras. createIntent() packs the extras under keys that onCreate() reads back. The back
 * key and the close button lead to the same handler, which records the tutorial as shown and
 * notifies InboxTutorialHelper.
 */
package com.calrolin.daywise.ui.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import app.common.util.prefs.PrefsHelper;
import app.core.main.ui.base.BaseActivity;
import app.core.main.ui.helpers.CommonUtils;
import app.core.main.util.TimeUtils;

public class InboxTutorialActivity extends BaseActivity {

  @BindView(R.id.layout_dummyNotification) public CardView dummyNotification;

  @BindView(R.id.button_closeTutorial) public Button closeTutorial;

  /**
   * The boxed timestamp is stored as a serializable extra; a null value reads back in onCreate()
   * as the default 0.
   */
  public static Intent createIntent(String packageName, String title, String text, Long timestamp) {
    Intent intent = new Intent(AppController.instance, InboxTutorialActivity.class);
    intent.putExtra("package_name", packageName);
    intent.putExtra("title", title);
    intent.putExtra("text", text);
    intent.putExtra("timestamp", timestamp);

    return intent;
  }

  @Override
  public void onBackPressed() {
    // Sets the shown flag before notifying the helper, so it is stored whichever way the screen is
    // closed.
    PrefsHelper.putBoolean(AppPreferences.preferences, "is_inbox_tutorial_shown", true);
    InboxTutorialHelper.onTutorialClosed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_inbox_tutorial);
    ButterKnife.bind(this);

    String packageName = getIntent().getStringExtra("package_name");
    String title = getIntent().getStringExtra("title");
    String text = getIntent().getStringExtra("text");
    // 0 is used when the extra is absent or null.
    long timestamp = getIntent().getLongExtra("timestamp", 0);

    ImageView appIcon = dummyNotification.findViewById(R.id.app_icon);
    // The notification's text views are DaywiseTextView instances, cast here and used through the
    // TextView type.
    TextView titleView = (DaywiseTextView) dummyNotification.findViewById(R.id.title);
    TextView textView = (DaywiseTextView) dummyNotification.findViewById(R.id.text);
    TextView timestampView = (DaywiseTextView) dummyNotification.findViewById(R.id.timestamp);

    // The icon is resolved from the package name passed in the intent.
    appIcon.setImageDrawable(CommonUtils.getAppIcon(packageName, this));
    titleView.setText(title);
    textView.setText(text);
    timestampView.setText(TimeUtils.formatTimestamp(timestamp));

    // Reuses onBackPressed() so the close button and the back key share one path.
    closeTutorial.setOnClickListener(view -> onBackPressed());
  }
}

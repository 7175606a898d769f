/*
 * Shows a tutorial with a sample recommendation card built from the package name and title in the
 * launching intent, and createIntent builds that intent with the two extras onCreate reads.
 * onCreate loads a contact photo keyed by both values and picks the app icon. It then fills in the
 * title and an instruction that uses the title's first word, and styles the card's button. The
 * close button just finishes the activity.
 */
package com.calrolin.daywise.ui.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.contactphoto.ContactPhoto;
import com.calrolin.daywise.ui.BaseActivity;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.DeviceUtils;

public class PersonalizeTutorialActivity extends BaseActivity {
  @BindView(R.id.layout_dummyBatchCard)
  View recommendationCard;

  @BindView(R.id.button_closeTutorial)
  Button closeTutorial;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_assistant_tutorial);
    ButterKnife.bind(this);

    ImageView profilePic = (ImageView) recommendationCard.findViewById(R.id.profile_pic);
    ImageView appIcon = (ImageView) recommendationCard.findViewById(R.id.app_icon);
    DaywiseTextView titleDaywiseTextView = (DaywiseTextView) recommendationCard.findViewById(R.id.title);
    DaywiseTextView textDaywiseTextView = (DaywiseTextView) recommendationCard.findViewById(R.id.text);
    View batchButton = recommendationCard.findViewById(R.id.button_batch);
    DaywiseTextView appNameDaywiseTextView = (DaywiseTextView) recommendationCard.findViewById(R.id.app_name);

    String packageName = getIntent().getStringExtra("package_name");
    String title = getIntent().getStringExtra("title");

    // The key is the package name followed directly by the title, so "pkg" and "Team chat" give
    // "pkgTeam chat".
    ContactPhoto contactPhoto =
        AppController
            .getAppComponent()
            .recommendationDao()
            .getByContactId(packageName + title);

    if (contactPhoto != null) {
      profilePic.setImageBitmap(
          BitmapFactory.decodeByteArray(
              contactPhoto.photoData,
              0,
              contactPhoto.photoData.length)
      );
    } else {
      // Without a stored photo, a default silhouette is shown.
      profilePic.setImageDrawable(AppController.getAppContext().getDrawable(R.drawable.green_silouette));
    }

    // For "all_apps" the icon is hidden but keeps its space; any other value is looked up as an
    // installed package.
    if (packageName.equals("all_apps")) {
      appIcon.setVisibility(View.INVISIBLE);
    } else {
      appIcon.setImageDrawable(DeviceUtils.getAppIcon(packageName, AppController.getAppContext()));
    }

    try {
      // The first space-separated word becomes the name, so "Team chat" gives "Team"; the title
      // itself is rendered as HTML.
      String name = title.split(" ")[0];
      String text = getString(R.string.batch_recommendation_instruction, name);

      titleDaywiseTextView.setText(Html.fromHtml(title));
      textDaywiseTextView.setText(text);
    } catch (Exception e) {
      // On any failure in this block the error is reported and the app name view is emptied; text
      // already set stays.
      Crashlytics.logException(e);
      appNameDaywiseTextView.setText("");
    }

    DeviceUtils.setupCustomButton(
        batchButton,
        R.drawable.transparent_bg_border_grey,
        R.drawable.ic_batch_grey,
        getString(R.string.batch),
        R.color.battleship_grey_70);

    closeTutorial.setOnClickListener(this::onCloseClicked);
  }

  private void onCloseClicked(View v) {
    // Unlike the inbox tutorial, closing stores no flag here; PersonalizeFragment sets it before
    // the launch.
    finish();
  }

  /**
   * The application context only supplies the target component, so any caller can build the
   * intent; the extra keys must match those read in onCreate.
   */
  public static Intent createIntent(String packageName, String title) {
    Intent intent = new Intent(AppController.getAppContext(), PersonalizeTutorialActivity.class);
    intent.putExtra("package_name", packageName);
    intent.putExtra("title", title);

    return intent;
  }
}

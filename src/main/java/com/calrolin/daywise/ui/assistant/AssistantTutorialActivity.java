/*
 * Shows a one-screen tutorial built around a sample recommendation card, described by a package
 * name and a title carried in the launching intent. createIntent stores both values as extras, and
 * onCreate reads them back to fill the card. The card's picture comes from a cached image when one
 * exists, the app icon is shown unless the package is "all_apps", and the text comes from the
 * title. The close button finishes the activity.
 */
package com.calrolin.daywise.ui.assistant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;

import com.daywise.core.ui.base.BaseActivity2;
import com.daywise.core.data.db.image.CachedImage;
import com.daywise.core.ui.util.BatchingPreferences;

public class AssistantTutorialActivity extends BaseActivity2 {
    @BindView(R.id.button_closeTutorial)
    public Button closeTutorial;
    @BindView(R.id.layout_dummyBatchCard)
    public View recommendationCard;

    /**
     * The extra keys "package_name" and "title" must match the ones onCreate reads. The
     * application context is used, so the intent can be built without an activity at hand.
     */
    public static Intent createIntent(String packageName, String title) {
        Intent intent = new Intent(AppController.context, AssistantTutorialActivity.class);
        intent.putExtra("package_name", packageName);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_assistant_tutorial);
        ButterKnife.bind(this);

        ImageView imageViewProfilePic = recommendationCard.findViewById(R.id.profile_pic);
        ImageView imageViewAppIcon = recommendationCard.findViewById(R.id.app_icon);
        DaywiseTextView titleTextView = recommendationCard.findViewById(R.id.title);
        DaywiseTextView summary = recommendationCard.findViewById(R.id.text);
        View vipButton = recommendationCard.findViewById(R.id.button_batch);
        DaywiseTextView appNameTextView = recommendationCard.findViewById(R.id.app_name);

        String packageName = getIntent().getStringExtra("package_name");
        String title = getIntent().getStringExtra("title");

        // The cache key is the two strings joined with no separator; for example, package "p" with
        // title "Team chat" gives "pTeam chat".
        CachedImage cachedImage = AppController.container.getImageDao().getImage(packageName + title);

        if (cachedImage != null) {
            byte[] bytes = cachedImage.bytes;
            // decodeByteArray returns null for bytes it cannot decode, which leaves the picture
            // empty rather than showing the fallback drawable.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageViewProfilePic.setImageBitmap(bitmap);
        } else {
            Drawable profileDrawable = AppController.context.getDrawable(R.drawable.ic_dynamic_feed_black_24dp);
            imageViewProfilePic.setImageDrawable(profileDrawable);
        }

        // A null package_name extra throws here, so callers must always supply one.
        if (packageName.equals("all_apps"))
            imageViewAppIcon.setVisibility(View.INVISIBLE);
        else
            imageViewAppIcon.setImageDrawable(BatchingPreferences.getAppIcon(packageName, AppController.context));
        // The first space-separated word of the title fills the summary string; "Team chat" gives
        // "Team". The full title is rendered as HTML. Any exception, such as a null title, is
        // recorded, and then only the app-name text is cleared.
        try {
            String name = title.split(" ")[0];
            String appName = getString(R.string.batch_x_messages_for_later, name);
            titleTextView.setText(Html.fromHtml(title));
            summary.setText(appName);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            appNameTextView.setText("");
        }

        // Styles the card's batch button with a grey outline so it looks like a real card's
        // button.
        BatchingPreferences.styleButton(vipButton, R.drawable.transparent_bg_border_grey, R.drawable.ic_batch,
                getString(R.string.batch), R.color.subTextColorOnSurface);

        closeTutorial.setOnClickListener(v -> finish());
    }
}

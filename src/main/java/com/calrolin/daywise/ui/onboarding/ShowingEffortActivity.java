/*
 * Plays an onboarding screen that scans installed apps and animates their icons and layouts.
 * onCreate inflates the layout, binds the annotated views and starts an AppScanTask, passing this
 * activity as its AppScanListener. The icon helpers read the two package lists, and the animation
 * helpers move or fade views over 500 ms. openSettings ends the screen by recording onboarding
 * step 5 and opening SettingsActivity.
 */
package com.calrolin.daywise.ui.onboarding;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.common.core.task.AppScanListener;
import app.common.core.task.AppScanTask;
import app.common.core.ui.base.BaseActivity;
import app.common.core.ui.util.PackageUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.ui.settings.SettingsActivity;
import com.wang.avi.AVLoadingIndicatorView;

import f.f.b.x.h_2;

import java.util.List;

public class ShowingEffortActivity extends BaseActivity implements AppScanListener {

    @BindView(R.id.buckets_layout)
    public LinearLayout bucketsLayout;

    @BindView(R.id.instant_batched_buckets)
    public LinearLayout instantBatchedBuckets;

    @BindView(R.id.showing_effort_text)
    public DaywiseTextView showEffortText;

    @BindView(R.id.loading_indicator)
    public AVLoadingIndicatorView indicatorView;

    @BindView(R.id.apps_count)
    public DaywiseTextView appsCount;

    @BindView(R.id.i1_1)
    public ImageView i1_1;

    @BindView(R.id.i1_2)
    public ImageView i1_2;

    @BindView(R.id.i2_1)
    public ImageView i2_1;

    @BindView(R.id.i2_2)
    public ImageView i2_2;

    @BindView(R.id.i3_1)
    public ImageView i3_1;

    @BindView(R.id.i3_2)
    public ImageView i3_2;

    @BindView(R.id.i4_1)
    public ImageView i4_1;

    @BindView(R.id.i4_2)
    public ImageView i4_2;

    @BindView(R.id.i5_1)
    public ImageView i5_1;

    @BindView(R.id.i5_2)
    public ImageView i5_2;

    @BindView(R.id.i6_1)
    public ImageView i6_1;

    @BindView(R.id.i6_2)
    public ImageView i6_2;

    @BindView(R.id.sorting_layout_1)
    public LinearLayout sortingLayout1;

    @BindView(R.id.sorting_layout)
    public RelativeLayout sortingLayout;

    @BindView(R.id.sorting_layout_2)
    public LinearLayout sortingLayout2;

    @BindView(R.id.sorting_layout_3)
    public LinearLayout sortingLayout3;

    @BindView(R.id.sorting_layout_4)
    public LinearLayout sortingLayout4;

    @BindView(R.id.sorting_layout_5)
    public LinearLayout sortingLayout5;

    @BindView(R.id.sorting_layout_6)
    public LinearLayout sortingLayout6;

    /**
     * Package names whose icons fill the image slots; getAppIcon and getSecondAppIcon index into
     * them, so each list must be set and non-empty before those run.
     */
    public List<String> firstAppPackages;
    public List<String> secondAppPackages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because binding looks up each
        // annotated view by id inside it.
        setContentView(R.layout.activity_showing_effort);
        ButterKnife.bind(this);
        h_2.v("screen loaded", h_2.q("showing effort"));


        new AppScanTask("onboarding", this).execute();
    }


    // Package names are cycled when the index exceeds the list size
    public final Drawable getAppIcon(int j)
    {
        // With three packages, j = 7 gives 7 % 3 = 1, the second package; an empty list makes the
        // modulo divide by zero and throw ArithmeticException.
        return PackageUtils.loadIcon(firstAppPackages.get(j%firstAppPackages.size()), AppController.appContext);
    }

    public final Drawable getSecondAppIcon(int j)
    {
        return PackageUtils.loadIcon(secondAppPackages.get(j%secondAppPackages.size()), AppController.appContext);
    }

    public final ViewPropertyAnimator moveLayoutDown(LinearLayout layout)
    {
        // Uses the measured height of i1_1 as one row's step; before the first layout pass it is
        // 0, so the layout would move only the extra 20 pixels. With a 100-pixel icon the layout
        // slides down 120 pixels.
        final int height = i1_1.getMeasuredHeight();
        return layout.animate().translationYBy(height + 20)
                .setDuration(500);
    }

    public static void openSettings(final ShowingEffortActivity activity)
    {
        // Records step 5 before switching screens; finish() takes this activity off the back stack
        // so Back from settings does not reach it.
        activity.appPreferences.setOnboardingStep(5);
        activity.startActivity(new Intent(activity, SettingsActivity.class));
        activity.finish();
    }

    public static ViewPropertyAnimator fadeOutView(final ShowingEffortActivity activity, View view0)
    {
        // alphaBy is relative: a view at alpha 1 ends at 0, and fadeInView takes a view at 0 back
        // to 1; the returned animator starts on its own on the next frame.
        return view0.animate().alphaBy(-1f).setDuration(500);
    }

    public static ViewPropertyAnimator fadeInView(final ShowingEffortActivity activity, View view0)
    {
        return view0.animate().alphaBy(1f).setDuration(500);
    }

}

/*
 * Reads the saved app packages and their categories, splits them into "instant" and "effort"
 * lists, puts their icons into fixed image views, and then plays a chain of fade and slide
 * animations that ends by opening SettingsActivity. onCreate fills the four lists and every icon
 * view, and only then calls animateStep(0). Each step's onAnimationEnd calls the next step, so the
 * steps run strictly in order on the UI thread. After step 9, a non-empty instantApps list leads
 * to a counting and row-sorting stage (step 10); an empty one goes straight to settings. Both
 * paths store "bookmark_no" = 5 before leaving.
 */
package com.calrolin.daywise.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.ui.settings.SettingsActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Extends BaseActivity, which supplies the preferences object used here to read the app lists and
 * to write "bookmark_no".
 */
public class ShowingEffortActivity extends BaseActivity {


    /**
     * icon1 to icon10 form the first parade. In the mixed case, odd-numbered icons hold instant
     * apps and even-numbered icons hold effort apps.
     */
    @BindView(R.id.icon1)
    ImageView icon1;
    @BindView(R.id.icon2)
    ImageView icon2;
    @BindView(R.id.icon3)
    ImageView icon3;
    @BindView(R.id.icon4)
    ImageView icon4;
    @BindView(R.id.icon5)
    ImageView icon5;
    @BindView(R.id.icon6)
    ImageView icon6;
    @BindView(R.id.icon7)
    ImageView icon7;
    @BindView(R.id.icon8)
    ImageView icon8;
    @BindView(R.id.icon9)
    ImageView icon9;
    @BindView(R.id.icon10)
    ImageView icon10;
    @BindView(R.id.show_effort_text)
    DaywiseTextView showEffortText;
    @BindView(R.id.apps_count)
    DaywiseTextView appsCount;
    /**
     * Paired instant and effort icons for the six sorting rows. The effortIcon views get a
     * drawable only when both lists are non-empty.
     */
    @BindView(R.id.instant_icon_1)
    ImageView instantIcon1;
    @BindView(R.id.effort_icon_1)
    ImageView effortIcon1;
    @BindView(R.id.instant_icon_2)
    ImageView instantIcon2;
    @BindView(R.id.effort_icon_2)
    ImageView effortIcon2;
    @BindView(R.id.instant_icon_3)
    ImageView instantIcon3;
    @BindView(R.id.effort_icon_3)
    ImageView effortIcon3;
    @BindView(R.id.instant_icon_4)
    ImageView instantIcon4;
    @BindView(R.id.effort_icon_4)
    ImageView effortIcon4;
    @BindView(R.id.instant_icon_5)
    ImageView instantIcon5;
    @BindView(R.id.effort_icon_5)
    ImageView effortIcon5;
    @BindView(R.id.instant_icon_6)
    ImageView instantIcon6;
    @BindView(R.id.effort_icon_6)
    ImageView effortIcon6;
    /**
     * Container for the sorting rows, faded in at the end of step 9. Its rows 1 to 6 are moved and
     * faded in step 10.
     */
    @BindView(R.id.sorting_layout)
    RelativeLayout sortingLayout;
    @BindView(R.id.sorting_layout_1)
    LinearLayout sortingLayout1;
    @BindView(R.id.sorting_layout_2)
    LinearLayout sortingLayout2;
    @BindView(R.id.sorting_layout_3)
    LinearLayout sortingLayout3;
    @BindView(R.id.sorting_layout_4)
    LinearLayout sortingLayout4;
    @BindView(R.id.sorting_layout_5)
    LinearLayout sortingLayout5;
    @BindView(R.id.sorting_layout_6)
    LinearLayout sortingLayout6;
    /**
     * Faded in together with sortingLayout and faded out again at the end of step 10.
     */
    @BindView(R.id.buckets_layout)
    LinearLayout bucketsLayout;
    @BindView(R.id.instant_batched_buckets)
    LinearLayout instantBatchedBuckets;
    @BindView(R.id.icons_layout)
    LinearLayout iconsLayout;

    /**
     * Filled once in onCreate and read later by the animation callbacks: instantApps.size() picks
     * the path after step 9, and both sizes make up the displayed app count.
     */
    List<String> instantApps;
    List<String> effortApps;
    /**
     * Parallel to allPackages: the entry at the same index is that package's category.
     */
    List<String> bucketTypes;
    List<String> allPackages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up every @BindView id in the
        // inflated views.
        setContentView(R.layout.activity_showing_effort);
        ButterKnife.bind(this);

        // Logged once for each creation of the activity, including re-creation after a
        // configuration change.
        AnalyticsLogger.logEvent("screen loaded", AnalyticsLogger.screenProperties("showing effort"));

        // Pattern.quote makes the $ signs match literally as regex characters. Each stored entry
        // is cut to the text before this marker.
        String delimiter = Pattern.quote("$daywise$");
        // bucketTypes.get(position) below needs at least as many categories as packages, or it
        // throws IndexOutOfBoundsException.
        allPackages = preferences.getAppPackageNames();
        bucketTypes = preferences.getAppCategories();

        instantApps = new ArrayList<>();
        effortApps = new ArrayList<>();
        int position = 0;
        for (String packageString : allPackages) {
            String packageName = PackageUtils.getPrefixBeforeDelimiter(delimiter, packageString);
            // Only the exact string "instant" counts as instant. Any other category value,
            // including a different case, puts the package in effortApps.
            if (bucketTypes.get(position).equals("instant")) {
                instantApps.add(packageName);
            } else {
                effortApps.add(packageName);
            }
            position++;
        }

        // Mixed case: both lists have at least one app, so neither modulo below divides by zero.
        if (!instantApps.isEmpty() && !effortApps.isEmpty()) {

            // instant apps and effort apps in different buckets
            icon1.setImageDrawable(DeviceUtils.getAppIcon(instantApps.get(0 % instantApps.size()), AppController.getAppContext()));
            // Indices wrap with modulo so that short lists still fill all ten views. For example,
            // with two instant apps, indices 0 to 4 give 0, 1, 0, 1, 0.
            icon2.setImageDrawable(DeviceUtils.getAppIcon(effortApps.get(0 % effortApps.size()), AppController.getAppContext()));
            icon3.setImageDrawable(DeviceUtils.getAppIcon(instantApps.get(1 % instantApps.size()), AppController.getAppContext()));
            icon4.setImageDrawable(DeviceUtils.getAppIcon(effortApps.get(1 % effortApps.size()), AppController.getAppContext()));
            icon5.setImageDrawable(DeviceUtils.getAppIcon(instantApps.get(2 % instantApps.size()), AppController.getAppContext()));
            icon6.setImageDrawable(DeviceUtils.getAppIcon(effortApps.get(2 % effortApps.size()), AppController.getAppContext()));
            icon7.setImageDrawable(DeviceUtils.getAppIcon(instantApps.get(3 % instantApps.size()), AppController.getAppContext()));
            icon8.setImageDrawable(DeviceUtils.getAppIcon(effortApps.get(3 % effortApps.size()), AppController.getAppContext()));
            icon9.setImageDrawable(DeviceUtils.getAppIcon(instantApps.get(4 % instantApps.size()), AppController.getAppContext()));
            icon10.setImageDrawable(DeviceUtils.getAppIcon(effortApps.get(4 % effortApps.size()), AppController.getAppContext()));

            // Row k gets instant index k-1 and effort index k-1, again wrapped. With three effort
            // apps, effortIcon4 to effortIcon6 show effort apps 0, 1 and 2.
            instantIcon1.setImageDrawable(DeviceUtils.getAppIcon(instantApps.get(0 % instantApps.size()), AppController.getAppContext()));
            effortIcon1.setImageDrawable(DeviceUtils.getAppIcon(effortApps.get(0 % effortApps.size()), AppController.getAppContext()));
            instantIcon2.setImageDrawable(DeviceUtils.getAppIcon(instantApps.get(1 % instantApps.size()), AppController.getAppContext()));
            effortIcon2.setImageDrawable(DeviceUtils.getAppIcon(effortApps.get(1 % effortApps.size()), AppController.getAppContext()));
            instantIcon3.setImageDrawable(DeviceUtils.getAppIcon(instantApps.get(2 % instantApps.size()), AppController.getAppContext()));
            effortIcon3.setImageDrawable(DeviceUtils.getAppIcon(effortApps.get(2 % effortApps.size()), AppController.getAppContext()));
            instantIcon4.setImageDrawable(DeviceUtils.getAppIcon(instantApps.get(3 % instantApps.size()), AppController.getAppContext()));
            effortIcon4.setImageDrawable(DeviceUtils.getAppIcon(effortApps.get(3 % effortApps.size()), AppController.getAppContext()));
            instantIcon5.setImageDrawable(DeviceUtils.getAppIcon(instantApps.get(4 % instantApps.size()), AppController.getAppContext()));
            effortIcon5.setImageDrawable(DeviceUtils.getAppIcon(effortApps.get(4 % effortApps.size()), AppController.getAppContext()));
            instantIcon6.setImageDrawable(DeviceUtils.getAppIcon(instantApps.get(5 % instantApps.size()), AppController.getAppContext()));
            effortIcon6.setImageDrawable(DeviceUtils.getAppIcon(effortApps.get(5 % effortApps.size()), AppController.getAppContext()));

        } else {
            // only one kind of app found: show the apps of that kind
            List<String> foundApps = effortApps.isEmpty() ? instantApps : effortApps;

            // foundApps is effortApps whenever that list has entries, and otherwise instantApps.
            // If allPackages is empty, both lists are empty, foundApps is instantApps, and 0 % 0
            // throws ArithmeticException here.
            icon1.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(0 % foundApps.size()), AppController.getAppContext()));
            // This branch runs when either list is empty and reads the other one, which always has
            // an entry (an empty selection still reads back as one entry). The sorting rows, seen
            // only when every app is instant, fill the instant side.
            icon2.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(1 % foundApps.size()), AppController.getAppContext()));
            // Indices 0 to 9 cycle through the one list. With three apps, icon1 to icon10 show 0,
            // 1, 2, 0, 1, 2, 0, 1, 2, 0.
            icon3.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(2 % foundApps.size()), AppController.getAppContext()));
            icon4.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(3 % foundApps.size()), AppController.getAppContext()));
            icon5.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(4 % foundApps.size()), AppController.getAppContext()));
            icon6.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(5 % foundApps.size()), AppController.getAppContext()));
            icon7.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(6 % foundApps.size()), AppController.getAppContext()));
            icon8.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(7 % foundApps.size()), AppController.getAppContext()));
            icon9.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(8 % foundApps.size()), AppController.getAppContext()));
            icon10.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(9 % foundApps.size()), AppController.getAppContext()));

            // Only the instant side of the sorting rows is filled here, and the effortIcon views
            // keep whatever the layout gave them.
            instantIcon1.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(0 % foundApps.size()), AppController.getAppContext()));
            instantIcon2.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(1 % foundApps.size()), AppController.getAppContext()));
            instantIcon3.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(2 % foundApps.size()), AppController.getAppContext()));
            instantIcon4.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(3 % foundApps.size()), AppController.getAppContext()));
            instantIcon5.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(4 % foundApps.size()), AppController.getAppContext()));
            instantIcon6.setImageDrawable(DeviceUtils.getAppIcon(foundApps.get(5 % foundApps.size()), AppController.getAppContext()));
        }
        // The chain starts at step 0, so icon1 to icon10 fade in one after another before the
        // branch on instantApps.
        animateStep(0);
    }

    /**
     * Runs one stage of the intro animation, chosen by index from 0 to 10. Each stage's end
     * listener calls the next index. Step 4 hides icons 1 to 5 before step 5, and step 9 either
     * starts step 10 or leaves for settings. Any index outside 0 to 10 does nothing.
     */
    final void animateStep(int index) {
        if (index == 0) {
            // alphaBy(1) raises the current alpha by one over 350 ms, so an icon that starts at
            // alpha 0 ends fully opaque.
            icon1.animate().alphaBy(1).setDuration(350).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The next fade starts only when this one has finished, so icons appear one at
                    // a time, about 350 ms apart.
                    animateStep(1);
                }
            }).start();
        } else if (index == 1) {

            icon2.animate().alphaBy(1).setDuration(350).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateStep(2);
                }
            }).start();
        } else if (index == 2) {

            icon3.animate().alphaBy(1).setDuration(350).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateStep(3);
                }
            }).start();
        } else if (index == 3) {

            icon4.animate().alphaBy(1).setDuration(350).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateStep(4);
                }
            }).start();
        } else if (index == 4) {

            // The fifth icon closes the first half of the parade: its end listener clears icons 1
            // to 5 before icon6 starts.
            icon5.animate().alphaBy(1).setDuration(350).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // setListener(null) is required because a view keeps its ViewPropertyAnimator
                    // listener between animations. Without it, icon1's old listener would fire
                    // again at the end of this fade and restart the chain at step 1.
                    icon1.animate().alphaBy(-1).setDuration(150).setListener(null).start();
                    icon2.animate().alphaBy(-1).setDuration(150).setListener(null).start();
                    icon3.animate().alphaBy(-1).setDuration(150).setListener(null).start();
                    icon4.animate().alphaBy(-1).setDuration(150).setListener(null).start();
                    icon5.animate().alphaBy(-1).setDuration(150).setListener(null).start();

                    // INVISIBLE takes effect at once, so the icons vanish right away. The 150 ms
                    // fade only brings their alpha back to 0 in the background.
                    icon1.setVisibility(View.INVISIBLE);
                    icon2.setVisibility(View.INVISIBLE);
                    icon3.setVisibility(View.INVISIBLE);
                    icon4.setVisibility(View.INVISIBLE);
                    icon5.setVisibility(View.INVISIBLE);

                    animateStep(5);
                }
            }).start();
        } else if (index == 5) {

            // Steps 5 to 9 show icons 6 to 10 in the same spots in sequence, each step handing off
            // to the next in its end listener.
            icon6.animate().alphaBy(1).setDuration(350).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateStep(6);
                }
            }).start();
        } else if (index == 6) {

            icon7.animate().alphaBy(1).setDuration(350).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateStep(7);
                }
            }).start();
        } else if (index == 7) {

            icon8.animate().alphaBy(1).setDuration(350).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateStep(8);
                }
            }).start();
        } else if (index == 8) {

            icon9.animate().alphaBy(1).setDuration(350).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateStep(9);
                }
            }).start();
        } else if (index == 9) {

            // The last icon fades in over 400 ms instead of 350 ms. Its end decides whether the
            // sorting stage runs.
            icon10.animate().alphaBy(1).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // This is true in the mixed case and in the all-instant case, and false only
                    // when every app was put in effortApps.
                    if (instantApps.size() > 0) {
                        // found some instant apps
                        appsCount.animate().alphaBy(1).setDuration(50).start();
                        // The Handler is created on the UI thread inside an animation callback, so
                        // the runnable also runs on the UI thread, 20 ms later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The count includes both kinds of app. For example, 3 instant
                                // plus 4 effort apps shows 7.
                                appsCount.setText(getString(R.string.x_apps_found, instantApps.size() + effortApps.size()));

                                // setListener(null) again clears the step listeners that icons 6
                                // to 10 still hold, so these fades do not restart the chain.
                                icon6.animate().alphaBy(-1).setDuration(250).setListener(null).start();
                                icon7.animate().alphaBy(-1).setDuration(250).setListener(null).start();
                                icon8.animate().alphaBy(-1).setDuration(250).setListener(null).start();
                                icon9.animate().alphaBy(-1).setDuration(250).setListener(null).start();
                                icon10.animate().alphaBy(-1).setDuration(250).setListener(null).start();

                                // setText applies at once, between two relative alpha animations
                                // started back to back on the same view.
                                showEffortText.animate().alphaBy(-1).setDuration(150).start();
                                showEffortText.setText(R.string.categorizing_apps);
                                showEffortText.animate().alphaBy(1).setDuration(150).start();

                                instantBatchedBuckets.animate().alphaBy(1).setDuration(500).start();
                                bucketsLayout.animate().alphaBy(1).setDuration(500).start();

                                // There is no start() call here. ViewPropertyAnimator starts on
                                // its own at the next frame, and this listener hands control to
                                // step 10.
                                sortingLayout.animate().alphaBy(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        animateStep(10);
                                    }
                                });
                                handler.removeCallbacksAndMessages(null);
                            }
                        }, 20);
                    } else {
                        // no instant apps: go straight to settings

                        icon6.animate().alphaBy(-1).setDuration(150).setListener(null).start();
                        icon7.animate().alphaBy(-1).setDuration(150).setListener(null).start();
                        icon8.animate().alphaBy(-1).setDuration(150).setListener(null).start();
                        icon9.animate().alphaBy(-1).setDuration(150).setListener(null).start();
                        icon10.animate().alphaBy(-1).setDuration(150).setListener(null).start();

                        // Path with no instant apps: the bookmark is saved and settings opened
                        // right after the fades start. finish() removes this screen from the back
                        // stack.
                        preferences.putInt("bookmark_no", 5);
                        Intent intent = new Intent(ShowingEffortActivity.this, SettingsActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }).start();
        } else if (index == 10) {
            // Each shift moves a row down by one icon height plus 20 pixels. For a measured height
            // of 120, each call moves it 140. Rows 3, 2 and 1 move first, and row 1's listener
            // drives the next stage.
            sortingLayout3.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500).start();
            sortingLayout2.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500).start();
            sortingLayout1.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // Second stage: row 3 fades out after one shift, while rows 2 and 1
                            // shift again. Row 4 is made visible and moved, and its listener
                            // drives the next stage. Row 1's listener is cleared so it does not
                            // fire again.
                            sortingLayout3.animate().alphaBy(-1).setDuration(500).start();
                            sortingLayout2.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500).start();
                            sortingLayout1.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500).setListener(null).start();
                            sortingLayout4.setVisibility(View.VISIBLE);
                            sortingLayout4.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);

                                            // Third stage: row 2 fades after its second shift.
                                            // Rows 1 and 4 shift, row 5 appears and moves, and row
                                            // 5 drives the next stage.
                                            sortingLayout2.animate().alphaBy(-1).setDuration(500).start();
                                            sortingLayout1.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500).start();
                                            sortingLayout4.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500).setListener(null).start();
                                            sortingLayout5.setVisibility(View.VISIBLE);
                                            sortingLayout5.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500)
                                                    .setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            super.onAnimationEnd(animation);

                                                            // Fourth stage: row 1 fades after three shifts, and
                                                            // each later row also fades after its third. Rows 4
                                                            // and 5 shift, and row 6 appears and drives the
                                                            // rest.
                                                            sortingLayout1.animate().alphaBy(-1).setDuration(500).start();
                                                            sortingLayout4.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500).start();
                                                            sortingLayout5.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500).setListener(null).start();
                                                            sortingLayout6.setVisibility(View.VISIBLE);
                                                            sortingLayout6.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20).setDuration(500)
                                                                    .setListener(new AnimatorListenerAdapter() {
                                                                        @Override
                                                                        public void onAnimationEnd(Animator animation) {
                                                                            super.onAnimationEnd(animation);

                                                                            // Fifth stage: row 4 fades while rows 5 and 6 shift.
                                                                            // Row 6's listener is replaced so that only the
                                                                            // newest callback runs.
                                                                            sortingLayout4.animate().alphaBy(-1).setDuration(500).start();
                                                                            sortingLayout5.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20)
                                                                                    .setDuration(500).setListener(null).start();
                                                                            sortingLayout6.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20)
                                                                                    .setDuration(500).setListener(new AnimatorListenerAdapter() {
                                                                                @Override
                                                                                public void onAnimationEnd(Animator animation) {
                                                                                    super.onAnimationEnd(animation);

                                                                                    // Row 5 fades over 1000 ms, so its fade overlaps the
                                                                                    // next 500 ms shift of row 6 and the start of the
                                                                                    // final fade.
                                                                                    sortingLayout5.animate().alphaBy(-1).setDuration(1000).start();
                                                                                    sortingLayout6.animate().translationYBy(instantIcon1.getMeasuredHeight() + 20)
                                                                                            .setDuration(500).setListener(new AnimatorListenerAdapter() {
                                                                                        @Override
                                                                                        public void onAnimationEnd(Animator animation) {
                                                                                            super.onAnimationEnd(animation);

                                                                                            // Final stage: row 6 fades with its listener
                                                                                            // cleared, and every remaining sorting element fades
                                                                                            // out over the same 500 ms.
                                                                                            sortingLayout6.animate().alphaBy(-1).setDuration(500).setListener(null).start();

                                                                                            bucketsLayout.animate().alphaBy(-1).setDuration(500).start();
                                                                                            instantBatchedBuckets.animate().alphaBy(-1).setDuration(500).start();
                                                                                            appsCount.animate().alphaBy(-1).setDuration(500).start();
                                                                                            // Only showEffortText carries a listener, so leaving
                                                                                            // the screen waits for this 500 ms fade.
                                                                                            showEffortText.animate().alphaBy(-1).setDuration(500)
                                                                                                    .setListener(new AnimatorListenerAdapter() {
                                                                                                        @Override
                                                                                                        public void onAnimationEnd(Animator animation) {
                                                                                                            super.onAnimationEnd(animation);

                                                                                                            // The "bookmark_no" value 5 is written at the end of
                                                                                                            // the sorting path, as on the path without instant apps.
                                                                                                            preferences.putInt("bookmark_no", 5);

                                                                                                            Intent intent = new Intent(ShowingEffortActivity.this, SettingsActivity.class);
                                                                                                            startActivity(intent);

                                                                                                            // finish() follows startActivity so that Back from
                                                                                                            // settings does not return to this animation.
                                                                                                            finish();
                                                                                                        }
                                                                                                    }).start();
                                                                                        }
                                                                                    }).start();
                                                                                }
                                                                            }).start();
                                                                        }
                                                                    }).start();
                                                        }
                                                    }).start();
                                        }
                                    }).start();
                        }
                    }).start();
        }
    }
}

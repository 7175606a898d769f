/*
 * Runs a two-stage fade-in, then hands off to onboarding. On create it colours the status bar,
 * logs a screen-loaded event, starts PackageUtils.AppCategorizer and fades in the logo. When that
 * fade ends, the name, subtext and backed-by layout fade in together. When their shared animation
 * ends, a handler waits one second, stores bookmark_no as 1, opens OnboardingActivity and
 * finishes. onDestroy drops any pending hand-off.
 */
package com.calrolin.daywise.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.ui.onboarding.OnboardingActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.PackageUtils;

public class SplashScreenActivity extends BaseActivity {

  // bindings
  @BindView(R.id.appLogo_splashScreen)
  ImageView appLogo;

  @BindView(R.id.textview_app_name)
  DaywiseTextView appName;

  @BindView(R.id.textview_app_sub_text)
  DaywiseTextView appSubText;

  @BindView(R.id.backed_by_layout)
  LinearLayout backedByLayout;

  Context context;

  /**
   * Null until the second fade ends; onDestroy checks for that because the screen can be destroyed
   * before any hand-off is scheduled.
   */
  private Handler handler;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    ButterKnife.bind(this);

    // Set context
    context = this;

    // Set status bar color
    getWindow().setStatusBarColor(getResources().getColor(R.color.warm_grey));

    // Logs
    AnalyticsLogger.logEvent("screen loaded",
        AnalyticsLogger.screenProperties("splash"));

    // Started before the animations and never awaited here; navigation proceeds on animation
    // timing alone.
    new PackageUtils.AppCategorizer().execute();

    // Make logo visible and animate
    appLogo.setVisibility(View.VISIBLE);
    Animation logoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
    appLogo.startAnimation(logoAnim);
    logoAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        //Do nothing
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Make other elements visible and animate
        appName.setVisibility(View.VISIBLE);
        appSubText.setVisibility(View.VISIBLE);
        backedByLayout.setVisibility(View.VISIBLE);
        // One Animation object drives all three views, and its listener is what schedules the
        // hand-off.
        final Animation showAnim = AnimationUtils.loadAnimation(getApplicationContext(),
            R.anim.fade_in);
        appName.startAnimation(showAnim);
        appSubText.startAnimation(showAnim);
        backedByLayout.startAnimation(showAnim);

        showAnim.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          // Navigate to onboarding
          @Override
          public void onAnimationEnd(Animation animation) {
            handler = new Handler();
            // Fires 1000 ms after the text fade ends, so time on this screen is the logo fade plus
            // the text fade plus one second.
            handler.postDelayed(() -> navigateToOnboarding(), 1000);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }

          private void navigateToOnboarding() {
            preferences.putInt("bookmark_no", 1);
            Intent intent = new Intent(SplashScreenActivity.this, OnboardingActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from onboarding does not
            // return here.
            finish();
          }
        });
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
        //Do nothing
      }
    });
  }

  @Override
  protected void onDestroy() {
    if (handler != null) {
      // A null token removes every pending callback and message, cancelling the delayed
      // navigateToOnboarding so it cannot start onboarding after this activity is destroyed.
      handler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }
}

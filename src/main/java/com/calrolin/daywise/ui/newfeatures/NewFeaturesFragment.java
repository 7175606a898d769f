/*
 * Builds a screen with two feature cards: a weekend-batching toggle and an app-usage timer. n0
 * binds both cards through ButterKnife, finds each child view inside them, and paints the weekend
 * card from the stored batching flag. D0 wires the timer switch and picks one of three timer
 * panels: the usage list when usage access and overlay permission are both granted, the
 * permissions prompt when the timer preference is on but a permission is missing, and otherwise an
 * animated preview. The listeners write shared preferences and then call showPermissionsPrompt or
 * loadAppTimerData, whose background task fills the list.
 */
package com.calrolin.daywise.ui.newfeatures;

import android.app.usage.UsageEvents;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.wang.avi.AVLoadingIndicatorView;

import d.s.e.k_2;

import f.d.a.g_2;
import f.d.a.h_2;
import f.d.a.l.l_2;
import app.main.core.ui.base.BaseFragment;
import app.main.core.ui.batching.BatchingUtils;
import app.main.core.ui.timer.TimerUtils;
import app.main.core.ui.apptimer.AppUsageItem;
import app.main.core.ui.apptimer.GifPreviewTarget;
import app.main.core.ui.apptimer.AppUsageAdapter;
import app.main.core.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewFeaturesFragment extends BaseFragment {

  /**
   * Assigned by NewFeaturesFragment_ViewBinding when ButterKnife.bind runs; the six fields below
   * are looked up inside this card in n0, so they stay null until then.
   */
  @BindView(R.id.item_weekendBatching) public View weekendBatchingCard;
  public DaywiseTextView weekendBatchTitle;
  public DaywiseTextView weekendBatchText;
  public DaywiseTextView weekendBatchStatusText;
  public ImageView weekendIcon;
  public ImageView weekendBatchStatus;
  public FloatingActionButton weekendBatchFab;

  /**
   * Parent of the timer views, except timerAppsList, which is searched inside layoutTimerConfig,
   * so layoutTimerConfig must be found first.
   */
  @BindView(R.id.item_appTimer) public View appTimerCard;
  public MaterialButton appUsageAccessButton;
  public MaterialButton drawOverAppsAccessButton;
  public ImageView appUsageAccessSuccess;
  public ImageView drawOverAppsAccessSuccess;
  public ConstraintLayout layoutFeaturePreview;
  public ConstraintLayout layoutPermissions;
  public ConstraintLayout layoutTimerConfig;
  public MaterialButton tryNowButton;

  public RecyclerView timerAppsList;
  public AVLoadingIndicatorView progressBar;

  public DaywiseTextView appTimerTitle;
  public SwitchMaterial appTimerSwitch;

  public ImageView previewGif;

  @Override public View n0(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_new_features, container, false);
    // Must run before any findViewById below, because weekendBatchingCard and appTimerCard are
    // null until the binding assigns them.
    ButterKnife.bind(this, view);

    // activityHost may be null here, so the title is set only when a host is present.
    if (activityHost != null) activityHost.setTitle(R.string.whats_new);

    weekendBatchTitle =
        weekendBatchingCard.findViewById(R.id.weekend_batch_title);
    weekendBatchText = weekendBatchingCard.findViewById(R.id.weekend_batch_text);
    weekendBatchStatusText =
        weekendBatchingCard.findViewById(R.id.weekend_batch_status_text);
    weekendIcon = weekendBatchingCard.findViewById(R.id.weekend_icon);
    weekendBatchStatus = weekendBatchingCard.findViewById(R.id.weekend_batch_status);
    weekendBatchFab = weekendBatchingCard.findViewById(R.id.weekend_batch_fab);

    appUsageAccessButton =
        appTimerCard.findViewById(R.id.app_usage_access_button);
    drawOverAppsAccessButton =
        appTimerCard.findViewById(R.id.draw_over_apps_access_button);
    appUsageAccessSuccess =
        appTimerCard.findViewById(R.id.app_usage_access_success);
    drawOverAppsAccessSuccess =
        appTimerCard.findViewById(R.id.draw_over_apps_access_success);
    layoutFeaturePreview =
        appTimerCard.findViewById(R.id.layout_feature_preview);
    layoutPermissions = appTimerCard.findViewById(R.id.layout_permissions);
    layoutTimerConfig = appTimerCard.findViewById(R.id.layout_timer_config);
    tryNowButton = appTimerCard.findViewById(R.id.try_now);
    appTimerTitle = appTimerCard.findViewById(R.id.app_timer_title);
    appTimerSwitch = appTimerCard.findViewById(R.id.app_timer_switch);
    progressBar = appTimerCard.findViewById(R.id.progress_bar);
    timerAppsList = layoutTimerConfig.findViewById(R.id.timer_apps_list);
    previewGif = appTimerCard.findViewById(R.id.preview_gif);

    // The card is painted from the stored flag before its click listener is attached, so the first
    // toggle starts from a matching display.
    updateWeekendBatchingUi(BatchingUtils.isWeekendBatchingEnabled());

    weekendBatchFab.setOnClickListener(this::onWeekendBatchingToggled);

    return view;
  }

  @Override public void D0() {
    F = true;

    m.a.a.d.a("Is app timer on: %s", prefs.isAppTimerOn());
    // The switch is set before its listener is attached, so restoring the stored value does not
    // fire onAppTimerSwitchChanged, rewrite the preference or log an event.
    appTimerSwitch.setChecked(prefs.isAppTimerOn());
    appTimerSwitch.setOnCheckedChangeListener(this::onAppTimerSwitchChanged);

    if(prefs.isAppTimerOn()) {
      appTimerTitle.setTextColor(appTimerTitle.getContext().getColor(R.color.colorPrimary));
    } else {
      appTimerTitle.setTextColor(appTimerTitle.getContext().getColor(R.color.grey));
    }

    // Three-way choice: with both permissions granted the list loads whatever the preference says.
    // For example, with the timer off, usage access granted and overlay missing, control falls to
    // the else branch and shows the preview; with the timer on and the same permissions, the
    // prompt is shown.
    if (TimerUtils.hasUsageAccess() && TimerUtils.canDrawOverApps()) {
      loadAppTimerData();

    } else if(prefs.isAppTimerOn() && (!TimerUtils.hasUsageAccess() || !TimerUtils.canDrawOverApps())) {
      showPermissionsPrompt();
    } else {
      layoutTimerConfig.setVisibility(View.GONE);
      layoutPermissions.setVisibility(View.GONE);
      layoutFeaturePreview.setVisibility(View.VISIBLE);
      // Load the preview animation as a GIF, keyed by the app's resource signature
      h_2 requestManager = f.d.a.b.d(previewGif.getContext());
      g_2<f.d.a.l.v.g.c_2> requestBuilder =
          requestManager.l(f.d.a.l.v.g.c_2.class).a(h_2.n);
      requestBuilder.G = R.raw.app_timer;
      requestBuilder.J = true;
      l_2 customGlideOptions =
          f.d.a.q.a.c(requestBuilder.B);
      g_2<f.d.a.l.v.g.c_2> customRequestBuilder =
          requestBuilder.a((f.d.a.p.e_2) new f.d.a.p.e_2().m(customGlideOptions));
      customRequestBuilder.u(new GifPreviewTarget(this, previewGif), null, customRequestBuilder,
          f.d.a.r.e_2.a);
    }

    tryNowButton.setOnClickListener(this::onTryNowClicked);

    appUsageAccessButton.setOnClickListener(view -> {
      // Opens the system usage-access settings list with request code 100, which is distinct from
      // the 2084 used for the overlay screen.
      startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 100);
    });
    drawOverAppsAccessButton.setOnClickListener(this::onDrawOverAppsClicked);
  }

  /**
   * Stores the new value under is_app_timer_on, recolours the title and logs the change, then
   * repeats D0's permission check without a preview branch: the else-if is the exact negation of
   * the first test, so any change, including switching off, either loads the list or shows the
   * prompt.
   */
  public void onAppTimerSwitchChanged(CompoundButton buttonView, boolean isChecked) {
    prefs.sharedPreferences.edit().putBoolean("is_app_timer_on", isChecked).apply();
    if (!isChecked) {
      appTimerTitle.setTextColor(appTimerTitle.getContext().getColor(R.color.grey));
      f.f.b.x.h_2.v("app timer feature off", null);
    } else {
      appTimerTitle.setTextColor(appTimerTitle.getContext().getColor(R.color.colorPrimary));
      f.f.b.x.h_2.v("app timer feature on", null);
    }

    if (TimerUtils.canDrawOverApps() && TimerUtils.hasUsageAccess()) {
      loadAppTimerData();

    } else if(!TimerUtils.canDrawOverApps() || !TimerUtils.hasUsageAccess()) {
      showPermissionsPrompt();
    }
  }

  /**
   * Shows the prompt before turning the preference on. If the switch was unchecked and D0 has
   * attached its listener, setChecked(true) fires onAppTimerSwitchChanged, which writes the same
   * key again, logs a second "on" event and reruns the permission check.
   */
  public void onTryNowClicked(View view) {
    showPermissionsPrompt();
    prefs.sharedPreferences.edit().putBoolean("is_app_timer_on", true).apply();
    appTimerSwitch.setChecked(true);
    f.f.b.x.h_2.v("app timer feature on", null);
  }

  /**
   * The package: URI limits the overlay-permission screen to this app; request code 2084 tells it
   * apart from the usage-access request.
   */
  public void onDrawOverAppsClicked(View view) {
    startActivityForResult(
        new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
            Uri.parse("package:" + AppController.appContext.getPackageName())), 2084);
  }

  /**
   * Flips the stored flag. Each branch saves the new value, runs the matching BatchingUtils
   * schedule call and repaints the card with that new value, and recolours the bars only while
   * batching is active.
   */
  public void onWeekendBatchingToggled(View view) {
    if (BatchingUtils.isWeekendBatchingEnabled()) {
      BatchingUtils.setWeekendBatchingEnabled(false);
      BatchingUtils.scheduleWeekendPause();
      updateWeekendBatchingUi(false);
      if (BatchingUtils.isBatchingActive()) updateStatusBarColors(false);
      Toast.makeText(AppController.appContext, R.string.batching_will_be_paused_from_x_to_y, Toast.LENGTH_LONG)
          .show();
    } else {
      BatchingUtils.setWeekendBatchingEnabled(true);
      BatchingUtils.applyWeekendSchedule();
      updateWeekendBatchingUi(true);
      if (BatchingUtils.isBatchingActive()) updateStatusBarColors(true);
      Toast.makeText(AppController.appContext, R.string.batching_will_continue_to_work_over_weekends,
          Toast.LENGTH_LONG).show();
    }
  }

  /**
   * The permissions-granted event is logged only while timer_permissions_event_logged is unset,
   * and the flag is set right after. The task itself starts on every call, so repeated calls start
   * several loads.
   */
  public final void loadAppTimerData() {
    if (!prefs.sharedPreferences.getBoolean("timer_permissions_event_logged", false)) {
      f.f.b.x.h_2.v("timer permissions granted", null);
      prefs.sharedPreferences.edit().putBoolean("timer_permissions_event_logged", true).apply();
    }
    new LoadAppUsageTask().execute();
  }

  /**
   * This only hides buttons and never shows them again: a button whose permission is granted is
   * hidden and gets its success mark, and a button for a missing permission keeps whatever
   * visibility it already had.
   */
  public final void showPermissionsPrompt() {
    layoutTimerConfig.setVisibility(View.GONE);
    layoutPermissions.setVisibility(View.VISIBLE);
    layoutFeaturePreview.setVisibility(View.GONE);
    if(TimerUtils.hasUsageAccess()) {
      appUsageAccessButton.setVisibility(View.GONE);
      appUsageAccessSuccess.setVisibility(View.VISIBLE);
    }
    if(TimerUtils.canDrawOverApps()) {
      drawOverAppsAccessButton.setVisibility(View.GONE);
      drawOverAppsAccessSuccess.setVisibility(View.VISIBLE);
    }
  }

  /**
   * True gives a primary-coloured title, a grey status dot, the pause icon and a full-colour
   * weekendIcon. False gives a grey title, a green dot, the resume icon and a greyscale
   * weekendIcon.
   */
  public final void updateWeekendBatchingUi(boolean enabled) {
    if(enabled) {
      weekendBatchTitle.setText(R.string.pause_daywise_on_the_weekends);
      weekendBatchTitle.setTextColor(weekendBatchTitle.getContext().getColor(R.color.colorPrimary));
      weekendBatchText.setText(R.string.get_all_your_notifications_immediately);
      weekendBatchStatusText.setText(R.string.rule_is_off);
      weekendBatchStatus.setImageResource(R.drawable.solid_grey_circle);
      weekendBatchFab.setImageResource(R.drawable.ic_pause_24dp);
      weekendIcon.clearColorFilter();
    } else {
      weekendBatchTitle.setText(R.string.daywise_is_paused_on_the_weekends);
      weekendBatchTitle.setTextColor(weekendBatchTitle.getContext().getColor(R.color.grey));
      weekendBatchText.setText(
          R.string.youll_see_all_notifications_between_x_y_immediately);
      weekendBatchStatusText.setText(R.string.rule_is_on);
      weekendBatchStatus.setImageResource(R.drawable.solid_green_circle);
      weekendBatchFab.setImageResource(R.drawable.ic_resume_24dp);
      // A saturation of 0 turns the icon greyscale; the true branch undoes this with
      // clearColorFilter.
      ColorMatrix matrix = new ColorMatrix();
      matrix.setSaturation(0f);
      ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
      weekendIcon.setColorFilter(filter);
    }
  }

  public final void updateStatusBarColors(boolean enabled) {
    // With no host activity there is nothing to recolour, so it returns early.
    if (activityHost == null) return;
    if (!enabled) {
      activityHost.setStatusBarColor(R.color.pauseStatusBarGrey);
      activityHost.setActionBarColor(R.color.pauseActionBarGrey);
    } else {
      activityHost.setStatusBarColor(R.color.statusBarColor);
      activityHost.setActionBarColor(R.color.actionBarColor);
    }
  }

  /**
   * Non-static inner class, so it reads the fragment's views and prefs. onPreExecute and
   * onPostExecute run on the main thread and doInBackground runs off it, with appItems carrying
   * the result between them.
   */
  public class LoadAppUsageTask extends AsyncTask<Void, Void, Void> {

    public List<AppUsageItem> appItems;

    @Override public void onPreExecute() {
      super.onPreExecute();
      timerAppsList.setVisibility(View.INVISIBLE);
      progressBar.setVisibility(View.VISIBLE);
      progressBar.b();
    }

    @Override public Void doInBackground(Void... voids) {

      // The result maps package names to event lists. Packages missing from it are treated below
      // as having no usage.
      Map<String, List<UsageEvents.Event>> usageEvents =
          TimerUtils.queryUsageEvents(null, null);

      // The package list is read under the key social_media_timer_apps and split by BatchingUtils;
      // its order sets the order of the rows.
      ArrayList<String> apps = BatchingUtils.splitPackageList(f.f.b.a0.g_2.d()
          .e("social_media_timer_apps"));
      appItems = new ArrayList<>();

      for (String app : apps) {
        PackageManager pm = AppController.appContext.getPackageManager();
        boolean appInstalled;
        try {
          // Used only as an installed check: getApplicationInfo throws NameNotFoundException for a
          // package that is not installed, and the returned info is discarded.
          pm.getApplicationInfo(app, 0);
          appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
          appInstalled = false;
        }

        // Only installed apps are listed
        if (appInstalled) {
          m.a.a.d.a("Package name: %s", app);
          AppUsageItem item;
          // An app with events gets its summed usage formatted by TimeFormatter, and one without
          // events gets the literal "0m". In both cases the per-app timer flag is read only when
          // the global timer is on; otherwise it is false, so an app with a stored timer shows off
          // while the switch is off.
          if (usageEvents.containsKey(app)) {
            String appUsage = TimeFormatter.formatDuration(
                TimerUtils.totalUsage(usageEvents.get(app), null));
            if (prefs.isAppTimerOn()) {
              boolean timerOn = prefs.isTimerOnForApp(app);
              item = new AppUsageItem(app, appUsage, timerOn);
            } else {
              item = new AppUsageItem(app, appUsage, false);
            }
          } else {
            if (prefs.isAppTimerOn()) {
              boolean timerOn = prefs.isTimerOnForApp(app);
              item = new AppUsageItem(app, "0m", timerOn);
            } else {
              item = new AppUsageItem(app, "0m", false);
            }
          }
          appItems.add(item);
        }
      }
      return null;
    }

    @Override public void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // Switches the card to the list panel whichever panel was showing before, hiding the prompt
      // and the preview.
      timerAppsList.setVisibility(View.VISIBLE);
      progressBar.a();
      progressBar.setVisibility(View.INVISIBLE);
      layoutTimerConfig.setVisibility(View.VISIBLE);
      layoutPermissions.setVisibility(View.GONE);
      layoutFeaturePreview.setVisibility(View.GONE);

      // A new adapter and layout manager are built on each load, so a repeated load replaces the
      // list instead of adding to it.
      AppUsageAdapter adapter = new AppUsageAdapter(appItems);
      RecyclerView.LayoutManager layoutManager =
          new LinearLayoutManager(l());
      timerAppsList.setLayoutManager(layoutManager);
      timerAppsList.setItemAnimator(new k_2());
      timerAppsList.setAdapter(adapter);
      adapter.items = appItems;
      adapter.a_4.b();
    }
  }
}

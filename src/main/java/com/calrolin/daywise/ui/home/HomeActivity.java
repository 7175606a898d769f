/*
 * Hosts the main screen, where a bottom navigation bar swaps three fragments into one container.
 * The grouped inbox fragment is created once in onCreate and reused for the inbox tab and for
 * forwarding results. onCreate also shows a one-time welcome dialog, logs opens from batch
 * notifications, and registers two broadcast receivers that onDestroy unregisters. Each onResume
 * calls fetchRemoteConfig, reschedules alarms and jobs, then reads two remote-config JSON entries
 * to decide on an update dialog and a one-off promotional snackbar. Menu handlers start
 * settings-type screens or request a short share link, and fragment callbacks update the toolbar
 * and status bar or start detail and tutorial screens.
 */
package com.calrolin.daywise.ui.home;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinksImpl;
import com.google.firebase.dynamiclinks.internal.j;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchAlarmScheduler;
import com.calrolin.daywise.R;
import com.calrolin.daywise.jobs.JobScheduling;
import com.calrolin.daywise.notificationservice.ListenerHelper;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.PrimingActivity;
import com.calrolin.daywise.ui.ToolbarActivity;
import com.calrolin.daywise.ui.TroubleShootActivity;
import com.calrolin.daywise.ui.WebViewActivity;
import com.calrolin.daywise.ui.batchbox.DetailInboxActivity;
import com.calrolin.daywise.ui.batchbox.PendingIntentReceiver;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.ui.settings.SettingsActivity;
import com.calrolin.daywise.ui.workhours.BatchTimingsActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.Constants;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.FirebaseLogger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements the toolbar and home listener callbacks so hosted fragments can change the title and
 * colors and start other screens through this activity.
 */
@SuppressWarnings("CanBeFinal")
public class HomeActivity extends ToolbarActivity implements ToolbarFragment.OnToolbarUpdatedListener, HomeListener {
  @BindView(R.id.navigationView) BottomNavigationView bottomNavigationView;
  @BindView(R.id.home_container) FrameLayout frameLayout;
  @BindView(R.id.coordinatorLayout_home) CoordinatorLayout homeLayout;

  /**
   * Static, so it outlives this instance. onCreate resets it to false and only the flexible branch
   * of onResume sets it true, so a flexible prompt shows once per creation while an immediate
   * prompt is shown again on every resume.
   */
  private static boolean updatePromptShown;
  /**
   * Counts back presses since the last onStart or bottom-nav tap: 1 shows a toast, 2 or more
   * leaves the app.
   */
  private int backPressCount;
  /**
   * One dialog instance reused by showUpdateDialog and dismissed in onDestroy so it does not
   * outlive the window.
   */
  private AlertDialog updateDialog;
  PendingIntentReceiver pendingIntentReceiver;

  /**
   * The same object as the inbox fragment shown in onCreate; onActivityResult forwards successful
   * results to it.
   */
  HomeActivityListener inboxFragment;

  /**
   * Registered in onCreate for service_not_active_broadcast, so the action check inside repeats
   * the filter.
   */
  private final BroadcastReceiver serviceNotActiveReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if ("service_not_active_broadcast".equals(intent.getAction())) {
        Timber.d("service not active broadcast received");
        // The snackbar is indefinite, so it stays until it is dismissed or the user taps Resolve,
        // which opens the troubleshoot screen; the dismiss callback only calls super.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout_forSnackbar), R.string.app_not_working,
            Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.resolve, HomeActivity.this::openTroubleshoot)
            .addCallback(new Snackbar.Callback() {
              @Override public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
              }
            });
        snackbar.show();
        AnalyticsLogger.logEvent("troubleshoot snackbar shown", new JSONObject());
      }
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
    ButterKnife.bind(this);

    // The flag is written false before the dialog is shown, so the welcome dialog appears only on
    // the first creation even if the user leaves without tapping the button.
    if (preferences.getBoolean("is_first_time_inbox", true)) {
      preferences.putBoolean("is_first_time_inbox", false);
      //hurray dialog for ft users
      LayoutInflater inflater = LayoutInflater.from(this);
      View dialogView = inflater.inflate(R.layout.dialog_congratulations, null);
      AlertDialog dialog = new AlertDialog.Builder(this)
          .create();
      dialog.setView(dialogView);
      dialogView.findViewById(R.id.button_allow).setOnClickListener(view -> dialog.dismiss());
      dialog.show();
    }



    // Reset on each creation so onResume can offer the flexible update again.
    updatePromptShown = false;

    GroupInboxFragment fragment;
    fragment = new GroupInboxFragment();
    // The same fragment object is captured by the navigation listener below and reused for the
    // inbox tab, so its state is kept across tab switches.
    showFragment(fragment);
    inboxFragment = fragment;



    bottomNavigationView.setOnNavigationItemSelectedListener(
        item -> onBottomNavItemSelected(fragment, item));

    // Only from_batch_notification is handled; any other action is ignored without logging.
    if (getIntent().getAction() != null) {
      switch (getIntent().getAction()) {
        case "from_batch_notification":
          JSONObject jsonObject = new JSONObject();
          try {
            // Logs the intent's first category as the batch type.
            jsonObject.put("batch type", getIntent().getCategories().toArray()[0]);

            // -1 marks an absent extra, so the count is logged only when the notification supplied
            // it.
            if (getIntent().getIntExtra("number_of_interruptions", -1) != -1) {
              jsonObject.put("number of notifications batched",
                  getIntent().getIntExtra("number_of_interruptions", -1));
            }
          } catch (JSONException e) {
            Crashlytics.logException(e);
          }
          AnalyticsLogger.logEvent("daywise notification opened", jsonObject);
          break;
      }
    }

    // Each receiver registered here is unregistered in onDestroy, which ties it to this instance's
    // lifetime.
    registerReceiver(serviceNotActiveReceiver, new IntentFilter("service_not_active_broadcast"));

    pendingIntentReceiver = new PendingIntentReceiver();
        registerReceiver(pendingIntentReceiver,
            new IntentFilter("PROVIDE_PENDING_INTENT"));
  }

  /**
   * Returns true to show the tapped item as selected. A tap on the already selected item returns
   * true without replacing the fragment, while an unknown id or a JSON failure returns false, so
   * the selection does not change.
   */
  private boolean onBottomNavItemSelected(GroupInboxFragment fragment, MenuItem item) {
    JSONObject jsonObject = new JSONObject();
    // Any tab tap restarts the two-press exit count.
    backPressCount = 0;
    try {
      if (bottomNavigationView.getSelectedItemId() == item.getItemId()) {
        return true;
      }

      switch (item.getItemId()) {
        case R.id.navigation_inbox:
          showFragment(fragment);
          jsonObject.put("item type", "inbox");
          AnalyticsLogger.logEvent("bottom navigation item tapped", jsonObject);
          // Only the inbox tab sets a title here.
          showTitleWithoutBack(R.string.inbox);
          return true;

        case R.id.navigation_personalize:
          showFragment(new PersonalizeFragment());
          jsonObject.put("item type", "assistant");
          AnalyticsLogger.logEvent("bottom navigation item tapped", jsonObject);
          return true;

        case R.id.navigation_stats:
          showFragment(new StatsFragment());
          jsonObject.put("item type", "insights");
          AnalyticsLogger.logEvent("bottom navigation item tapped", jsonObject);
          return true;
      }
    } catch (JSONException e) {
      Crashlytics.logException(e);
    }
    return false;
  }

  @Override public void onStart() {
    super.onStart();
    Timber.d("In on start of home activity");
    backPressCount = 0;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Timber.d("In on destroy of HomeActivity");
    if (updateDialog != null) {
      updateDialog.dismiss();
      updateDialog = null;
    }
    unregisterReceiver(serviceNotActiveReceiver);
        unregisterReceiver(pendingIntentReceiver);
  }

  /**
   * Never calls super, so fragment back-stack entries are not popped. The first press only shows a
   * toast. The second press since the last reset opens the launcher and finishes every activity in
   * the task's affinity. There is no time limit: one press, a long wait and another press still
   * exits.
   */
  @Override public void onBackPressed() {
    backPressCount++;
    if (backPressCount == 1) {
      Toast.makeText(this, R.string.press_back_again_to_exit_daywise, Toast.LENGTH_SHORT).show();
      return;
    }
    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
    homeIntent.addCategory(Intent.CATEGORY_HOME);
    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(homeIntent);
    finishAffinity();
  }

  @Override public void onPause() {
    super.onPause();
    Timber.d("In on pause of home activity");
  }

  @Override public void onResume() {
    super.onResume();

    Timber.d("In on resume  of home activity");
    // Runs on every resume, before the update and snackbar checks read remote config values.
    FirebaseLogger.fetchRemoteConfig();

    BatchAlarmScheduler.rescheduleAll();
    JobScheduling.scheduleMissingJobs();

    // Expects app_update JSON with immediate and flexible objects, each holding min_version_code,
    // message and an optional title. A missing required key or malformed JSON goes to the catch
    // and skips both prompts.
    if (!updatePromptShown) {
      String appUpdateConfig = AppController.getRemoteConfig().getString("app_update");
      try {
        JSONObject remoteUpdateJson = new JSONObject(appUpdateConfig);

        JSONObject immediateUpdateJson = remoteUpdateJson.getJSONObject("immediate");
        int immediateUpdateMinVersionCode = immediateUpdateJson.getInt("min_version_code");
        int appVersionCode = 80;

        JSONObject analyticsJson = new JSONObject();

        // Example: with immediate min_version_code 81, 80 < 81, so a non-cancelable dialog shows
        // and the flag stays false, and it returns on the next resume. With 80 or lower, the
        // flexible entry is checked instead.
        if (appVersionCode < immediateUpdateMinVersionCode) {
          showUpdateDialog(immediateUpdateJson.optString("title"), immediateUpdateJson.getString("message"),false);
          analyticsJson.put("type", "immediate");
          AnalyticsLogger.logEvent("force update prompt shown", analyticsJson);
        } else {
          JSONObject optionalUpdateJson = remoteUpdateJson.getJSONObject("flexible");
          int optionalUpdateMinVersionCode = optionalUpdateJson.getInt("min_version_code");

          // Example: flexible min_version_code 85 gives 80 < 85, so a cancelable dialog shows and
          // the flag is set, and later resumes skip the whole check until the activity is
          // recreated.
          if (appVersionCode < optionalUpdateMinVersionCode) {
            showUpdateDialog(optionalUpdateJson.optString("title"), optionalUpdateJson.getString("message"),true);
            analyticsJson.put("type", "flexible");
            AnalyticsLogger.logEvent("force update prompt shown", analyticsJson);
            updatePromptShown = true;
          }
        }
      } catch (JSONException e) {
        Crashlytics.logException(new Throwable("Failed to update app: " + e.toString()));
      }
    }

    // The remote snackbar is considered only after the inbox tutorial has been marked as shown.
    boolean inboxTutShown = preferences.getBoolean("is_inbox_tutorial_shown", false);
    if (inboxTutShown) {
      String userFeatureConfig = AppController.getRemoteConfig().getString("remote_snackbar");
      try {
        JSONObject remoteConfigJson = new JSONObject(userFeatureConfig);
        boolean onlyExistingUsers = remoteConfigJson.getBoolean("only_existing_users");
        int installationVersion = preferences.getInt("installation_version", 0);
        // Example: with only_existing_users true and installation_version 80, the snackbar is
        // skipped; with the default 0 or any other value, checking continues.
        if (!(onlyExistingUsers && installationVersion == 80)) {
          int maxVersionCode = remoteConfigJson.getInt("max_version_code");
          int minVersionCode = remoteConfigJson.getInt("min_version_code");
          int appVersionCode = 80;
          // The range is inclusive: min 75 and max 80 show the snackbar, while min 81 does not.
          if (appVersionCode >= minVersionCode && appVersionCode <= maxVersionCode) {
            final int snackbarId = remoteConfigJson.getInt("id");
            int latestAppPromoSnackbarId =
                AppController.getSettingsStore().getInt("latest_remote_config_snackbar_id", 0);
            // Returns from onResume once this id has been saved on dismissal; nothing follows this
            // block, so no other work is skipped.
            if (snackbarId == latestAppPromoSnackbarId) return;
            String message = remoteConfigJson.getString("snackbar_message");
            String snackbarDuration = remoteConfigJson.getString("duration");
            String webviewTitle = remoteConfigJson.optString("webview_title");
            String url = remoteConfigJson.optString("url");
            String ctaText = remoteConfigJson.optString("cta_text");

            // Any duration string other than the three cases keeps LENGTH_LONG.
            int duration = Snackbar.LENGTH_LONG;
            switch (snackbarDuration) {
              case "short":
                duration = Snackbar.LENGTH_SHORT;
                break;
              case "long":
                duration = Snackbar.LENGTH_LONG;
                break;
              case "indefinite":
                duration = Snackbar.LENGTH_INDEFINITE;
                break;
            }
            Timber.i("Remote snackbar with url: %s shown", url);
            Snackbar snackbar =
                Snackbar.make(findViewById(R.id.coordinatorLayout_forSnackbar), message, duration);
            // One payload is shared by the shown, opened and dismissed events.
            JSONObject appPromoAnalyticsJson = buildSnackbarPayload(snackbarId);
            // Without CTA text there is no action, but the dismiss callback still saves the id.
            if (!TextUtils.isEmpty(ctaText)) {
              snackbar.setAction(ctaText,
                  v -> onRemoteSnackbarClicked(url, webviewTitle, appPromoAnalyticsJson, v));
            }
            // The id is saved whenever the snackbar is dismissed, including after its action is
            // tapped, which makes the check above stop later shows.
            snackbar.addCallback(new Snackbar.Callback() {
                    @Override public void onDismissed(Snackbar transientBottomBar, int event) {
                      super.onDismissed(transientBottomBar, event);
                      AppController.getSettingsStore().putInt("latest_remote_config_snackbar_id", snackbarId);
                      AnalyticsLogger.logEvent("remote snackbar dismissed", appPromoAnalyticsJson);
                    }
                  });
            snackbar.show();
            AnalyticsLogger.logEvent("remote snackbar shown", appPromoAnalyticsJson);
          }
        }
      } catch (JSONException e) {
        Crashlytics.logException(e);
      }
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here. The action bar will automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    int id = item.getItemId();
    // setAppSetting only logs the tap; the individual settings options are handled by the Clicked
    // methods below.
    switch (id) {
      case R.id.share:
        shareClicked(item);
        return true;
      case R.id.setAppSetting:
        AnalyticsLogger.logEvent("settings tapped", new JSONObject());
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Every settings-style menu handler logs through here with its own type string.
   */
  private static void logSettingsOption(String settingsOption) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("type", settingsOption);
    } catch (JSONException e) {
      Crashlytics.logException(e);
    }
    AnalyticsLogger.logEvent("settings option tapped", jsonObject);
  }

  /**
   * replace removes whatever the container held. Each switch is added to the back stack, although
   * onBackPressed here does not pop it.
   */
  private void showFragment(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.home_container, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    Timber.d("Permission granted %d", requestCode);
  }

  private void openTroubleshoot(View view) {
    startActivity(new Intent(this, TroubleShootActivity.class));
  }

  /**
   * Takes a MenuItem so its signature fits a menu click handler; the item itself is not read.
   */
  public void changeBatchTimingsClicked(MenuItem item) {
    logSettingsOption("work hours");
    startActivity(new Intent(this, BatchTimingsActivity.class));
  }

  public void changeAppRulesClicked(MenuItem item) {
    logSettingsOption("apps");
    startActivity(new Intent(this, SettingsActivity.class));
  }

  public void changePeopleRulesClicked(MenuItem item) {
    logSettingsOption("people");
    // Uses the fully qualified name because SettingsActivity is already imported from the settings
    // package.
    startActivity(new Intent(this, com.calrolin.daywise.ui.peoplesettings.SettingsActivity.class));
  }

  public void troubleshootClicked(MenuItem item) {
    logSettingsOption("troubleshoot");
    startActivity(new Intent(this, TroubleShootActivity.class));
  }

  public void faqClicked(MenuItem item) {
    logSettingsOption("faq");
    Intent intentToLaunch = new Intent(this, WebViewActivity.class);
    intentToLaunch.putExtra("url", "http://help-site.example/faq.html");

    startActivity(intentToLaunch);
  }

  /**
   * Fills the dynamic-link builder's bundles directly with the invite link, domain prefix, Android
   * package and utm parameters. It then writes a short-link request whose result shareDynamicLink
   * handles.
   */
  public void shareClicked(MenuItem item) {
    logSettingsOption("share");
    // fill the dynamic link parameters and request a short link for sharing
    DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
    Uri inviteUri = Uri.parse(Constants.inviteUrl);
    linkBuilder.c.putParcelable("link", inviteUri);
    // The domain key is added only when the prefix matches an app.goo.gl or page.link host
    // pattern.
    if ("https://invite-links.example".matches("(https:\\/\\/)?[a-z0-9]{3,}\\.app\\.goo\\.gl$")
        || "https://invite-links.example".matches("(https:\\/\\/)?[a-z0-9]{3,}\\.page\\.link$")) {
      linkBuilder.b.putString("domain", "https://invite-links.example".replace("https://", ""));
    }
    linkBuilder.b.putString("domainUriPrefix", "https://invite-links.example");
    DynamicLink.AndroidParameters.Builder androidParametersBuilder =
        new DynamicLink.AndroidParameters.Builder("com.calrolin.alarm.daywise");
    DynamicLink.AndroidParameters androidParameters =
        new DynamicLink.AndroidParameters(androidParametersBuilder.a, (byte) 0);
    linkBuilder.c.putAll(androidParameters.a);
    DynamicLink.GoogleAnalyticsParameters.Builder analyticsParametersBuilder =
        new DynamicLink.GoogleAnalyticsParameters.Builder();
    analyticsParametersBuilder.a.putString("utm_source", "app");
    analyticsParametersBuilder.a.putString("utm_medium", "settings");
    analyticsParametersBuilder.a.putString("utm_campaign", "share");
    // utm_content carries the default locale's country as a display name.
    String displayCountry = Locale.getDefault().getDisplayCountry();
    analyticsParametersBuilder.a.putString("utm_content", displayCountry);
    DynamicLink.GoogleAnalyticsParameters analyticsParameters =
        new DynamicLink.GoogleAnalyticsParameters(analyticsParametersBuilder.a, (byte) 0);
    linkBuilder.c.putAll(analyticsParameters.a);
    // Throws IllegalArgumentException out of the menu handler when the bundle holds no apiKey
    // string, before any request is sent.
    if (linkBuilder.b.getString("apiKey") == null) {
      throw new IllegalArgumentException("Missing API key. Set with setApiKey().");
    }
    FirebaseDynamicLinksImpl dynamicLinksImpl = linkBuilder.a;
    Bundle linkParameters = linkBuilder.b;
    FirebaseDynamicLinksImpl.a(linkParameters);
    dynamicLinksImpl.a.doWrite(new j(linkParameters))
        .addOnCompleteListener(this, (OnCompleteListener<Object>) task -> shareDynamicLink(task));
  }

  /**
   * When the task checks pass, logs the link and opens a chooser to send it as plain text.
   * Otherwise it records a non-fatal exception and the user sees nothing.
   */
  private void shareDynamicLink(Task task) {
    if (task.b() && task.d() != null) {
      Uri createdLink = ((ShortDynamicLink) task.d()).a();
      AnalyticsLogger.logEvent("share link", DeviceUtils.uriToJson(createdLink));
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, createdLink.toString());
      startActivity(
          Intent.createChooser(shareIntent, getString(R.string.share_link_to_daywise)));
    } else {
      Crashlytics.logException(new IllegalStateException("Dynamic link generation was unsuccessful"));
    }
  }

  /**
   * Hands the received resource id to showTitleWithoutBack as the title.
   */
  @Override public final void onStartChanged(int colorResId) {
    showTitleWithoutBack(colorResId);
  }

  /**
   * Looks up the color resource without a theme and applies it to the status bar.
   */
  @Override public final void onSelectionChanged(int colorResId) {
    Window window = this.getWindow();
    window.setStatusBarColor(this.getResources().getColor(colorResId));
  }

  /**
   * Each call replaces the message, title, button and dismiss listener on the shared dialog, and
   * an empty title falls back to update_required. A non-cancelable dialog cannot be closed by back
   * or an outside tap. Showing is skipped while the activity is finishing, so no window is shown
   * on an ending activity.
   */
  private void showUpdateDialog(String optionalTitle, String message, boolean isDialogCancelable) {
    if (updateDialog == null) {
      updateDialog = new AlertDialog.Builder(this).create();
    }
    updateDialog.setMessage(message);
    updateDialog.setTitle(TextUtils.isEmpty(optionalTitle) ? getString(R.string.update_required) :
        optionalTitle);
    updateDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.update), (dialogInterface, i) -> openPlayStore(
        dialogInterface,i));
    updateDialog.setOnDismissListener(dialogInterface -> logUpdateDismissed(dialogInterface));
    updateDialog.setCancelable(isDialogCancelable);
    if (!isFinishing()) updateDialog.show();
  }

  /**
   * The intent is restricted to the com.android.vending package, so it resolves only when that app
   * is installed.
   */
  private void openPlayStore(DialogInterface dialogInterface, int i) {
    AnalyticsLogger.logEvent("app update clicked", new JSONObject());
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.calrolin.alarm.daywise"));
    intent.setPackage("com.android.vending");
    startActivity(intent);
  }

  private static void logUpdateDismissed(DialogInterface dialogInterface) {
    AnalyticsLogger.logEvent("app update dismissed", new JSONObject());
  }

  /**
   * Falls back to an empty object if put fails, so callers always get a non-null payload.
   */
  private static JSONObject buildSnackbarPayload(int snackbarId) {
    try {
      return new JSONObject()
          .put("snackbar id", snackbarId);
    } catch (JSONException e) {
      Crashlytics.logException(e);
      return new JSONObject();
    }
  }

  /**
   * Logs every tap, but opens the web view only when the config supplied a url; the title may be
   * empty.
   */
  private void onRemoteSnackbarClicked(String url, String title, JSONObject analyticsJson, View v) {
    AnalyticsLogger.logEvent("remote snackbar opened", analyticsJson);
    if (!TextUtils.isEmpty(url)) {
      Intent intent = new Intent(this, WebViewActivity.class);
      intent.putExtra("url", url);
      intent.putExtra("title", title);
      startActivity(intent);
    }
  }

  /**
   * Any RESULT_OK result with data is forwarded whatever its request code; bindAppCard starts the
   * detail screen with code 1.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    Timber.d("In onActivityResult of home activity with Request code:: %s", requestCode);

    if (resultCode == RESULT_OK && data != null) {
      inboxFragment.onNotificationUpdated(data);
    }
  }

  /**
   * Re-attaches the toolbar on every call before setting the title, then hides the Up arrow and
   * home icon.
   */
  @Override public final void onTitleChanged(String title) {
    setSupportActionBar(findViewById(R.id.toolbar));
    ActionBar appBar = getSupportActionBar();
    if (appBar == null) {
      Timber.e("Action bar is null");
      return;
    }

    appBar.setTitle(title);
    appBar.setDisplayHomeAsUpEnabled(false);
    appBar.setDisplayShowHomeEnabled(false);
  }

  /**
   * Re-attaches the toolbar, then fills the bar with the given color resource.
   */
  @Override public final void onEndChanged(int colorResId) {
    setSupportActionBar(findViewById(R.id.toolbar));
    ActionBar appBar = getSupportActionBar();
    if (appBar == null) {
      Timber.e("Action bar is null");
      return;
    }

    appBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorResId)));
  }

  @Override public final void onRefresh() {
    startActivity(new Intent(this, BatchTimingsActivity.class));
  }

  /**
   * Calls openNotificationSettings, then starts PrimingActivity.
   */
  @Override public final void onClearAll() {
    ListenerHelper.openNotificationSettings(this);
    startActivity(new Intent(this, PrimingActivity.class));
  }

  /**
   * Implemented by the inbox fragment so detail-screen results reach it.
   */
  public interface HomeActivityListener {
    void onNotificationUpdated(Intent data);
  }

  /**
   * Starts the detail screen for a result, sharing both the icon and the label under the same
   * transition name, robot.
   */
  @Override
  public final void bindAppCard(String packageName, int timeFrame, int position, ImageView appIconView, DaywiseTextView appLabel) {
    Timber.i("Navigating to detail view: %s::%d", packageName, timeFrame);

    Intent intentToLaunch = new Intent(this, DetailInboxActivity.class);
    intentToLaunch.putExtra("package_name", packageName);
    intentToLaunch.putExtra("position_in_group_view", position);
    intentToLaunch.putExtra("time_frame", timeFrame);

    startActivityForResult(intentToLaunch, 1, ActivityOptions
        .makeSceneTransitionAnimation(this, Pair.create(appIconView, "robot"), Pair.create(appLabel, "robot"))
        .toBundle());
  }

  private void startInboxTutorial(NotificationDaywise daywise) {
    // Checked when the delayed post runs, because the activity may have started finishing during
    // the delay.
    if (!isFinishing()) {
      Intent tutorial = new Intent(this, InboxTutorialActivity.class);
      tutorial.putExtra("package_name", daywise.packageName);
      tutorial.putExtra("title", daywise.title);
      tutorial.putExtra("text", daywise.text);
      tutorial.putExtra("timestamp", daywise.receptionTimestamp);

      startActivity(tutorial);
    }
  }

  /**
   * Delays the tutorial by 2000 ms. The no-argument Handler binds to the calling thread's looper
   * and throws on a thread without one, and the catch logs that case.
   */
  @Override
  public final void onNotificationOpened(NotificationDaywise daywise) {
    try {
      new Handler().postDelayed(() -> startInboxTutorial(daywise), 2000);
    } catch (Exception e) {
      Crashlytics.logException(e);
      Timber.d("tutorial exception");
    }
  }

  /**
   * Sends a broadcast, limited to this app's package, carrying the notification id and package. A
   * toast then names the app being opened.
   */
  @Override
  public final void onNotificationDismissed(NotificationDaywise daywise) {
    String notificationId = daywise.id;
    String packageName = daywise.packageName;

    Intent intent = new Intent();
    intent.setAction("GET_PENDING_INTENT");
    intent.setPackage(getPackageName());
    intent.putExtra("notification_id", notificationId);
    intent.putExtra("package_name", packageName);
    sendBroadcast(intent);

    Toast.makeText(this, getString(R.string.opening_app_name, DeviceUtils.getAppLabel(daywise.packageName, AppController.getAppContext())), Toast.LENGTH_LONG).show();
  }

}

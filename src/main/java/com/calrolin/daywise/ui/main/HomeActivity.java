/*
 * Hosts the main screen: a bottom navigation bar swaps fragments into home_container, the options
 * menu and deep links open settings, sharing, FAQ and subscription screens, and two broadcast
 * receivers show a troubleshoot snackbar or handle pending intents. Sign-in runs in two stages.
 * onResume calls startOneTapSignIn when the user is not signed in, and the sign-in results come
 * back through onActivityResult, which routes them to the shared SignInHelper with this activity
 * as its listener. Once the user is signed in, onResume checks the subscription, and
 * checkSubscriptionState chooses between a thank-you dialog, a subscribe popup, a payment-fix
 * dialog and a lifetime-upgrade cloud call. The static flags signInInProgress, isUserRestore and
 * updatePromptShown are shared across instances and are reset in onCreate. onResume also reads two
 * remote JSON configs to decide on an update prompt and a one-off snackbar.
 */
package com.calrolin.daywise.ui.main;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.calrolin.alarm.daywise.R;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.data.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.PrimingActivity;
import com.calrolin.daywise.ui.WebViewActivity;
import com.calrolin.daywise.ui.assistant.AssistantFragment;
import com.calrolin.daywise.ui.batchsettings.BatchSettingsActivity;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.ui.inbox.DetailInboxActivity;
import com.calrolin.daywise.ui.inbox.GroupInboxFragment;
import com.calrolin.daywise.ui.inbox.InboxTutorialActivity;
import com.calrolin.daywise.ui.insights.InsightsFragment;
import com.calrolin.daywise.ui.newfeatures.NewFeaturesFragment;
import com.calrolin.daywise.ui.settings.SettingsActivity;
import com.calrolin.daywise.ui.subscription.SubscribePopUpDialog;
import com.calrolin.daywise.ui.subscription.SubscriptionDetailsActivity;
import com.calrolin.daywise.ui.subscription.SubscriptionNewTrialDialog;
import com.calrolin.daywise.ui.troubleshoot.TroubleShootActivity;

import d.l.d.q;
import d.w.t;

import f.f.a.d.n.d0;
import f.f.a.d.n.e0;
import f.f.a.d.n.g_2;
import f.f.a.d.n.i_2;
import f.f.a.d.n.s;
import f.f.b.o.d.j_2;
import f.f.b.r.n_2;
import f.f.b.x.h_2;
import app.core.lib.auth.SignInHelper;
import app.core.lib.data.billing.model.SubscriptionFactory;
import app.core.lib.data.billing.model.SubscriptionManager;
import app.core.lib.data.links.DeeplinkConstants;
import app.core.lib.receivers.PendingIntentReceiver;
import app.core.lib.session.SessionTracker;
import app.core.lib.settings.AppSettings;
import app.core.lib.tasks.TaskCallbacks;
import app.core.lib.ui.base.BaseActivity;
import app.core.lib.ui.base.BaseFragment;
import app.core.lib.ui.callbacks.NavigationCallbacks;
import app.core.lib.ui.callbacks.PlanChangeListener;
import app.core.lib.ui.dialogs.BillingFlow;
import app.core.lib.ui.home.LifetimeUpgradeCallback;
import app.core.lib.ui.home.SubscriptionSyncCallback;
import app.core.lib.ui.home.TroubleshootSnackbarCallback;
import app.core.lib.ui.inbox.InboxNavigationListener;
import app.core.lib.ui.inbox.NotificationAdapter;
import app.core.lib.ui.inbox.NotificationItem;
import app.core.lib.ui.inbox.PackageUtils;
import app.core.lib.util.CloudFunctions;
import app.core.lib.util.LinkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragment, inbox, plan-change, navigation and sign-in callback interfaces, so
 * fragments and SignInHelper call back into the methods below rather than holding their own
 * navigation logic.
 */
public class HomeActivity extends BaseActivity implements BaseFragment.Callbacks, InboxNavigationListener,
        PlanChangeListener, NavigationCallbacks, SignInHelper.SignInListener {

    /**
     * Progress dialog created anew by showSignInProgress and dismissed by dismissSignInProgress;
     * despite the name it holds a BillingFlow, not a SignInHelper.
     */
    public BillingFlow signInHelper;
    /**
     * Guard read by startOneTapSignIn, startGoogleSignIn, showTrialOrPaywall and onResume; it is
     * set to true after a sign-in UI is launched and cleared by resetSignInState and onCreate.
     * Being static, it outlives a single activity instance.
     */
    public static boolean signInInProgress;
    /**
     * True when SubscriptionManager.getPurchase() was non-null at the start of a sign-in attempt.
     * showTrialOrPaywall uses it to skip the trial dialog, and logRegistrationFailure reports it
     * and then clears it.
     */
    public static boolean isUserRestore;
    /**
     * Bound by ButterKnife.a(this) in onCreate, so it is null until that call has run.
     */
    @BindView(R.id.nav_view)
    public BottomNavigationView bottomNavigationView;

    /**
     * A single update dialog is reused across calls to showUpdateDialog; onDestroy dismisses it
     * and drops the reference.
     */
    public AlertDialog updateDialog;
    /**
     * Once true, onResume skips the remote update check. It is set only after a flexible prompt,
     * so an immediate (non-cancellable) prompt is re-evaluated on every resume.
     */
    public static boolean updatePromptShown;
    /**
     * Registered in onCreate for PROVIDE_PENDING_INTENT and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    public PendingIntentReceiver pendingIntentReceiver;
    /**
     * Counts back presses since the last onStart or bottom-nav selection; onBackPressed exits on
     * the second press.
     */
    public int backPressCount;
    /**
     * The last subscribe popup added; showSubscribePopUp checks it to avoid adding a second one,
     * and refreshSubscriptionPopup is a no-op while it is null.
     */
    public SubscribePopUpDialog subscribePopUp;
    /**
     * Only inbox paths assign this field, so after switching to another tab it still points at the
     * last inbox fragment; onActivityResult request 1 casts it to GroupInboxFragment.
     */
    public FragmentContent currentFragment;
    /**
     * The last trial dialog added by showTrialOrPaywall, checked before a new one is created.
     */
    public SubscriptionNewTrialDialog trialDialog;

    /**
     * Registered in onCreate with a filter for service_not_active_broadcast; the action is checked
     * again here before the indefinite troubleshoot snackbar is shown.
     */
    public final BroadcastReceiver serviceNotActiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("service_not_active_broadcast".equals(intent.getAction())) {
                m.a.a.d.a("service not active broadcast received");
                HomeActivity.showTroubleshootSnackbar(HomeActivity.this);
            }
        }
    };

    /**
     * Static entry that shows the celebration dialog for a lifetime upgrade, unless the activity
     * is finishing. Dismissing the dialog in any way leads to onLifetimeDialogDismissed, which
     * replaces the content with a fresh inbox fragment.
     */
    public static void showLifetimeUpgradeDialog(HomeActivity activity) {
        if (!activity.isFinishing()) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_celebration, null);
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setView(dialogView);
            ((LottieAnimationView) dialogView.findViewById(R.id.animation_view)).e();
            ((DaywiseTextView) dialogView.findViewById(butterknife.R.id.title)).setText(R.string.you_have_daywise_forever);
            ((DaywiseTextView) dialogView.findViewById(butterknife.R.id.text)).setText(R.string.auto_upgrade_congrats_message);
            ((Button) dialogView.findViewById(R.id.button_allow)).setText(R.string.yay_show_me_my_inbox);
            // The button only dismisses the dialog; the navigation to the inbox happens in the
            // dismiss listener, so back or an outside tap gives the same result.
            dialogView.findViewById(R.id.button_allow).setOnClickListener(clearView -> dialog.dismiss());
            dialog.setOnDismissListener(dialogInterface -> activity.onLifetimeDialogDismissed(dialogInterface));
            dialog.show();
            // Reported only after show(), so the event is skipped when the activity was finishing.
            h_2.v("lifetime upgrade dialog shown", null);
        }
    }

    /**
     * Static pass-through to dismissSignInProgress for callers that hold only the activity
     * reference.
     */
    public static void dismissProgressFor(HomeActivity activity) {
        activity.dismissSignInProgress();
    }

    /**
     * Static pass-through to showSignInProgress, the counterpart of dismissProgressFor.
     */
    public static void showProgressFor(HomeActivity activity) {
        activity.showSignInProgress();
    }

    /**
     * Handles a failed registration. Any exception that is not a FirebaseFunctionsException,
     * including null (instanceof is false for null), gets a generic toast and is logged with a
     * null code, and the sign-in state is left alone. A Functions error is mapped to a toast by
     * its code, logged, and followed by a sign-out and a new One Tap attempt.
     */
    public static void onRegistrationFailed(HomeActivity activity, Exception e) {
        if (!(e instanceof FirebaseFunctionsException)) {
            Toast.makeText(activity, R.string.register_failed_message, Toast.LENGTH_SHORT).show();
            // A null exception is recorded with the message N/A so that logRegistrationFailure
            // always receives a string.
            activity.logRegistrationFailure(null, e == null ? "N/A" : e.getMessage());
        } else {
            FirebaseFunctionsException functionsException = (FirebaseFunctionsException) e;
            FirebaseFunctionsException.a code = functionsException.b;
            // NOT_FOUND maps to the invalid-purchase text and ALREADY_EXISTS to the
            // choose-the-right-account hint; every other code falls back to the generic failure
            // text.
            if (FirebaseFunctionsException.a.NOT_FOUND.equals(code)) {
                Toast.makeText(activity, R.string.invalid_purchase, Toast.LENGTH_SHORT).show();
            } else if (FirebaseFunctionsException.a.ALREADY_EXISTS.equals(code)) {
                Toast.makeText(activity, R.string.make_sure_you_ve_chosen_the_right_account, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.register_failed_message, Toast.LENGTH_SHORT).show();
            }
            activity.logRegistrationFailure(code, functionsException.getMessage());
            // startOneTapSignIn returns early while SignInHelper.isSignedIn() is true, so the
            // sign-out is done before the new One Tap prompt is requested.
            AppController.getSignInHelper().signOut();
            activity.startOneTapSignIn();
        }
    }

    @Override
    public void onInboxBannerClicked(int viewId, Uri uri, String source) {
        // A null source becomes an empty string, which handleDeepLink passes on as the
        // WebViewActivity title for http links.
        handleDeepLink(uri, "inbox banner", source == null ? "" : source, viewId);
    }

    /**
     * Reached from the lifetime dialog's dismiss listener; a new inbox fragment replaces whatever
     * tab was shown.
     */
    public void onLifetimeDialogDismissed(DialogInterface dialogInterface) {
        showInboxFragment();
    }

    /**
     * Success path of the One Tap request started in startOneTapSignIn. The returned intent sender
     * is launched with request code 300, and onActivityResult handles its result. signInInProgress
     * stays true until that result arrives. If the UI cannot be launched, the flow falls back to
     * showTrialOrPaywall, which resets the sign-in state.
     */
    public void onSavedCredentialFound(BeginSignInResult result) {
        try {
            m.a.a.d.a("Saved credentials found");
            // Recorded before the UI starts, so that a later registration failure can report
            // whether an existing purchase was being restored.
            isUserRestore = SubscriptionManager.getPurchase() != null;
            startIntentSenderForResult(result.b.getIntentSender(),
                    300, null, 0, 0, 0);
            SignInHelper.setSignInMethod("one tap");
        } catch (IntentSender.SendIntentException e) {
            m.a.a.d.c("Couldn't start One Tap UI: %s", e.getLocalizedMessage());
            showTrialOrPaywall();
        }
    }

    /**
     * Failure path of beginSignIn, for example when no saved account is available; it continues
     * the flow with showTrialOrPaywall.
     */
    public void onSavedCredentialsMissing(Exception e) {
        m.a.a.d.a("No saved credentials: %s", e.getMessage());
        showTrialOrPaywall();
    }

    /**
     * Replaces the content of home_container with the given fragment and adds the change to the
     * back stack. Each tab switch and each showInboxFragment call goes through here.
     */
    public final void replaceFragment(Fragment fragment) {
        q manager = V();
        d.l.d.x ft = new d.l.d.a(manager);
        ft.h(R.id.home_container, fragment, null, 2);
        // add the transaction to the back stack without a name
        if (!ft.h) {
            // Adding to the back stack is refused when the transaction disallows it, so the
            // exception surfaces before anything is committed.
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        ft.g = true;
        ft.i = null;
        // The transaction is committed only when manager.w is false; otherwise the fragment is not
        // shown.
        if (!manager.w) {
            ft.e();
        }
    }
    //region Callbacks

    @Override
    public void openPriming() {
        // The priming state is reset before PrimingActivity starts.
        AppSettings.resetPriming(this);
        startActivity(new Intent(this, PrimingActivity.class));
    }

    @Override
    public void openBatchSettings() {
        startActivity(new Intent(this, BatchSettingsActivity.class));
    }

    /**
     * Opens the detail view for one app group with the extras DetailInboxActivity reads. It is
     * started for request code 1, and onActivityResult uses the returned position_in_group_view to
     * patch the same row in the group list.
     */
    @Override
    public void openDetailInbox(String packageName, int timeFrame, int positionInGroupView,
                                ImageView icon, DaywiseTextView title) {
        m.a.a.d.g("Navigating to detail view: %s::%d", packageName, timeFrame);
        Intent intent = new Intent(this, DetailInboxActivity.class);
        intent.putExtra("package_name", packageName);
        intent.putExtra("position_in_group_view", positionInGroupView);
        intent.putExtra("time_frame", timeFrame);
        // Both shared views get the same transition name, and the options bundle carries the scene
        // transition to the detail screen.
        startActivityForResult(intent, 1, ActivityOptions
                .makeSceneTransitionAnimation(this, Pair.create(icon, "robot"),
                        Pair.create((View) title, "robot")).toBundle());
    }

    /**
     * Asks for the original notification's pending intent by broadcasting GET_PENDING_INTENT with
     * the notification key and package. The intent names no component, so any receiver registered
     * for that action gets it. The toast names the target app from its package.
     */
    @Override
    public void openNotification(final NotificationDaywise notification) {
        String notificationKey = notification.key;
        String groupKey = notification.packageName;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("GET_PENDING_INTENT");
        broadcastIntent.putExtra("notification_id", notificationKey);
        broadcastIntent.putExtra("package_name", groupKey);
        sendBroadcast(broadcastIntent);
        Toast.makeText(this, getString(R.string.opening_app_name,
                PackageUtils.getAppName(notification.packageName, AppController.appContext)), Toast.LENGTH_LONG).show();
    }

    /**
     * Delays the tutorial by 2000 ms. new Handler() throws a RuntimeException on a thread without
     * a Looper, and the catch records that case in Crashlytics instead of crashing.
     */
    @Override
    public void onNotificationReceived(final NotificationDaywise notification) {
        try {
            new Handler().postDelayed(() -> openInboxTutorial(notification), 2000);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            m.a.a.d.a("tutorial exception");
        }
    }

    /**
     * Because it runs 2000 ms after the notification arrives, the activity may already be
     * finishing; in that case no tutorial is started.
     */
    public void openInboxTutorial(final NotificationDaywise notification) {
        if (!this.isFinishing()) {
            startActivity(InboxTutorialActivity.createIntent(notification.packageName, notification.title,
                    notification.text, notification.postTime));
        }
    }

    //endregion
    //region Menu items
    public void changeBatchTimingsClicked(MenuItem item) {
        // The menu handlers take a null item when handleDeepLink calls them; trackSettingsOption
        // is then skipped and only the screen opens.
        if (item != null) trackSettingsOption("work hours");
        startActivity(new Intent(this, BatchSettingsActivity.class));
    }

    public void changeChatRulesClicked(MenuItem item) {
        if (item != null) trackSettingsOption("people");
        // This is the peoplesettings SettingsActivity, a different class from the imported
        // settings SettingsActivity used by changeAppRulesClicked.
        startActivity(new Intent(this, com.calrolin.daywise.ui.peoplesettings.SettingsActivity.class));
    }

    public void changeAppRulesClicked(MenuItem item) {
        if (item != null) trackSettingsOption("apps");
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Builds the request Bundle for a short share link, sends it through doWrite, and on
     * completion opens a share chooser whose text holds the configured message and the short link.
     * A failed link request only records an exception in Crashlytics and shows nothing to the
     * user.
     */
    public void shareClicked(MenuItem item) {
        if (item != null) trackSettingsOption("share");
        // build the short dynamic link request parameters
        f.f.b.o.d.e_2 dynamicLinks = (f.f.b.o.d.e_2) f.f.b.o.a.a();
        Bundle builderParameters = new Bundle();
        f.f.b.c_2.c();
        f.f.b.c_2 firebaseApp = f.f.b.c_2.c();
        firebaseApp.a();
        // The apiKey is taken from the app object after firebaseApp.a(), and the null check below
        // depends on it.
        builderParameters.putString("apiKey", firebaseApp.c.a);
        Bundle linkParameters = new Bundle();
        builderParameters.putBundle("parameters", linkParameters);
        linkParameters.putParcelable("link", Uri.parse(DeeplinkConstants.SHARE));
        if ("https://links.example".matches("(https:\\/\\/)?[a-z0-9]{3,}\\.app\\.goo\\.gl$")
                || "https://links.example".matches("(https:\\/\\/)?[a-z0-9]{3,}\\.page\\.link$")) {
            builderParameters.putString("domain", "https://links.example".replace("https://", ""));
        }
        builderParameters.putString("domainUriPrefix", "https://links.example");
        Bundle androidParameters = new Bundle();
        androidParameters.putString("apn", "com.example.app");
        // putAll copies apn into linkParameters as a flat key rather than as a nested bundle; the
        // utm keys below are merged the same way.
        linkParameters.putAll(androidParameters);
        Bundle analyticsParameters = new Bundle();
        analyticsParameters.putString("utm_source", "app");
        analyticsParameters.putString("utm_medium", "settings");
        analyticsParameters.putString("utm_campaign", "share");
        // The display country of the device's default locale, in that locale's language, for
        // example United States for en_US.
        analyticsParameters.putString("utm_content", Locale.getDefault().getDisplayCountry());
        linkParameters.putAll(analyticsParameters);
        // apiKey was just written, so this throws only when firebaseApp.c.a is null.
        if (builderParameters.getString("apiKey") == null) {
            throw new IllegalArgumentException("Missing API key. Set with setApiKey().");
        }
        // Nothing writes dynamicLink into this bundle, so longLink is null here, and the next
        // check then depends only on domainUriPrefix, which was set from a non-empty literal.
        Uri longLink = builderParameters.getParcelable("dynamicLink");
        if (TextUtils.isEmpty(builderParameters.getString("domainUriPrefix")) && longLink == null) {
            throw new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix() or setDynamicLinkDomain().");
        }
        g_2 shortLinkTask = dynamicLinks.a.doWrite(new j_2(builderParameters));
        // Runs when the link task completes. Only when task.n() is true and task.k() is non-null
        // is the short link extracted and shared; every other outcome takes the Crashlytics
        // branch.
        f.f.a.d.n.c_2 onComplete = task -> {
            if (task.n() && task.k() != null) {
                Uri shortLink = ((f.f.b.o.c_2) task.k()).Q();
                h_2.v("share link", LinkUtils.linkProperties(shortLink));
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The format puts the share_message text, a blank line and the link, for example
                // Try this app, two newlines, then the short link. Locale.US keeps the formatting
                // independent of the device locale.
                String message = "%s\n\n%s";
                String link1 = f.f.b.a0.g_2.d().e("share_message");
                String shareLink = String.format(Locale.US, message, link1, shortLink.toString());
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                // A null chooser title leaves the system default heading.
                startActivity(Intent.createChooser(sendIntent, null));
            } else {
                FirebaseCrashlytics.getInstance().recordException(
                        new IllegalStateException("Dynamic link generation was unsuccessful"));
            }
        };
        // register the completion listener bound to this activity's lifecycle
        d0 taskImpl = (d0) shortLinkTask;
        Executor executor = i_2.a;
        e0.a(executor);
        // The same listener entry goes into the task's listener queue and into the object from
        // d0.a.a(this), and u() is then invoked on the task.
        s listenerEntry = new s<>(executor, onComplete);
        taskImpl.b.b(listenerEntry);
        d0.a.a(this).b(listenerEntry);
        taskImpl.u();
    }

    /**
     * Flips night_mode_enabled in SettingsHelper.prefs and restarts this activity with its own
     * intent, without animation. Through the restart, onCreate runs again and chooses between
     * d.b.k.g_2.p(2) and p(1) from AppController.settings.isNightModeEnabled().
     */
    public void darkModeClicked(MenuItem item) {
        boolean isNightMode = SettingsHelper.isNightModeEnabled();
        SettingsHelper.prefs.edit().putBoolean("night_mode_enabled", !isNightMode).apply();
        try {
            // The event carries the new value, the opposite of the value read above.
            h_2.v("dark mode tapped", new JSONObject().put("is night mode enabled", !isNightMode));
            h_2.J();
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reusing getIntent keeps the original action and data, so the new instance repeats
        // onCreate's action branch and deep-link handling.
        Intent i = getIntent();
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // finish() is called before startActivity; the new instance still starts, because
        // startActivity is issued from the finishing activity's context.
        finish();
        startActivity(i);
    }

    public void faqClicked(MenuItem item) {
        if (item != null) trackSettingsOption("faq");
        String uri = "http://help.example/faq.html";
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", uri);
        String title = null;
        // The title extra is explicitly null, so WebViewActivity receives no title for the FAQ.
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public void troubleshootClicked(MenuItem item) {
        if (item != null) trackSettingsOption("troubleshoot");
        startActivity(new Intent(this, TroubleShootActivity.class));
    }

    public void subscriptionDetailsClicked(MenuItem item) {
        if (item != null) trackSettingsOption("subs details");
        startActivity(new Intent(this, SubscriptionDetailsActivity.class));
    }

    //endregion

    public final void trackSettingsOption(String type) {
        // The event payload is {"type": type}. If the put fails, the exception is recorded and the
        // event still goes out with an empty object.
        JSONObject properties = new JSONObject();
        try {
            properties.put("type", type);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        h_2.v("settings option tapped", properties);
    }

    /**
     * resetSignInState clears signInInProgress first; without that, startGoogleSignIn would return
     * immediately and no retry would open.
     */
    public void onSignInFailed() {
        resetSignInState();
        Toast.makeText(this, R.string.authentication_failed_try_again, Toast.LENGTH_LONG).show();
        startGoogleSignIn();
    }

    @Override
    public void onSignInRequested() {
        isUserRestore = false;
        startGoogleSignIn();
    }

    /**
     * Fallback after One Tap is unavailable or dismissed. It recomputes isUserRestore from the
     * stored purchase and resets the sign-in state. When a trial is enabled and there is no
     * purchase, it adds a SubscriptionNewTrialDialog, but only if the existing trialDialog's X()
     * is false. Otherwise it goes straight to Google sign-in.
     */
    public final void showTrialOrPaywall() {
        isUserRestore = SubscriptionManager.getPurchase() != null;
        resetSignInState();
        if ((SubscriptionManager.isTrialEnabled() && !isUserRestore)) {
            boolean trialDialogAlreadyVisible = trialDialog != null && trialDialog.X();
            if (!trialDialogAlreadyVisible && !signInInProgress) {
                q manager = V();
                d.l.d.x ft = new d.l.d.a(manager);
                trialDialog = new SubscriptionNewTrialDialog();
                // The dialog is added under its class's simple name as the tag.
                ft.b(trialDialog, SubscriptionNewTrialDialog.class.getSimpleName());
                ft.d();
            }
        } else {
            startGoogleSignIn();
        }
    }
    //region Lifecycles

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night-mode choice is made before setContentView, from AppController.settings rather
        // than from the SettingsHelper prefs that darkModeClicked writes.
        boolean isNightMode = AppController.settings.isNightModeEnabled();
        if (isNightMode) {
            d.b.k.g_2.p(2);
        } else {
            d.b.k.g_2.p(1);
        }
        setContentView(R.layout.activity_home);
        // Binding has to come before the bottomNavigationView listener below is set.
        ButterKnife.a(this);
        // The congratulations dialog shows only when subscriptions are disabled and
        // is_first_time_inbox is still true (its default). The flag is cleared only on dismiss, so
        // the dialog returns on each creation until the user has dismissed it once.
        if (!SubscriptionManager.isSubscriptionEnabled()
                && SettingsHelper.prefs.getBoolean("is_first_time_inbox", true)) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_congratulations, null);
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setView(dialogView);
            dialogView.findViewById(R.id.button_allow).setOnClickListener(clearView -> dialog.dismiss());
            dialog.setOnDismissListener(dialogInterface -> SettingsHelper.setFirstTimeInbox(false));
            dialog.show();
        }
        // The static flags survive activity recreation within the process, for example the restart
        // from darkModeClicked, so each new instance starts from a clean state.
        updatePromptShown = false;
        signInInProgress = false;
        isUserRestore = false;
        // This inbox instance is captured by the navigation listener, so selecting the inbox tab
        // always reinstates it, while showInboxFragment creates new instances.
        GroupInboxFragment f = new GroupInboxFragment();
        replaceFragment(f);
        currentFragment = f;
        bottomNavigationView.setOnNavigationItemSelectedListener(
                item -> onBottomNavItemSelected(f, item));
        Intent intent = getIntent();
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case "from_batch_notification":
                    JSONObject properties = new JSONObject();
                    try {
                        // The first intent category is reported as the batch type.
                        properties.put("batch type", getIntent().getCategories().toArray()[0]);
                        // -1 marks a missing extra, so the count is added only when the sender
                        // supplied it; an extra of 5 gives a count property of 5.
                        if (getIntent().getIntExtra("number_of_interruptions", -1) != -1) {
                            properties.put("number of notifications batched", getIntent().getIntExtra("number_of_interruptions", -1));
                        }
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    h_2.v("daywise notification opened", properties);
                    break;
                // These two actions are accepted without any extra handling.
                case "from_work_hours_setting":
                    break;
                case "from_app_categorization_setting":
                    break;
            }
        }
        // Both receivers are registered here and unregistered in onDestroy, matching the
        // create/destroy lifecycle.
        registerReceiver(serviceNotActiveReceiver, new IntentFilter("service_not_active_broadcast"));
        pendingIntentReceiver = new PendingIntentReceiver();
        registerReceiver(pendingIntentReceiver, new IntentFilter("PROVIDE_PENDING_INTENT"));
        // Adds a badge to the bottom-nav item view at index 2 when installation_version is below
        // 187 and the badge flag is unset. The child-count checks pair with hideInsightsBadge: a
        // badge is added only while the item has fewer than 3 children (2 becomes 3), and
        // hideInsightsBadge removes the last child only when there are exactly 3.
        if (SettingsHelper.prefs.getInt("installation_version", 0) < 187 &&
                !SettingsHelper.prefs.getBoolean("insights_blue_dot_shown_v86", false)) {
            f.f.a.e.q.e_2 views = (f.f.a.e.q.e_2) bottomNavigationView.getChildAt(0);
            f.f.a.e.q.b itemView = (f.f.a.e.q.b) views.getChildAt(2);
            int numberOfChildren = itemView.getChildCount();
            if (numberOfChildren < 3) {
                View badge = LayoutInflater.from(this).inflate(R.layout.item_badge, views, false);
                badge.setId(R.id.dot);
                itemView.addView(badge);
            }
        }
        // Handled last, because the deep-link paths call setSelectedItemId, which relies on the
        // navigation listener registered above.
        if (intent.getData() != null) {
            handleDeepLink(intent.getData(), "intent", null, -1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m.a.a.d.a("In on destroy of HomeActivity");
        // A dialog still showing when its activity is destroyed leaks its window, so the update
        // dialog is dismissed here.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        unregisterReceiver(serviceNotActiveReceiver);
        unregisterReceiver(pendingIntentReceiver);
        // Closes any sign-in progress dialog that belongs to this instance.
        dismissSignInProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // setAppSetting only reports its event and consumes the tap, share runs shareClicked, and
        // any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.setAppSetting:
                h_2.v("settings tapped", null);
                break;
            case R.id.share:
                shareClicked(item);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        m.a.a.d.a("In on pause of home activity");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem subscriptionDetailsMenu = menu.findItem(R.id.subscription);
        // Hides the subscription-details item when subscriptions are disabled; nothing here shows
        // it again.
        if (subscriptionDetailsMenu.isVisible() && !SubscriptionManager.isSubscriptionEnabled()) {
            subscriptionDetailsMenu.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        m.a.a.d.a("Permission granted %d", requestCode);
    }

    /**
     * Runs every time the screen returns. It first refreshes session and settings state. It then
     * evaluates the remote update prompt and the remote snackbar. When subscriptions are enabled,
     * it either checks the subscription of a signed-in user or starts One Tap sign-in.
     */
    @Override
    public void onResume() {
        super.onResume();
        m.a.a.d.a("In on resume  of home activity");
        SessionTracker.update();
        h_2.A();
        AppSettings.refresh();
        if (!updatePromptShown) {
            // Expected shape: an object with immediate and flexible entries, each holding
            // min_version_code, message and an optional title. A missing key throws JSONException,
            // so Crashlytics records it and no dialog appears.
            String appRemoteConfig = AppController.getRemoteConfig().e("app_update");
            try {
                JSONObject jsonObject = new JSONObject(appRemoteConfig);
                JSONObject immediateObject = jsonObject.getJSONObject("immediate");
                int installationVersion = 187;
                int minCode = immediateObject.getInt("min_version_code");
                JSONObject properties = new JSONObject();
                // Compared against the fixed value 187. With immediate min_version_code 190, a
                // non-cancellable dialog appears and updatePromptShown stays false, so it returns
                // on each resume. With immediate 100 and flexible 188, a cancellable dialog
                // appears once per activity creation.
                if (installationVersion < minCode) {
                    showUpdateDialog(immediateObject.optString("title"), immediateObject.getString("message"), false);
                    properties.put("type", "immediate");
                    h_2.v("force update prompt shown", properties);
                } else {
                    JSONObject flexibleObject = jsonObject.getJSONObject("flexible");
                    minCode = flexibleObject.getInt("min_version_code");
                    if (installationVersion < minCode) {
                        showUpdateDialog(flexibleObject.optString("title"), flexibleObject.getString("message"), true);
                        properties.put("type", "flexible");
                        h_2.v("force update prompt shown", properties);
                        updatePromptShown = true;
                    }
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable(
                        "Failed to update app: " + e.toString()));
            }
        }
        // Expects only_existing_users, min_version_code, max_version_code, id, snackbar_message,
        // duration and the optional url, webview_title and cta_text.
        if (SettingsHelper.canShowRemoteSnackbar()) {
            String remoteSnackAppConfig = AppController.getRemoteConfig().e("remote_snackbar");
            try {
                JSONObject jsonObject = new JSONObject(remoteSnackAppConfig);
                boolean onlyExistingUser = jsonObject.getBoolean("only_existing_users");
                int installationVersion = SettingsHelper.prefs.getInt("installation_version", 0);
                // Skips the snackbar when only_existing_users is true and the stored
                // installation_version equals 187; a stored value of 150 lets it through.
                boolean denyBasedOnExistingUsers = onlyExistingUser && (installationVersion == 187);
                if (!denyBasedOnExistingUsers) {
                    int minCode = jsonObject.getInt("min_version_code"),
                            maxCode = jsonObject.getInt("max_version_code");
                    // Shown only when min_version_code is at most 187 and max_version_code at
                    // least 187; for example, min 180 and max 190 passes, while min 190 fails.
                    if (!(187 < minCode || 187 > maxCode)) {
                        int snackbarId = jsonObject.getInt("id");
                        // The id stored on dismissal by onRemoteSnackbarDismissed is compared
                        // here, so each snackbar id keeps appearing until it has been dismissed
                        // once.
                        if (snackbarId != AppController.settings.prefs.getInt("latest_remote_config_snackbar_id", 0)) {
                            int duration = Snackbar.LENGTH_LONG;
                            String snackbarMessage = jsonObject.getString("snackbar_message");
                            String durationString = jsonObject.getString("duration");
                            String webViewTitle = jsonObject.optString("webview_title");
                            String url = jsonObject.optString("url");
                            String ctaText = jsonObject.optString("cta_text");
                            // An unknown duration string keeps the LENGTH_LONG default; a missing
                            // duration key throws before this point.
                            switch (durationString) {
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
                            showRemoteSnackbar(snackbarId, url, snackbarMessage, ctaText, webViewTitle, duration);
                        }
                    }
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // All steps below run only when subscriptions are enabled.
        if (!SubscriptionManager.isSubscriptionEnabled()) {
            return;
        }
        // Notification 1100 is cancelled only if AppSettings reports it as shown.
        if (AppSettings.isNotificationShown(1100)) {
            AppController.notificationHelper.getManager().cancel(1100);
        }
        // With setup done and a signed-in user, a stored purchase that neither
        // SubscriptionManager.getCurrent nor SubscriptionFactory.load knows about is first synced,
        // and SubscriptionSyncCallback takes over. Every other case checks the state directly.
        // This is skipped while signInInProgress is true.
        if (PackageUtils.isSetupComplete() && SignInHelper.isSignedIn()) {
            if (!signInInProgress) {
                f.c.a.a.i_2 accountInfo = SubscriptionManager.getPurchase();
                SubscriptionManager subscription = SubscriptionManager.getCurrent();
                SubscriptionManager subFromFactory = SubscriptionFactory.load();
                if (accountInfo != null && subscription == null && subFromFactory == null) {
                    SubscriptionManager.syncPurchase(accountInfo, new SubscriptionSyncCallback(this));
                } else {
                    checkSubscriptionState(false, false);
                }
            }
        } else {
            // When setup is incomplete, or the user is signed out, One Tap is started; the toast
            // appears only when setup is complete but the user is signed out.
            if (PackageUtils.isSetupComplete() && !SignInHelper.isSignedIn()) {
                Toast.makeText(this, R.string.sign_in_again, Toast.LENGTH_SHORT).show();
            }
            startOneTapSignIn();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        m.a.a.d.a("In on start of home activity");
        // Resetting here means leaving the screen and returning needs two fresh back presses to
        // exit.
        backPressCount = 0;
    }

    /**
     * Returning true lets the bar mark the item as selected, and false leaves the selection
     * unchanged. Tapping the already selected item returns true without rebuilding it; unknown
     * ids, or a JSONException, return false.
     */
    public boolean onBottomNavItemSelected(GroupInboxFragment fragment, MenuItem item) {
        JSONObject properties = new JSONObject();
        backPressCount = 0;
        try {
            if (bottomNavigationView.getSelectedItemId() == item.getItemId()) {
                return true;
            }
            switch (item.getItemId()) {
                case R.id.navigation_inbox:
                    replaceFragment(fragment);
                    // Only the inbox tab updates currentFragment and the toolbar title; the other
                    // tabs leave both as they were.
                    currentFragment = fragment;
                    setToolbarTitleRes(R.string.inbox);
                    properties.put("item type", "inbox");
                    h_2.v("bottom navigation item tapped", properties);
                    return true;
                case R.id.navigation_insights:
                    InsightsFragment insights = new InsightsFragment();
                    // The badge is removed before the switch, so it disappears on the first visit
                    // to insights.
                    hideInsightsBadge();
                    replaceFragment(insights);
                    properties.put("item type", "insights");
                    h_2.v("bottom navigation item tapped", properties);
                    return true;
                case R.id.navigation_assistant:
                    replaceFragment(new AssistantFragment());
                    properties.put("item type", "assistant");
                    h_2.v("bottom navigation item tapped", properties);
                    return true;

                case R.id.navigation_new:
                    replaceFragment(new NewFeaturesFragment());
                    properties.put("item type", "new features");
                    h_2.v("bottom navigation item tapped", properties);
                    return true;
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }
    //endregion

    public static void showTroubleshootSnackbar(HomeActivity activity) {
        // Uses an indefinite duration, so the snackbar stays until Resolve is tapped or it is
        // dismissed.
        Snackbar snackbar = Snackbar.h(activity.findViewById(R.id.coordinatorLayout_forSnackbar),
                R.string.app_not_working, Snackbar.LENGTH_INDEFINITE);
        snackbar.j(R.string.resolve, clearView -> activity.onResolveClicked(clearView));
        TroubleshootSnackbarCallback callback = new TroubleshootSnackbarCallback(activity);
        // The callback list on the snackbar is created on first use before
        // TroubleshootSnackbarCallback is appended to it.
        if (snackbar.m == null) {
            snackbar.m = new ArrayList<>();
        }
        snackbar.m.add(callback);
        snackbar.l();
        h_2.v("troubleshoot snackbar shown", null);
    }

    public void onResolveClicked(View view) {
        // Opens the same screen as the troubleshoot menu item, but reports no settings event.
        startActivity(new Intent(this, TroubleShootActivity.class));
    }

    @Override
    public void setActionBarTitle(int titleResource) {
        setToolbarTitleRes(titleResource);
    }

    @Override
    public void refreshSubscriptionPopup() {
        // Does nothing while no popup has been created; otherwise it calls g1() on the popup and
        // shows a fresh inbox.
        if (subscribePopUp == null) return;
        subscribePopUp.g1();
        showInboxFragment();
    }

    @Override
    public void setToolbarTitle(String title) {
        // The toolbar is passed to e0 on every call, and the title is applied only when a0()
        // returns a non-null bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        e0(toolbar);
        d.b.k.a ab = a0();
        if (ab == null) {
            m.a.a.d.c("Action bar is null");
            return;
        }
        ab.r(title);
        ab.n(false);
        ab.o(false);
    }

    @Override
    public void setToolbarColor(int color) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        e0(toolbar);
        d.b.k.a ab = a0();
        if (ab == null) {
            m.a.a.d.c("Action bar is null");
            return;
        }
        // color is a color resource id, resolved with getColor, not an ARGB value; the same
        // applies to setStatusBarColor2.
        ab.l(new ColorDrawable(getColor(color)));
    }

    @Override
    public void setStatusBarColor2(int color) {
        getWindow().setStatusBarColor(getColor(color));
    }

    //region ui
    public void showInboxFragment() {
        // A new inbox instance becomes currentFragment, separate from the one the navigation
        // listener captured in onCreate.
        GroupInboxFragment f = new GroupInboxFragment();
        replaceFragment(f);
        currentFragment = f;
    }

    public final void showPaymentFixDialog(String message, String sku) {
        d.b.k.d_2.a upgradeDialogBuilder = new d.b.k.d_2.a(this);
        // message and buttons are set directly on the builder's parameters
        upgradeDialogBuilder.a.h = message;
        // Fix Payment opens the subscription management link for the given sku, which is N/A when
        // the grace_period_sku pref was never set; Not now just cancels the dialog.
        DialogInterface.OnClickListener fixListener = (dialog, which) ->
                startActivity(LinkUtils.manageSubscriptionIntent(sku));
        AlertController.b params = upgradeDialogBuilder.a;
        params.i = "Fix Payment";
        params.j = fixListener;
        DialogInterface.OnClickListener notNowListener = (dialog, which) -> dialog.cancel();
        params.k = "Not now";
        params.l = notNowListener;
        upgradeDialogBuilder.a().show();
    }

    public final void showRemoteSnackbar(int snackId, final String uri, String text,
                                         String actionText, final String title, int duration) {
        m.a.a.d.g("Remote snackbar with url: %s shown", uri);
        // The snackbar is attached to the same coordinator layout as the troubleshoot snackbar.
        final Snackbar snackbar = Snackbar.i(findViewById(R.id.coordinatorLayout_forSnackbar), text, duration);
        JSONObject properties;
        try {
            // If the put fails, the properties fall back to an empty object, so the shown, opened
            // and dismissed events still go out without the id.
            properties = new JSONObject().put("snackbar id", snackId);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            properties = new JSONObject();
        }
        // Lambdas and anonymous classes may capture only effectively final locals, hence this copy
        // of the reassigned properties.
        final JSONObject finalProperties = properties;
        // An action button is added only when cta_text is non-empty; without one, the snackbar
        // just informs.
        if (!TextUtils.isEmpty(actionText)) {
            snackbar.k(actionText, clearView -> onRemoteSnackbarAction(uri, title, finalProperties, clearView));
        }
        // For every event it receives, a() calls onRemoteSnackbarDismissed, which stores the id.
        Snackbar.b dismissCallback = new Snackbar.b() {
            @Override
            public void a(Object transientBottomBar, int event) {
                HomeActivity.onRemoteSnackbarDismissed(HomeActivity.this, snackId, finalProperties);
            }
        };
        if (snackbar.m == null) {
            snackbar.m = new ArrayList<>();
        }
        snackbar.m.add(dismissCallback);
        snackbar.l();
        h_2.v("remote snackbar shown", properties);
    }

    /**
     * An empty url still reports the opened event but navigates nowhere; otherwise the link goes
     * through handleDeepLink with source snackbar and the given title.
     */
    public void onRemoteSnackbarAction(String uri, String title, JSONObject properties, View clearView) {
        h_2.v("remote snackbar opened", properties);
        if (!TextUtils.isEmpty(uri)) {
            handleDeepLink(Uri.parse(uri), "snackbar", title, -1);
        }
    }

    public static void onRemoteSnackbarDismissed(HomeActivity activity, int snackId, JSONObject properties) {
        // Storing the id is what stops onResume from showing the same remote snackbar again.
        AppController.settings.prefs.edit().putInt("latest_remote_config_snackbar_id", snackId).apply();
        h_2.v("remote snackbar dismissed", properties);
    }
    //endregion

    //region helpers and on device tasks
    public final void showSubscribePopUp(String dialogLaunchType) {
        // Returns early while the existing popup's X() is true, so repeated checks do not stack
        // popups.
        if (subscribePopUp != null && subscribePopUp.X()) {
            m.a.a.d.a("popup ft is not empty");
            return;
        }
        // An empty launch type, which checkSubscriptionState passes, becomes modal onboarding flow
        // while a trial is active and modal grace elapsed otherwise; handleDeepLink passes card
        // inbox instead.
        if (TextUtils.isEmpty(dialogLaunchType)) {
            dialogLaunchType = SubscriptionManager.isTrialActive() ? "modal onboarding flow"
                    : "modal grace elapsed";
        }
        q manager = V();
        d.l.d.x ft = new d.l.d.a(manager);
        subscribePopUp = SubscribePopUpDialog.newInstance(dialogLaunchType);
        ft.h(0, subscribePopUp, SubscribePopUpDialog.class.getSimpleName(), 1);
        // Committed under the same manager.w condition as replaceFragment.
        if (!manager.w) {
            ft.e();
        }
    }

    public void onThankYouDismissed(AlertDialog dialog, View view) {
        // Setting this flag stops checkSubscriptionState from showing the thank-you dialog again.
        SettingsHelper.prefs.edit().putBoolean("is_thank_you_dialog_shown", true).apply();
        dialog.dismiss();
    }

    /**
     * Reuses one dialog and rewrites its message, title, button and listeners on every call. An
     * empty or missing title falls back to the update_required text. The immediate path passes
     * false, so that prompt cannot be cancelled with back or an outside tap.
     */
    public final void showUpdateDialog(String title, String message, boolean cancellable) {
        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(this).create();
        }
        updateDialog.setMessage(message);
        String defaultTitle = TextUtils.isEmpty(title) ? getString(R.string.update_required) : title;
        updateDialog.setTitle(defaultTitle);
        updateDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.update), (dialog, which) -> {
            h_2.v("app update clicked", null);
            startActivity(LinkUtils.appUpdateIntent());
        });
        updateDialog.setOnDismissListener(dialog -> h_2.v("app update dismissed", new JSONObject()));
        updateDialog.setCancelable(cancellable);
        // A finishing activity cannot show a dialog, so the show is skipped then, though the
        // dialog is still configured.
        if (!this.isFinishing()) {
            updateDialog.show();
        }
    }

    /**
     * Decides what a signed-in user sees. A subscribed user who has not acknowledged the thank-you
     * dialog sees only that dialog, and the method returns. After a device sync, a toast reports
     * an exhausted trial or a restore, and the inbox is reshown. The user then gets either a
     * subscribe popup or payment-fix dialog, or, when subscribed, a lifetime-upgrade call or a
     * grace-period payment-fix dialog.
     */
    public final void checkSubscriptionState(boolean subSyncedOnDevice, boolean userRestore) {
        if (SubscriptionManager.isSubscribed() && !SettingsHelper.prefs.getBoolean("is_thank_you_dialog_shown", false)) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_celebration, null);
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setView(dialogView);
            LottieAnimationView animationView = dialogView.findViewById(R.id.animation_view);
            animationView.e();
            dialogView.findViewById(R.id.button_allow).setOnClickListener(clearView -> onThankYouDismissed(dialog, clearView));
            dialog.show();
            return;
        }
        if (subSyncedOnDevice) {
            // A restore takes precedence: its toast appears even when the trial is inactive, and
            // the exhausted-trial toast appears only when this is not a restore.
            if (!SubscriptionManager.isTrialActive() && !userRestore) {
                Toast.makeText(this, getString(R.string.you_ve_used_up_your_free_trial_subscribe_to_continue_using_daywise),
                        Toast.LENGTH_LONG).show();
            } else if (userRestore) {
                Toast.makeText(this, getString(R.string.subscription_successfully_restored),
                        Toast.LENGTH_LONG).show();
            }
            showInboxFragment();
        }
        boolean shouldShowSubPopup = false;
        if (SubscriptionManager.isSubscriptionEnabled()) {
            int localTimestamp = SubscriptionManager.getSubscriptionState();
            // A value of -1 shows the popup to an unsubscribed user when trials are disabled or
            // the trial has expired. A value of 1 shows it when the trial is not active. Any other
            // value shows it when the user is not subscribed.
            if (localTimestamp == -1) {
                shouldShowSubPopup = !SubscriptionManager.isSubscribed()
                        && (SubscriptionManager.isTrialEnabled() ? SubscriptionManager.isTrialExpired() : true);
            } else {
                shouldShowSubPopup = localTimestamp == 1 ?
                        !SubscriptionManager.isTrialActive() : !SubscriptionManager.isSubscribed();
            }
        }
        if (shouldShowSubPopup) {
            // The is_grace_period pref switches from the subscribe popup to the account-hold
            // payment-fix dialog.
            if (SettingsHelper.prefs.getBoolean("is_grace_period", false)) {
                String graceSku = SettingsHelper.prefs.getString("grace_period_sku", "N/A");
                showPaymentFixDialog(getString(R.string.account_hold_message), graceSku);
            } else {
                showSubscribePopUp("");
            }
        } else {
            SubscriptionManager subscription = SubscriptionManager.getCurrent();
            // Parsed as (subscribed and subscription non-null) ? inner : false. The inner part is
            // true only when lifetime upgrade is enabled and the current sku equals the first or
            // second upgradable sku.
            boolean trackLifetimePurchase = SubscriptionManager.isSubscribed()
                    && subscription != null ?
                    (SubscriptionManager.isLifetimeUpgradeEnabled()
                            && (subscription.sku.equals(SubscriptionManager.getFirstUpgradableSku()) ||
                            subscription.sku.equals(SubscriptionManager.getSecondUpgradableSku())) ?
                            true : false) : false;
            if (trackLifetimePurchase) {
                String sku = subscription.sku;
                String token = subscription.purchaseToken;
                // The same LifetimeUpgradeCallback receives the success result, the failure and
                // the progress display.
                LifetimeUpgradeCallback upgradeTask = new LifetimeUpgradeCallback(this);
                HashMap<String, Object> params = new HashMap<>();
                params.put("sku", sku);
                params.put("token", token);
                h_2.v("lifetime upgrade start", null);
                m.a.a.d.a("Start subscription reg task");
                // Calls the lifetime_upgrade cloud function with the sku and purchase token, then
                // attaches success and failure handlers that forward to TaskCallbacks.
                g_2<n_2> task = new CloudFunctions().call("lifetime_upgrade", params, true);
                f.f.a.d.n.e_2<n_2> onSuccess = result -> TaskCallbacks.onLifetimeUpgradeSuccess(upgradeTask, result);
                ((d0<n_2>) task).e(i_2.a, onSuccess);
                f.f.a.d.n.d_2 onFailure = e -> TaskCallbacks.onLifetimeUpgradeFailure(upgradeTask, e);
                ((d0<n_2>) task).c(i_2.a, onFailure);
                // The progress dialog is shown through runOnUiThread on the callback's activity,
                // after the handlers are attached.
                upgradeTask.activity.runOnUiThread(upgradeTask::showProgress);
            } else if (subscription != null && !subscription.sku.equals(SubscriptionManager.getLifetimeSku())
                    && subscription.isGracePeriod) {
                String graceSku = subscription.sku;
                showPaymentFixDialog(getString(R.string.grace_period_message), graceSku);
            }
        }
    }

    public final void logRegistrationFailure(FirebaseFunctionsException.a code, String errorMsg) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("is user restore", isUserRestore);
            // JSONObject.put with a null value removes the key, so a null code leaves error code
            // out of the event.
            properties.put("error code", code);
            properties.put("error message", errorMsg);
            h_2.v("existing sub reg failed", properties);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The restore flag is cleared after each failure is reported, so the next attempt starts
        // from false.
        isUserRestore = false;
    }

    /**
     * Routes a URI: daywiseapp links switch tabs or open screens, a play.google.com host goes to
     * the Play Store, and any other http or https link opens in WebViewActivity with the given
     * title. A URI without a scheme or host is dropped before any event is sent, and a bannerId of
     * -1 leaves banner id out of the event.
     */
    public final void handleDeepLink(Uri uri, String source, String title, int bannerId) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        m.a.a.d.a("Deeplink: %s", uri.toString());
        if (scheme == null || host == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("uri", uri);
            properties.put("scheme", scheme);
            properties.put("host", host);
            properties.put("source", source);
            if (bannerId != -1) {
                properties.put("banner id", bannerId);
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        h_2.v("app deeplink clicked", properties);
        if ("daywiseapp".equals(scheme)) {
            switch (host) {
                case "inbox":
                    bottomNavigationView.setSelectedItemId(R.id.navigation_inbox);
                    break;
                case "assistant":
                    bottomNavigationView.setSelectedItemId(R.id.navigation_assistant);
                    break;
                case "insights":
                    bottomNavigationView.setSelectedItemId(R.id.navigation_insights);
                    break;
                case "new_features":
                    bottomNavigationView.setSelectedItemId(R.id.navigation_new);
                    break;
                case "app_settings":
                    // Menu handlers receive a null item here, so no settings event is reported for
                    // deep-link launches.
                    changeAppRulesClicked(null);
                    break;
                case "batch_settings":
                    changeBatchTimingsClicked(null);
                    break;
                case "chat_settings":
                    changeChatRulesClicked(null);
                    break;
                case "faq":
                    faqClicked(null);
                    break;
                case "feedback":
                    troubleshootClicked(null);
                    break;
                case "share":
                    shareClicked(null);
                    break;
                case "subscription_details":
                    subscriptionDetailsClicked(null);
                    break;
                case "subscribe_popup_dialog":
                    // An unknown daywiseapp host falls through to default and does nothing.
                    showSubscribePopUp("card inbox");
                    break;
                default:
                    break;
            }
        } else if ("play.google.com".equals(host)) {
            startActivity(LinkUtils.playStoreIntent(uri));
        } else if (scheme.startsWith("http")) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", uri.toString());
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    /**
     * One-shot: once the flag is set this returns immediately. The flag is set only when the badge
     * is actually present, that is, when the item at index 2 has exactly 3 children, and then the
     * last child is removed.
     */
    public final void hideInsightsBadge() {
        boolean wasShown = SettingsHelper.prefs.getBoolean("insights_blue_dot_shown_v86", false);
        if (wasShown) return;
        f.f.a.e.q.e_2 views = (f.f.a.e.q.e_2) bottomNavigationView.getChildAt(0);
        f.f.a.e.q.b itemView = (f.f.a.e.q.b) views.getChildAt(2);
        int numberOfChildren = itemView.getChildCount();
        if (numberOfChildren == 3) {
            SettingsHelper.prefs.edit().putBoolean("insights_blue_dot_shown_v86", true).apply();
            itemView.removeViewAt(numberOfChildren - 1);
        }
    }

    //endregion
    //region Google signIn
    public final void startOneTapSignIn() {
        // No new request is made while one is in progress or once the user is signed in, which
        // makes repeated calls from onResume harmless.
        if (signInInProgress || SignInHelper.isSignedIn()) {
            return;
        }
        // Password credentials are not requested; only Google ID tokens are requested, with the
        // default_web_client_id string as the server client id.
        BeginSignInRequest.PasswordRequestOptions passwordOptions =
                new BeginSignInRequest.PasswordRequestOptions(false);
        new BeginSignInRequest.GoogleIdTokenRequestOptions(false, null, null, true, null, null);
        String serverClientId = getString(R.string.default_web_client_id);
        t.j(serverClientId);
        BeginSignInRequest.GoogleIdTokenRequestOptions idTokenOptions =
                new BeginSignInRequest.GoogleIdTokenRequestOptions(true, serverClientId, null, true, null, null);
        t.o(idTokenOptions);
        BeginSignInRequest signInRequest = new BeginSignInRequest(passwordOptions, idTokenOptions, null, true);
        f.f.a.d.n.g_2<BeginSignInResult> autoSignIn = AppController.getSignInHelper().oneTapClient.beginSignIn(signInRequest);
        // Both listeners are registered with this activity. A credential leads to
        // onSavedCredentialFound, which launches the chooser with code 300, and a failure leads to
        // onSavedCredentialsMissing.
        autoSignIn
                .d(this, (f.f.a.d.n.e_2<BeginSignInResult>) this::onSavedCredentialFound);
        autoSignIn
                .b(this, this::onSavedCredentialsMissing);
        // The progress dialog and flag are set after the listeners are attached. They stay in
        // place until resetSignInState runs, via showTrialOrPaywall, onSignInFailed or a cancelled
        // 299 result.
        showSignInProgress();
        signInInProgress = true;
    }

    public final void startGoogleSignIn() {
        // The same guard as One Tap, so the two sign-in flows cannot be launched on top of each
        // other.
        if (signInInProgress || SignInHelper.isSignedIn()) {
            return;
        }
        SignInHelper helper = AppController.getSignInHelper();
        // Records google as the method before the intent is chosen.
        SignInHelper.setSignInMethod("google");
        f.f.a.d.a.b.i.a googleClient = helper.googleSignInClient;
        Context applicationContext = googleClient.getApplicationContext();
        Intent i;
        // pick the sign-in intent matching the available sign-in implementation
        switch (f.f.a.d.a.b.i.h_2.a_4[googleClient.a() - 1]) {
            case 1: {
                GoogleSignInOptions apiOptions = (GoogleSignInOptions) googleClient.getApiOptions();
                f.f.a.d.a.b.i.c.g_2.a.a("getFallbackSignInIntent()");
                i = f.f.a.d.a.b.i.c.g_2.b(applicationContext, apiOptions);
                i.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                break;
            }
            case 2:
                i = f.f.a.d.a.b.i.c.g_2.b(applicationContext, (GoogleSignInOptions) googleClient.getApiOptions());
                break;
            default: {
                GoogleSignInOptions apiOptions = (GoogleSignInOptions) googleClient.getApiOptions();
                f.f.a.d.a.b.i.c.g_2.a.a("getNoImplementationSignInIntent()");
                i = f.f.a.d.a.b.i.c.g_2.b(applicationContext, apiOptions);
                i.setAction("com.google.android.gms.auth.NO_IMPL");
                break;
            }
        }
        // The result returns to onActivityResult with request code 299.
        showSignInProgress();
        startActivityForResult(i, 299);
        Toast.makeText(this, R.string.sign_in_required_to_use_daywise, Toast.LENGTH_SHORT).show();
        signInInProgress = true;
    }

    public final void showSignInProgress() {
        // Each call creates a new BillingFlow and replaces the field, and dismissSignInProgress
        // acts only on the one currently held here.
        signInHelper = new BillingFlow(this, false, null);
        signInHelper.show();
    }

    public final void dismissSignInProgress() {
        // The field is not cleared after dismissing, so later calls dismiss the same object again.
        if (signInHelper == null) return;
        signInHelper.dismiss();
    }

    public final void resetSignInState() {
        // Clearing the flag lets startOneTapSignIn and startGoogleSignIn run again.
        signInInProgress = false;
        dismissSignInProgress();
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 299 (Google sign-in) and 300 (One Tap) come from this activity's sign-in
        // methods, and 1 comes from openDetailInbox.
        super.onActivityResult(requestCode, resultCode, data);
        m.a.a.d.a("In onActivityResult with request code: %d result code: %d", requestCode, resultCode);
        switch (requestCode) {
            case 299:
            case 300:
                if (resultCode == RESULT_OK && data != null) {
                    if (requestCode == 299) {
                        SignInHelper helper = AppController.getSignInHelper();
                        // Making this activity the helper's listener routes the outcome of
                        // authenticate back to its SignInListener methods.
                        helper.listener = this;
                        f.f.a.d.a.b.i.b signInResult = f.f.a.d.a.b.i.c.g_2.a(data);
                        GoogleSignInAccount signedInAccount = signInResult.c;
                        // A completed task wraps the account when signInResult.b.p0() is true and
                        // an account is present; otherwise a failed task is built from the status,
                        // and l(ApiException.class) then throws.
                        g_2<GoogleSignInAccount> accountTask = signInResult.b.p0() && signedInAccount != null
                                ? f.f.a.d.e.m.o.a.r(signedInAccount)
                                : f.f.a.d.e.m.o.a.q(t.L(signInResult.b));
                        try {
                            GoogleSignInAccount account = accountTask.l(ApiException.class);
                            helper.authenticate(account.f_4, account.d_4, "google");
                        } catch (ApiException e) {
                            // Both ApiException paths hand the error to the helper instead of
                            // handling it here.
                            helper.onSignInError(e);
                        }
                    } else {
                        SignInHelper helper = AppController.getSignInHelper();
                        helper.listener = this;
                        try {
                            m.a.a.d.a("One tap result: %s. %s", data, helper.oneTapClient);
                            SignInCredential credential = helper.oneTapClient.getSignInCredentialFromIntent(data);
                            // The One Tap credential is authenticated with the method one tap,
                            // matching what onSavedCredentialFound recorded.
                            helper.authenticate(credential.c, credential.h, "one tap");
                        } catch (ApiException e) {
                            helper.onSignInError(e);
                        }
                    }
                } else if (requestCode == 300) {
                    // A cancelled One Tap chooser or missing data falls back to the trial dialog
                    // or Google sign-in.
                    showTrialOrPaywall();
                } else {
                    // A cancelled Google sign-in only resets the state; the next onResume starts
                    // One Tap again while the user is still signed out.
                    resetSignInState();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    // Assumes the inbox is the current fragment. The list is not patched when the
                    // fragment's timeFrame is below AppSettings.getTimeFrame().
                    GroupInboxFragment f = (GroupInboxFragment) currentFragment;
                    if (!(f.timeFrame < AppSettings.getTimeFrame())) {
                        boolean shouldUpdate = data.getBooleanExtra("should_update", false);
                        if (shouldUpdate) {
                            // A missing position defaults to -1.
                            int position = data.getIntExtra("position_in_group_view", -1);
                            NotificationDaywise firstNotification =
                                    data.getParcelableExtra("first_notification");
                            int total = data.getIntExtra("total_notifications", 0);
                            // With a first notification, the row at the position gets the new
                            // notification and count; for example, position 3 and total 7 set row
                            // 3's count to 7 and refresh that single row. Without one, the row is
                            // removed.
                            if (firstNotification != null) {
                                NotificationAdapter adapter = f.adapter;
                                if (adapter.items.size() > 0) {
                                    NotificationItem groupItem = (NotificationItem) adapter.items.get(position);
                                    groupItem.firstNotification = firstNotification;
                                    groupItem.count = total;
                                    adapter.items.set(position, groupItem);
                                    adapter.a_4.c(position, 1);
                                } else {
                                    // With an empty list there is no row to patch, so the adapter
                                    // reloads with the current time in milliseconds.
                                    adapter.callback.reload(Calendar.getInstance().getTimeInMillis());
                                }
                            } else {
                                f.adapter.removeItem(position, false);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a toast. The second press opens the home screen and finishes
        // every activity in this task's affinity.
        backPressCount++;
        if (backPressCount == 1) {
            Toast.makeText(this, R.string.press_back_again_to_exit_daywise, Toast.LENGTH_SHORT).show();
        } else {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
            finishAffinity();
        }
    }

    /**
     * A marker type with no members. Assigning GroupInboxFragment instances to currentFragment
     * requires that class to be a FragmentContent.
     */
    public interface FragmentContent {
    }

}

/*
 * Sets up process-wide state when the application starts and hands it out through static getters
 * that the rest of the app reads. onCreate first stores the application context, then builds the
 * Dagger component from its modules, then wraps the component's SharedPreferences, Amplitude and
 * Firebase Analytics objects in helper classes. After that it configures Timber, remote config,
 * crash reporting, in-app bug reporting and the timezone library. Every static field stays null
 * until onCreate has run, so no caller may read one before the Application object is created.
 */
package com.calrolin.daywise;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.internal.firebase_remote_config.zzag;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.instabug.bug.BugReporting;
import com.instabug.library.Instabug;
import com.instabug.library.invocation.InstabugInvocationEvent;
import com.instabug.library.ui.onboarding.WelcomeMessage;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.calrolin.daywise.di.component.AppComponent;
import com.calrolin.daywise.di.component.DaggerAppComponent;
import com.calrolin.daywise.di.module.AppContextModule;
import com.calrolin.daywise.di.module.ContextModule;
import com.calrolin.daywise.di.module.DatabaseModule;
import com.calrolin.daywise.utils.AmplitudeLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.FirebaseLogger;
import com.calrolin.daywise.utils.NotificationChannelHelper;
import com.calrolin.daywise.utils.system.NetworkClient;

import dagger.internal.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import timber.log.Timber;

/*
 * This class is used as the interface between an app and everything else. This is also used to
 * initialize all the utils.
 */
public class AppController extends Application {
    /**
     * Assigned only in onCreate, which Android runs once per process, so every getter returns the
     * same instance for the process's lifetime.
     */
    private static AppComponent appComponent;
    /**
     * Holds the application context rather than an Activity, so keeping it in a static field does
     * not keep any Activity alive.
     */
    private static Context appContext;
    /**
     * Despite its name, this field holds the NotificationChannelHelper built from the app context
     * in onCreate.
     */
    private static NotificationChannelHelper appPrefs;

    /**
     * Returns null if it is called before onCreate has assigned the field.
     */
    public static NotificationChannelHelper getAppPrefs() {
        return appPrefs;
    }

    /**
     * Returns the AppPreferences wrapper around the component's SharedPreferences. It is created
     * only after the Dagger component exists.
     */
    public static AppPreferences getSettingsStore() {
        return settingsStore;
    }

    /**
     * Despite the getter's name, this returns the AmplitudeLogger. It is null until onCreate has
     * run.
     */
    public static AmplitudeLogger getAppUtils() {
        return appUtils;
    }

    /**
     * Returns the FirebaseLogger built from the component's Firebase Analytics instance.
     */
    public static FirebaseLogger getAppMetrics() {
        return appMetrics;
    }

    /**
     * These three wrappers take their inner objects from appComponent, so they can only be created
     * after builder.build() in onCreate.
     */
    private static AppPreferences settingsStore;
    private static AmplitudeLogger appUtils;
    private static FirebaseLogger appMetrics;

    @Override
    public void onCreate() {
        // The framework's setup runs first, before any of the app's own initialization.
        super.onCreate();
        // This is stored before anything else because the NotificationChannelHelper on the next
        // line reads it back through getAppContext().
        appContext = getApplicationContext();
        appPrefs = new NotificationChannelHelper(getAppContext());
        // Both module fields are filled before build(); checkBuilderRequirement throws if either
        // is still null, so build() never sees a missing module.
        DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
        Preconditions.checkNotNull(new AppContextModule(this));
        builder.appContextModule = Preconditions.checkNotNull(new ContextModule(this));
        builder.databaseModule = Preconditions.checkNotNull(new DatabaseModule(this));
        Preconditions.checkBuilderRequirement(builder.appContextModule, ContextModule.class);
        Preconditions.checkBuilderRequirement(builder.databaseModule, DatabaseModule.class);
        // The component must exist before the wrappers below ask it for SharedPreferences,
        // Amplitude and Firebase Analytics.
        appComponent = builder.build();

        settingsStore = new AppPreferences(appComponent.sharedPreferences());
        appUtils = new AmplitudeLogger(appComponent.amplitude());
        appMetrics = new FirebaseLogger(appComponent.firebaseAnalytics());

        // The tree is planted before the remote config and SDK setup, so every Timber call from
        // here on goes through it.
        Timber.plant(new Logging.TimberTree());
        // The settings and the key/value map below are applied to the object returned here.
        FirebaseRemoteConfig remoteConfig = AppController.getRemoteConfig();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        settingsBuilder.a = false;
        FirebaseRemoteConfigSettings configSettings = settingsBuilder.a(3600L).a();
        // Apply the settings; developer mode raises the remote config log level
        remoteConfig.f.zzb(configSettings);
        if (configSettings.a) {
            // Loggers are looked up by name, so this raises the level only on the
            // java.util.logging logger named after that class.
            Logger.getLogger(zzag.class.getName()).setLevel(Level.CONFIG);
        }
        // Tags crash reports with this install's instance ID, so that a report can be tied to a
        // device.
        Crashlytics.setUserIdentifier(DeviceUtils.getInstanceId());

        // The keys are the names that other code passes when reading remote config; for example,
        // CheckFirstTimeActivity reads enable_ads. Each value is either a String or a Boolean.
        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("splash_tagline", "Goodbye distractions. Hello calm.");
        defaultMap.put("onboarding_first_title", "Schedule Notifications");
        defaultMap.put("onboarding_second_title", "Be 10x better");
        defaultMap.put("onboarding_third_title", "Privacy by design");
        defaultMap.put("onboarding_first_text", "Get them later in a bundle.");
        defaultMap.put("onboarding_second_text", "Zap distractions. Unlock your true potential.");
        defaultMap.put("onboarding_third_text", "Your data is yours. It never leaves the phone.");
        defaultMap.put("onboarding_cta_text", "Grant notification access");

        defaultMap.put("instantpeople_instruction_text", "You'll get notified instantly from these people");
        defaultMap.put("batchedpeople_instruction_text", "You'll see these notifications later in a batch");
        defaultMap.put("instantpeople_emptystate_title", "Make exceptions for important people, batch the rest.");
        defaultMap.put("instantpeople_emptystate_text", "All your VIP contacts will show up here");
        defaultMap.put("batchedpeople_emptystate_title", "Make exceptions for important people, batch the rest.");
        defaultMap.put("batchedpeople_emptystate_text", "All your batched contacts will show up here");

        // Each package list is one comma-separated string with no spaces. Any splitting into
        // separate package names happens where the key is read.
        defaultMap.put("system_apps", "com.android.vending,com.android.messaging,com.microsoft.office.outlook,com.samsung.android.email.provider,com.samsung.android.messaging,com.htc.sense.mms,com.google.android.gm,com.google.android.calendar,com.google.android.apps.messaging,com.google.android.apps.inbox,com.google.android.talk,com.google.android.youtube,com.google.android.youtube.tv,com.google.android.youtube.googletv,com.google.android.apps.photos,com.google.android.apps.magazines,com.google.android.apps.googleassistant,com.google.android.apps.docs,com.android.chrome,com.facebook.katana,com.facebook.orca,com.instagram.android");
        defaultMap.put("messaging_apps", "com.whatsapp,com.facebook.orca,com.skype.raider,com.google.android.talk,com.google.android.apps.messaging,com.android.messaging,com.softcoil.mms,com.textra,com.kakao.talk,org.telegram.messenger,com.Slack,com.samsung.android.messaging,xyz.klinker.messenger,kik.android,com.htc.sense.mms,com.republicwireless.messaging,com.mysms.android.sms,com.viber.voip");
        defaultMap.put("email_apps", "com.google.android.apps.inbox,com.yahoo.mobile.client.android.mail,com.my.mail,com.microsoft.office.outlook,com.samsung.android.email.provider,ch.protonmail.android,me.bluemail.mail,ru.yandex.mail,ru.mail.mailapp");
        defaultMap.put("ride_alert_apps", "com.ubercab,me.lyft.android,com.olacabs.customer");
        defaultMap.put("finance_apps", "com.paypal.android.p2pmobile,com.google.android.apps.walletnfcrel,com.venmo,com.google.android.apps.nbu.paisa.user");
        defaultMap.put("calendar_apps", "com.google.android.calendar");
        defaultMap.put("food_delivery_apps", "com.grubhub.android,com.ubercab.eats,com.application.zomato,in.swiggy.android,com.dd.doordash,com.postmates.android");
        // The final entry, all_apps, is a plain token stored in the same list, not a package name.
        defaultMap.put("instant_apps", "org.telegram.messenger,com.Slack,kik.android,com.viber.voip,com.google.android.apps.inbox,com.google.android.apps.docs,com.yahoo.mobile.client.android.mail,com.my.mail,com.microsoft.office.outlook,com.samsung.android.email.provider,ch.protonmail.android,me.bluemail.mail,ru.yandex.mail,ru.mail.mailapp,com.google.android.calendar,me.lyft.android,com.paypal.android.p2pmobile,com.google.android.apps.walletnfcrel,com.venmo,com.google.android.apps.nbu.paisa.user,com.grubhub.android,com.ubercab.eats,com.application.zomato,in.swiggy.android,com.dd.doordash,com.postmates.android,com.calrolin.alarm.daywise,all_apps");

        defaultMap.put("log_at_amplitude", true);
        defaultMap.put("log_at_firebase", true);

        // Some keyword phrases contain spaces, so splitting on commas rather than on whitespace
        // keeps entries such as one time password whole.
        defaultMap.put("sms_ham_keywords", "creation,confirmation,reset email,activation,deactivation,deletion,acknowledgment,intimation,dispatch,application,verification,activated,renewal,reminder,subscription,receipt,initiation,appointment,statement,transaction,sorry,debited,credited,bill payment,spent,payment,received,delivered,one time password,successful,transaction,requested,active,activated,confirmed,receiving,modified,successfully,confirmed,dispatched,purchase worth,authentication code,deliver,order details,order number,registration number,available balance,credits,credited,save the settings,active,paid,received,trip id,booking id,for using your,spent,transaction,your traded value,your order,txn,thank you for,expired,trxn,security code,login code,refund,installment,reservation,txns,request,epfo,bill of,deactive,due on,due from,discontinue,registered,pin,otp,deposited,apologies,confidential,ending with,for a purchase,declined,ticket,pnr,suspend,is out for delivery,application,validation code,password,undelivered,failed,documents,withdrawn,income Tax,payee,urn,funds,appointment,upcoming,telegram code,mygate,security code,confirmation code,verification,discrepancy,departure,delivered,id,revised,departure,fd,auto Sweep,arriving today,account statement,speed post,unable to deliver,reminder,shortlisted,trackerid,password,pay now,refill dlvd,kyc,new order,shipment,chq no,scheduled maintenance,identification,login code,suggestion,security code,fedex,one-time code,due within,to sign in,calling you,bofa,usps,boarding pass,policy,ticket no");
        defaultMap.put("sms_spam_keywords", "Win,Free,Offer,Upto,Earn,Valid till,Discount,Stock last,Limited,Hurry,Sale,Shop,Call To order,Bonus,Clearance,Reward,Points,Cashback,Flat,Home delivery,Voucher,Redeem,Cashback,Hungry,Body,Movie,Acres,Guaranteed,Lose weight,Consultation,Affordable,Exclusive,Subscribe,Dial,Karein,Kare,Winner,Deals,Weekend,#,Services,Enjoy,Book,Use,Starting,Won,Luxury,Recharge,Loot,Buy,Cheapest,Airfare,Reward,Doorstep,Affordable,Budget,Gluten,Diabetic,Paise,Wapas,Guarantee,Tollfree,Healthy,Welcomes,Coupon,Standard,Training,jankari,Unlimited,Book now,book kare,Lifetime Free,Patron,avail,For bookings,Membership,Off@,BUY IT,PERSONAL LOANS,Pre-approved,Book a,Game,Rummy,Win,Register,Expires in,DELVRY,Webinar,fraudsters,starting,Instant Personal Loan,Enrol,eligible,Get Full Body Test,diabetes,Credit score,#,Participate,Join the,Give a miscall,BUY,job Offer,assured,earn,grab,new Arrivals,rate your stay,you have used,expire in,loyalty program,days left,preBook,share,your experience,give a missed call,wishing,Congratulations,unlock,Rush to,wishes you,donation,now enjoy,instant approval,bonanza,redeem,recommend,Watch full live coverage,Live Telecast,assured returns,personal loan requirement,regards,worth,fair,notifications,get the linked,Last chance,bumper,tips,shop at over,special Offer,live,save big,unredeemed,won,great offers,un-redeemed,unsubscribe,prize,ringtone,entitled,shopping,news,to book,auction,new message,charity,wallpaper,un-redeemed,awarded,matches,draw,randomly,sex,dating,complimentary,lucky,winner,hot,special,just call,selected,explosive,fantasy,adult,dogging");
        defaultMap.put("enable_listener_hints_vibrate", true);

        defaultMap.put("apps_to_exclude_from_alert_recreation", "com.whatsapp,com.viber.voip,org.thunderdog.challegram,org.telegram.messenger");
        defaultMap.put("blacklisted_apps_request_listener", "com.cisco.webex.meetings,com.gotomeeting,com.microsoft.teams,com.google.android.apps.meetings,com.uberconference,com.amazon.chime,com.logmein.joinme");

        // Each entry is a channel name followed by an @ suffix, and commas separate the entries.
        defaultMap.put("non_chat_whatsapp_channels", "other_notifications@1,chat_history_backup@1");

        // The JSON is stored as an escaped string. Its immediate and flexible objects each carry
        // min_version_code 0 and a message, and the JSON is parsed only by the code that reads
        // this key.
        String updateJson = "{\"immediate\":{\"min_version_code\":0,\"message\":\"We've made several critical updates to Daywise. Please update the app to continue enjoying Daywise.\"},\"flexible\":{\"min_version_code\":0,\"message\":\"We released shiny, new updates. Please update the app to experience it.\"}}";
        defaultMap.put("app_update", updateJson);

        // Ads and content management
        defaultMap.put("enable_ads", false);
        defaultMap.put("show_native_ads", true);

        // In this value the duration is the string "long" rather than a number, and the id is 0
        // while every text field is N/A.
        String defaultSnackbarJson = "{\"id\":0, \"snackbar_message\":\"N/A\", \"cta_text\":\"N/A\", \"url\":\"N/A\", \"webview_title\":\"N/A\", \"duration\":\"long\"}";
        defaultMap.put("remote_snackbar", defaultSnackbarJson);

        // The map is handed over only after every key has been put, so the object receives the
        // complete set.
        remoteConfig.a(defaultMap);

        // For issue reporting
        new Instabug.Builder(this, "YOUR_INSTABUG_TOKEN")
                .setInvocationEvents(InstabugInvocationEvent.SHAKE)
                .build();
        // These calls come after build(), so they act on the Instabug instance configured above,
        // which uses shake as its invocation event.
        BugReporting.setShakingThreshold(500);
        BugReporting.setAttachmentTypesEnabled(true, true, false, true);
        Instabug.setWelcomeMessageState(WelcomeMessage.State.DISABLED);

        // for timezone
        AndroidThreeTen.init(this);
    }

    /**
     * Exposes the Dagger component so other classes can get their dependencies from it. It is null
     * before onCreate.
     */
    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static Context getAppContext() {
        return appContext;
    }


    /**
     * Builds a new NetworkClient on each call instead of reusing one, each tied to the application
     * context.
     */
    public static NetworkClient createPrefsEditor() {
        return new NetworkClient(getAppContext());
    }

    /**
     * Nothing is cached here: each call returns whatever the FirebaseRemoteConfig accessor gives
     * at that moment.
     */
    public static FirebaseRemoteConfig getRemoteConfig() {
        return FirebaseRemoteConfig.a();
    }
}

package com.calrolin.daywise.analytics;

import com.calrolin.daywise.data.constants.FallbackSkuDefaultValues;

import java.util.Map;

/**
 * Holds only static members. Loading this class runs the native library load below before any of
 * them can be used.
 */
public final class FirebaseKeys {
    // Loads the native 'keys' library that supplies the app lists and rules below.
    static {
        // If the library cannot be found, this throws UnsatisfiedLinkError and the class fails to
        // initialize, so buildDefaults and every native getter become unusable.
        System.loadLibrary("keys");
    }

    /**
     * Fills the caller's map in place and returns that same map, so the map must be mutable. An
     * entry already under one of these keys is overwritten, and a null map throws
     * NullPointerException on the first put. The key names must match the remote config parameter
     * names exactly, because readers look values up by these strings (AppTimerService reads
     * "social_media_timer_apps").
     */
    public static Map<String, Object> buildDefaults(Map<String, Object> defaultStrings) {

        defaultStrings.put("splash_tagline", "Goodbye distractions. Hello calm.");
        defaultStrings.put("onboarding_first_title", "Schedule Notifications");
        defaultStrings.put("onboarding_second_title", "Be 10x better");
        defaultStrings.put("onboarding_third_title", "Your privacy matters");
        defaultStrings.put("onboarding_first_text", "Get them later in a bundle.");
        defaultStrings.put("onboarding_second_text", "Zap distractions. Unlock your true potential.");
        defaultStrings.put("onboarding_third_text", "All your notifications are stored only on the device.");
        defaultStrings.put("onboarding_cta_text", "Grant notification access");
        defaultStrings.put("instantpeople_instruction_text", "You'll get notified instantly from these people");
        defaultStrings.put("batchedpeople_instruction_text", "You'll see these notifications later in a batch");
        defaultStrings.put("instantpeople_emptystate_title", "Make exceptions for important people, batch the rest.");
        defaultStrings.put("instantpeople_emptystate_text", "All your VIP contacts will show up here");
        defaultStrings.put("batchedpeople_emptystate_title", "Make exceptions for important people, batch the rest.");
        defaultStrings.put("batchedpeople_emptystate_text", "All your batched contacts will show up here");
        // Each native getter runs once per call of buildDefaults, and its returned String is
        // stored exactly as returned.
        defaultStrings.put("system_apps", getSystemApps());
        defaultStrings.put("messaging_apps", getMessagingApps());
        defaultStrings.put("email_apps", getEmailApps());
        defaultStrings.put("ride_alert_apps", getRideAlertApps());
        defaultStrings.put("finance_apps", getFinanceApps());
        defaultStrings.put("calendar_apps", getCalendarApps());
        defaultStrings.put("food_delivery_apps", getFoodDeliveryApps());
        defaultStrings.put("instant_apps", getInstantApps());
        defaultStrings.put("instant_apps_pre_oreo", getInstantAppsPreOreo());
        // Booleans and numbers are stored boxed (Boolean, Integer) rather than as strings, so
        // readers must fetch them with the matching typed getter.
        defaultStrings.put("log_at_amplitude", true);
        defaultStrings.put("log_at_firebase", true);
        defaultStrings.put("sms_ham_keywords", getSmsHamKeywords());
        defaultStrings.put("sms_spam_keywords", getSmsSpamKeywords());
        defaultStrings.put("communication_apps", getCommunicationApps());
        defaultStrings.put("assistant_candidates", getAssistantCandidates());
        defaultStrings.put("enable_listener_hints_vibrate", true);
        defaultStrings.put("apps_to_exclude_from_alert_recreation", getAppsToExcludeFromAlertRecreation());
        defaultStrings.put("blacklisted_apps_request_listener", getBlacklistedAppsRequestListener());
        defaultStrings.put("non_chat_whatsapp_channels", getNonChatWhatsappChannels());
        // This value is a JSON document kept inside a Java string. The escaped quotes must stay
        // balanced, or whoever parses it receives invalid JSON.
        defaultStrings.put("app_update", "{\"immediate\":{\"min_version_code\":0,\"message\":" +
                "\"We've made several critical updates to Daywise. Please update the app to continue enjoying Daywise.\"}," +
                "\"flexible\":{\"min_version_code\":0,\"message\":\"We released shiny, new updates. Please update the app to experience it.\"}}");
        // Same JSON rule as above: one object with "N/A" placeholders and a "long" duration.
        defaultStrings.put("remote_snackbar", "{\"id\":0, \"snackbar_message\":\"N/A\", \"cta_text\":\"N/A\", \"url\":\"N/A\", \"webview_title\":\"N/A\", \"duration\":\"long\"}");
        defaultStrings.put("apps_with_multiple_rules", getAppsWithMultipleRules());
        defaultStrings.put("apps_with_channel_based_rules", getAppsWithChannelBasedRules());
        // Per-app rule entries. Each key is a fixed string paired with one native rule getter, so
        // renaming a key here detaches that rule from its lookup.
        defaultStrings.put("melyftandroid", getLyftRule());
        defaultStrings.put("inswiggyandroid", getSwiggyRule());
        defaultStrings.put("comdunzouser", getDunzoRule());
        defaultStrings.put("comapplicationzomato", getZomatoRule());
        defaultStrings.put("compostmatesandroid",getPostmatesRule());
        defaultStrings.put("combigbasketmobileapp", getBigBasketRule());
        defaultStrings.put("comflipkartandroid", getFlipkartRule());
        defaultStrings.put("comphonepeapp", getPhonePeRule());
        defaultStrings.put("comvenmo", getVenmoRule());
        defaultStrings.put("compaypalandroidp2pmobile", getPaypalRule());
        defaultStrings.put("cominstagramandroid", getInstagramRule());
        defaultStrings.put("comtwitterandroid", getTwitterRule());
        // Category entries, all supplied by the native library like the lists above.
        defaultStrings.put("chat_apps_cat", getChatAppsCategory());
        defaultStrings.put("ride_apps_cat", getRideAppsCategory());
        defaultStrings.put("finance_apps_cat", getFinanceAppsCategory());
        defaultStrings.put("delivery_apps_cat", getDeliveryAppsCategory());
        defaultStrings.put("social_apps_cat", getSocialAppsCategory());
        defaultStrings.put("is_subscription_active", false);
        defaultStrings.put("grace_period_duration", 7);
        defaultStrings.put("free_trial_duration_new", 14);
        defaultStrings.put("free_trial_duration_existing", 7);
        // Product ids and SKU details come from FallbackSkuDefaultValues rather than being inlined
        // here.
        defaultStrings.put("monthly_subscription_product_id", FallbackSkuDefaultValues.getMonthlyReleaseProductId());
        defaultStrings.put("half_yearly_subscription_product_id", FallbackSkuDefaultValues.getHalfYearlyReleaseProductId());
        defaultStrings.put("yearly_subscription_product_id", FallbackSkuDefaultValues.getYearlyReleaseProductId());
        defaultStrings.put("discounted_yearly_sub_product_id", FallbackSkuDefaultValues.getDiscountedYearlyReleaseProductId());
        defaultStrings.put("lifetime_product_id", FallbackSkuDefaultValues.getLifetimeReleaseProductId());
        defaultStrings.put("monthly_sku_detail", FallbackSkuDefaultValues.getMonthlyReleaseSku());
        defaultStrings.put("half_yearly_sku_detail", FallbackSkuDefaultValues.getHalfYearlyReleaseSku());
        defaultStrings.put("yearly_sku_detail", FallbackSkuDefaultValues.getYearlyReleaseSku());
        defaultStrings.put("discounted_yearly_sku_detail", FallbackSkuDefaultValues.getDiscountedYearlyReleaseSku());
        defaultStrings.put("lifetime_sku_detail", FallbackSkuDefaultValues.getLifetimeReleaseSku());
        defaultStrings.put("subs_screen_title", "Laser focus.\nAt the price of a coffee.");
        defaultStrings.put("subs_screen_text", "By paying for Daywise, you're helping us develop " +
                "new features that will boost your productivity, keep you focused and calm!");
        defaultStrings.put("grace_period_rem_notif_text", "To continue enjoying Daywise, subscribe now!");
        // Holds a %d placeholder, so it must be passed through a formatter with an integer count
        // before display.
        defaultStrings.put("post_grace_period_notif_title", "You were interrupted by %d notifications today.");
        defaultStrings.put("post_grace_period_notif_text", "Let Daywise help you out. Subscribe now.");
        defaultStrings.put("daywise_paid_app_note_cta_text", "Is subscription needed to use Daywise?");
        defaultStrings.put("daywise_paid_app_note_url", "https://www.app-help.example/subscription_faq.html");
        defaultStrings.put("subs_new_user_notify_wait_period", 10);
        // JSON array of banners. The bannerId 0 title contains %d and needs formatting before it
        // is shown. The "\n" between objects is whitespace, which JSON allows.
        defaultStrings.put("inbox_banners", "{\"banners\":[{\"bannerId\":3,\"userType\":0,\"bannerType\":1,\"title\":\"Daywise Forever: Lifetime plan is here!\",\"titleColor\":\"#ffffff\",\"text\":\"Introducing Daywise Forever. Pay Once. Enjoy Daywise for life.\",\"textColor\":\"#ffffff\",\"ctaText\":\"Upgrade to Lifetime plan\",\"ctaUrl\":\"daywiseapp://subscription_details\",\"imageUrl\":\"https://i.imgur.com/IlNsX6s.png\",\"bgColorStartHexCode\":\"#009E42\",\"bgColorEndHexCode\":\"#00C853\"},\n" +
                "{\"bannerId\":0,\"userType\":2,\"bannerType\":0,\"title\":\"%d days left to use Daywise" +
                " for free\",\"titleColor\":\"#825d1b\",\"text\":\"Laser focus at the price of coffee. Subscribe now!\",\"textColor\":\"#825d1b\",\"ctaText\":\"Subscribe\",\"ctaUrl\":\"daywiseapp://subscribe_popup_dialog\",\"secondaryCtaText\":\"Do I need a Daywise subscription?\",\"secondaryCtaUrl\":\"https://www.app-help.example/subscription_faq.html\",\"imageUrl\":\"https://i.imgur.com/mizxptp.png\",\"bgColorStartHexCode\":\"#c9a453\",\"bgColorEndHexCode\":\"#e2ca87\"},\n" +
                "{\"bannerId\":2,\"userType\":2,\"bannerType\":2,\"title\":\"The Myth of Notification Overload\",\"titleColor\":\"#ffffff\",\"text\":\"The real reason you're hooked to your phone.\",\"textColor\":\"#ffffff\",\"ctaText\":\"Learn more\",\"ctaUrl\":\"https://medium.com/@appblog/the-myth-of-notification-overload-e3fa60a2987d\",\"imageUrl\":\"https://i.imgur.com/iDlDvDQ.png\",\"bgColorStartHexCode\":\"#0065c9\",\"bgColorEndHexCode\":\"#2380ff\",\"maxViewCount\":3}\n" +
                "]}");
        defaultStrings.put("subs_screen_gift_text", "Early champions like you have a special place in our hearts!" +
                "\n\nSo much so, we want to gift you a special plan.");
        defaultStrings.put("share_message", "Hey, Daywise has been my go-to app to cut down on phone distractions and help me stay calm, focused and more productive." +
                " It saves me so much time everyday. Would highly recommend you give it a try. :)");

        // The cast changes nothing on an int literal. The value is boxed as Integer, not Long.
        defaultStrings.put("free_lifetime_upgrade_cutoff_time", (int) 1607514608);

        // Comma-separated package names. AppTimerService splits this list with
        // BatchingPreferences.toPackageList and shows the timer only for packages it contains.
        defaultStrings.put("social_media_timer_apps", "com.facebook.katana,com.instagram.android,com.snapchat.android,com.twitter.android,com.google.android.youtube,com.ss.android.ugc.trill");

        return defaultStrings;
    }

    public static native String getSystemApps();

    public static native String getMessagingApps();

    public static native String getEmailApps();

    public static native String getCalendarApps();

    public static native String getFinanceApps();

    public static native String getFoodDeliveryApps();

    public static native String getInstantApps();

    public static native String getInstantAppsPreOreo();

    public static native String getSmsHamKeywords();

    public static native String getSmsSpamKeywords();

    public static native String getCommunicationApps();

    public static native String getAssistantCandidates();

    public static native String getAppsToExcludeFromAlertRecreation();

    public static native String getBlacklistedAppsRequestListener();

    public static native String getNonChatWhatsappChannels();

    public static native String getAppsWithChannelBasedRules();

    public static native String getAppsWithMultipleRules();

    public static native String getRideAlertApps();

    public static native String getChatAppsCategory();

    public static native String getRideAppsCategory();

    public static native String getFinanceAppsCategory();

    public static native String getDeliveryAppsCategory();

    public static native String getSocialAppsCategory();

    public static native String getLyftRule();

    public static native String getSwiggyRule();

    public static native String getDunzoRule();

    public static native String getZomatoRule();

    public static native String getPostmatesRule();

    public static native String getBigBasketRule();

    public static native String getFlipkartRule();

    public static native String getPhonePeRule();

    public static native String getVenmoRule();

    public static native String getPaypalRule();

    public static native String getInstagramRule();

    public static native String getTwitterRule();

}

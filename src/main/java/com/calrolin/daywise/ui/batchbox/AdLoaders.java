/*
 * Loads banner and native ads into list rows and reacts to the results. The list owner builds a
 * BannerAdHolder or NativeAdHolder for a row and passes it, with an AdPlaceholder and an
 * AdLoadCallback, to loadBannerAd or loadNativeAd. The ad SDK's listener callbacks then log
 * analytics events, show or hide the row's card, and report back through the callback. Each
 * holder's feedback button opens the same two-button dialog, whose handlers log the choice, show a
 * toast and cancel the dialog. isAdsEnabled exposes a remote-config flag.
 */
package com.calrolin.daywise.ui.batchbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.AnalyticsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds only static helpers and nested types, so it is never instantiated for its own state. Every
 * per-load value lives in locals captured by listeners.
 */
final class AdLoaders {

    /**
     * The result comes straight from the "enable_ads" boolean in remote config, so it can change
     * whenever that config is refreshed.
     */
    static boolean isAdsEnabled() {
        return AppController.getRemoteConfig().getBoolean("enable_ads");
    }

    /**
     * Starts the banner request on the holder's AdView, then attaches a listener that drives the
     * row's card and the owner callback. On success the owner is told before the card becomes
     * visible. On failure the card is hidden first, then the placeholder passed in here is handed
     * back unchanged through onAdFailed.
     */
    static void loadBannerAd(final BannerAdHolder holder, final AdPlaceholder notificationViewHolder, final AdLoadCallback callback) {
        holder.adView.loadAd(new AdRequest.Builder().build());

        // One JSONObject per load is captured by every listener method below. A key that one
        // callback adds, such as the error code, stays in it for any later event from the same
        // load.
        final JSONObject eventProps = new JSONObject();
        try {
            eventProps.put("ad type", "banner");
        } catch (JSONException exception) {
            // If the put fails, the error is logged and loading continues, so the events go out
            // without the ad type key.
            Crashlytics.logException(exception);
        }

        holder.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Timber.d("Ad Loaded");
                AnalyticsLogger.logEvent("ad loaded", eventProps);
                callback.onAdLoaded();
                holder.adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode){
                Timber.d("Ad Failed to load");
                try {
                    // Adds the SDK's integer error code to the shared properties before the
                    // failure event is logged.
                    eventProps.put("error code", errorCode);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                }
                AnalyticsLogger.logEvent("ad failed to load", eventProps);
                // The card is set to GONE so a failed banner takes no space in the list before the
                // owner reacts.
                holder.adLayout.setVisibility(View.GONE);
                callback.onAdFailed(notificationViewHolder);
            }

            @Override
            public void onAdOpened() {
                Timber.d("Ad Opened");
                AnalyticsLogger.logEvent("ad opened", eventProps);
            }

            // Clicks and leaving the app are only written to the debug log and send no analytics
            // event.
            @Override
            public void onAdClicked() {
                Timber.d("Ad Clicked");
            }

            @Override
            public void onAdLeftApplication() {
                Timber.d("Ad left app");
            }

            @Override
            public void onAdClosed() {
                Timber.d("Ad closed");
                // Fires when the user returns from an opened ad, reusing the same properties as
                // the load events.
                AnalyticsLogger.logEvent("ad closed returned to app", eventProps);
            }
        });
    }

    /**
     * Builds an AdLoader with the row view's context and requests one unified native ad. A
     * successful load arrives through forUnifiedNativeAd and goes to populateNativeAd. The
     * listener has no onAdLoaded, so every success path runs through that method. The failure
     * handler repeats the banner behaviour: log the event with the error code, hide the card,
     * return the placeholder through onAdFailed.
     */
    static void loadNativeAd(final NativeAdHolder holder, final AdPlaceholder notificationViewHolder, final AdLoadCallback callback) {
        final JSONObject eventProps = new JSONObject();
        try {
            eventProps.put("ad type", "native");
        } catch (JSONException exception) {
            Crashlytics.logException(exception);
        }
        AdLoader adLoader = new AdLoader.Builder(holder.unifiedAdView.getContext(), "ca-app-pub-0000000000000000/0000000000")
                .forUnifiedNativeAd(unifiedNativeAd -> AdLoaders.populateNativeAd(eventProps, callback, holder, unifiedNativeAd))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Timber.d("Ad Failed to load");
                        try {
                            eventProps.put("error code", errorCode);
                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                        }
                        AnalyticsLogger.logEvent("ad failed to load", eventProps);
                        holder.adLayout.setVisibility(View.GONE);
                        callback.onAdFailed(notificationViewHolder);
                    }

                    @Override
                    public void onAdOpened() {
                        Timber.d("Ad Opened");
                        AnalyticsLogger.logEvent("ad opened", eventProps);
                    }

                    @Override
                    public void onAdClicked() {
                        Timber.d("Ad Clicked");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Timber.d("Ad left app");
                    }

                    @Override
                    public void onAdClosed() {
                        Timber.d("Ad closed");
                        AnalyticsLogger.logEvent("ad closed returned to app", eventProps);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        // The request is issued only after the loader is fully built, so both the ad handler and
        // the listener are in place before any result can arrive.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Logs the load and notifies the owner first, then binds the ad's assets. The callback
     * therefore fires even when the ad is null or has no icon and the card ends up hidden.
     */
    private static void populateNativeAd(JSONObject eventProps, AdLoadCallback callback, NativeAdHolder holder, UnifiedNativeAd unifiedNativeAd) {
        Timber.d("Native ad loaded");
        AnalyticsLogger.logEvent("ad loaded", eventProps);
        callback.onAdLoaded();

        // An ad without an icon is never shown, even if it has a headline and body. For each asset
        // the text or image is set and the view is registered with the UnifiedNativeAdView so the
        // SDK can track it.
        if(unifiedNativeAd != null && unifiedNativeAd.getIcon() != null) {
            holder.appIconView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            holder.unifiedAdView.setIconView(holder.appIconView);
            holder.titleView.setText(unifiedNativeAd.getHeadline());
            holder.unifiedAdView.setHeadlineView(holder.titleView);
            holder.bodyView.setText(unifiedNativeAd.getBody());
            holder.unifiedAdView.setBodyView(holder.bodyView);
            holder.ctaView.setText(unifiedNativeAd.getCallToAction());
            holder.unifiedAdView.setCallToActionView(holder.ctaView);
            // setNativeAd comes after all the asset views are registered on the ad view.
            holder.unifiedAdView.setNativeAd(unifiedNativeAd);
            holder.adLayout.setVisibility(View.VISIBLE);
        } else {
            // Hides the card so a null or icon-less ad leaves no empty slot in the list.
            holder.adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the list owner. onAdFailed receives the ad placeholder that was
     * passed to the load call.
     */
    interface AdLoadCallback {
        /**
         * The argument is whatever placeholder the list owner passed to loadBannerAd or
         * loadNativeAd.
         */
        void onAdFailed(AdPlaceholder notificationViewHolder);
        /**
         * Called on a successful load. For native ads this happens before the ad's assets are
         * checked.
         */
        void onAdLoaded();
    }

    /**
     * Caches the native ad row's views. Every id must exist in the inflated layout, because
     * findViewById returns null for a missing id and the click listener setup would then throw
     * during construction.
     */
    static final class NativeAdHolder extends RecyclerView.ViewHolder {
        final CardView adLayout;
        final UnifiedNativeAdView unifiedAdView;
        final ImageView appIconView;
        final DaywiseTextView titleView;
        final DaywiseTextView bodyView;
        final DaywiseTextView ctaView;
        final DaywiseTextView feedbackButton;

        NativeAdHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.ad_layout);
            unifiedAdView = itemView.findViewById(R.id.adView);
            appIconView = itemView.findViewById(R.id.app_icon);
            titleView = itemView.findViewById(R.id.title);
            bodyView = itemView.findViewById(R.id.text);
            ctaView = itemView.findViewById(R.id.ad_cta);
            feedbackButton = itemView.findViewById(R.id.imageButton_feedback);
            // The feedback listener is bound once per holder, not per bind, so it stays attached
            // when the row is recycled.
            feedbackButton.setOnClickListener(this::onFeedbackClicked);
        }

        /**
         * Logs a "hate ads clicked" event tagged native, then builds an AlertDialog from string
         * resources. Its positive button routes to onLovePremiumClicked and its negative button to
         * onPreferAdsClicked, both sharing this click's event properties.
         */
        private void onFeedbackClicked(View v) {
            Context context = adLayout.getContext();
            JSONObject eventProps = new JSONObject();
            try {
                eventProps.put("ad type", "native");
            } catch (JSONException exception) {
                Crashlytics.logException(exception);
            }
            AnalyticsLogger.logEvent("hate ads clicked", eventProps);
            // The dialog is created first and configured afterwards, so the button lambdas can
            // capture it and cancel it.
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            Resources resources = context.getResources();
            String supportMsg = resources.getString(R.string.hate_ads_message);
            alertDialog.setMessage(supportMsg);
            alertDialog.setTitle(R.string.hate_seeing_ads);
            String yes = resources.getString(R.string.yes);
            String preferAds = resources.getString(R.string.prefer_ads);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,yes,(dialog, which) -> onLovePremiumClicked(eventProps, context, alertDialog, dialog, which));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, preferAds, (dialog, which) -> onPreferAdsClicked(eventProps, context, alertDialog, dialog, which));
            alertDialog.show();
        }
    }

    /**
     * Caches the banner row's views and binds the "hate ads" click handler. The three ids must
     * exist in the layout for the same reason as in NativeAdHolder.
     */
    static final class BannerAdHolder extends RecyclerView.ViewHolder {
        final AdView adView;
        final CardView adLayout;
        final DaywiseTextView hateAdsButton;

        BannerAdHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
            adLayout = itemView.findViewById(R.id.ad_layout);
            hateAdsButton = itemView.findViewById(R.id.hate_ads);
            hateAdsButton.setOnClickListener(this::onHateAdsClicked);
        }

        /**
         * Same dialog flow as the native holder's feedback click, except the event properties
         * carry the ad type "banner".
         */
        private void onHateAdsClicked(View v) {
            Context context = adLayout.getContext();
            JSONObject eventProps = new JSONObject();
            try {
                eventProps.put("ad type", "banner");
            } catch (JSONException exception) {
                Crashlytics.logException(exception);
            }
            AnalyticsLogger.logEvent("hate ads clicked", eventProps);
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            Resources resources = context.getResources();
            String supportMsg = resources.getString(R.string.hate_ads_message);
            alertDialog.setMessage(supportMsg);
            alertDialog.setTitle(R.string.hate_seeing_ads);
            String yes = resources.getString(R.string.yes);
            String preferAds = resources.getString(R.string.prefer_ads);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,yes,(dialog, which) -> onLovePremiumClicked(eventProps, context, alertDialog, dialog, which));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, preferAds, (dialog, which) -> onPreferAdsClicked(eventProps, context, alertDialog, dialog, which));
            alertDialog.show();
        }
    }

    /**
     * Logs "love premium" with the originating ad type, shows a short toast and cancels the dialog
     * captured when it was built.
     */
    private static void onLovePremiumClicked(JSONObject eventProps, Context context, AlertDialog alertDialog, DialogInterface dialog, int which) {
        AnalyticsLogger.logEvent("love premium", eventProps);
        Toast.makeText(context, R.string.premium_message, Toast.LENGTH_SHORT).show();
        alertDialog.cancel();
    }

    /**
     * Logs "prefer ads" with the originating ad type, thanks the user with a toast and cancels the
     * same captured dialog.
     */
    private static void onPreferAdsClicked(JSONObject eventProps, Context context, AlertDialog alertDialog, DialogInterface dialog, int which) {
        AnalyticsLogger.logEvent("prefer ads", eventProps);
        Toast.makeText(context, R.string.thanks_for_the_feedback, Toast.LENGTH_SHORT).show();
        alertDialog.cancel();
    }
}

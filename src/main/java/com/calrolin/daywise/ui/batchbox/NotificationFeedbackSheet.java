/*
 * Builds and wires the bottom sheet through which a user sets a batching rule for one
 * notification. showFeedbackSheet fills a supplied content view and attaches click handlers; a tap
 * runs toggleTitleRule or toggleAppRule, which move notification.feedback to its next state. Each
 * toggle then calls applyRule to persist the rule through the notification repository and
 * BatchEngine, logs the tap, hides the sheet and has the adapter rebind the row.
 * buildFeedbackContent separately maps the current feedback string to display texts and drawables.
 * The NotificationDaywise object is mutated in place by these steps.
 */
package com.calrolin.daywise.ui.batchbox;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet for feedback on one notification. A rule is one of the strings "N/A",
 * "should_batch_title", "should_let_through_title", "should_batch_app" or
 * "should_let_through_app". Picking an option rewrites notification.feedback, saves it and refreshes
 * the row.
 */
public final class NotificationFeedbackSheet {

    /**
     * Fills the three option cards in contentView and returns the dialog without showing it, so
     * the caller must call show(). The first card shows appFreeBackground, appBatchRule and the
     * let-through titles text and toggles the title rule. The second shows the app's own icon,
     * appFreeRule and the batched titles text and toggles the app rule.
     * listOfNotificationAlwaysBatched is compared with equals, so it must not be null.
     */
    public static BottomSheetDialog showFeedbackSheet(
            String sourceScreen, Activity activity, View contentView,
            NotificationDaywise notification, int position,
            String appBatchRule, String appFreeRule,
            String listOfAppNotificationLetsThroughTitles, String listOfAppNotificationBatchedTitles,
            String listOfNotificationAlwaysBatched,
            int appBatchBackground, int appFreeBackground,
            RecyclerView notificationListRecyclerView) {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);

        CardView appBatchBatch = contentView.findViewById(R.id.layout_notificationFeedback_firstOption);
        CardView appBatchFree = contentView.findViewById(R.id.layout_notificationFeedback_secondOption);
        CardView appBatchCurrentRule = contentView.findViewById(R.id.layout_notificationFeedback_current);

        DaywiseTextView ruleNameTv1 = appBatchBatch.findViewById(R.id.textView_categoryName);
        DaywiseTextView ruleDescTv1 = appBatchBatch.findViewById(R.id.textView_categoryDesc);
        ImageView background1Img = appBatchBatch.findViewById(R.id.imageView_categoryIcon);
        ImageView checkImg1 = appBatchBatch.findViewById(R.id.imageView_categoryCheck);

        DaywiseTextView ruleNameTv2 = appBatchFree.findViewById(R.id.textView_categoryName);
        DaywiseTextView ruleDescTv2 = appBatchFree.findViewById(R.id.textView_categoryDesc);
        ImageView background2Img = appBatchFree.findViewById(R.id.imageView_categoryIcon);
        ImageView checkImg2 = appBatchFree.findViewById(R.id.imageView_categoryCheck);

        DaywiseTextView ruleNameTv3 = appBatchCurrentRule.findViewById(R.id.textView_categoryName);
        DaywiseTextView ruleDescTv3 = appBatchCurrentRule.findViewById(R.id.textView_categoryDesc);
        ImageView background3Img = appBatchCurrentRule.findViewById(R.id.imageView_categoryIcon);
        ImageView checkImg3 = appBatchCurrentRule.findViewById(R.id.imageView_categoryCheck);


        // The check marks are INVISIBLE rather than GONE, so the cards keep their layout space
        // while no option is marked.
        checkImg1.setVisibility(View.INVISIBLE);
        checkImg2.setVisibility(View.INVISIBLE);


        background1Img.setImageResource(appFreeBackground);

        Drawable appBackground = DeviceUtils.getAppIcon(notification.packageName, AppController.getAppContext());
        background2Img.setImageDrawable(appBackground);

        // "N/A" means there is no current feedback, so the third card is removed from the layout.
        // Any other value is shown as the current feedback text.
        if (listOfNotificationAlwaysBatched.equals("N/A")) {
            appBatchCurrentRule.setVisibility(View.GONE);
        } else {
            appBatchCurrentRule.setVisibility(View.VISIBLE);
            checkImg3.setVisibility(View.INVISIBLE);
            background3Img.setImageResource(appBatchBackground);
            ruleNameTv3.setText("Current feedback:");
            ruleDescTv3.setTextColor(AppController.getAppContext().getResources().getColor(R.color.colorPrimary));
            ruleDescTv3.setText(listOfNotificationAlwaysBatched);
        }

        ruleDescTv1.setText(listOfAppNotificationLetsThroughTitles);
        ruleDescTv2.setText(listOfAppNotificationBatchedTitles);
        ruleNameTv1.setText(appBatchRule);
        ruleNameTv2.setText(appFreeRule);

        appBatchBatch.setOnClickListener((view) -> {
            toggleTitleRule(notification, sourceScreen, bottomSheetDialog, notificationListRecyclerView, position, view);
        });

        appBatchFree.setOnClickListener((view) -> {
            toggleAppRule(notification, sourceScreen, bottomSheetDialog, notificationListRecyclerView, position, view);
        });

        // The content view is attached only after all cards are filled and their listeners are
        // bound.
        bottomSheetDialog.setContentView(contentView);
        return bottomSheetDialog;

    }

    /**
     * Moves the notification to a title-level rule. "N/A", "should_let_through_app",
     * "should_batch_title" and "should_batch_app" all become "should_let_through_title", and
     * "should_let_through_title" flips back to "should_batch_title". For example, two taps
     * starting from "N/A" give "should_let_through_title", then "should_batch_title". An unlisted
     * value stays unchanged, so applyRule then sees that value.
     */
    private static void toggleTitleRule(NotificationDaywise notification, String sourceScreen,
                                        BottomSheetDialog bottomSheetDialog,
                                        RecyclerView notificationListRecyclerView, int position,
                                        View view) {
        // A switch on a null String throws NullPointerException, so notification.feedback must be set.
        switch (notification.feedback) {
            case "N/A":
            case "should_let_through_app":
                notification.feedback = "should_let_through_title";
                Toast.makeText(AppController.getAppContext(), "All notifications like this will be shown instantly", Toast.LENGTH_SHORT).show();
                break;

            case "should_batch_title":
                notification.feedback = "should_let_through_title";
                Toast.makeText(AppController.getAppContext(), "All notifications like this will be shown instantly", Toast.LENGTH_SHORT).show();
                break;

            case "should_let_through_title":
                notification.feedback = "should_batch_title";
                Toast.makeText(AppController.getAppContext(), "All notifications like this will be batched", Toast.LENGTH_SHORT).show();
                break;

            case "should_batch_app":
                notification.feedback = "should_let_through_title";
                Toast.makeText(AppController.getAppContext(), "All notifications like this will be shown instantly", Toast.LENGTH_SHORT).show();
                break;

        }

        // The rule is saved before the row is refreshed, so the rebind sees the new state;
        // notifyItemChanged needs the RecyclerView to have an adapter set.
        applyRule(notification);

        logRuleTapped(notification.packageName, notification.feedback, sourceScreen);
        bottomSheetDialog.hide();
        notificationListRecyclerView.getAdapter().notifyItemChanged(position);
    }

    /**
     * Moves the notification to an app-level rule. Only "should_let_through_app" turns into
     * "should_batch_app"; "N/A", "should_batch_title", "should_batch_app" and
     * "should_let_through_title" all become "should_let_through_app". So repeated taps alternate
     * between the two app states. The app label is looked up once and reused in whichever toast is
     * shown.
     */
    private static void toggleAppRule(NotificationDaywise notification, String sourceScreen,
                                      BottomSheetDialog bottomSheetDialog,
                                      RecyclerView notificationListRecyclerView, int position,
                                      View view) {
        String appName = DeviceUtils.getAppLabel(notification.packageName, AppController.getAppContext());

        switch (notification.feedback) {
            case "N/A":
                notification.feedback = "should_let_through_app";
                Toast.makeText(AppController.getAppContext(), "All notifications from " + appName + " will be shown instantly", Toast.LENGTH_SHORT).show();
                break;

            case "should_let_through_app":
                notification.feedback = "should_batch_app";
                Toast.makeText(AppController.getAppContext(), "All notifications from " + appName + " will be batched", Toast.LENGTH_SHORT).show();
                break;

            case "should_batch_title":
                notification.feedback = "should_let_through_app";
                Toast.makeText(AppController.getAppContext(), "All notifications from " + appName + " will be shown instantly", Toast.LENGTH_SHORT).show();
                break;

            case "should_batch_app":
                notification.feedback = "should_let_through_app";
                Toast.makeText(AppController.getAppContext(), "All notifications from " + appName + " will be shown instantly", Toast.LENGTH_SHORT).show();
                break;

            case "should_let_through_title":
                notification.feedback = "should_let_through_app";
                Toast.makeText(AppController.getAppContext(), "All notifications from " + appName + " will be shown instantly", Toast.LENGTH_SHORT).show();
                break;

        }
        // Same sequence as the title toggle: persist, log, hide, then refresh the row at position.
        applyRule(notification);
        logRuleTapped(notification.packageName, notification.feedback, sourceScreen);
        bottomSheetDialog.hide();

        notificationListRecyclerView.getAdapter().notifyItemChanged(position);
    }

    /**
     * Each call logs a "feedback on notification" event with the package, title and text. It then
     * picks the texts and drawables for the current feedback. If feedback matches none of the five
     * cases, the text fields stay "" and iconRes and backgroundRes stay -1. For "N/A", iconRes is
     * 0 and primaryActionText is the literal "N/A". feedback must not be null, or the switch
     * throws.
     */
    static FeedbackSheetContent buildFeedbackContent(NotificationDaywise notification) {
        JSONObject eventProps = new JSONObject();
        try {
            eventProps.put("package name", notification.packageName);
            eventProps.put("title", notification.title);
            eventProps.put("text", notification.text);
        } catch (JSONException exception) {
            Crashlytics.logException(exception);
        }
        AnalyticsLogger.logEvent("feedback on notification", eventProps);

        FeedbackSheetContent content = new FeedbackSheetContent();

        switch (notification.feedback) {
            case "N/A":
                content.primaryActionText = "N/A";
                content.titleActionText = "Show notifications like this instantly";
                content.backgroundRes = R.drawable.wand_blue_bg;
                content.iconRes = 0;
                content.appActionText = "Show all notifications from this app instantly";
                break;
            case "should_batch_title":
                content.primaryActionText = "Batch notifications like this";
                content.iconRes = R.drawable.batched_icon;
                content.backgroundRes = R.drawable.wand_blue_bg;
                content.titleActionText = "Show notifications like this instantly";
                content.appActionText = "Show all notifications from this app instantly";
                break;
            case "should_let_through_title":
                content.primaryActionText = "Show notifications like this instantly";
                content.iconRes = R.drawable.instant_icon;
                content.titleActionText = "Batch notifications like this";
                content.backgroundRes = R.drawable.wand_blue_bg;
                content.appActionText = "Show all notifications from this app instantly";
                break;
            case "should_batch_app":
                content.primaryActionText = "Batch all notifications from this app";
                content.iconRes = R.drawable.batched_icon;
                content.backgroundRes = R.drawable.wand_blue_bg;
                content.titleActionText = "Show notifications like this instantly";
                content.appActionText = "Show all notifications from this app instantly";
                break;
            case "should_let_through_app":
                content.primaryActionText = "Show all notifications from this app instantly";
                content.iconRes = R.drawable.instant_icon;
                content.titleActionText = "Show notifications like this instantly";
                content.backgroundRes = R.drawable.wand_blue_bg;
                content.appActionText = "Batch all notifications from this app";
                break;
        }

        // Both fromHtml results are reduced to plain text, so the bold tags are dropped and only
        // entities are decoded: the title "A &amp; B" becomes "A & B". A null title yields the
        // text "null".
        content.title = "" + Html.fromHtml("<b>" + notification.title + "</b>");
        content.appLabel = Html.fromHtml("<b>" +
                DeviceUtils.getAppLabel(notification.packageName, AppController.getAppContext())
                + "</b>"
        ).toString();
        return content;
    }

    // Stores the notification's current rule and updates the batching rules of its app
    private static void applyRule(NotificationDaywise notification) {
        switch (notification.feedback) {
            case "should_let_through_title":
                AppController.getAppComponent().notificationRepository().updateLabel("should_let_through_title", notification.title);
                BatchEngine.saveAppRules(notification.packageName, BatchEngine.moveToBatchException(BatchEngine.registerGroupName(notification.packageName), notification.title));
                break;
            case "should_batch_title":
                AppController.getAppComponent().notificationRepository().updateLabel("should_batch_title", notification.title);
                BatchEngine.saveAppRules(notification.packageName, BatchEngine.moveToInstantException(BatchEngine.registerGroupName(notification.packageName), notification.title));
                break;
            case "should_let_through_app":
                AppController.getAppComponent().notificationRepository().updateStatus("should_let_through_app", notification.packageName);
                BatchEngine.saveAppRules(notification.packageName, BatchEngine.setInstant(BatchEngine.registerGroupName(notification.packageName)));
                BatchEngine.updateAppPriorities(notification.packageName, "Important");
                break;
            case "should_batch_app":
                AppController.getAppComponent().notificationRepository().updateStatus("should_batch_app", notification.packageName);
                BatchEngine.saveAppRules(notification.packageName, BatchEngine.setBatch(BatchEngine.registerGroupName(notification.packageName)));
                BatchEngine.updateAppPriorities(notification.packageName, "Batched");
                break;

        }
    }

    /**
     * Records which rule the notification ended with and the screen the sheet was opened from. A
     * failed put drops that key but the event is still sent.
     */
    private static void logRuleTapped(String packageName, String ruleType, String sourceScreen) {
        JSONObject eventProps = new JSONObject();
        try {
            eventProps.put("package name", packageName);
            eventProps.put("rule type", ruleType);
            eventProps.put("screen name", sourceScreen);
        } catch (JSONException exception) {
            Crashlytics.logException(exception);
        }
        AnalyticsLogger.logEvent("rule option tapped", eventProps);
    }

    /**
     * The defaults ("" texts, -1 resources) are what a caller gets when the feedback value matches
     * no case. title and appLabel are always filled in.
     */
    public static final class FeedbackSheetContent {
        String title;
        String appLabel;
        String titleActionText = "";
        String appActionText = "";
        String primaryActionText = "";
        int iconRes = -1;
        int backgroundRes = -1;
    }
}

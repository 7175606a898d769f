/*
 * Checks the notification rules as plain calls on constructed rows, with no service or activity
 * running. FilterFactory picks a filter from a row, and a true result from shouldFilter means the
 * notification is let through. DefaultFilter decides SMS by the sender and by spam and ham words.
 * BatchEngine.applyBatchRules returns the row with isBatched and feedback set, printed as one
 * string. Rule edits made through setAppType and saveAppRules are stored, so within a test each
 * assertion sees every edit made before it.
 */
package com.calrolin.daywise.listener;

import com.calrolin.daywise.BatchEngine;
import com.calrolin.daywise.filter.DefaultFilter;
import com.calrolin.daywise.filter.FilterFactory;
import com.calrolin.daywise.repository.notification.NotificationDaywise;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The filter rules (OTP, ham/spam keywords, ride apps) and BatchEngine's app and title rules. */
@RunWith(RobolectricTestRunner.class)
public class ListenerRulesTest {

    /**
     * The id joins package, title and text, so different inputs give different ids; the channel is
     * the last argument, and the timestamp is 0.
     */
    private static NotificationDaywise n(String packageName, String title, String text, String channel) {
        return new NotificationDaywise(packageName + title + text, "s", "a", packageName, title, text, "N/A", channel,
                0L, 0, 0, 0, 0, 0, "N/A");
    }

    private static boolean letThrough(String packageName, String title, String text, String channel) {
        // One row picks the filter for its package and an equal row is tested by it, so the
        // ride-app and default filters are chosen by package name alone.
        return FilterFactory.createFilter(n(packageName, title, text, channel)).shouldFilter(n(packageName, title, text, channel));
    }

    private static String batch(String packageName, String title, String text, String channel) {
        NotificationDaywise out = BatchEngine.applyBatchRules(n(packageName, title, text, channel));
        // For example "1 N/A" is a batched row with no rule feedback, and "0
        // should_let_through_app" is one let through by the app's type.
        return out.isBatched + " " + out.feedback;
    }

    @Test
    public void rideAppsLetThroughOtpsAndTripUpdatesOnly() {
        // OTP as a whole word, in title or text, for both ride apps.
        assertTrue(letThrough("com.ubercab", "Uber", "Your OTP is 4821", "promo"));
        assertTrue(letThrough("com.olacabs.customer", "OTP for your ride", "Share it with the driver", "promo"));
        // "hotpot" contains the letters otp but not the whole word, so it is held.
        assertFalse(letThrough("com.ubercab", "Uber", "Try the hotpot place nearby", "promo"));
        // Uber: trip channel, ride words in the title, payment words in the text.
        assertTrue(letThrough("com.ubercab", "Uber", "Anything", "trip"));
        assertTrue(letThrough("com.ubercab", "Your driver is 2 min away", "Toyota", "promo"));
        assertTrue(letThrough("com.ubercab", "Uber", "Payment failed", "promo"));
        // Promotional text on a non-trip channel, with no ride or payment words, is held.
        assertFalse(letThrough("com.ubercab", "Uber", "Rides for less this weekend", "promo"));
        // Ola: ride status in the title, arrival words in the text, pickup channel.
        assertTrue(letThrough("com.olacabs.customer", "Cab has arrived", "Go", "promo"));
        assertTrue(letThrough("com.olacabs.customer", "Ola", "Driver is arriving", "promo"));
        assertTrue(letThrough("com.olacabs.customer", "Ola", "Anything", "pickup"));
        assertFalse(letThrough("com.olacabs.customer", "Ola", "Flat 50% off", "promo"));
    }

    @Test
    public void smsSpamNeedsASpammySenderAndSpamWithoutHamWords() {
        DefaultFilter filter = new DefaultFilter();
        // A sender code with spam words and no ham words is held. Ham words such as otp or shipped
        // let it through, and so do senders that do not look like codes.
        assertFalse(filter.shouldFilter(n("sms", "AX-SHOPZ", "Flat 50% off, hurry", "N/A")));
        assertTrue(filter.shouldFilter(n("sms", "AX-SHOPZ", "Offer: your otp is 1234", "N/A")));
        assertTrue(filter.shouldFilter(n("sms", "AX-SHOPZ", "Your parcel has shipped", "N/A")));
        assertTrue(filter.shouldFilter(n("sms", "Ann Smithson", "Flat 50% off, hurry", "N/A")));
        assertTrue(filter.shouldFilter(n("sms", "mom", "Flat 50% off, hurry", "N/A")));
        assertTrue(filter.shouldFilter(n("sms", "j", "Flat 50% off, hurry", "N/A")));
        // With null text and a sender code, the message is held.
        assertFalse(filter.shouldFilter(n("sms", "VK-BANK", null, "N/A")));
    }

    @Test
    public void appTypeAndTitleExceptionsDecideTheBatch() {
        // Default rules: apps batch unless remote config names them instant.
        assertEquals("1 N/A", batch("com.example.news", "Headlines", "Markets", "news"));
        assertEquals("0 N/A", batch("com.Slack", "general", "Standup", "chat"));
        // Mixed apps (asset list) go by title: a Skype group message batches, a direct one passes.
        assertEquals("1 N/A", batch("com.skype.raider", "Ann in \"Team\"", "hi", "chat"));
        assertEquals("0 N/A", batch("com.skype.raider", "Ann", "hi", "chat"));
        // mixed_inverse swaps the title rule: group messages now pass and direct ones batch, with
        // the app type named in the feedback.
        BatchEngine.setAppType("com.skype.raider", "mixed_inverse");
        assertEquals("0 should_let_through_app", batch("com.skype.raider", "Ann in \"Team\"", "hi", "chat"));
        assertEquals("1 should_batch_app", batch("com.skype.raider", "Ann", "hi", "chat"));
        // Title exceptions: a batched app lets "Boss" through; an instant app batches "Promo".
        JSONObject news = BatchEngine.registerGroupName("com.example.news");
        // The title exception added to the app's rules lets "Boss" through even though the app
        // batches.
        BatchEngine.saveAppRules("com.example.news", BatchEngine.moveToBatchException(news, "Boss"));
        assertEquals("0 should_let_through_title", batch("com.example.news", "Boss", "Call me", "news"));
        BatchEngine.setAppType("com.example.news", "instant");
        assertEquals("0 should_let_through_app", batch("com.example.news", "Headlines", "Markets", "news"));
        // The rules are read again after setAppType, so this edit starts from the rules as the
        // type change left them.
        news = BatchEngine.registerGroupName("com.example.news");
        BatchEngine.saveAppRules("com.example.news", BatchEngine.moveToInstantException(news, "Promo"));
        assertEquals("1 should_batch_title", batch("com.example.news", "Promo", "Sale", "news"));
        // An all_apps title exception holds for every app.
        JSONObject all = BatchEngine.registerGroupName("all_apps");
        BatchEngine.saveAppRules("all_apps", BatchEngine.moveToBatchException(all, "Mum"));
        // An all_apps exception reaches a package that has no rules of its own.
        assertEquals("0 should_let_through_title", batch("com.example.shop", "Mum", "Sale", "shop"));
    }
}

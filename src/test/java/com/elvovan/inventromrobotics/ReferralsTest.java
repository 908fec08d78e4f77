/*
 * Tests the referral screens against a local backend started once for the class. Most tests log
 * in, reach ReferralActivity through drawer entry 3 or UserReferralsActivity through topic 206,
 * then press buttons and check the started intents, toasts, dialogs and clipboard. Some replies
 * arrive in the background, so those checks poll with waitFor or awaitStarted instead of reading
 * the result at once. The backend is static, so expiring tokens in one step affects every later
 * request until the app logs in again.
 */
package com.elvovan.inventromrobotics;

import static com.elvovan.inventromrobotics.HomeFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.IntentFilter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elvovan.inventromrobotics.activities.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.model.UserSession;
import app.tracking.ApiClient;
import backend.BackendServer;

/** Issue 11: the referral screens, opened from HomeActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReferralsTest {

    /**
     * Shared by all tests in the class; up() also points ApiClient at it through startBackend.
     */
    static BackendServer backend;

    @BeforeClass public static void up() throws Exception { backend = startBackend(); }
    @AfterClass public static void down() { backend.stop(); }

    /**
     * Clears what home started while opening, such as onboarding, so that next() sees the referral
     * screen started by drawer entry 3.
     */
    static ReferralActivity referralScreen(String email, String password) {
        HomeActivity home = home(email, password);
        shadowOf(home).clearNextStartedActivities();
        home.toolbarHelper.drawer.setSelection(3, true);
        return next(home, ReferralActivity.class);
    }

    /**
     * The start happens only after a background reply, so this polls until an intent appears.
     * getNextStartedActivity consumes the intent it returns, which is why the lambda stores it.
     */
    static Intent awaitStarted(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Returns "" when there is no clip, so callers can wait on isEmpty().
     */
    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : "";
    }

    /** Job 1: the code shows; Share sends the server's message to WhatsApp and records the share. */
    @Test
    public void shareSendsMessageToWhatsappAndRecordsIt() {
        ReferralActivity screen = referralScreen("ada@example.com", "ada12345");
        assertEquals("ADA7K2", screen.referralCodeText.getText().toString());
        screen.shareButton.performClick();
        // Share fetches the server's message first, and then the send intent starts.
        Intent send = awaitStarted(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The code appears wrapped in asterisks, and the message ends with the user's sign-off.
        assertTrue(text, text.contains("*ADA7K2*") && text.endsWith("- Ada"));
        // The share is also recorded on the server, and the session flag turns on once that
        // completes.
        waitFor(() -> new UserSession().isReferredTheApp());
    }

    /** Job 1: without WhatsApp the Play Store page opens. */
    @Test
    public void withoutWhatsappThePlayStoreOpens() {
        ReferralActivity screen = referralScreen("ada@example.com", "ada12345");
        Application app = RuntimeEnvironment.getApplication();
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        // Registers a store activity that handles http view intents. checkActivities(true) then
        // makes startActivity fail for intents that no activity resolves, so the WhatsApp send
        // fails and the store page is opened instead.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, web);
        shadowOf(app).checkActivities(true);
        screen.shareButton.performClick();
        Intent view = awaitStarted(screen);
        assertEquals("http://play.google.com/store/apps/details?id=com.whatsapp", view.getDataString());
        assertEquals("WhatsApp not installed. Please install it first.", ShadowToast.getTextOfLatestToast());
    }

    /** Job 2: Copy puts the text-channel share message on the clipboard; offline, the error dialog's Retry copies it. */
    @Test
    public void copyPutsShareMessageOnClipboard() {
        ReferralActivity screen = referralScreen("ada@example.com", "ada12345");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // Without a network, Copy shows the error dialog. The network is restored before Retry so
        // the retried fetch succeeds.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.copyButton.performClick();
        assertEquals("Internet not available.", shadowOf(dialog()).getMessage().toString());
        shadowOf(cm).setActiveNetworkInfo(network);
        press(DialogInterface.BUTTON_POSITIVE);
        // The clipboard is filled only after the server's text-channel message returns.
        waitFor(() -> !clipboard().isEmpty());
        assertTrue(clipboard(), clipboard().startsWith("I am learning robotics") && clipboard().contains("code ADA7K2."));
        assertEquals("Copied message to share.", ShadowToast.getTextOfLatestToast());
    }

    /** Job 3: the referred-by code: refused when empty, own, unknown or already set; a good one is saved. */
    @Test
    public void referredByCodeRulesAndSave() {
        ReferralActivity screen = referralScreen("fay@example.com", null);
        screen.haveReferralButton.performClick();
        ReferredByActivity form = next(screen, ReferredByActivity.class);
        form.submitButton.performClick();
        assertEquals("Please enter the referral code.", ShadowToast.getTextOfLatestToast());
        // The user's own code in lower case is still refused, so the comparison ignores case.
        form.referralCodeInput.setText(new UserSession().getReferralCode().toLowerCase());
        form.submitButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot enter your own referral code!"));
        // An unknown code first shows the confirm dialog; the server then refuses it after the
        // positive button.
        form.referralCodeInput.setText("zzz999");
        form.submitButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Invalid referral code entered".equals(ShadowToast.getTextOfLatestToast()));

        // A valid code typed in lower case appears upper-cased in the confirm dialog and is saved
        // that way.
        form.referralCodeInput.setText("cyr3m5");
        form.submitButton.performClick();
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("CYR3M5"));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "CYR3M5".equals(new UserSession().getReferredBy()));
        // The form closes three seconds after saving, so the clock is advanced before the check.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(form.isFinishing());
        // Both the form and the referral screen refuse a second code once one is saved.
        form.submitButton.performClick();
        assertEquals("You already entered the referral code as CYR3M5", ShadowToast.getTextOfLatestToast());
        screen.haveReferralButton.performClick();
        assertEquals("You have already entered the referral code as CYR3M5", ShadowToast.getTextOfLatestToast());
    }

    /** Job 3: the share button there asks for a code through WhatsApp. */
    @Test
    public void referredByShareAsksForCode() {
        // This account already has a referred-by code in the earlier test's flow, but the form's
        // share button still works.
        ReferralActivity screen = referralScreen("ada@example.com", "ada12345");
        screen.haveReferralButton.performClick();
        ReferredByActivity form = next(screen, ReferredByActivity.class);
        form.shareButton.performClick();
        Intent send = awaitStarted(form);
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Could you send me your referral code"));
    }

    /** Job 4: the referrals list and its count, 0 with none; its share button opens the referral screen. */
    @Test
    public void userReferralsListAndCount() {
        HomeActivity home = home("ada@example.com", "ada12345");
        home.moduleAdapter.handleTopicClick(topic(home, 206));
        UserReferralsActivity list = next(home, UserReferralsActivity.class);
        waitFor(() -> list.referralsLayout.getVisibility() == android.view.View.VISIBLE);
        // Each entry holds first and last names as a pair, which the row joins with a space.
        assertEquals("Cyra Nandi", list.referrals.get(0).getFirst() + " " + list.referrals.get(0).getSecond());
        assertEquals("Total referrals: " + list.referrals.size(), list.referralCountText.getText().toString());
        TextView row = (TextView) list.referralsList.getChildAt(0);
        assertEquals("Cyra Nandi", row.getText().toString());
        list.shareButton.performClick();
        assertTrue(list.isFinishing());
        next(list, ReferralActivity.class);

        // An account signed in with Google and no referrals gets the empty message, and its
        // session count is 0.
        home = home("hal@example.com", null);
        shadowOf(home).getNextStartedActivity(); // onboarding: no grade
        home.moduleAdapter.handleTopicClick(topic(home, 206));
        UserReferralsActivity none = next(home, UserReferralsActivity.class);
        waitFor(() -> none.referralsLayout.getVisibility() == android.view.View.VISIBLE);
        assertEquals("No user installs recorded using your referral code.", none.referralCountText.getText().toString());
        assertEquals(0, new UserSession().getReferralCount());
    }

    /** Job 4: with the server out of reach the list offers Retry, and Retry loads it. */
    @Test
    public void userReferralsFailedFetchOffersRetry() {
        HomeActivity home = home("ada@example.com", "ada12345");
        home.moduleAdapter.handleTopicClick(topic(home, 206));
        String api = ApiClient.apiBaseUrl;
        // The URL is changed only while the list makes its first fetch. It is restored in finally
        // so that Retry and later tests reach the server again.
        ApiClient.apiBaseUrl = "http://127.0.0.1:1/api/"; // nothing listens there
        UserReferralsActivity list;
        try {
            list = next(home, UserReferralsActivity.class);
            waitFor(() -> list.noInternetLayout.getVisibility() == android.view.View.VISIBLE);
        } finally {
            ApiClient.apiBaseUrl = api;
        }
        // After the failure, only the no-internet layout with its Retry button is visible.
        assertEquals(android.view.View.GONE, list.loadingLayout.getVisibility());
        list.retryButton.performClick();
        waitFor(() -> list.referralsLayout.getVisibility() == android.view.View.VISIBLE);
        assertEquals("Total referrals: " + list.referrals.size(), list.referralCountText.getText().toString());
    }

    /** Job 5: with an expired token these calls log in again and retry. */
    @Test
    public void expiredTokenLogsInAgainAndRetries() {
        ReferralActivity screen = referralScreen("ada@example.com", "ada12345");
        // Each block below expires all tokens before one call, so copy, share status and the
        // referrals list each have to log in again and retry.
        backend.expireTokens();
        screen.copyButton.performClick();
        waitFor(() -> clipboard().contains("ADA7K2"));

        backend.expireTokens();
        screen.updateSharedStatus();
        waitFor(() -> new UserSession().isReferredTheApp());

        backend.expireTokens();
        screen.goToReferralCountView.performClick();
        UserReferralsActivity list = next(screen, UserReferralsActivity.class);
        waitFor(() -> !list.referrals.isEmpty());
    }
}

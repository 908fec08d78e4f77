/*
 * Drives HomeActivity under Robolectric against a local backend and stories server that are
 * started once for the whole class and shared by every test. Most tests call home(), which logs in
 * through HomeFlow and waits for the course modules, then click cards, drawer entries or dialog
 * buttons. They check the result with started() or next(), and each of those consumes the latest
 * started intent, so a test reads them in the order the screen starts things. Server-side changes,
 * such as a topic marked done or expired tokens, show on the screen only after it loads again. The
 * in-app update test replaces the Play Core factory with a shadow that returns a testing manager
 * prepared by offer().
 */
package com.elvovan.inventromrobotics;

import static com.elvovan.inventromrobotics.HomeFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;

import com.elvovan.inventromrobotics.activities.*;
import com.elvovan.inventromrobotics.components.TopBar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;

import app.model.Topic;
import app.model.UserSession;
import backend.BackendServer;
import io.intercom.android.sdk.Intercom;
import stories.StoriesServer;

/** Issue 8: the home screen, through HomeActivity as the launcher opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeActivityTest {

    /**
     * Static so that all tests in the class talk to the same server; up() starts it and down()
     * stops it.
     */
    static BackendServer backend;
    static StoriesServer stories;

    /**
     * startBackend also points ApiClient's auth and API base URLs at this server, so the app's
     * calls reach it rather than a real host.
     */
    @BeforeClass public static void up() throws Exception {
        backend = startBackend();
        stories = StoriesFlow.startStories();
    }

    @AfterClass public static void down() {
        backend.stop();
        stories.stop();
    }

    /**
     * Gets the view of one topic card: the module row at index module, then the child at index
     * topic in that row's nested rv_topics list. RecyclerView.getChildAt only sees laid-out
     * children, so an index past the rendered rows returns null.
     */
    static View card(HomeActivity home, int module, int topic) {
        RecyclerView topics = home.moduleList.getChildAt(module).findViewById(R.id.rv_topics);
        return topics.getChildAt(topic);
    }

    /**
     * Returns the drawable resource id that the card's ImageView with the given id was created
     * from, read through its Robolectric shadow, so the test can compare icons by resource.
     */
    static int icon(View card, int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Job 1: courses/1 fills one card per module with its topics, the loading dialog closes, the stories get the tags. */
    @Test
    public void courseListFillsModuleCards() {
        // The test account signs in with a password, and home() waits until the modules list is
        // filled.
        HomeActivity home = home("ada@example.com", "ada12345");
        assertEquals(3, home.modules.size());
        assertFalse(home.loadingDialog.isShowing());
        // The stories view receives these two segment tags from the session after the course
        // loads.
        assertEquals(Set.of("student", "grade_7"),
                home.peltedorView.getPeltedorInit().getSegmentation$peltedor_release().getSegments$peltedor_release());
        // topic() searches every module for id 102, so this checks the parsed model and not the
        // card.
        Topic video = topic(home, 102);
        assertEquals("Meet your robot (video)", video.getName());
        assertEquals(4, video.getPosition());
        assertTrue(video.getCompleted());

        TextView title = home.moduleList.getChildAt(0).findViewById(R.id.moduleName);
        assertEquals("Getting started", title.getText().toString());
        // Module 0 mixes completed and open topics: card 0 shows the checked box, card 2 the
        // unchecked one, and cards 2 and 3 show different activity flags by type.
        assertEquals(R.drawable.ic_checked, icon(card(home, 0, 0), R.id.completedCheckBox));
        assertEquals(R.drawable.ic_unchecked, icon(card(home, 0, 2), R.id.completedCheckBox));
        assertEquals(R.drawable.ic_description, icon(card(home, 0, 2), R.id.activityFlag));
        assertEquals(R.drawable.ic_herbert, icon(card(home, 0, 3), R.id.activityFlag));
        // Cards in modules 1 and 2 show a lock icon and a coming-soon timer in place of the
        // completion box.
        assertEquals(R.drawable.ic_locked, icon(card(home, 1, 1), R.id.completedCheckBox));
        assertEquals(R.drawable.ic_timer_coming_soon, icon(card(home, 2, 2), R.id.completedCheckBox));
    }

    /** Job 2: pulling the list down loads the course and the stories bar again. */
    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        // A null password makes logIn use the Google sign-in path, with the e-mail as the token.
        HomeActivity home = home("dan@example.com", null);
        assertFalse(topic(home, 101).getCompleted());
        Bundle[] done = new Bundle[1];
        // Marks topic 101 done on the server only. The topic on screen stays incomplete until the
        // list is fetched again, so the later assertion proves that the refresh reloaded from the
        // server.
        new UserSession().markTopicComplete("1", "101", b -> done[0] = b);
        waitFor(() -> done[0] != null);

        // SwipeRefreshLayout has no getter for its listener, and setRefreshing(true) does not call
        // it. The test therefore reads the private mListener field by reflection and calls
        // onRefresh itself, as a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Waits for the stories bar's first load to end so the request count taken next is a
        // stable baseline; the refresh must raise it.
        waitFor(() -> !home.peltedorView.loading);
        int storyLoads = stories.storyRequests();
        home.swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefresh)).onRefresh();
        // The refresh is done when the spinner has stopped and the stories server has seen at
        // least one more request.
        waitFor(() -> !home.swipeRefresh.isRefreshing() && stories.storyRequests() > storyLoads);
        assertTrue(topic(home, 101).getCompleted());
        assertFalse(home.loadingDialog.isShowing());
    }

    /** Job 3: a tap routes by type; a locked topic opens its screen directly (type 6) or through its dialog. */
    @Test
    public void topicTapRoutesByTypeAndLockedReason() {
        HomeActivity home = home("ada@example.com", "ada12345");
        // Card 1 of module 0 is topic 102, a type 4 video. Clicking the whole card starts
        // VideoPlayer with the id, title, media link and type as extras.
        card(home, 0, 1).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("102", video.getStringExtra("topic_id"));
        assertEquals("Meet your robot (video)", video.getStringExtra("topic_title"));
        assertTrue(video.getStringExtra("link").endsWith("/media/intro.mp4"));
        assertEquals(4, video.getIntExtra("type", 0));
        // Tapping the card's activityStart button routes by type to HerbertActivity, and tapping
        // card 0's title routes to CustomWebView.
        card(home, 0, 3).findViewById(R.id.activityStart).performClick();
        assertEquals(HerbertActivity.class.getName(), started(home));
        card(home, 0, 0).findViewById(R.id.title).performClick();
        assertEquals(CustomWebView.class.getName(), started(home));

        // Each row holds a locked topic id, whether a confirm dialog appears first, and the screen
        // that must start. For example, 202 has true, so the test presses the positive button
        // before ParentDetailsActivity is expected, while 201 starts that screen at once.
        Object[][] locked = {{201, false, ParentDetailsActivity.class}, {202, true, ParentDetailsActivity.class},
                {203, false, ReferralActivity.class}, {204, false, ReferredByActivity.class},
                {205, true, ReferredByActivity.class}, {206, false, UserReferralsActivity.class},
                {207, true, UserReferralsActivity.class}};
        for (Object[] row : locked) {
            // Calls the adapter's click handler directly with the model topic, which reaches
            // locked topics without needing their cards on screen.
            home.moduleAdapter.handleTopicClick(topic(home, (Integer) row[0]));
            if ((Boolean) row[1]) press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("topic " + row[0], ((Class<?>) row[2]).getName(), started(home));
        }
        // A topic built in the test, locked only by the APP_NOT_REFERRED reason, shows the share
        // dialog, and its positive button opens ReferralActivity.
        Topic share = new Topic();
        share.setLocked(true);
        share.setDescription("APP_NOT_REFERRED");
        home.moduleAdapter.handleTopicClick(share);
        assertEquals("Share this app", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ReferralActivity.class.getName(), started(home));
        // The dialog for topic 301 opens the buy-now link as a view intent, so started() returns
        // the address instead of a class name.
        home.moduleAdapter.handleTopicClick(topic(home, 301));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.buy_now_link), started(home));
    }

    /** Job 3's other locked reasons only tell the user. */
    @Test
    public void lockedTopicsWithoutScreensShowMessages() {
        // This account's topics are in other locked states, so each tap only shows a toast and
        // starts nothing.
        HomeActivity home = home("cyra@example.com", "cyra1234");
        home.moduleAdapter.handleTopicClick(topic(home, 302));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This topic is not yet ready"));
        home.moduleAdapter.handleTopicClick(topic(home, 303));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We are adding more content"));
        // Topic 201 is already completed for this account, so the tap shows a toast instead of
        // opening the form.
        home.moduleAdapter.handleTopicClick(topic(home, 201));
        assertEquals("You have already completed this activity!", ShadowToast.getTextOfLatestToast());
        // A reason the handler does not know falls through to a generic toast that ends with the
        // raw reason.
        Topic odd = topic(home, 303);
        odd.setDescription("NEW_REASON");
        home.moduleAdapter.handleTopicClick(odd);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("ERROR: NEW_REASON"));
    }

    /** Job 4: the parent details form posts through updateParentDetails and unlocks the topics. */
    @Test
    public void parentDetailsFormSavesAndUnlocks() {
        HomeActivity home = home("pam@example.com", null);
        shadowOf(home).getNextStartedActivity(); // onboarding: this account has no grade
        // Topic 201 opens the parent details form, and next() builds it from the intent home
        // started.
        home.moduleAdapter.handleTopicClick(topic(home, 201));
        ParentDetailsActivity form = next(home, ParentDetailsActivity.class);
        // Submitting an empty form fails on the relation spinner first, before any text field is
        // checked.
        form.submitButton.performClick();
        assertEquals("Please select your relation", ShadowToast.getTextOfLatestToast());

        // Spinner index 2 picks a relation. Each string then goes into the field with the same
        // index in ids, and the pincode is given only five digits.
        form.relationSpinner.setSelection(2);
        String[][] fields = {{"Ravi", "Nandi", "ravi@example.com", "9876500009", "City School", "Pune", "MH", "41100"}};
        int[] ids = {R.id.parentFirstName, R.id.parentLastName, R.id.parentEmail, R.id.parentPhone,
                R.id.schoolName, R.id.city, R.id.state, R.id.pincode};
        for (int i = 0; i < ids.length; i++) ((TextView) form.findViewById(ids[i])).setText(fields[0][i]);
        form.submitButton.performClick();
        // The pincode message arrives only after the progress dialog closes, after the post has
        // returned, and nothing is saved.
        waitFor(() -> !form.progressDialog.isShowing());
        assertEquals("Pincode must have 6 digits.", ShadowToast.getTextOfLatestToast());
        assertFalse(new UserSession().isParentDetailsFilled());

        form.pincodeInput.setText("411001");
        form.submitButton.performClick();
        // The form finishes on a successful save, and the session then reports the parent details
        // as filled.
        waitFor(form::isFinishing);
        assertTrue(new UserSession().isParentDetailsFilled());
        // Sends home a RESULT_OK result with request code 12. Home then reloads, which clears
        // topic 202's lock and marks 201 completed.
        home.onActivityResult(12, Activity.RESULT_OK, null);
        waitFor(() -> !topic(home, 202).getLocked());
        assertTrue(topic(home, 201).getCompleted());
    }

    /** Job 5: the top bar shows the message, the countdown to expires_at, the colours, the close icon and the link; a reset bar keeps no countdown. */
    @Test
    public void topBarShowsOfferAndOpensItsLink() throws Exception {
        HomeActivity home = home("ada@example.com", "ada12345");
        TopBar bar = home.topBar;
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Robot kit offer: 20% off, ends in", bar.messageView.getText().toString());
        assertEquals(View.VISIBLE, bar.timeLayout.getVisibility());
        long left = bar.countdownView.getRemainTime();
        // The countdown must be over 47 hours and at most 48 hours, which allows for the time that
        // passed since the bar was set from expires_at.
        assertTrue(left > Duration.ofHours(47).toMillis() && left <= Duration.ofHours(48).toMillis());
        // The background colour comes from the offer's colour settings and is applied to the
        // content layout as a ColorDrawable.
        assertEquals(Color.parseColor("#1B5E20"), ((ColorDrawable) bar.contentLayout.getBackground()).getColor());
        assertEquals(View.VISIBLE, bar.iconView.getVisibility());
        bar.contentLayout.performClick();
        // Tapping the bar opens the redirect URL. It is expected at the API base URL with its
        // "api/" segment removed, followed by the page path and the topbar query.
        assertEquals(backend.apiBaseUrl().replace("api/", "") + "media/page.html?from=topbar", started(home));
        // The close icon hides the whole bar.
        bar.iconView.performClick();
        assertEquals(View.GONE, bar.getVisibility());

        // org.json accepts unquoted keys and single-quoted values, so the compact form parses. All
        // colours, dates and the link are empty, with no timer and no close icon.
        String json = "{show:true,show_timer:false,closable:false,message:'Hi',expires_at:'',"
                + "expires_at_format:'',redirect_url:'',colour:{background:'',message_text:'',timer_text:'',icon:''}}";
        home.setUpTopBar(new JSONObject(json));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, bar.iconView.getVisibility());
        assertEquals(View.GONE, bar.timeLayout.getVisibility());
        // A pause and resume of the activity must not bring back the countdown that
        // show_timer:false turned off.
        controller.pause().resume();
        assertEquals(View.GONE, bar.timeLayout.getVisibility());
        // An empty message hides the bar even with show:true.
        home.setUpTopBar(new JSONObject(json.replace("'Hi'", "''")));
        assertEquals(View.GONE, bar.getVisibility());
        // Showing the bar and then sending show:false hides it again.
        home.setUpTopBar(new JSONObject(json));
        home.setUpTopBar(new JSONObject(json.replace("show:true", "show:false")));
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Job 6: the drawer's entries, the help badge and messenger, and logout with its confirm dialog. */
    @Test
    public void drawerEntriesOpenTheirScreens() {
        HomeActivity home = home("ada@example.com", "ada12345");
        Drawer drawer = home.toolbarHelper.drawer;
        // Entry 0 of the drawer carries the signed-in e-mail as its name.
        assertEquals("ada@example.com", ((PrimaryDrawerItem) drawer.getDrawerItems().get(0)).getName().getText().toString());
        // setSelection with true selects the entry with that identifier and fires its click
        // handler, so each call starts that entry's screen or link.
        drawer.setSelection(2, true);
        assertEquals("https://shop.example", started(home));
        drawer.setSelection(5, true);
        // Entry 5 opens HerbertActivity directly with type 7 in the intent.
        Intent herbert = shadowOf(home).getNextStartedActivity();
        assertEquals(HerbertActivity.class.getName(), herbert.getComponent().getClassName());
        assertEquals(7, herbert.getIntExtra("type", 0));
        drawer.setSelection(3, true);
        assertEquals(ReferralActivity.class.getName(), started(home));

        // Setting the unread count to 3 updates the help entry's badge, and opening the messenger
        // from entry 6 resets it to 0.
        Intercom.client().setUnreadCount(3);
        assertEquals("3", home.toolbarHelper.helpItem.getBadge().getText().toString());
        drawer.setSelection(6, true);
        assertEquals("Messenger for ada@example.com", shadowOf(dialog()).getMessage().toString());
        assertEquals("0", home.toolbarHelper.helpItem.getBadge().getText().toString());

        // Logout asks first. Its positive button starts LoginActivity, finishes home and clears
        // the session.
        drawer.setSelection(7, true);
        assertEquals("Are you sure you want to logout?", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
        assertFalse(new UserSession().isLoggedIn());
    }

    /** Job 7: an expired token logs in again by itself and the list loads. */
    @Test
    public void expiredTokenLogsInAgainAndLoads() {
        // Logs in first, so the session holds a token to compare and the password for the
        // automatic login.
        logIn("ada@example.com", "ada12345");
        String token = new UserSession().getAuthToken();
        // Makes the server reject every token issued so far, so home's first course request fails
        // with an expired token.
        backend.expireTokens();
        HomeActivity home = openHome();
        assertEquals(3, home.modules.size());
        // A new token proves that home logged in again with the stored credentials before loading.
        assertNotEquals(token, new UserSession().getAuthToken());
    }

    /** Job 7: when that login fails the user goes to the login screen, logged out. */
    @Test
    public void failedReloginSendsToLogin() {
        logIn("ada@example.com", "ada12345");
        // A wrong stored password makes the automatic login fail after the tokens expire.
        new UserSession().setPassword("not-the-password");
        backend.expireTokens();
        HomeActivity home = openHome();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(home));
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(new UserSession().isLoggedIn());
    }

    /** Job 7: with the server out of reach the retry dialog shows, and Retry loads again. */
    @Test
    public void unreachableServerOffersRetry() {
        logIn("ada@example.com", "ada12345");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the active network so it can be restored, then sets none, so the app sees no
        // connection.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = launchHome();
        // One idle pass is enough: no request is made, so the modules stay empty and the retry
        // dialog is showing.
        ShadowLooper.idleMainLooper();
        assertTrue(home.modules.isEmpty());
        assertEquals("Please check your internet connection and try again.", shadowOf(dialog()).getMessage().toString());
        // The network must come back before Retry, or the retry would find no connection again.
        shadowOf(cm).setActiveNetworkInfo(network);
        press(DialogInterface.BUTTON_POSITIVE);
        // Retry may leave a new HomeActivity instance in the controller, so the test reads it
        // again instead of reusing home.
        HomeActivity again = controller.get();
        waitFor(() -> !again.modules.isEmpty());
        assertEquals(3, again.modules.size());
    }

    /** Job 8: no grade anywhere opens onboarding; the grade picked there is sent with update_studying_in_grade. */
    @Test
    public void missingGradeOpensOnboardingAndSendsTheSavedOne() throws Exception {
        HomeActivity home = home("cyra@example.com", "cyra1234");
        UserOnboardingActivity onboarding = next(home, UserOnboardingActivity.class);
        Spinner classes = onboarding.findViewById(R.id.currentClass);
        // Spinner index 6 is the class that is later expected as the "6th standard school" grade.
        classes.setSelection(6);
        ShadowLooper.idleMainLooper();
        onboarding.findViewById(R.id.submitBtn).performClick();
        // Advances the main looper clock by one second so the work that submit posts with a delay
        // runs.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(onboarding.isFinishing());

        // Passing the onboarding result to home makes it send the saved grade with
        // update_studying_in_grade.
        home.onActivityResult(12, Activity.RESULT_OK, null);
        String grade = "\"studying_in_grade\":\"6th standard school\"";
        String course = "";
        // The grade update runs in the background, so the course is fetched again, up to 50 times,
        // until the reply contains the grade. The failure message is the last reply body.
        for (int i = 0; i < 50 && !course.contains(grade); i++) course = fetchCourse();
        assertTrue(course, course.contains(grade));
    }

    /**
     * Calls the course endpoint through UserSession, waits for its Bundle on the main looper and
     * returns the raw "data" string.
     */
    static String fetchCourse() {
        Bundle[] reply = new Bundle[1];
        new UserSession().fetchVideoList(b -> reply[0] = b);
        waitFor(() -> reply[0] != null);
        return reply[0].getString("data");
    }

    /** Job 9: Back asks first; Exit app closes the screen a second later. */
    @Test
    public void backAsksBeforeExit() {
        HomeActivity home = home("ada@example.com", "ada12345");
        // The negative button of the exit dialog keeps the screen open.
        home.onBackPressed();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        // Exit finishes the screen only after a one-second delay, so the clock is advanced before
        // the check.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(home.isFinishing());
    }

    /** What Google Play would answer comes from the library's testing manager, handed in for the factory's call. */
    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowUpdateFactory {
        /**
         * Static state shared by the shadow and offer(); each offer() call replaces it before the
         * next openHome.
         */
        static FakeAppUpdateManager fake;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            return fake;
        }
    }

    /**
     * Prepares a testing manager that reports available version code 20 with the given priority
     * and staleness in days, where null means unknown. It then stores the manager for the shadow
     * and returns it.
     */
    static FakeAppUpdateManager offer(int priority, Integer staleDays) {
        FakeAppUpdateManager fake = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        fake.setUpdateAvailable(20);
        fake.setUpdatePriority(priority);
        fake.setClientVersionStalenessDays(staleDays);
        return ShadowUpdateFactory.fake = fake;
    }

    /** Job 10: priority or staleness forces the immediate flow, else the flexible one; its download and restart. */
    @Test
    @Config(shadows = ShadowUpdateFactory.class, instrumentedPackages = "com.google.android.play.core.appupdate")
    public void inAppUpdateFlows() {
        logIn("ada@example.com", "ada12345");
        // Priority 4 with no staleness starts the immediate flow and marks the update mandatory.
        FakeAppUpdateManager fake = offer(4, null);
        HomeActivity home = openHome();
        assertTrue(fake.isImmediateFlowVisible());
        assertTrue(home.updateMandatory);

        // Priority 0 with staleness 3 also forces the immediate flow, and no flexible dialog
        // follows it.
        fake = offer(0, 3);
        home = openHome();
        assertTrue(fake.isImmediateFlowVisible());
        assertFalse(fake.isConfirmationDialogVisible()); // no flexible flow after the immediate one
        assertTrue(home.updateMandatory);

        // Priority 1 with staleness 2 takes the flexible flow, shown as the confirmation dialog,
        // and the update is not mandatory.
        fake = offer(1, 2);
        home = openHome();
        assertTrue(fake.isConfirmationDialogVisible());
        assertFalse(home.updateMandatory);
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.setTotalBytesToDownload(20_000_000);
        fake.setBytesDownloaded(5_000_000);
        assertTrue(home.updateDialog.isShowing());
        // 5,000,000 of 20,000,000 bytes is 25%, shown with two decimals in the progress dialog.
        assertEquals("Downloaded 25.00%", shadowOf(home.updateDialog).getMessage().toString());
        fake.downloadCompletes();
        // After the download completes, the install dialog's positive button completes the update,
        // which shows the install splash screen.
        assertEquals("Update Installed!", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(fake.isInstallSplashScreenVisible());
    }
}

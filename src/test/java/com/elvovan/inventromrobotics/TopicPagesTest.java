/*
 * Exercises the topic screens under Robolectric against a local backend that is started once for
 * the whole class. Before each test, a login runs through UserSession. Each test then launches
 * CustomWebView or VideoPlayer with the extras a topic tap carries and waits for network replies
 * by pumping the main looper. Page topics are checked through the title view and the data given to
 * the WebView's shadow, web links through the last loaded URL, and videos through the ExoPlayer
 * state across pause, resume and back. The server and base URL are static, so completed topics and
 * expired tokens carry over from one test to the next.
 */
package com.elvovan.inventromrobotics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;

import com.elvovan.inventromrobotics.activities.CustomWebView;
import com.elvovan.inventromrobotics.activities.HomeActivity;
import com.elvovan.inventromrobotics.activities.LoginActivity;
import com.elvovan.inventromrobotics.activities.VideoPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.model.UserSession;
import backend.BackendServer;

/** Issue 9: topic pages (CustomWebView) and videos (VideoPlayer), opened with the intent a topic tap sends. */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {
    /**
     * Shared by every test in the class; only startServer assigns it and only stopServer shuts it
     * down.
     */
    static BackendServer server;
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HomeFlow.startBackend();
        base = server.apiBaseUrl().replace("api/", "");
    }

    @AfterClass
    public static void stopServer() { server.stop(); }

    /** Lets the main looper and the clock run (network replies post to it) until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms looper time plus a 50 ms real sleep. Idling runs
        // callbacks already posted, and the sleep gives the network threads real time to reply.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // If the condition still fails after the last round, this assertion fails the test instead
        // of letting it go on with missing data.
        assertTrue(condition.getAsBoolean());
    }

    /** Logs in through UserSession as LoginActivity does. */
    @Before
    public void logIn() throws Exception {
        UserSession session = new UserSession();
        session.setEmail("ada@example.com");
        session.setPassword("ada12345");
        // The lambda cannot assign a local boolean, so a one-element array carries the result out
        // of the callback.
        boolean[] ok = {false};
        session.loginUser(b -> ok[0] = b.getBoolean("status"));
        // The topic screens need a logged-in session; without it they finish and open
        // LoginActivity, as notLoggedInGoesToLogin shows.
        await(() -> ok[0]);
    }

    /** The extras ModuleAdapter puts on a topic tap. */
    static <T extends Activity> ActivityController<T> launch(Class<T> screen, String id, String title, String link, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("topic_id", id).putExtra("topic_title", title).putExtra("link", link).putExtra("type", type);
        // setup() takes the activity through create, start and resume, so its views and first
        // requests exist before the test inspects them.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static <T extends Activity> T open(Class<T> screen, String id, String title, String link, int type) {
        return launch(screen, id, title, link, type).get();
    }

    /**
     * The shadow exposes the last URL or data load and the WebChromeClient set on the page's
     * WebView.
     */
    static ShadowWebView web(CustomWebView page) { return shadowOf(page.webView); }

    static void awaitTopic(CustomWebView page, String title) throws InterruptedException {
        // The title view only gets its text once the topic reply arrives, so waiting on it also
        // waits for the page data; "Welcome to robotics" must then appear as "<h2>Welcome to
        // robotics</h2>" in the loaded HTML.
        await(() -> title.equals(page.titleView.getText().toString()));
        assertTrue(web(page).getLastLoadDataWithBaseURL().data.contains("<h2>" + title + "</h2>"));
    }

    static void clickYes() {
        // Idling first lets the dialog the click posted appear, so getLatestAlertDialog finds it;
        // idling again runs whatever the positive button posted.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void awaitHome(Activity screen) throws InterruptedException {
        // Finishing alone is not enough; the screen must also have started HomeActivity.
        await(screen::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void htmlTopicShowsTitleAndPage() throws Exception {
        // Type 1 with an empty link, so the page content comes from the topic fetch and not from a
        // URL.
        CustomWebView page = open(CustomWebView.class, "101", "Welcome to robotics", "", 1);
        awaitTopic(page, "Welcome to robotics");
        assertEquals(View.VISIBLE, page.titleView.getVisibility());
    }

    @Test
    public void webLinkLoadsAndShowsControlsWhenLoaded() {
        String link = base + "media/page.html";
        CustomWebView page = open(CustomWebView.class, "103", "How robots sense the world", link, 2);
        assertEquals(link, web(page).getLastLoadedUrl());
        // Pages must refuse mixed HTTP content even though the served link itself is plain HTTP.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        // Controls stay hidden until the chrome client reports full progress; calling
        // onProgressChanged with 100 stands in for the load finishing.
        assertEquals(View.GONE, page.toolbar.getVisibility());
        web(page).getWebChromeClient().onProgressChanged(page.webView, 100);
        assertEquals(View.VISIBLE, page.toolbar.getVisibility());
    }

    @Test
    public void markCompletedRecordsTickAndReturnsHome() throws Exception {
        CustomWebView page = open(CustomWebView.class, "103", "How robots sense the world", base + "media/page.html", 2);
        page.markCompletedButton.performClick();
        clickYes();
        awaitHome(page);
        boolean[] ticked = {false};
        // A fresh UserSession reads the course list back from the server. The check is a plain
        // substring test on the JSON text of topics_completed.
        new UserSession().fetchVideoList(b -> ticked[0] =
                new JSONObject(b.getString("data")).getJSONObject("data").getJSONArray("topics_completed").toString().contains("103"));
        await(() -> ticked[0]);
    }

    @Test
    public void deepLinkOpensTopicBySixthPart() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.vendor.example/courses/1/101"));
        // The manifest must route the view intent for this URL to CustomWebView.
        String screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(CustomWebView.class.getName(), screen);
        // Splitting the URL on "/" gives "https:", "", host, "courses", "1", "101"; the sixth
        // part, "101", is the topic id.
        awaitTopic(Robolectric.buildActivity(CustomWebView.class, link).setup().get(), "Welcome to robotics");

        // With only five parts there is no topic id, so the screen must show the toast and finish.
        link.setData(Uri.parse("https://app.vendor.example/courses/1"));
        CustomWebView noTopic = Robolectric.buildActivity(CustomWebView.class, link).setup().get();
        assertEquals("Topic ID not given.", ShadowToast.getTextOfLatestToast());
        assertTrue(noTopic.isFinishing());
    }

    @Test
    public void expiredTokenLogsInAgainAndRetriesBothCalls() throws Exception {
        // Every token is expired before the page opens, so the first topic fetch gets a 401; the
        // page still has to reach its title.
        server.expireTokens();
        // An empty title extra means the title can only come from the topic reply.
        CustomWebView page = open(CustomWebView.class, "101", "", "", 1);
        awaitTopic(page, "Welcome to robotics");
        // Tokens are expired again so the completion call also meets a 401 and must still end on
        // Home.
        server.expireTokens();
        page.markCompletedButton.performClick();
        clickYes();
        awaitHome(page);
    }

    @Test
    public void notLoggedInGoesToLogin() {
        // The logged-out state must stop the screen at once, before any request, so no await is
        // needed.
        new UserSession().setLoggedIn(false);
        CustomWebView page = open(CustomWebView.class, "101", "", "", 1);
        assertTrue(page.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoPlaysLinkAndYesReleasesAndGoesHome() throws Exception {
        String link = base + "media/intro.mp4";
        ActivityController<VideoPlayer> screen = launch(VideoPlayer.class, "102", "Meet your robot (video)", link, 4);
        VideoPlayer video = screen.get();
        assertEquals(video.player, video.playerView.getPlayer());
        assertEquals(Uri.parse(link), video.player.getCurrentMediaItem().playbackProperties.uri);
        // A known duration means the file was fetched over HTTP and parsed.
        await(() -> video.player.getDuration() != C.TIME_UNSET); // the stand-in served the file and it parsed
        screen.pause(); // Home pauses the video, coming back plays on
        assertTrue(!video.player.getPlayWhenReady());
        screen.resume();
        assertTrue(video.player.getPlayWhenReady());
        // Back pauses playback before the confirm dialog answers.
        video.onBackPressed();
        assertTrue(!video.player.getPlayWhenReady());
        clickYes();
        assertTrue(video.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        // The remaining lifecycle steps are driven to the end so the player from this test is
        // released.
        screen.pause().stop().destroy();
    }

    @Test
    public void videoClosedWithoutYesReleasesPlayer() throws Exception {
        ActivityController<VideoPlayer> screen = launch(VideoPlayer.class, "102", "Meet your robot (video)", base + "media/intro.mp4", 4);
        VideoPlayer video = screen.get();
        // The check waits until preparation has started, so the return to IDLE after destroy comes
        // from the teardown and not from the initial state.
        await(() -> video.player.getPlaybackState() != Player.STATE_IDLE);
        screen.pause().stop().destroy(); // e.g. a rotation
        assertEquals(Player.STATE_IDLE, video.player.getPlaybackState());
    }

    @Test
    public void videoPosterDecodesFixedDrawableId() {
        CustomWebView page = open(CustomWebView.class, "101", "", "", 1);
        CustomWebView.CustomChromeClient chrome = (CustomWebView.CustomChromeClient) web(page).getWebChromeClient();
        // An empty callback is enough; the test only needs the client to reach the full-screen
        // path.
        chrome.onShowCustomView(new View(page), () -> { });
        Bitmap poster = chrome.getDefaultVideoPoster();
        assertNotNull(poster);
        // The generated resource id is compared with a fixed value, so this fails whenever
        // resource ids shift.
        assertEquals(0x7f020045, R.drawable.video_poster);
    }
}

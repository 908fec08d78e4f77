package com.elvovan.inventromrobotics;

import static com.elvovan.inventromrobotics.HomeFlow.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvovan.inventromrobotics.activities.HomeActivity;
import com.fentavio.peltedor.PeltedorView;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import app.peltedor.data.PeltedorUrls;
import app.ui.popup.PeltedorGroupView;
import app.ui.popup.StoryListView;
import story.group.StoryGroupView;
import stories.StoriesServer;

/** Shared steps of the stories tests: the stand-in, HomeActivity's bar, the viewer and touches. */
public final class StoriesFlow {

    private StoriesFlow() {}

    static StoriesServer server;

    public static StoriesServer startStories() throws Exception {
        server = StoriesServer.start();
        PeltedorUrls.API_URLS.peltedorListEndpoint = server.storiesUrl();
        PeltedorUrls.API_URLS.peltedorInitEndpoint = server.initUrl();
        PeltedorUrls.API_URLS.peltedorAnalyticsEndpoint = server.eventsUrl();
        PeltedorUrls.API_URLS.peltedorHtmlCacheUrl = server.htmlUrl();
        return server;
    }

    /** Lets MediaPlayer play the stand-in's clip (Robolectric's player needs to know a source). */
    static void knowClip() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "media/clip.mp4"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /**
     * Ada's home screen with the stories bar filled (her tags: student, grade_7). From here on
     * frames run only as the clock moves (idle), so a story's progress takes its time.
     */
    public static PeltedorView bar() {
        knowClip();
        HomeActivity home = HomeFlow.home("ada@example.com", "ada12345");
        PeltedorView view = home.findViewById(R.id.peltedor_view);
        waitFor(() -> view.storyGroupListView.getChildCount() == view.storyGroupListView.getPeltedorGroupItems().size()
                && view.storyGroupListView.getChildCount() > 0);
        ShadowChoreographer.setPaused(true);
        return view;
    }

    /** Runs the clock in frames until the condition holds (10 s of real time at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(16);
            try { Thread.sleep(4); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static StoryGroupView cell(PeltedorView view, int index) {
        return (StoryGroupView) view.storyGroupListView.getChildAt(index);
    }

    /** Taps the bar's cell at index and waits until the viewer plays it. */
    public static PeltedorGroupView open(PeltedorView view, int index) {
        cell(view, index).performClick();
        return page(view);
    }

    /** The page the viewer plays, once it is laid out. */
    public static PeltedorGroupView page(PeltedorView view) {
        StoryListView list = view.storyListView;
        until(() -> list.pageAt(list.getSelectedPeltedorGroupIndex()) != null);
        return list.pageAt(list.getSelectedPeltedorGroupIndex());
    }

    /** Whether the stand-in recorded an event of this type for the group and story (0: none). */
    public static boolean event(String type, int group, int story) {
        return server.events().stream().map(e -> e.getAsJsonObject("payload")).anyMatch(p -> p != null
                && type.equals(p.get("event_type").getAsString()) && p.get("story_group_id").getAsInt() == group
                && (story == 0 || p.get("story_id").getAsInt() == story));
    }

    /** Answers for an HTML story's page (Robolectric's WebView runs no script): it is ready, 6 s long. */
    public static void ready(View page) throws Exception {
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.peltedor_item_view)).getChildAt(0)).getChildAt(0);
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getJavascriptInterface("Native") != null);
        Object bridge = shadowOf(web).getJavascriptInterface("Native");
        Method eventReceived = bridge.getClass().getMethod("eventReceived", String.class, String.class);
        eventReceived.setAccessible(true);
        eventReceived.invoke(bridge, "ready", "{\"videoDuration\": 6}");
        idle(50);
    }

    public static String title(View page) {
        return ((TextView) page.findViewById(R.id.title_view)).getText().toString();
    }

    /** Moves the clock frame by frame, so animations see each frame. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(Math.min(16, millis - t), java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    static void touch(View view, int action, float x, float y, long down) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap at a fraction of the view's width, half way down. */
    public static void tap(View view, float fractionX) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * fractionX, view.getHeight() / 2f, down);
        idle(50);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * fractionX, view.getHeight() / 2f, down);
        idle(200);
    }

    /** Presses and holds; release() lets go. */
    public static long press(View view) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, down);
        idle(700);
        return down;
    }

    public static void release(View view, long down) {
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, down);
        idle(50);
    }

    /** A vertical drag between two fractions of the height; up=false stops before lifting. */
    public static long drag(View view, float fromY, float toY, boolean lift) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 10f;
        touch(view, MotionEvent.ACTION_DOWN, x, view.getHeight() * fromY, down);
        for (int i = 1; i <= 5; i++) {
            idle(16);
            touch(view, MotionEvent.ACTION_MOVE, x, view.getHeight() * (fromY + (toY - fromY) * i / 5), down);
        }
        if (lift) {
            touch(view, MotionEvent.ACTION_UP, x, view.getHeight() * toY, down);
            idle(300);
        }
        return down;
    }
}

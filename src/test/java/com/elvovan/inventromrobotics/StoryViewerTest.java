package com.elvovan.inventromrobotics;

import static com.elvovan.inventromrobotics.HomeFlow.*;
import static com.elvovan.inventromrobotics.StoriesFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elvovan.inventromrobotics.activities.HomeActivity;
import com.fentavio.peltedor.PeltedorListener;
import com.fentavio.peltedor.PeltedorView;
import com.fentavio.peltedor.Story;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.story.media.EmbedView;
import app.ui.popup.PeltedorGroupView;
import backend.BackendServer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import stories.StoriesServer;

/** Issue 6: the story viewer, opened from the bar on HomeActivity, against the stories stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoryViewerTest {

    static BackendServer backend;
    static StoriesServer stories;

    /**
     * Both servers start once for the whole class, so anything one test changes in them is still
     * there for the tests after it.
     */
    @BeforeClass public static void up() throws Exception { backend = startBackend(); stories = startStories(); }
    @AfterClass public static void down() { backend.stop(); stories.stop(); }

    /** The media view of a page (the item container's bottom child). */
    static View media(View page) {
        return ((ViewGroup) page.findViewById(R.id.peltedor_item_view)).getChildAt(0);
    }

    /**
     * One progress bar per story of the open group sits in pager_view, in story order. A full bar
     * reads 1000.
     */
    static ProgressBar segment(View page, int index) {
        return (ProgressBar) ((LinearLayout) page.findViewById(R.id.pager_view)).getChildAt(index);
    }

    /** Job 1: an image story shows its picture and the header, then moves on when its time is up. */
    @Test
    public void imageStoryPlaysWithItsHeader() {
        PeltedorView view = bar();
        PeltedorGroupView page = open(view, 1);
        // Waits for the picture to decode before checking the header, because the image arrives
        // asynchronously.
        until(() -> ((ImageView) ((ViewGroup) media(page)).getChildAt(0)).getDrawable() != null);
        assertEquals("Hello", title(page));
        // Three segments means the group opened at index 1 holds three stories. The later tests
        // reach segment index 2 of it.
        assertEquals(3, ((LinearLayout) page.findViewById(R.id.pager_view)).getChildCount());
        until(() -> ((ImageView) ((ViewGroup) page.findViewById(R.id.icon_image_view)).getChildAt(0)).getDrawable() != null);
        // 5100 ms is just past the first story's time, so by now the viewer has moved to the
        // second story. The first segment stays full at 1000.
        idle(5100);
        assertEquals("Watch", title(page));
        assertEquals(1000, segment(page, 0).getProgress());
    }

    /** Job 2: right and left taps move between stories; a long press holds the progress until release. */
    @Test
    public void tapsAndLongPress() {
        PeltedorView view = bar();
        PeltedorGroupView page = open(view, 2);
        // A tap at 0.9 of the width counts as a right tap (next story). The tap at 0.1 below
        // counts as a left tap (previous story).
        tap(page, 0.9f);
        assertEquals("Teaser", title(page));
        tap(page, 0.1f);
        assertEquals("New course", title(page));
        until(() -> segment(page, 0).getProgress() > 0);
        // The down time from press() must be passed back to release() so the two events form one
        // gesture.
        long down = press(page);
        int held = segment(page, 0).getProgress();
        // 6000 ms is longer than a story runs, so an unchanged progress and title show that the
        // hold stops the clock.
        idle(6000);
        assertEquals(held, segment(page, 0).getProgress());
        assertEquals("New course", title(page));
        release(page, down);
        idle(5000);
        assertEquals("Teaser", title(page));
    }

    /** Progress rules: a story ends after its duration, a group's last story goes on to the next
     *  group, and the last story of the last group closes the viewer. */
    @Test
    public void progressAdvancesThroughGroupsAndCloses() {
        PeltedorView view = bar();
        PeltedorGroupView offers = open(view, 0);
        // Progress must start before the clock is measured, or the 5000 ms below would include
        // loading time.
        until(() -> segment(offers, 0).getProgress() > 0);
        idle(5000);
        assertEquals(1000, segment(offers, 0).getProgress());
        assertTrue(segment(offers, 1).getProgress() < 1000);
        // Lets the rest of the Offers group run out. The next group then opens at index 1 without
        // any tap.
        idle(10100);
        until(() -> view.storyListView.getSelectedPeltedorGroupIndex() == 1);
        assertEquals("Hello", title(page(view)));
        page(view).findViewById(R.id.close_button).performClick();
        // Gives the dismissal time to finish before the viewer is opened again.
        idle(300);
        PeltedorGroupView news = open(view, 2);
        // The group at index 2 is the last group in the bar. Three right taps go past its last
        // story, and that closes the viewer.
        tap(news, 0.9f);
        tap(news, 0.9f);
        tap(news, 0.9f);
        idle(300);
        assertFalse(view.storyDialog.isShowing());
    }

    /** Job 3: a video plays through MediaPlayer; an HTML story fills its template into the web view
     *  while the spinner shows, and plays once the page says it is ready. */
    @Test
    public void videoAndHtmlStoriesPlay() throws Exception {
        PeltedorView view = bar();
        PeltedorGroupView page = open(view, 1);
        tap(page, 0.9f);
        until(() -> segment(page, 1).getProgress() > 0);
        // The player is a private field of the media view, so it is read by reflection.
        Field player = media(page).getClass().getDeclaredField("player");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(media(page))).isPlaying());

        tap(page, 0.9f);
        assertEquals("React", title(page));
        idle(600);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_layout).getVisibility());
        WebView web = (WebView) ((ViewGroup) media(page)).getChildAt(0);
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Robots ahead"));
        // A failed image on the page does not fail the story; the page's length comes in whole seconds.
        EmbedView html = (EmbedView) media(page);
        List<Object> reported = new ArrayList<>();
        Function1<? super Long, Unit> played = html.onSuccess;
        // Wraps the callback so it records the duration and still passes it on, which keeps the
        // story playing.
        html.onSuccess = duration -> { reported.add(duration); return played.invoke(duration); };
        html.onFail = () -> { reported.add("failed"); return Unit.INSTANCE; };
        // Every method of this request answers false, so isForMainFrame() reports the failure as a
        // sub-resource of the page and not the page itself.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(web).getWebViewClient().onReceivedError(web, image, null);
        ready(page);
        assertEquals(Arrays.asList(6000L), reported);
        until(() -> segment(page, 2).getProgress() > 0);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.loading_layout).getVisibility());
    }

    /** Job 4: a swipe down fades the backdrop and dismisses (one dragged back up springs back); so does the close button. Each dismiss
     *  restores the orientation, refreshes the bar with the seen state and tells the listener. */
    @Test
    public void swipeDownAndCloseDismiss() {
        PeltedorView view = bar();
        // An array, because the anonymous listener can only change a captured value through a
        // holder like this.
        int[] dismissed = {0};
        view.setPeltedorListener(new PeltedorListener() {
            public boolean peltedorActionClicked(PeltedorView v, Story story) { return false; }
            public void peltedorStoryDismissed(PeltedorView v) { dismissed[0]++; }
        });
        HomeActivity home = controller.get();
        int orientation = home.getRequestedOrientation();
        PeltedorGroupView page = open(view, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        tap(page, 0.9f);
        tap(page, 0.9f);
        until(() -> segment(page, 2).getProgress() > 0);
        View list = view.storyListView;
        // A short drag that is moved back up before release. The dialog must stay open.
        long down = drag(list, 0.2f, 0.3f, false);
        touch(list, android.view.MotionEvent.ACTION_MOVE, list.getWidth() / 10f, list.getHeight() * 0.1f, down);
        touch(list, android.view.MotionEvent.ACTION_UP, list.getWidth() / 10f, list.getHeight() * 0.1f, down);
        assertTrue(view.storyDialog.isShowing());
        down = drag(list, 0.2f, 0.6f, false);
        // Mid-drag the backdrop is partly transparent, neither opaque nor gone.
        int alpha = ((ColorDrawable) view.storyListView.getBackgroundLayout().getBackground()).getAlpha();
        assertTrue(alpha > 0 && alpha < 255);
        touch(list, android.view.MotionEvent.ACTION_UP, list.getWidth() / 10f, list.getHeight() * 0.6f, down);
        idle(300);
        assertFalse(view.storyDialog.isShowing());
        assertEquals(1, dismissed[0]);
        assertEquals(orientation, home.getRequestedOrientation());
        // The bar reloads after a dismiss. The cell at index 2 holds the Offers group only once
        // that reload has arrived.
        until(() -> cell(view, 2).getPeltedorGroupItem() != null && cell(view, 2).getPeltedorGroupItem().title.equals("Offers"));
        assertTrue(cell(view, 2).getPeltedorGroupItem().hasSeen);

        PeltedorGroupView again = open(view, 0);
        again.findViewById(R.id.close_button).performClick();
        idle(300);
        assertFalse(view.storyDialog.isShowing());
        assertEquals(2, dismissed[0]);
    }

    /** Job 5: the caller's listener decides on an action click; unhandled, the URL opens in a browser. */
    @Test
    public void actionClickAsksTheListenerThenOpensTheBrowser() {
        PeltedorView view = bar();
        HomeActivity home = controller.get();
        List<String> asked = new ArrayList<>();
        boolean[] handles = {true};
        view.setPeltedorListener(new PeltedorListener() {
            public boolean peltedorActionClicked(PeltedorView v, Story story) { asked.add(story.media.actionUrl); return handles[0]; }
            public void peltedorStoryDismissed(PeltedorView v) { }
        });
        PeltedorGroupView page = open(view, 0);
        until(() -> button(page) != null);
        // Drains every activity started earlier, so the assertNull below sees only what this click
        // starts.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        button(page).performClick();
        assertEquals("https://example.com/offer/1", asked.get(0));
        assertNull(shadowOf(home).getNextStartedActivity());
        handles[0] = false;
        button(page).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/offer/1"), browser.getData());
    }

    static View button(View page) {
        ViewGroup layers = page.findViewById(R.id.peltedor_layer_view);
        for (int i = 0; i < layers.getChildCount(); i++) {
            if (layers.getChildAt(i) instanceof android.widget.Button) return layers.getChildAt(i);
        }
        return null;
    }

    /** Job 6: impression, paused, resumed, action clicked and dismissed reach the stand-in with their ids. */
    @Test
    public void eventsReachTheService() {
        PeltedorView view = bar();
        PeltedorGroupView page = open(view, 1);
        until(() -> event("Impression", 1, 101));
        release(page, press(page));
        until(() -> event("Paused", 1, 101) && event("Resumed", 1, 101));
        until(() -> button(page) != null);
        button(page).performClick();
        page.findViewById(R.id.close_button).performClick();
        until(() -> event("ActionClicked", 1, 101) && event("Dismissed", 1, 0));
    }

    /** Job 7: a peltedor link (elvovan://peltedor?g=&lt;group&gt;&amp;s=&lt;story&gt;) opens that group and story. */
    @Test
    public void deepLinkOpensTheGroupAndStory() {
        PeltedorView view = bar();
        // g is the group id and s the story id. Group 4 sits at index 2 of the bar, and story 402
        // is its "Teaser".
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("elvovan://peltedor?g=4&s=402")));
        PeltedorGroupView page = page(view);
        assertEquals(2, view.storyListView.getSelectedPeltedorGroupIndex());
        assertEquals("Teaser", title(page));
    }
}

/*
 * Exercises the layers the story viewer draws over a page, and views supplied from outside the
 * stories service. Each test opens a group from the home screen bar with bar() and open(), waits
 * with until() for a layer, and finds it with layer(). browser() drains Robolectric's record of
 * started activities to check which URL an action opened. The servers are shared by the whole
 * class. The last test installs a provider that hands back an Ad view to fill an ad slot, then
 * removes it and checks that no further request is made.
 */
package com.elvovan.inventromrobotics;

import static com.elvovan.inventromrobotics.HomeFlow.*;
import static com.elvovan.inventromrobotics.StoriesFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvovan.inventromrobotics.activities.HomeActivity;
import com.fentavio.peltedor.PeltedorInit;
import com.fentavio.peltedor.PeltedorSegmentation;
import com.fentavio.peltedor.PeltedorView;
import com.fentavio.peltedor.external.PeltedorExternalView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.peltedor.data.PeltedorItemKind;
import app.ui.popup.PeltedorGroupView;
import backend.BackendServer;
import peltedor.ui.layer.ActionFooterView;
import peltedor.ui.layer.ActionLayerView;
import peltedor.ui.layer.StoryLayerGroup;
import peltedor.ui.layer.StoryLayerImageView;
import peltedor.ui.layer.StoryLayerTextView;
import stories.StoriesServer;

/** Issue 7: story layers and external views in the viewer from HomeActivity's bar. */
@RunWith(RobolectricTestRunner.class)
public class StoryLayersTest {

    /**
     * Static so that the class-level setup and teardown can reach the servers every test shares.
     */
    static BackendServer backend;
    static StoriesServer stories;

    @BeforeClass public static void up() throws Exception { backend = startBackend(); stories = startStories(); }
    @AfterClass public static void down() { backend.stop(); stories.stop(); }

    /**
     * The cast follows the isInstance check, so the result is either null or a T. When several
     * children match, the first in child order is returned.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T layer(View page, Class<T> type) {
        ViewGroup layers = page.findViewById(R.id.peltedor_layer_view);
        for (int i = 0; i < layers.getChildCount(); i++) {
            if (type.isInstance(layers.getChildAt(i))) return (T) layers.getChildAt(i);
        }
        return null;
    }

    /**
     * Pops every recorded started activity and keeps the last one. A single call therefore both
     * returns the newest intent and empties the queue, and it returns null when nothing was
     * started.
     */
    static Intent browser(HomeActivity home) {
        Intent last = null;
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    /** Job 1: text and image layers take their percent positions, sizes, colours and rotation. */
    @Test
    public void textAndImageLayersShowWhereTheySay() {
        PeltedorView view = bar();
        // Switching the segmentation to the grade_5 tag refetches the groups. The wait for four
        // cells shows that this tag adds one group to the three shown by default.
        view.setPeltedorInit(new PeltedorInit("t", new PeltedorSegmentation(Collections.singleton("grade_5"))));
        until(() -> view.storyGroupListView.getChildCount() == 4);
        PeltedorGroupView page = open(view, 2);
        // Waits until the image layer has its drawable and the text layer reports sizeApplied.
        // Only then are the positions below read.
        until(() -> layer(page, StoryLayerImageView.class) != null && layer(page, StoryLayerImageView.class).getDrawable() != null
                && layer(page, StoryLayerTextView.class).sizeApplied);
        View frame = page.findViewById(R.id.peltedor_layer_view);
        // Layer geometry is a percentage of the layer frame. For a frame 1080 wide and 1920 high,
        // the text layer expects width round(1080×0.9)=972, start margin round(1080×0.05)=54 and
        // top margin round(1920×0.4)=768.
        int w = frame.getWidth(), h = frame.getHeight();
        StoryLayerTextView text = layer(page, StoryLayerTextView.class);
        FrameLayout.LayoutParams tp = (FrameLayout.LayoutParams) text.getLayoutParams();
        assertEquals("Fractions in five minutes", text.getText().toString());
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        assertEquals(-5f, text.getRotation(), 0);
        assertEquals(Math.round(w * 0.9f), tp.width);
        assertEquals(Math.round(w * 0.05f), tp.getMarginStart());
        assertEquals(Math.round(h * 0.4f), tp.topMargin);
        StoryLayerImageView image = layer(page, StoryLayerImageView.class);
        FrameLayout.LayoutParams ip = (FrameLayout.LayoutParams) image.getLayoutParams();
        assertEquals(10f, image.getRotation(), 0);
        // With the same 1080×1920 frame, the image layer expects width 324, height 384 and start
        // margin 648.
        assertEquals(Math.round(w * 0.3f), ip.width);
        assertEquals(Math.round(h * 0.2f), ip.height);
        assertEquals(Math.round(w * 0.6f), ip.getMarginStart());
    }

    /** Job 2: the button layer, the footer's button and a swipe up on the footer open the action. */
    @Test
    public void buttonAndSwipeUpOpenTheAction() {
        PeltedorView view = bar();
        HomeActivity home = controller.get();
        PeltedorGroupView page = open(view, 1);
        until(() -> layer(page, ActionLayerView.class) != null);
        // Called only to drain launches recorded earlier, so the next browser() call returns the
        // intent from this click.
        browser(home);
        layer(page, ActionLayerView.class).performClick();
        // No listener is set in this test, so the button layer's click is expected to start a
        // browser activity with the story's URL.
        assertEquals(Uri.parse("https://example.com/welcome"), browser(home).getData());
        // A tap at 90% of the width moves to the next story, which carries the footer with the
        // action button.
        tap(page, 0.9f);
        until(() -> layer(page, ActionFooterView.class) != null);
        layer(page, ActionFooterView.class).actionButton.performClick();
        assertEquals(Uri.parse("https://example.com/watch"), browser(home).getData());
        // A lifted drag from 90% to 50% of the page height is a swipe up that starts on the
        // footer. It must open the same URL as the footer button.
        drag(page, 0.9f, 0.5f, true);
        assertEquals(Uri.parse("https://example.com/watch"), browser(home).getData());
    }

    /** Job 3: tapping an emoji floats it up and sends a reaction event with the emoji. */
    @Test
    public void emojiReactionIsSent() {
        PeltedorView view = bar();
        PeltedorGroupView page = open(view, 2);
        until(() -> layer(page, StoryLayerGroup.class) != null);
        StoryLayerGroup reactions = layer(page, StoryLayerGroup.class);
        // Child 1 is the row's second emoji. The floating animation must show it immediately,
        // before any clock step, while the reaction event is awaited on the server.
        reactions.emojiRow.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, reactions.animationView.getVisibility());
        assertEquals("🤖", reactions.animationView.getText().toString());
        // Matches on event type, story 401 and the activity field that carries the emoji. p.has
        // guards against events without that field, where get would return null and getAsString
        // would throw.
        until(() -> stories.events().stream().map(e -> e.getAsJsonObject("payload")).anyMatch(p -> p != null
                && "ReactionClicked".equals(p.get("event_type").getAsString()) && p.get("story_id").getAsInt() == 401
                && p.has("activity") && "🤖".equals(p.get("activity").getAsString())));
    }

    /** A native story the service sends, with no external view provided for it, plays for its time. */
    @Test
    public void nativeStoryWithoutAViewPlays() {
        PeltedorView view = bar();
        // The partner tag adds a fourth group holding a native story. With no external view
        // provider set, the page must still play, which shows as the first progress segment rising
        // above zero.
        view.setPeltedorInit(new PeltedorInit("t", new PeltedorSegmentation(Collections.singleton("partner"))));
        until(() -> view.storyGroupListView.getChildCount() == 4);
        PeltedorGroupView page = open(view, 3);
        assertEquals("Partner", title(page));
        until(() -> ((ProgressBar) ((ViewGroup) page.findViewById(R.id.pager_view)).getChildAt(0)).getProgress() > 0);
    }

    /**
     * A minimal external view with a fixed 3000 ms duration and the title "Ad", which the
     * sponsored page must show. It counts redirect() calls for the swipe-up check, and its
     * lifecycle methods do nothing.
     */
    static class Ad extends PeltedorExternalView {
        int redirects;
        Ad(Context context) { super(context); }
        public void resume() { }
        public void pause() { }
        public void destroy() { }
        public long getDuration() { return 3000; }
        public void reset() { }
        public Uri getIcon() { return Uri.parse("ad.png"); }
        public String getTitle() { return "Ad"; }
        public void redirect() { redirects++; }
        public void load() { }
    }

    /** Job 4: with a provider, the ad slot after the 2nd group is requested when that group shows, the
     *  loaded view plays as a sponsored group after it, and a swipe up on it redirects; without a
     *  provider nothing is asked for. */
    @Test
    public void externalViewsFillTheAdSlots() throws Exception {
        PeltedorView view = bar();
        Ad ad = new Ad(view.getContext());
        // A one-element array lets the provider lambda increment a count it captures.
        int[] requests = {0};
        // Every request is answered synchronously with the same Ad instance.
        view.setPeltedorExternalViewProvider(listener -> { requests[0]++; listener.onLoad(ad); });
        PeltedorGroupView page = open(view, 1);
        // Opening the group at index 1 triggers exactly one request for the slot after it. The
        // viewer's list grows from three groups to four, with the AD item at index 2.
        until(() -> view.storyListView.getPeltedorGroupItems().size() == 4);
        assertEquals(1, requests[0]);
        assertEquals(PeltedorItemKind.AD, view.storyListView.getPeltedorGroupItems().get(2).type);
        // Two taps pass the group's first two stories and reach its HTML story, which plays only
        // after ready() answers for the web view. The next tap then leaves the group for the ad at
        // index 2.
        tap(page, 0.9f);
        tap(page, 0.9f);
        ready(page);
        tap(page, 0.9f);
        // The ad counts as shown once its index is selected and the Ad view has been attached to a
        // parent.
        until(() -> view.storyListView.getSelectedPeltedorGroupIndex() == 2 && ad.getParent() != null);
        PeltedorGroupView adPage = page(view);
        assertEquals(View.VISIBLE, adPage.findViewById(R.id.sponsored_text).getVisibility());
        assertEquals("Ad", ((TextView) adPage.findViewById(R.id.title_view)).getText().toString());
        // A lifted swipe up from 90% to 30% of the ad page's height must call redirect() exactly
        // once.
        drag(adPage, 0.9f, 0.3f, true);
        assertEquals(1, ad.redirects);

        // Close the viewer and clear the provider before reopening the same group. idle(500) gives
        // a request time to happen, and the list must stay at three groups with the request count
        // still one.
        adPage.findViewById(R.id.close_button).performClick();
        idle(300);
        view.setPeltedorExternalViewProvider(null);
        open(view, 1);
        idle(500);
        assertEquals(3, view.storyListView.getPeltedorGroupItems().size());
        assertEquals(1, requests[0]);
    }
}

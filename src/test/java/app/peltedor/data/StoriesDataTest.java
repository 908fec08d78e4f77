/*
 * Runs the story data code end to end under Robolectric against a stories server started once for
 * the class. load drives StoryCacheManager.loadStoryGroups and blocks until either callback stores
 * a result, and ids reduces groups to their ids, in order, for comparison. The tests cover segment
 * filtering and ordering, stored seen state, cached responses and failed loads, event bodies, HTML
 * template filling, reuse of request queues, template groups and the JSON parsing rules.
 */
package app.peltedor.data;

import static com.elvovan.inventromrobotics.HomeFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.android.volley.NetworkDispatcher;
import com.elvovan.inventromrobotics.StoriesFlow;
import com.fentavio.peltedor.PeltedorInit;
import com.fentavio.peltedor.PeltedorSegmentation;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.peltedor.network.EventTracker;
import app.peltedor.network.StoryEventType;
import html.cache.HtmlCache;
import kotlin.Unit;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UpdateMode;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonConfiguration;
import kotlinx.serialization.modules.EmptyModule;
import stories.StoriesServer;

/** The stories data jobs through StoryCacheManager, EventTracker and HtmlCache, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoriesDataTest {

    /**
     * Shared by all tests; started before the first and stopped after the last.
     */
    static StoriesServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StoriesFlow.startStories();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static StoryCacheManager manager(String token, String... segments) {
        // Builds a manager for one token and a set of segments; both callbacks after the init do
        // nothing and return Unit.
        return new StoryCacheManager(context(), new PeltedorInit(token, new PeltedorSegmentation(new HashSet<>(Arrays.asList(segments)))),
                listener -> Unit.INSTANCE, (a, b) -> Unit.INSTANCE);
    }

    /** Loads and waits; the result is the groups, or the failure message as a String. */
    static Object load(StoryCacheManager manager, boolean useCache) throws InterruptedException {
        // Stays null until a callback runs, so waitFor ends on either success or failure.
        AtomicReference<Object> result = new AtomicReference<>();
        manager.loadStoryGroups(useCache, groups -> { result.set(groups); return Unit.INSTANCE; },
                message -> { result.set(message); return Unit.INSTANCE; });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @SuppressWarnings("unchecked")
    static List<Integer> ids(Object groups) {
        List<Integer> ids = new ArrayList<>();
        for (PeltedorGroupItem g : (List<PeltedorGroupItem>) groups) ids.add(g.groupId);
        return ids;
    }

    @Test
    public void loadsTheSegmentsGroupsPinnedFirstAndKeepsSeenState() throws Exception {
        StoryCacheManager manager = manager("job1", "grade_5");
        // Kit owners (3) is for other segments; the template group is placed first, then pinned 1.
        assertEquals(Arrays.asList(5, 1, 2, 4), ids(load(manager, false)));
        // The config is checked only after waiting for it, since the groups callback does not
        // guarantee it is loaded.
        waitFor(() -> manager.cachedConfig != null);
        assertEquals(Arrays.asList("robolectric-test-device"), manager.cachedConfig.testDevices);

        // Marks every story of the third group, id 2, as seen. After the refresh and the viewer's
        // dismissal, the expected order puts group 2 last.
        for (PeltedorItem story : manager.getStoryGroups().get(2).stories) story.hasSeen = true;
        manager.refreshStoryGroups();
        manager.onStoryViewerDismissed();
        assertEquals(Arrays.asList(1, 4, 5, 2), ids(manager.getStoryGroups()));

        // A new manager reads the stored seen state: group 2 comes back seen, after the unseen ones.
        List<PeltedorGroupItem> again = (List<PeltedorGroupItem>) load(manager("job1", "grade_5"), false);
        assertEquals(Arrays.asList(5, 1, 4, 2), ids(again));
        // The fourth group, id 2, and its first story must both come back marked seen.
        assertTrue(again.get(3).hasSeen && again.get(3).stories.get(0).hasSeen);
    }

    @Test
    public void readsTheCachedResponseAndReportsAFailedLoad() throws Exception {
        StoryCacheManager manager = manager("job2", "kit_owner");
        // The kit_owner segment gets group 3 instead of group 2.
        assertEquals(Arrays.asList(5, 1, 3, 4), ids(load(manager, false)));
        // The request count lets the test show that the cached load adds no request.
        int requests = server.storyRequests();
        // Renaming on the server shows whether the next load went to the network; the cached load
        // must still return "Welcome".
        server.setGroupTitle("1", "Welcome back");
        List<PeltedorGroupItem> cached = (List<PeltedorGroupItem>) load(manager, true);
        assertEquals(requests, server.storyRequests());
        assertEquals("Welcome", cached.get(1).title);

        // While the server fails, a non-cached load must end in the failure callback with a String
        // message. The finally block restores the server for the other tests.
        server.setFailing(true);
        try {
            Object failed = load(manager, false);
            assertTrue(failed instanceof String);
        } finally {
            server.setFailing(false);
            server.setGroupTitle("1", "Welcome");
        }
    }

    @Test
    public void filtersByTheDynamicSegmentationCallback() throws Exception {
        // The service answers every group; the default filter keeps those whose segments hold all
        // of the user's.
        StoryCacheManager manager = new StoryCacheManager(context(), new PeltedorInit("dynamic",
                new PeltedorSegmentation(new HashSet<>(Arrays.asList("kit_pro")), true)), listener -> Unit.INSTANCE, (a, b) -> Unit.INSTANCE);
        assertEquals(Arrays.asList(3), ids(load(manager, false)));
    }

    @Test
    public void sendsAnEvent() throws Exception {
        List<PeltedorGroupItem> groups = (List<PeltedorGroupItem>) load(manager("job3", "grade_5"), false);
        PeltedorGroupItem group = groups.get(2);
        // Sends an Impression for the second story of group id 2, whose id is 202; the last
        // argument is null.
        new EventTracker(context(), "job3").sendEvent(StoryEventType.Impression, group, group.stories.get(1), null);
        // The event is sent asynchronously, so the test waits until the server records one.
        waitFor(() -> !server.events().isEmpty());
        JsonObject event = server.events().get(0);
        // The device-info body goes with it.
        assertEquals("1.4.2", event.get("sdk_version").getAsString());
        assertEquals("com.elvovan.inventromrobotics", event.getAsJsonObject("app").get("bundle").getAsString());
        assertEquals("ANDROID", event.getAsJsonObject("device").getAsJsonObject("os").get("name").getAsString());
        // Besides the device body, the payload must carry the event type and the group and story
        // ids.
        JsonObject payload = event.getAsJsonObject("payload");
        assertEquals("Impression", payload.get("event_type").getAsString());
        assertEquals(2, payload.get("story_group_id").getAsInt());
        assertEquals(202, payload.get("story_id").getAsInt());
    }

    @Test
    public void fillsAnHtmlTemplateFromTheMediaData() throws Exception {
        List<PeltedorGroupItem> groups = (List<PeltedorGroupItem>) load(manager("job4", "grade_5"), false);
        // The third story of group id 2 is an HTML story with a page name and key-value data.
        PeltedorMediaItem media = groups.get(2).stories.get(2).media;
        AtomicReference<String> html = new AtomicReference<>();
        new HtmlCache(context()).loadHtml(media.html, page -> {
            // As the HTML story view does it: each data key is replaced by its value.
            for (PeltedorDataItem item : media.data) page = page.replace(item.key, item.value);
            html.set(page);
            return Unit.INSTANCE;
        }, () -> { html.set("failed"); return Unit.INSTANCE; });
        waitFor(() -> html.get() != null);
        // Passing the page as the message shows the whole HTML if the check fails; no placeholder
        // such as {title} may be left.
        assertTrue(html.get(), html.get().contains("<b>Did you know?</b>A gear with twice the teeth"));
        assertFalse(html.get().contains("{title}"));
    }

    static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads; each started request queue adds its own,
        // so any new queue raises the count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** A load that misses (stories, template items, stale config), an event and a missing page. */
    static void requestRound(String token) throws Exception {
        // Each round uses a new manager, an EventTracker and an HtmlCache, so every class that
        // holds a queue makes at least one request.
        PeltedorGroupItem group = ((List<PeltedorGroupItem>) load(manager(token, "grade_5"), false)).get(2);
        new EventTracker(context(), token).sendEvent(StoryEventType.Impression, group, group.stories.get(1), null);
        AtomicReference<String> html = new AtomicReference<>();
        new HtmlCache(context()).loadHtml("missing", page -> { html.set(page); return Unit.INSTANCE; },
                () -> { html.set("failed"); return Unit.INSTANCE; });
        waitFor(() -> html.get() != null);
    }

    /** Each class keeps one request queue: more loads, events and pages start no more Volley threads. */
    @Test
    public void requestsReuseTheirQueues() throws Exception {
        requestRound("queues0");
        // The first round creates the queues; later rounds with new tokens must reuse them and
        // leave the count unchanged.
        long threads = volleyThreads();
        requestRound("queues1");
        requestRound("queues2");
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void clonesATemplateGroupsStoryForEachItem() throws Exception {
        // The template group, id 5, comes first and is expanded into three stories, one per
        // template item, ordered 0 to 2, with action URLs numbered from 1.
        PeltedorGroupItem offers = ((List<PeltedorGroupItem>) load(manager("job5", "grade_5"), false)).get(0);
        assertEquals(5, offers.groupId);
        assertEquals(3, offers.stories.size());
        for (int i = 0; i < 3; i++) {
            PeltedorItem story = offers.stories.get(i);
            assertEquals(i, story.order);
            assertEquals("https://example.com/offer/" + (i + 1), story.media.actionUrl);
        }
        // The second clone has an image layer whose URL ends in its item's image, and a text layer
        // holding its item's text.
        List<PeltedorLayerItem> layers = offers.stories.get(1).media.layers;
        assertTrue(((PeltedorImageLayer) layers.get(0).peltedorLayer).imageUrl.endsWith("/media/green.png"));
        assertEquals("Free sensor pack", ((TextLayer) layers.get(1).peltedorLayer).text);
    }

    @Test
    public void jsonRules() {
        // Among the positional settings are the indent string and "type" as the class
        // discriminator key.
        Json json = new Json(JsonConfiguration.Companion.getStable().copy(true, true, false, false, true, false, false, "    ",
                false, "type", UpdateMode.OVERWRITE), EmptyModule.INSTANCE);
        // One story with a button layer and a layer of the unknown type "sparkle"; many optional
        // fields are left out.
        String story = "{\"story_id\": 7, \"title\": \"t\", \"order\": 0, \"type\": 1, \"duration\": 1000, \"media\": {\"url\": \"a.png\", \"layers\": ["
                + "{\"type\": \"button\", \"x\": 1, \"y\": 2, \"text\": \"Go\"}, {\"type\": \"sparkle\", \"x\": 1}]}}";
        // The extra key on the group checks that unknown keys are skipped.
        StoryData data = (StoryData) json.parse(StoryData.Serializer.INSTANCE, "{\"story_groups\": [{\"group_id\": 9, \"title\": \"g\","
                + " \"media_host\": \"h/\", \"icon_image_url\": \"i.png\", \"order\": 1, \"stories\": [" + story + "], \"extra\": true}]}");
        PeltedorGroupItem group = data.storyGroups.get(0);
        // Optional fields take their defaults; unknown keys are ignored.
        assertFalse(group.pinned);
        assertTrue(group.segments.isEmpty());
        assertNull(group.template);
        assertNull(data.ad);
        assertNull(group.stories.get(0).media.actionUrl);
        // The button gives only position and text, so its font, radius and background colour are
        // the parser's defaults.
        ButtonActionLayer button = (ButtonActionLayer) group.stories.get(0).media.layers.get(0).peltedorLayer;
        assertEquals("Poppins-Regular", button.textFont);
        assertEquals(33, button.borderRadius);
        assertEquals(0xFF189FFF, button.backgroundColor.color);
        // A colour is written as the service sends it, a colour string, and reads back.
        ColorWrapper color = new ColorWrapper(0x80189FFF);
        // A colour is written as # followed by the eight hex digits of its value, and it parses
        // back to an equal wrapper.
        assertEquals("\"#80189FFF\"", json.stringify(ColorWrapper.serializer, color));
        assertEquals(color, json.parse(ColorWrapper.serializer, json.stringify(ColorWrapper.serializer, color)));
        // A layer of an unknown type is read as null.
        assertNull(group.stories.get(0).media.layers.get(1));
        // A missing required field fails the parse.
        for (String broken : new String[]{"{}", "{\"story_groups\": [{\"group_id\": 9}]}",
                "{\"story_groups\": [{\"group_id\": 9, \"title\": \"g\", \"media_host\": \"h/\", \"icon_image_url\": \"i.png\","
                        + " \"order\": 1, \"stories\": [{\"story_id\": 7}]}]}"}) {
            // Each broken input leaves out a required field at a different depth: the root list, a
            // group's fields, or a story's fields. Each must throw MissingFieldException with a
            // message.
            try {
                json.parse(StoryData.Serializer.INSTANCE, broken);
                fail(broken);
            } catch (MissingFieldException expected) {
                assertNotNull(expected.getMessage());
            }
        }
    }
}

/*
 * Checks the stories bar on the home screen against locally run backend and stories servers. Each
 * test gets a filled bar from bar(), then inspects its cells through titles() and ring(), which
 * read each cell's title text and icon border colours. The servers start once per class and are
 * shared by all four tests. For that reason, refreshShowsChanges puts the group title it changes
 * back in a finally block.
 */
package com.elvovan.inventromrobotics;

import static com.elvovan.inventromrobotics.HomeFlow.*;
import static com.elvovan.inventromrobotics.StoriesFlow.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvovan.inventromrobotics.activities.HomeActivity;
import com.fentavio.peltedor.PeltedorView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import story.group.StoryGroupView;
import stories.StoriesServer;

/** Issue 5: the stories bar on HomeActivity's layout, against the stories stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoriesBarTest {

    static BackendServer backend;
    static StoriesServer stories;

    @BeforeClass public static void up() throws Exception { backend = startBackend(); stories = startStories(); }
    @AfterClass public static void down() { backend.stop(); stories.stop(); }

    /**
     * Reads the cells in child order, so the list reflects what the bar currently shows rather
     * than the item data.
     */
    static List<String> titles(PeltedorView view) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < view.storyGroupListView.getChildCount(); i++) {
            titles.add(((TextView) cell(view, i).findViewById(R.id.peltedor_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns the whole colour array of the cell's icon border, which the tests compare with
     * assertArrayEquals.
     */
    static Integer[] ring(PeltedorView view, int index) {
        return StoryGroupView.iconOf(cell(view, index)).getBorderColor$peltedor_release();
    }

    /** Job 1: Ada's groups (template group first, then pinned, then by order), icons, pin and rings. */
    @Test
    public void barShowsTheUsersGroups() {
        // Marks group 4's stories 401 to 403 as seen before bar() builds the home screen. That is
        // why the News cell at index 2 is expected with the seen ring. commit() writes the flags
        // synchronously, so they are in place before the bar loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("stryly-seen-state", 0).edit()
                .putBoolean("4_401", true).putBoolean("4_402", true).putBoolean("4_403", true).commit();
        PeltedorView view = bar();
        assertEquals(Arrays.asList("Offers", "Welcome", "News"), titles(view));
        // Icons load asynchronously, so the clock is stepped until the last cell's image arrives
        // before the pin and ring checks.
        until(() -> StoryGroupView.iconOf(cell(view, 2)).getDrawable() != null);
        // Only the Welcome cell at index 1 shows the pin. The News cell keeps its pin INVISIBLE
        // rather than GONE.
        assertEquals(View.VISIBLE, cell(view, 1).findViewById(R.id.pin_icon).getVisibility());
        assertEquals(View.INVISIBLE, cell(view, 2).findViewById(R.id.pin_icon).getVisibility());
        assertArrayEquals(view.getStoryGroupStyle().getStoryGroupIconBorderColorNotSeen(), ring(view, 1));
        assertArrayEquals(view.getStoryGroupStyle().getStoryGroupIconBorderColorSeen(), ring(view, 2));
    }

    /** Job 2: pull-to-refresh shows a title the service changed since. */
    @Test
    public void refreshShowsChanges() throws Exception {
        PeltedorView view = bar();
        HomeActivity home = controller.get();
        // Renames group 4 on the server after the bar has loaded, so only a fresh fetch can show
        // the new title. The finally block restores "News" because the other tests in the class
        // share the server.
        stories.setGroupTitle("4", "News today");
        try {
            // Reads the refresh listener from SwipeRefreshLayout's private mListener field and
            // invokes it directly, as a completed pull gesture would. If the library renames that
            // field, this throws NoSuchFieldException.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefresh)).onRefresh();
            until(() -> titles(view).contains("News today"));
        } finally {
            stories.setGroupTitle("4", "News");
        }
    }

    /** Job 3: colours set through StoryGroupStyle show on the cells. */
    @Test
    public void styleColoursShowOnTheCells() {
        PeltedorView view = bar();
        // The setters are followed by assertions with no clock step in between. The style change
        // must therefore reach cells already on screen synchronously.
        Integer[] red = {Color.RED, Color.RED};
        view.getStoryGroupStyle().setStoryGroupIconBorderColorNotSeen(red);
        view.getStoryGroupStyle().setStoryGroupTextColor(Color.BLUE);
        assertArrayEquals(red, ring(view, 0));
        assertEquals(Color.BLUE, ((TextView) cell(view, 0).findViewById(R.id.peltedor_title)).getCurrentTextColor());
    }

    /** Job 4: a tap opens that group in the viewer and reports Selected. */
    @Test
    public void tapOpensTheGroup() {
        PeltedorView view = bar();
        // open() clicks the cell and steps the clock until the viewer's page at the selected index
        // exists.
        View page = open(view, 2);
        assertTrue(view.storyDialog.isShowing());
        assertEquals(2, view.storyListView.getSelectedPeltedorGroupIndex());
        assertEquals("New course", title(page));
        // Analytics are sent asynchronously, so the clock runs until the server has recorded a
        // Selected event for group 4, story 401.
        until(() -> event("Selected", 4, 401));
    }
}

/*
 * Exercises HerbertActivity in free-coding mode and as a type-7 tutorial topic loaded from the
 * shared BackendServer, with a login before every test. Programs are typed into codeField and
 * started with the Run button. The main looper is then advanced in 100 ms steps while the
 * activity's running flag stays true, and the robot's grid position, direction and path are read
 * from gridView. The tutorial test also steps the IntroSession overlay through its instructions by
 * drawing it, and checks that its pulse callback is removed when the screen is destroyed.
 */
package com.elvovan.inventromrobotics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.elvovan.inventromrobotics.activities.HerbertActivity;
import com.elvovan.inventromrobotics.adaptors.IntroSession;

import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Issue 10: Herbert coding, free (the drawer's intent) and as a type-7 tutorial topic. */
@RunWith(RobolectricTestRunner.class)
public class HerbertTest {
    /**
     * Shared by every test in the class. Started once and stopped after all tests.
     */
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HomeFlow.startBackend();
    }

    @AfterClass
    public static void stopServer() { server.stop(); }

    @Before
    public void logIn() throws Exception {
        // Reuses TopicPagesTest's login so the activity can fetch tutorial data from the server.
        new TopicPagesTest().logIn();
    }

    /** The intent NavigationDrawerActivity.openHerbert sends. */
    static HerbertActivity freeCoding() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HerbertActivity.class)
                .putExtra("type", 7).putExtra("topic_id", "Herbert_view").putExtra("topic_title", "Herbert Coding");
        return Robolectric.buildActivity(HerbertActivity.class, intent).setup().get();
    }

    /** Types the program, presses Run and lets the 100 ms polls play it out. */
    static void run(HerbertActivity herbert, String program) {
        herbert.codeField.setText(program);
        herbert.runButton.performClick();
        // Allows at most 100 polls, or 10 simulated seconds, and stops early once the program has
        // finished.
        for (int i = 0; i < 100 && herbert.running; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Draws the view as the window would (the overlay sets its text and buttons while drawing). */
    static void draw(View view) {
        // The bitmap matches the view's laid-out size, so drawing covers the whole view.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void assertAt(HerbertActivity herbert, int x, int y, int direction) {
        assertArrayEquals(new int[]{x, y, direction},
                new int[]{herbert.gridView.posX, herbert.gridView.posY, herbert.gridView.direction});
    }

    @Test
    public void freeCodingWalksProgramAndCountsSize() {
        HerbertActivity herbert = freeCoding();
        // Each run starts at (11, 11) facing 0, which is up. Three moves up end at y = 8, and the
        // path holds the start plus 3 points.
        run(herbert, "sss");
        assertEquals("Program size: 3", herbert.codeSizeView.getText().toString());
        assertEquals(4, herbert.gridView.path.size());
        assertAt(herbert, 11, 8, 0);
        // The size counts 4 for "f:s" and "f", so the newline is not counted. Black means no limit
        // is set.
        herbert.codeField.setText("f:s\nf");
        assertEquals("Program size: 4", herbert.codeSizeView.getText().toString());
        assertEquals(0xff000000, herbert.codeSizeView.getCurrentTextColor());
    }

    @Test
    public void functionWithCountdownArgumentAndTurns() {
        HerbertActivity herbert = freeCoding();
        run(herbert, "f(A):sf(A-1)\nf(4)");
        // f(4) moves up four times from y = 11 to y = 7.
        assertAt(herbert, 11, 7, 0);
        assertEquals("Code completed", ShadowToast.getTextOfLatestToast());
        run(herbert, "rsls");
        // From (11, 11): r faces right (1), s goes to (12, 11), l faces up again, and s goes to
        // (12, 10).
        assertAt(herbert, 12, 10, 0);
        run(herbert, "r");
        assertAt(herbert, 11, 11, 1); // facing right: move goes +x, drawHerbert turns the sprite 90 degrees clockwise
        run(herbert, "ls");
        // l from facing up gives direction 3, which is left, and s moves x from 11 to 10.
        assertAt(herbert, 10, 11, 3);
        herbert.gridView.turnClockwise(); // from facing left, a clockwise turn faces up
        herbert.gridView.move();
        assertAt(herbert, 10, 10, 0);
        herbert.gridView.turnCounterClockwise();
        assertAt(herbert, 10, 10, 3);
    }

    @Test
    public void errorMessageStopAndSecondRun() {
        HerbertActivity herbert = freeCoding();
        run(herbert, "sx");
        assertEquals("Error in Code:\nUnknown function name or character sequence x", ShadowToast.getTextOfLatestToast());
        herbert.codeField.setText("f(A):sf(A-1)\nf(20)");
        herbert.runButton.performClick();
        // 350 ms is too short for twenty moves polled every 100 ms, so the program is still
        // running.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        assertTrue(herbert.running);
        herbert.stopButton.performClick();
        assertFalse(herbert.running);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A second later the path holds only one point, so stopping leaves no moves queued and no
        // walked path remains.
        assertEquals(1, herbert.gridView.path.size());
        run(herbert, "f(A):sf(A-1)\nf(2)");
        assertAt(herbert, 11, 9, 0);
        assertEquals("Code completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tutorialTopicSetsExampleLimitPatternAndOverlay() throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), HerbertActivity.class)
                .putExtra("topic_id", "104").putExtra("topic_title", "Herbert: your first program")
                .putExtra("link", "").putExtra("type", 7);
        ActivityController<HerbertActivity> screen = Robolectric.buildActivity(HerbertActivity.class, tap).setup();
        HerbertActivity herbert = screen.get();
        // Waits until the topic's data has loaded and the instruction overlay has started.
        TopicPagesTest.await(() -> herbert.tutorialData != null && herbert.instructionMask.running);
        assertEquals("ssss", herbert.codeField.getText().toString());
        // The tutorial sets the example program of 4 moves and a limit of 10, shown as size/limit.
        assertEquals("Program size: 4/10", herbert.codeSizeView.getText().toString());
        assertArrayEquals(new int[]{15, 7}, herbert.gridView.pattern.get(2));
        assertEquals(5, herbert.instructionMask.steps.size());
        ShadowLooper.idleMainLooper();
        // After layout has run, step 1 of the overlay points at the grid view.
        assertEquals(herbert.gridView.getTop(), herbert.instructionMask.steps.get(1).target.getTop());
        herbert.codeField.setText("sssssssssss");
        // 11 moves exceed the limit of 10, so the size turns red.
        assertEquals(0xffff0000, herbert.codeSizeView.getCurrentTextColor());

        View back = herbert.findViewById(R.id.prev_instruct), next = herbert.findViewById(R.id.next_instruct);
        View skip = herbert.findViewById(R.id.skip_instruct), text = herbert.findViewById(R.id.display_message);
        // The back button is hidden on the first step.
        assertEquals(View.GONE, back.getVisibility());
        next.performClick();
        next.performClick();
        assertEquals(2, herbert.instructionMask.currentStep);
        back.performClick();
        assertEquals(1, herbert.instructionMask.currentStep);
        draw(herbert.instructionMask);
        assertEquals("Make Herbert walk along this pink path.", ((TextView) text).getText().toString());
        // Drawing the overlay after a one-point pattern must still succeed.
        herbert.gridView.setExtras(new JSONObject("{pattern:['11,11']}")); // a one-point pattern has no segment to walk
        draw(herbert.instructionMask);
        skip.performClick();
        draw(herbert.instructionMask);
        assertFalse(herbert.instructionMask.running);
        // Skipping ends the intro and hides its message text.
        assertEquals(View.GONE, text.getVisibility());

        IntroSession mask = herbert.instructionMask;
        herbert.findViewById(R.id.instructions).performClick();
        // Pressing the instructions button schedules the pulse again on the overlay's handler.
        assertTrue(mask.handler.hasCallbacks(mask.pulseRunnable));
        screen.pause().stop().destroy(); // leaving the screen mid-intro ends the pulse
        assertFalse(mask.handler.hasCallbacks(mask.pulseRunnable));
    }
}

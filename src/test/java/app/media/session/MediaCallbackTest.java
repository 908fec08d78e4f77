/*
 * Checks that a MediaCallback turns a framework playback-state callback into a support-library
 * PlaybackStateCompat and delivers it on the thread of the Handler it was registered with.
 */
package app.media.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaCallbackTest {

    @Test
    public void handsSessionCallbackToOnMethodOnCallersThread() throws Exception {
        // Single-element arrays let the anonymous callback hand its results to the test thread;
        // the latch signals that it ran.
        final PlaybackStateCompat[] state = new PlaybackStateCompat[1];
        final Thread[] thread = new Thread[1];
        final CountDownLatch done = new CountDownLatch(1);
        MediaCallback callback = new MediaCallback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat s) {
                state[0] = s;
                thread[0] = Thread.currentThread();
                done.countDown();
            }
        };
        HandlerThread caller = new HandlerThread("session-callbacks");
        caller.start();
        MediaController controller = new MediaSession(RuntimeEnvironment.getApplication(), "test").getController();
        // callbackObject is registered as a framework callback with a Handler on the caller
        // thread, so delivery has to happen there.
        controller.registerCallback((MediaController.Callback) callback.callbackObject, new Handler(caller.getLooper()));

        // Robolectric's shadow fires the change as a session would: playing, at position 42, speed
        // 1.
        shadowOf(controller).executeOnPlaybackStateChanged(
                new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 42, 1f).build());

        // Waits up to ten seconds before checking which thread ran the callback and what state it
        // received.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(caller, thread[0]);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state[0].getState());
        assertEquals(42, state[0].getPosition());
        // Stops the handler thread so it does not outlive the test.
        caller.quit();
    }
}

/*
 * Turns the platform MediaController.Callback into calls on a plain Callback interface whose
 * parameters name no android.media.session types. Most overrides forward their arguments
 * unchanged. Audio info is the exception: it is flattened into five ints, and its AudioAttributes
 * become a legacy stream type.
 */
package app.media.session;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;

import androidx.media.AudioAttributesCompat;

import java.util.List;

/**
 * The platform path of MediaCallback (API 21+): register wraps a Callback in the
 * MediaController.Callback to register with a controller; each call is passed on, on the thread
 * it arrives on.
 */
public final class MediaControllerApi21 {

    /**
     * Nothing is registered here. The returned anonymous callback keeps a reference to the given
     * Callback and forwards to it for as long as it is registered.
     */
    public static Object register(final Callback callback) {
        return new MediaController.Callback() {
            @Override
            public void onSessionDestroyed() {
                callback.onSessionDestroyed();
            }

            @Override
            public void onSessionEvent(String event, Bundle extras) {
                callback.onSessionEvent(event, extras);
            }

            @Override
            public void onPlaybackStateChanged(PlaybackState state) {
                callback.onPlaybackStateChanged(state);
            }

            @Override
            public void onMetadataChanged(MediaMetadata metadata) {
                callback.onMetadataChanged(metadata);
            }

            @Override
            public void onQueueChanged(List<MediaSession.QueueItem> queue) {
                callback.onQueueChanged(queue);
            }

            @Override
            public void onQueueTitleChanged(CharSequence title) {
                callback.onQueueTitleChanged(title);
            }

            @Override
            public void onExtrasChanged(Bundle extras) {
                callback.onExtrasChanged(extras);
            }

            @Override
            public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
                // The AudioAttributes are converted through AudioAttributesCompat to a legacy
                // stream int. The argument order is type, stream, control, max, current, matching
                // onPlaybackInfoChanged.
                callback.onPlaybackInfoChanged(info.getPlaybackType(),
                        AudioAttributesCompat.wrap(info.getAudioAttributes()).getLegacyStreamType(),
                        info.getVolumeControl(), info.getMaxVolume(), info.getCurrentVolume());
            }
        };
    }

    /**
     * State and metadata arrive as platform PlaybackState and MediaMetadata objects typed as
     * Object, and the queue as a List of QueueItem typed as List<?>, so implementations must cast
     * them.
     */
    public interface Callback {
        void onSessionDestroyed();

        void onSessionEvent(String event, Bundle extras);

        void onPlaybackStateChanged(Object state);

        void onMetadataChanged(Object metadata);

        void onQueueChanged(List<?> queue);

        void onQueueTitleChanged(CharSequence title);

        void onExtrasChanged(Bundle extras);

        /**
         * Parameters in order: playback type, legacy stream, volume control type, maximum volume
         * and current volume.
         */
        void onPlaybackInfoChanged(int type, int stream, int control, int max, int current);
    }
}

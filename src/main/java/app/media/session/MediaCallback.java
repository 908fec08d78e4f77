/*
 * Turns media-controller notifications from a session into overridable hooks on one object. The
 * constructor picks a path by API level. On 21 and above it registers a PlatformCallback through
 * MediaControllerApi21 and keeps the returned object in callbackObject. Below 21 it builds a
 * binder StubCallback and keeps it in stub. Both adapters hold the MediaCallback only weakly, so
 * they do not keep it alive. PlatformCallback converts framework objects to compat types and calls
 * the hooks directly. StubCallback instead posts integer-coded messages to handler, so those
 * events arrive only once a handler has been assigned.
 */
package app.media.session;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.IMediaControllerCallback;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class MediaCallback implements IBinder.DeathRecipient {
    /**
     * Non-null only when the constructor took the pre-21 path; PlatformCallback tests it to decide
     * whether to forward some events.
     */
    public IMediaControllerCallback stub;
   /**
    * While this is null, postMessage drops every event.
    */
   public MessageHandler handler;
    public Object callbackObject;

    public MediaCallback(){
        // API 21 added the framework MediaController, so from that level on, events come through
        // the platform wrapper rather than the binder stub.
        if (Build.VERSION.SDK_INT >= 21) {
            callbackObject= MediaControllerApi21.register(new PlatformCallback(this));
        } else {
            stub = new StubCallback(this);
        }
    }

    /**
     * Each hook does nothing by default; subclasses override only the events they care about.
     */
    public void onSessionEvent(String event, Bundle extras){

    }

    public void onPlaybackStateChanged(PlaybackStateCompat state){

    }

    public void onMetadataChanged(MediaMetadataCompat metadata){

    }

    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue){

    }
    public void onPlaybackInfoChanged(PlaybackInfo info){

    }
    public void onQueueTitleChanged(CharSequence title){

    }
    public void onExtrasChanged(Bundle extras){

    }
    public void onSessionDestroyed(){

    }
   
    /**
     * Posts code 8, the same code StubCallback uses for onSessionDestroyed, so a dead session
     * process is handled like an explicit destroy.
     */
    @Override
    public void binderDied() {
        postMessage(8, null, null);
    }


    /**
     * Builds a Message that carries the code and payload, attaches the optional Bundle (null is
     * allowed), and queues it on the handler's thread.
     */
    public void postMessage(int what, Object obj, Bundle data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    /**
     * Receives binder calls on binder threads. Each method dereferences the weak reference, does
     * nothing if the MediaCallback has been collected, and otherwise posts one code. The codes are
     * 1 event, 2 playback state, 3 metadata, 4 playback info, 5 queue, 6 queue title, 7 extras, 8
     * destroyed, 9 shuffle mode, 11 shuffle flag, 12 repeat mode and 13 session ready.
     */
    public static class StubCallback extends IMediaControllerCallback.Stub {
        public final WeakReference<MediaCallback> mCallback;

        public StubCallback(MediaCallback callback) {
            this.mCallback = new WeakReference<>(callback);
        }

        @Override
        public void onSessionDestroyed() throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.postMessage(8, null, null);
            }
        }

        @Override
        public void onEvent(String event, Bundle extras) throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                // This is the only event that uses the Bundle slot: the event name travels as obj
                // and the extras as the message data.
                callback.postMessage(1, event, extras);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.postMessage(2, state, null);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.postMessage(3, metadata, null);
            }
        }
        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.postMessage(5, queue, null);
            }
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.postMessage(6, title, null);
            }
        }

        @Override
        public void onExtrasChanged(Bundle extras) throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.postMessage(7, extras, null);
            }
        }

        @Override
        public void onVolumeInfoChanged(ParcelableVolumeInfo info) throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if(callback != null) {
                // Copies the parcelable volume fields into a PlaybackInfo; a null info still posts
                // code 4, with a null payload.
                PlaybackInfo data = null;
                if (info != null) {
                    data = new PlaybackInfo(info.volumeType, info.audioStream, info.controlType, info.maxVolume, info.currentVolume);
                }
                callback.postMessage(4, data, null);
            }
        }

        @Override
        public void onCaptioningEnabledChanged(boolean enabled) throws RemoteException {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                // The int is autoboxed to an Integer to fit the Message obj slot; the same happens
                // at codes 9 and 11.
                callback.postMessage(12, repeatMode, null);
            }
        }

        @Override
        public void onShuffleModeChangedRemoved(boolean enabled) throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.postMessage(11, enabled, null);
            }
        }

        @Override
        public void onShuffleModeChanged(int mode) throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.postMessage(9, mode, null);
            }
        }

        @Override
        public void onSessionReady() throws RemoteException {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.postMessage(13, null, null);
            }
        }
    }

    /**
     * Forwards framework callbacks to the hooks on the thread that invokes them, converting
     * framework objects into compat types first.
     */
    public static class PlatformCallback implements MediaControllerApi21.Callback {
        public final WeakReference<MediaCallback> mCallback;

        public PlatformCallback(MediaCallback callback) {
            this.mCallback = new WeakReference<>(callback);
        }

        @Override
        public void onSessionDestroyed() {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.onSessionDestroyed();
            }
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            MediaCallback callback = this.mCallback.get();
            // Session events are forwarded when no binder stub exists, or on API 23 and above
            // regardless of the stub.
            if (callback != null && (callback.stub == null || Build.VERSION.SDK_INT >= 23)) {
                callback.onSessionEvent(event, extras);
            }
        }

        @Override
        public void onPlaybackStateChanged(Object stateObj) {
            MediaCallback callback = this.mCallback.get();
            // Playback state is forwarded only when stub is null.
            if (callback != null && callback.stub == null) {
                callback.onPlaybackStateChanged(PlaybackStateCompat.fromPlaybackState(stateObj));
            }
        }

        @Override
        public void onMetadataChanged(Object metadataObj) {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.onMetadataChanged(MediaMetadataCompat.fromMediaMetadata(metadataObj));
            }
        }

        @Override
        public void onQueueChanged(List<?> queue) {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                // Converts the framework queue items into a list of compat QueueItems.
                callback.onQueueChanged(MediaSessionCompat.QueueItem.fromQueueItemList(queue));
            }
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.onQueueTitleChanged(title);
            }
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                callback.onExtrasChanged(extras);
            }
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onPlaybackInfoChanged(int type, int stream, int control, int max, int current) {
            MediaCallback callback = this.mCallback.get();
            if (callback != null) {
                // Packs the five separate volume values into one PlaybackInfo for the hook.
                callback.onPlaybackInfoChanged(new PlaybackInfo(type, stream, control, max, current));
            }
        }
    }

    /**
     * An inner class, so every instance holds a reference to its enclosing MediaCallback; the
     * annotation silences lint's HandlerLeak check about that.
     */
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
    }
}

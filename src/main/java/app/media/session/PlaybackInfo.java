package app.media.session;

/**
 * A session's volume info as MediaCallback passes it on (androidx.media's
 * MediaControllerCompat.PlaybackInfo, whose constructor is not public).
 */
public final class PlaybackInfo {
    public final int playbackType;
    public final int audioStream;
    public final int volumeControl;
    public final int maxVolume;
    public final int currentVolume;

    /**
     * Takes values in the order onPlaybackInfoChanged passes them, and stores them unchecked.
     */
    public PlaybackInfo(int playbackType, int audioStream, int volumeControl, int maxVolume, int currentVolume) {
        this.playbackType = playbackType;
        this.audioStream = audioStream;
        this.volumeControl = volumeControl;
        this.maxVolume = maxVolume;
        this.currentVolume = currentVolume;
    }
}

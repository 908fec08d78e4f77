/*
 * Plays an item's video with a `MediaPlayer` that draws onto a texture view sized to the video's
 * aspect ratio. `load` creates a player for the item's url, prepares it asynchronously and binds a
 * `Surface` when the texture is available. On prepare it reports the duration and records the
 * video size, either at once or from the first size-change callback. Buffering info goes to
 * `onBufferStart` and `onBufferEnd`, and errors go to `onFail`. Playback starts only through
 * `resume`, and `reset` detaches listeners, frees the player and surface, and forgets the size.
 */
package app.story.media

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.widget.RelativeLayout
import app.peltedor.data.PeltedorGroupItem
import app.peltedor.data.PeltedorItem

internal class VideoPlayerView(
    context: Context?,
    attrs: AttributeSet?,
    defStyle: Int
) : EmbedView(context, attrs, defStyle) {

    /**
     * Both buffering callbacks must be set before `load`'s player reports buffering, or reading
     * them throws.
     */
    internal lateinit var onBufferStart: () -> Unit
    internal lateinit var onBufferEnd: () -> Unit
    private val textureView: AspectTextureView by lazy(TextureViewFactory(context, attrs, defStyle))
    /**
     * Null before the first `load` and after `reset`, so `resume` and `pause` then do nothing.
     */
    private var player: MediaPlayer? = null
    /** The surface the player draws on; released in reset and when its texture goes. */
    private var videoSurface: Surface? = null
    /**
     * -1 means the size is unknown. `onMeasure` uses the width and height only when both are above
     * zero.
     */
    private var videoWidth: Int = -1
    private var videoHeight: Int = -1

    init {
        addView(textureView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        (textureView.layoutParams as RelativeLayout.LayoutParams).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            textureView.layoutParams = this
        }
    }

    override fun load(group: PeltedorGroupItem, item: PeltedorItem) {
        player = MediaPlayer().apply {
            setVolume(1f, 1f)
        }

        player?.setDataSource("${group.mediaHost}${item.media.url}")
        player?.setOnPreparedListener {
            // `MediaPlayer` gives the duration in milliseconds. Before this point `onSuccess` has
            // not been called.
            onSuccess?.invoke(it.duration.toLong())
            // A width or height of 0 means the size is not known yet, so the first size-change
            // callback supplies it.
            if (player?.videoWidth == 0 || player?.videoHeight == 0) {
                player?.setOnVideoSizeChangedListener { _, width, height ->
                    if (videoWidth != -1 && videoHeight != -1) {
                        return@setOnVideoSizeChangedListener
                    }

                    videoWidth = width
                    videoHeight = height
                    // Re-running `onMeasure` applies the new aspect ratio.
                    textureView.requestLayout()
                    player?.setOnVideoSizeChangedListener(null)
                }
            } else {
                // If the player was cleared meanwhile, the size falls back to unknown.
                videoWidth = player?.videoWidth ?: -1
                videoHeight = player?.videoHeight ?: -1
                textureView.requestLayout()
            }
        }

        player?.setOnErrorListener { _, _, _ ->
            onFail?.invoke()
            // Returning true marks the error as handled, so the player does not go on to report
            // completion.
            true
        }

        player?.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> onBufferStart()
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> onBufferEnd()
            }
            false
        }

        // Returns at once. The prepared, error and info listeners were set before this so that no
        // callback is missed.
        player?.prepareAsync()
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                // Returning true lets the texture view release its `SurfaceTexture`. Only the
                // `Surface` wrapper is released here.
                videoSurface?.release()
                videoSurface = null
                return true
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                // The player may still be preparing, since `setSurface` is accepted before or
                // after prepare.
                videoSurface = Surface(textureView.surfaceTexture)
                player?.setSurface(videoSurface)
            }
        }
        // A texture still available from the item before gets no new callback, so it is bound now.
        if (textureView.isAvailable) {
            textureView.surfaceTextureListener?.onSurfaceTextureAvailable(textureView.surfaceTexture, textureView.width, textureView.height)
        }
    }

    override fun reset() {
        // Listeners are cleared first so no callback fires while the player is torn down.
        player?.setOnPreparedListener(null)
        player?.setOnErrorListener(null)
        player?.setOnVideoSizeChangedListener(null)
        player?.setOnInfoListener(null)
        // With the listener gone, a later texture teardown cannot touch a new item's surface.
        textureView.surfaceTextureListener = null
        if (player?.isPlaying == true) {
            player?.stop()
        }
        // `reset` and then `release` free the native player. The surface is released after the
        // player no longer draws to it.
        player?.reset()
        player?.release()
        player = null
        videoSurface?.release()
        videoSurface = null

        // The size is forgotten so the next video measures afresh.
        videoWidth = -1
        videoHeight = -1
    }

    override fun resume() {
        player?.start()
    }

    override fun pause() {
        player?.pause()
    }

    inner class TextureViewFactory(
        private val context: Context?,
        private val attrs: AttributeSet?,
        private val defStyle: Int
    ) : () -> AspectTextureView {
        /**
         * The texture is disabled so touches are left to this view's `onTouchEvent`.
         */
        override fun invoke(): AspectTextureView =
            AspectTextureView(context, attrs, defStyle).apply {
                isEnabled = false
            }
    }

    inner class AspectTextureView : TextureView {

        constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

        /**
         * For example, in a 1080×1920 space a 1920×1080 video gives height 607 and measures
         * 1080×607. A 1080×1920 video in 1080×1000 gives height 1920, which is over 1000, so it
         * uses width 1000×1080/1920 = 562 and measures 562×1000.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            if (videoWidth > 0 && videoHeight > 0) {
                // Fit the video's aspect ratio into the available space, capped at the screen size
                val specWidth = MeasureSpec.getSize(widthMeasureSpec).coerceAtMost(context.resources.displayMetrics.widthPixels)
                val specHeight = MeasureSpec.getSize(heightMeasureSpec).coerceAtMost(context.resources.displayMetrics.heightPixels)
                val newHeight = (specWidth * (videoHeight.toDouble() / videoWidth)).toInt()
                val newWidth = (specHeight * (videoWidth.toDouble() / videoHeight)).toInt()
                when {
                    newHeight > specHeight -> setMeasuredDimension(newWidth, specHeight)
                    else -> setMeasuredDimension(specWidth, newHeight)
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // `onTouch` decides whether the touch is consumed. Only when it is unset does the default
        // handling run.
        return onTouch?.invoke(event) ?: super.onTouchEvent(event)
    }
}

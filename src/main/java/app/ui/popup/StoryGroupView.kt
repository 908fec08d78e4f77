/*
 * Shows one group of stories full screen and steps through them, choosing a media view per story,
 * running the header's progress bars and reporting events to the tracker. Assigning the group
 * picks a start index, load() moves the state from Initiated to Buffering and starts the media
 * load, the embed's success moves it to Loaded, and onLoaded() then starts the progress animation
 * and moves it to Started. The header's timer and the touch handler both call next() and
 * previous(), which reset() the view before changing the index. The lateinit callbacks must be
 * assigned before any touch, header or action event arrives.
 */
package app.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat

import app.R
import app.peltedor.data.PeltedorGroupItem
import app.peltedor.data.PeltedorItem
import app.peltedor.data.SwipeActionLayer
import app.peltedor.network.EventTracker
import app.peltedor.network.StoryEventType
import app.peltedor.ui.StoryGroupStyle
import app.peltedor.ui.PeltedorHelper.ViewUtils
import app.peltedor.ui.data.cache.AssetCache
import app.ui.loading.LoadingShowTask
import app.ui.popup.header.StoryHeaderView
import app.story.media.EmbedController
import app.story.media.EmbedLoadTask
import app.story.media.SuccessHandler
import com.fentavio.peltedor.Story
import com.fentavio.peltedor.StoryType
import html.cache.HtmlCache
import kotlin.math.max
import kotlin.properties.Delegates
import kotlinx.serialization.json.json
import peltedor.ui.layer.LayerViewFactory

/**
 * Sizes the inflated item view to the screen and routes taps, swipes, long presses and action
 * clicks to the caller's callbacks.
 */
@SuppressLint("ViewConstructor")
internal class StoryGroupView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
    private val htmlCache: HtmlCache,
    private val eventTracker: EventTracker,
    private val storyGroupStyle: StoryGroupStyle,
    private val assetCache: AssetCache
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Loading and playback stage of the current story; reset() returns it to Initiated, and
     * load(), pauseStory(), resumeStory() and onLoaded() each act only from one stage.
     */
    enum class ViewState {
        Initiated,
        Buffering,
        Loaded,
        Started,
        Paused
    }

    internal var tempPeltedorGroupItem: PeltedorGroupItem? = null

    private var currentStory: PeltedorItem? = null

    /**
     * Any assignment, even of the same group, pushes the group to the media and header views and
     * recomputes the start index.
     */
    internal var peltedorGroupItem: PeltedorGroupItem? by Delegates.observable<PeltedorGroupItem?>(null) { _, _, _ ->
        peltedorItemView.story = peltedorGroupItem
        peltedorHeaderView.setPeltedorGroupItem(peltedorGroupItem)
        // Start at the preselected story if one is set, otherwise at the first unseen one
        peltedorCurrentIndex = peltedorGroupItem?.let {
            if (it.selectedStoryIndex != null) {
                val selectedIndex = it.selectedStoryIndex
                // Clearing the preselection makes it apply only once; a later assignment of the
                // same group falls back to the first unseen story.
                it.selectedStoryIndex = null
                return@let selectedIndex
            }

            // indexOfFirst gives -1 when every story has been seen, so max clamps it to 0; flags
            // [true, true, false] give index 2, and all true gives 0.
            return@let max(it.stories.indexOfFirst { s -> !s.hasSeen }, 0)
        }
    }

    private var state: ViewState = ViewState.Initiated

    private var peltedorCurrentIndex: Int? by Delegates.observable<Int?>(null) { _, _, _ ->
        if (peltedorGroupItem?.stories?.size != peltedorCurrentIndex) {
            currentStory =
                peltedorCurrentIndex?.let { peltedorGroupItem?.stories?.get(it) }
            peltedorItemView.index = peltedorCurrentIndex
            peltedorHeaderView.setPeltedorCurrentIndex(peltedorCurrentIndex)
        }

    }

    init {
        addView(inflate(context, R.layout.story_group_view_item, null))

        var layoutParams: RelativeLayout.LayoutParams
        val screenSize = ViewUtils.getScreenSize(context)
        when {
            // With a ratio above 2.0 the height is twice the width and the leftover is split into
            // equal vertical margins; a 1080×2400 screen gives height 2160 and margins of 120.
            ViewUtils.getScreenAspectRatio(context) > 2.0F -> {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (screenSize.first * 2.0F).toInt()
                ).apply {
                    topMargin =
                        (screenSize.second - height) / 2
                    bottomMargin =
                        (screenSize.second - height) / 2
                }
            }
            // With a ratio below 1.78 the width is the height times 0.56179774 and centred by
            // equal side margins; a 1536×2048 screen gives width 1150 and margins of 193.
            ViewUtils.getScreenAspectRatio(context) < 1.78F -> {
                layoutParams = RelativeLayout.LayoutParams(
                    (screenSize.second.toFloat() * 0.56179774F).toInt(),
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    leftMargin =
                        (screenSize.first - width) / 2
                    rightMargin =
                        (screenSize.first - width) / 2
                }
            }
            else -> {
                layoutParams = RelativeLayout.LayoutParams(screenSize.first, screenSize.second)
            }
        }
        layoutParams.addRule(CENTER_HORIZONTAL)
        findViewById<RelativeLayout>(R.id.peltedor_item_view).layoutParams = layoutParams
    }

    /**
     * These callbacks are lateinit, so an event that reaches one before the owner assigns it
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var onDismissed: (() -> Unit)
    internal lateinit var onClosed: (() -> Unit)
    internal lateinit var onCompleted: (() -> Unit)
    internal lateinit var onPullDown: ((Boolean) -> Unit)
    internal lateinit var onPeltedorActionClicked: (Story) -> Boolean

    private val peltedorHeaderView: StoryHeaderView by lazy {
        StoryHeaderView(
            findViewById(R.id.peltedor_header_view),
            storyGroupStyle
        ).apply {
            onClosed = {
                this@StoryGroupView.onClosed()
            }
            // The header's timer end drives auto-advance through next(), the same path as a right
            // tap.
            onTimeCompleted = {
                next()
            }
        }
    }

    private val peltedorItemView: EmbedController by lazy {
        EmbedController(
            context,
            attrs,
            defStyle,
            findViewById(R.id.peltedor_item_view),
            htmlCache,
            assetCache
        ).apply {
            // Media success alone only marks the state Loaded; playback starts here only if
            // onLoaded() was already called, otherwise the later onLoaded() call starts it.
            onSuccess = {
                this@StoryGroupView.state = ViewState.Loaded
                if (this@StoryGroupView.isLoaded) {
                    this@StoryGroupView.onLoaded()
                }
            }
            onFail = {
            }
            onBufferStart = {
            }
            onBufferEnd = {
            }
            onActionClick = {
                this@StoryGroupView.onActionClick(it)
            }
            onTouch = {
                touchHandler.onTouch(it)
            }
        }
    }

    private val peltedorLayerView: LayerViewFactory by lazy {
        LayerViewFactory(
            context,
            findViewById<FrameLayout>(R.id.peltedor_layer_view),
            peltedorGroupItem
        ).apply {
            // A tap on a layer's action uses the story's own action URL, because no override URL
            // is passed.
            onUserActionClick = {
                this@StoryGroupView.onActionClick(null)
            }
            onUserReaction = { type, payload ->
                eventTracker.sendEvent(type, peltedorGroupItem, currentStory, payload)
            }
        }
    }

    /**
     * Both methods drop pending touch callbacks, the pending long press and the touch start, so a
     * gesture begun earlier cannot finish; they differ only in the impression flag that onLoaded's
     * delayed callback reads when it fires.
     */
    fun disableTouch() {
        touchHandler.handler.removeCallbacksAndMessages(null)
        touchHandler.pendingLongPress = null
        touchHandler.touchStart = null
        isImpressionEnabled = false
    }

    fun enableTouch() {
        touchHandler.handler.removeCallbacksAndMessages(null)
        touchHandler.pendingLongPress = null
        touchHandler.touchStart = null
        isImpressionEnabled = true
    }

    internal lateinit var onTouchUp: (() -> Unit)
    internal lateinit var onSwipeDown: (Pair<Float, Float>, Pair<Float, Float>) -> Unit
    internal lateinit var onSwipeHorizontal: (() -> Unit)

    private val touchHandler: TouchHandler by lazy {
        TouchHandler().apply {
            onTap = {
                when (it) {
                    TapType.Up -> onTouchUp()
                    // previous() and next() both reset the current story first, so a tap always
                    // restarts media and progress for the new index.
                    TapType.Left -> previous()
                    TapType.Right -> next()
                }
            }
            onSwipeDown = { start, end ->
                this@StoryGroupView.onSwipeDown(start, end)
            }
            onLongPress = {
                pauseStory()
            }
            // A swipe up opens the story's action when the story shows a swipe-up footer.
            onGesture = { gesture, _, _, _ ->
                if (gesture == TouchHandler.Gesture.SwipeUp &&
                    currentStory?.media?.layers?.any { it?.peltedorLayer is SwipeActionLayer } == true
                ) {
                    onActionClick(null)
                }
            }
            onSwipeHorizontal = {
                this@StoryGroupView.onSwipeHorizontal()
            }
        }
    }

    /**
     * One handler carries both the delayed impression and the delayed next load, so a single
     * removeCallbacksAndMessages in reset() cancels both.
     */
    private val impressionHandler: Handler by lazy {
        Handler()
    }

    private var isLoaded: Boolean = false
    private var isImpressionEnabled = true

    /**
     * Returns the view to Initiated so load() will run again; it leaves isLoaded unchanged.
     */
    fun reset() {
        impressionHandler.removeCallbacksAndMessages(null)
        with(peltedorItemView) {
            loading.apply {
                // Cancels a LoadingShowTask still waiting from load(), so the loading view cannot
                // appear after the story is left.
                handler.removeCallbacksAndMessages(null)
                loadingView.visibility = View.INVISIBLE
            }
            // Detaching the callbacks first keeps a late success, failure or touch from the old
            // media from changing this view's state.
            embedView?.onSuccess = null
            embedView?.onFail = null
            embedView?.onTouch = null
            embedView?.reset()
        }
        peltedorHeaderView.progressHolder.reset()
        peltedorLayerView.frame.removeAllViews()
        state = ViewState.Initiated
    }

    private fun next() {
        reset()
        // A null index stays null here, so nothing loads and onCompleted() is not called.
        peltedorCurrentIndex = peltedorCurrentIndex?.plus(1)
        if (peltedorCurrentIndex == peltedorGroupItem?.stories?.size) {
            onCompleted()
        } else {
            // The 100 ms delay comes before the next load; the callback is posted on
            // impressionHandler, so reset() (an unload or dismiss) cancels it.
            impressionHandler.postDelayed({
                load()
            }, 100)
        }
    }

    private fun previous() {
        reset()
        // At the first story the index stays 0, so a left tap reloads that story; unlike next(),
        // the load runs at once with no delay.
        peltedorCurrentIndex?.let { peltedorCurrentIndex = max(it - 1, 0) }
        load()
    }

    fun onActionClick(url: String?) {
        // Stories without an action URL ignore every action trigger, and no click event is sent.
        if (currentStory?.media?.actionUrl.isNullOrEmpty()) {
            return
        }

        val appHandles = currentStory?.let { currentStoryItem ->
            currentStoryItem.toStory().let { story ->
                url?.let {
                    // The override URL goes into the Story handed to the callback, while the
                    // event's click_url and the fallback intent use actionUrl.
                    story.media.actionUrlWeb = it
                }

                // The callback's Boolean says whether the app handled the click; a missing current
                // story counts as false.
                onPeltedorActionClicked(story)
            }
        } ?: false

        eventTracker.sendEvent(
            StoryEventType.ActionClicked,
            peltedorGroupItem,
            currentStory,
            json {
                "click_url" to currentStory?.toStory()?.media?.actionUrl
                "app_handles" to appHandles
            }
        )

        // When the app did not handle the click, the action URL is opened through a generic
        // ACTION_VIEW intent.
        if (!appHandles) {
            currentStory?.media?.actionUrl?.let { actionUrl ->
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(actionUrl)
                    )
                )
            }
        }
    }

    fun load() {
        // Only Initiated passes, so a second call while Buffering or later does nothing until
        // reset().
        if (state != ViewState.Initiated) {
            return
        }
        state = ViewState.Buffering

        with(peltedorItemView) {
            embedView?.let {
                if (it.parent != null) {
                    container.removeView(it)
                }
            }

            loading.apply {
                // The loading view is shown only if the load takes longer than 500 ms; reset()
                // cancels this task.
                handler.postDelayed(LoadingShowTask(this), 500)
            }
            embedView = when (currentItem()?.toStory()?.media?.type) {
                StoryType.Image -> pictureView.value
                StoryType.Video -> videoView.value
                StoryType.Web -> htmlView.value
                StoryType.Native -> externalView.value
                else -> null
            }
            // For a type with no view the state stays Buffering, since nothing here advances it.
            if (embedView == null) {
                onFail()
            } else {
                // Index 0 puts the media beneath the container's other children.
                container.addView(
                    embedView,
                    0,
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                )

                embedView?.onSuccess =
                    SuccessHandler(this)
                embedView?.onFail = onFail
                embedView?.onTouch = onTouch
                peltedorLayerView.addLayers(story, currentItem()?.media?.layers)
                story?.let { s ->
                    currentItem()?.let { item ->
                        assetCache.loadMedia(
                            item.media.url,
                            EmbedLoadTask(
                                item,
                                s,
                                this
                            )
                        )
                    }
                }
            }
        }
    }

    fun pauseStory() {
        // Only a Started story can pause, so a long press while loading has no effect.
        if (state != ViewState.Started) {
            return
        }
        peltedorItemView.embedView?.pause()
        peltedorHeaderView.pause()
        eventTracker.sendEvent(StoryEventType.Paused, peltedorGroupItem, currentStory)
        state = ViewState.Paused
    }

    fun resumeStory() {
        // Only a story paused by pauseStory() resumes, so a resume call in any other state is
        // ignored.
        if (state != ViewState.Paused) {
            return
        }
        eventTracker.sendEvent(StoryEventType.Resumed, peltedorGroupItem, currentStory)
        peltedorItemView.embedView?.resume()
        peltedorHeaderView.resume()
        state = ViewState.Started
    }

    fun updateProgressColors() {
        // Each progress drawable must be a LayerDrawable with at least three layers, and the
        // colour array must hold at least two entries, or the casts and index reads throw.
        peltedorHeaderView.progressHolder.progressBars.forEach {
            val progressBarColors = it.config.peltedorItemProgressBarColor

            // On these versions the first colour tints layer 0 and the second tints layer 2, and
            // layer 1 is left as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(
                    (it.progressDrawable as LayerDrawable).getDrawable(0),
                    progressBarColors[0]
                )
                DrawableCompat.setTint(
                    (it.progressDrawable as LayerDrawable).getDrawable(2),
                    progressBarColors[1]
                )
            } else {
                (it.progressDrawable as LayerDrawable).getDrawable(0).clearColorFilter()
                (it.progressDrawable as LayerDrawable).getDrawable(1).clearColorFilter()
                (it.progressDrawable as LayerDrawable).getDrawable(2).clearColorFilter()
                (it.progressDrawable as LayerDrawable).getDrawable(0)
                    .setColorFilter(PorterDuffColorFilter(progressBarColors[0], PorterDuff.Mode.SRC_ATOP))
                (it.progressDrawable as LayerDrawable).getDrawable(1)
                    .setColorFilter(PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP))
                (it.progressDrawable as LayerDrawable).getDrawable(2)
                    .setColorFilter(PorterDuffColorFilter(progressBarColors[1], PorterDuff.Mode.SRC_ATOP))
            }
        }
    }

    fun updateBorderColor() {
        with(peltedorHeaderView) {
            // The arrays are compared by content, so the setter runs only when a colour actually
            // differs.
            if (!iconView.borderColor.contentEquals(config.storyItemIconBorderColor)) {
                iconView.borderColor = config.storyItemIconBorderColor
            }
        }
    }

    fun updateTextColor() {
        with(peltedorHeaderView) {
            // The text colour is set only when it differs from the configured one.
            if (layout.findViewById<TextView>(R.id.title_view).currentTextColor != config.storyItemTextColor) {
                layout.findViewById<TextView>(R.id.title_view)
                    .setTextColor(config.storyItemTextColor)
            }
        }
    }

    fun onLoaded() {
        // This flag and the Loaded state form a two-part gate: if this call comes first the state
        // is still Buffering and it returns, and the embed's onSuccess calls it again once the
        // media is ready.
        isLoaded = true
        if (state != ViewState.Loaded) {
            return
        }

        // The impression is sent after 2 s for video and 1 s for other types, unless disableTouch
        // turned impressions off. reset() cancels it if the story is left sooner.
        impressionHandler.postDelayed({
            if (isImpressionEnabled) eventTracker.sendEvent(
                StoryEventType.Impression,
                peltedorGroupItem, currentStory
            )
        }, if (currentStory?.toStory()?.media?.type == StoryType.Video) 2000 else 1000)

        // Marking the story seen moves the start index past it the next time this group is
        // assigned.
        currentStory?.hasSeen = true
        with(peltedorHeaderView) {
            progressHolder.currentIndex?.let {
                // The animation runs for the story's duration, and its end calls next() through
                // the header's onTimeCompleted.
                progressHolder.progressBars[it].startAnimation(currentStory?.duration)
            }
        }

        peltedorItemView.embedView?.resume()

        state = ViewState.Started
    }

    fun unload() {
        // Clearing the flag makes the next media success wait for another onLoaded() call before
        // playback starts.
        isLoaded = false
        reset()
    }
}

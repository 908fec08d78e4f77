/*
 * Wraps one StoryGroupView filling the page, and passes the pager's and the style's calls on to
 * it. A dismiss runs in two steps: playback pauses when it starts, and the page unloads when it
 * ends.
 */
package app.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.R
import app.peltedor.network.EventTracker
import app.peltedor.ui.PeltedorHelper
import app.peltedor.ui.StoryGroupStyle
import app.peltedor.ui.data.cache.AssetCache
import html.cache.HtmlCache

/**
 * One page of the story viewer: holds the group's StoryGroupView and answers the dismiss steps and
 * the style refreshes (show: progress colours, hide: header colours).
 */
@SuppressLint("ViewConstructor")
internal class PeltedorGroupView(
    context: Context,
    htmlCache: HtmlCache,
    eventTracker: EventTracker,
    storyGroupStyle: StoryGroupStyle,
    assetCache: AssetCache
) : FrameLayout(context), PeltedorHelper {

    /**
     * Created with no attributes and default style 0, then added in init at full width and height.
     */
    val page = StoryGroupView(context, null, 0, htmlCache, eventTracker, storyGroupStyle, assetCache)

    init {
        addView(page, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun onDismissStarted() {
        page.pauseStory()
    }

    fun onDismissFinished() {
        page.unload()
    }

    fun hideHeader() {
        // INVISIBLE, rather than GONE, keeps the header's space, so the page content does not
        // shift while it is hidden during a pull down.
        page.findViewById<View>(R.id.peltedor_header_view).visibility = View.INVISIBLE
    }

    fun showHeader() {
        page.findViewById<View>(R.id.peltedor_header_view).visibility = View.VISIBLE
    }

    override fun redrawProgressBarColors() {
        page.updateProgressColors()
    }

    /**
     * Refreshes the border and text colours. Progress bar colours refresh separately through
     * redrawProgressBarColors.
     */
    override fun redrawColors() {
        page.updateBorderColor()
        page.updateTextColor()
    }
}

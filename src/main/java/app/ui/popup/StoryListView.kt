package app.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.data.PeltedorGroupItem
import app.peltedor.network.EventTracker
import app.peltedor.ui.PeltedorHelper.ViewUtils
import app.peltedor.ui.StoryGroupStyle
import app.peltedor.ui.data.cache.AssetCache
import com.fentavio.peltedor.Story
import html.cache.HtmlCache

/**
 * The story viewer: a horizontal pager with one page per group. The selected group's page plays;
 * a finished group moves on to the next, and the last one closes the viewer.
 */
@SuppressLint("ViewConstructor")
internal class StoryListView(
    context: Context,
    val peltedorTracker: EventTracker,
    htmlCache: HtmlCache,
    storyGroupStyle: StoryGroupStyle,
    assetCache: AssetCache,
    peltedorGroupItems: MutableList<PeltedorGroupItem>,
    var selectedPeltedorGroupIndex: Int
) : RecyclerView(context) {

    /**
     * These must be set before a page is bound or a group starts; reading an unset lateinit
     * throws.
     */
    internal lateinit var onDismissed: () -> Unit
    internal lateinit var onPeltedorActionClicked: (Story) -> Boolean
    internal lateinit var onPeltedorGroupShown: (PeltedorGroupItem) -> Unit

    val listHolder = StoryGroupListHolder(this, peltedorGroupItems, htmlCache, peltedorTracker, storyGroupStyle, assetCache)

    val peltedorGroupItems: MutableList<PeltedorGroupItem>
        get() = listHolder.peltedorGroupItems

    /** The black backdrop behind the pages: the view that holds this list. */
    val backgroundLayout: View
        get() = parent as View

    /** Set when the selected page is bound; the page starts after the layout that bound it. */
    internal var startPending = false

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = listHolder
        // Snaps each fling to one whole page, so the settled page is the first completely visible
        // one.
        PagerSnapHelper().attachToRecyclerView(this)
        // Opens on the selected group without an animated scroll.
        scrollToPosition(selectedPeltedorGroupIndex)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    // The offset is the child's left edge over the list width: 0 for the page in
                    // place, -1 one page left, 1 one page right. The width check avoids dividing
                    // by zero before layout.
                    if (width > 0) ViewUtils.applyCubeTransform(child, child.left.toFloat() / width)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != SCROLL_STATE_IDLE) return
                // Clears the cube transform once a scroll settles, before a new group starts.
                for (i in 0 until childCount) ViewUtils.resetView(getChildAt(i))
                val position = (layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: NO_POSITION
                // Settling back on the group already playing changes nothing.
                if (position != NO_POSITION && position != selectedPeltedorGroupIndex) {
                    select(position)
                }
            }
        })
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (startPending) {
            // The flag stays set while the selected page is not laid out, so a later layout tries
            // again.
            val page = pageAt(selectedPeltedorGroupIndex) ?: return
            // Cleared before start, so one request starts the page only once.
            startPending = false
            start(page)
        }
    }

    /** The page of the group at position, when it is laid out. */
    fun pageAt(position: Int): PeltedorGroupView? =
        (findViewHolderForAdapterPosition(position) as? StoryGroupListHolder.PageHolder)?.groupView

    /** Leaves the playing group and plays the one at position. */
    fun select(position: Int) {
        // The old group is unloaded before the new one starts.
        pageAt(selectedPeltedorGroupIndex)?.page?.unload()
        selectedPeltedorGroupIndex = position
        val page = pageAt(position)
        if (page != null) {
            start(page)
        } else {
            // The page is not laid out yet; scrolling there brings a layout, and onLayout then
            // starts it.
            startPending = true
            scrollToPosition(position)
        }
    }

    /** After a group's last story: the next group, or the end of the viewer after the last one. */
    fun showNext(scope: ListScope) {
        // With 3 groups, index 1 moves on to 2, and index 2 closes the viewer.
        if (selectedPeltedorGroupIndex + 1 < peltedorGroupItems.size) {
            // The scroll runs first, so select finds the page when it is already laid out;
            // otherwise it waits for onLayout.
            scrollToPosition(selectedPeltedorGroupIndex + 1)
            select(selectedPeltedorGroupIndex + 1)
        } else {
            DismissAction(scope).invoke()
        }
    }

    private fun start(groupView: PeltedorGroupView) {
        groupView.page.load()
        groupView.page.onLoaded()
        // Reported on every start, including a restart of the same group.
        groupView.page.peltedorGroupItem?.let { onPeltedorGroupShown(it) }
    }

    /**
     * Joins one page to the list: closing, finishing, the swipe down that dismisses (the backdrop
     * fading as it goes) and the action click.
     */
    class ListScope(@JvmField val storyListView: StoryListView) {
        /**
         * Pixels the page is pulled down in the current touch; 0 means no pull has begun.
         */
        private var swipeDistance = 0f

        fun bind(groupView: PeltedorGroupView) {
            val page = groupView.page
            page.onClosed = DismissAction(this)
            page.onCompleted = { storyListView.showNext(this) }
            page.onPullDown = BackgroundColorHandler(this)
            page.onPeltedorActionClicked = { storyListView.onPeltedorActionClicked(it) }
            page.onSwipeHorizontal = { page.pauseStory() }
            page.onSwipeDown = { start, end ->
                if (swipeDistance == 0f) {
                    // On the first move of a pull only: it pauses and hides the header once.
                    page.pauseStory()
                    storyListView.post(HeaderHideRunnable(this))
                }
                swipeDistance = maxOf(end.second - start.second, 1f)
                groupView.translationY = swipeDistance
                BackgroundFadeHandler(this).invoke(start, end)
            }
            // Every release sets the distance back to 0, so the next pull pauses and hides the
            // header again.
            page.onTouchUp = {
                // A pull past a quarter of the height dismisses; a shorter one springs back.
                if (swipeDistance > storyListView.height / 4f) {
                    // For example, with a height of 2000 the pull must pass 500 pixels.
                    page.onPullDown(true)
                    DismissAction(this).invoke()
                } else {
                    // Only a real pull moves the page back and shows the header; a release without
                    // a pull just resumes.
                    if (swipeDistance > 0f) {
                        groupView.translationY = 0f
                        groupView.showHeader()
                        page.onPullDown(false)
                    }
                    page.resumeStory()
                }
                swipeDistance = 0f
            }
        }
    }
}

/*
 * Creates one PeltedorGroupView per page. On bind it joins the page to the list through a fresh
 * ListScope and sets the page's group. Binding the selected index sets the list's startPending
 * flag, so playback starts after layout rather than during bind. A page sits in the style's
 * storyGroups set only while attached to the window, so colour changes reach pages on screen.
 * Recycling a page unloads it.
 */
package app.ui.popup

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.data.PeltedorGroupItem
import app.peltedor.network.EventTracker
import app.peltedor.ui.StoryGroupStyle
import app.peltedor.ui.data.cache.AssetCache
import html.cache.HtmlCache

/**
 * The story viewer's adapter: holds the groups it shows, one full-screen page each.
 */
internal class StoryGroupListHolder(
    private val storyListView: StoryListView,
    val peltedorGroupItems: MutableList<PeltedorGroupItem>,
    private val htmlCache: HtmlCache,
    private val eventTracker: EventTracker,
    private val storyGroupStyle: StoryGroupStyle,
    private val assetCache: AssetCache
) : RecyclerView.Adapter<StoryGroupListHolder.PageHolder>() {

    class PageHolder(val groupView: PeltedorGroupView) : RecyclerView.ViewHolder(groupView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val groupView = PeltedorGroupView(parent.context, htmlCache, eventTracker, storyGroupStyle, assetCache)
        /**
         * Matching the parent in both directions makes each page fill the pager, so a snap shows
         * exactly one group.
         */
        groupView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )
        return PageHolder(groupView)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // A new scope on each bind starts the reused page's swipe distance at zero.
        StoryListView.ListScope(storyListView).bind(holder.groupView)
        holder.groupView.page.peltedorGroupItem = peltedorGroupItems[position]
        if (position == storyListView.selectedPeltedorGroupIndex) {
            storyListView.startPending = true
        }
    }

    /** The style's colour setters refresh the pages on screen. */
    override fun onViewAttachedToWindow(holder: PageHolder) {
        storyGroupStyle.storyGroups.add(holder.groupView)
    }

    override fun onViewDetachedFromWindow(holder: PageHolder) {
        storyGroupStyle.storyGroups.remove(holder.groupView)
    }

    /**
     * The page is unloaded before the holder is bound to a different group.
     */
    override fun onViewRecycled(holder: PageHolder) {
        holder.groupView.page.unload()
    }

    override fun getItemCount(): Int = peltedorGroupItems.size
}

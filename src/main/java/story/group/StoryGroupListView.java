/*
 * Shows the loaded story groups as a horizontal RecyclerView. The view holds the group list and
 * the style, and its nested adapter reads both to create one StoryGroupView per cell and bind the
 * item at each position. Holders are in the style's storyGroups only while attached, so colour
 * changes reach visible cells, and each cell redraws its colours on attach. Taps go through a
 * GroupClickListener built with the adapter and the cell view.
 */
package story.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.network.EventTracker;
import app.peltedor.ui.PeltedorHelper;
import app.peltedor.ui.StoryGroupStyle;

import com.stories.sdk.R;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

/**
 * The stories bar: a horizontal list of the loaded story groups; a tap on one reports it to
 * onPeltedorGroupSelected.
 */
@SuppressLint("ViewConstructor")
public final class StoryGroupListView extends RecyclerView {
    public final StoryGroupStyle theme;
    public final StoryGroupDataSource dataSource;
    public EventTracker peltedorTracker;
    public Function2<PeltedorGroupItem, Integer, Unit> onPeltedorGroupSelected;
    /**
     * Starts empty, so the bar has no cells until the adapter's setPeltedorGroupItems replaces the
     * list.
     */
    public List<PeltedorGroupItem> peltedorGroupItems = CollectionsKt.emptyList();

    public StoryGroupListView(Context context, StoryGroupStyle theme) {
        super(context);
        this.theme = theme;
        // The adapter gets this view so it can read the items and theme from it; it has to exist
        // before setAdapter.
        this.dataSource = new StoryGroupDataSource(this);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(dataSource);
    }

    public final EventTracker getPeltedorTracker$peltedor_release() {
        return peltedorTracker;
    }

    public final void setPeltedorTracker$peltedor_release(EventTracker peltedorTracker) {
        this.peltedorTracker = peltedorTracker;
    }

    public final Function2<PeltedorGroupItem, Integer, Unit> getOnPeltedorGroupSelected() {
        return onPeltedorGroupSelected;
    }

    public final void setOnPeltedorGroupSelected(Function2<PeltedorGroupItem, Integer, Unit> onPeltedorGroupSelected) {
        this.onPeltedorGroupSelected = onPeltedorGroupSelected;
    }

    public final List<PeltedorGroupItem> getPeltedorGroupItems() {
        return peltedorGroupItems;
    }

    /**
     * The bar's adapter: one StoryGroupView cell per group.
     */
    public static final class StoryGroupDataSource extends RecyclerView.Adapter<StoryGroupViewHolder> {
        public final StoryGroupListView listView;

        public StoryGroupDataSource(StoryGroupListView listView) {
            this.listView = listView;
        }

        /**
         * Replaces the whole list and redraws every cell, since no finer change notice is given.
         */
        public final void setPeltedorGroupItems(List<PeltedorGroupItem> items) {
            listView.peltedorGroupItems = items;
            notifyDataSetChanged();
        }

        @Override
        public StoryGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            StoryGroupView groupView = new StoryGroupView(parent.getContext(), null, 0, listView.theme);
            // The click listener is attached once, when the cell is created, so recycled cells
            // keep it across binds.
            groupView.setOnClickListener(new GroupClickListener(this, groupView));
            return new StoryGroupViewHolder(groupView);
        }

        @Override
        public void onBindViewHolder(StoryGroupViewHolder holder, int position) {
            // A recycled cell is rebound to the item at its new position.
            holder.groupView.setPeltedorGroupItem(listView.peltedorGroupItems.get(position));
        }

        /**
         * The style's colour setters refresh the cells on screen; a cell coming back takes the
         * colours set while it was away.
         */
        @Override
        public void onViewAttachedToWindow(StoryGroupViewHolder holder) {
            // The theme's list holds only attached holders, because detach removes each one.
            listView.theme.storyGroups.add(holder);
            holder.redrawColors();
        }

        @Override
        public void onViewDetachedFromWindow(StoryGroupViewHolder holder) {
            // Stops the style from redrawing, or holding on to, cells that are off screen or
            // recycled.
            listView.theme.storyGroups.remove(holder);
        }

        @Override
        public int getItemCount() {
            return listView.peltedorGroupItems.size();
        }
    }

    /**
     * A cell of the bar; a style change redraws its colours.
     */
    public static final class StoryGroupViewHolder extends RecyclerView.ViewHolder implements PeltedorHelper {
        public final StoryGroupView groupView;

        public StoryGroupViewHolder(StoryGroupView groupView) {
            super(groupView);
            this.groupView = groupView;
        }

        /**
         * Cells have no progress bar, so this PeltedorHelper call does nothing here.
         */
        @Override
        public void redrawProgressBarColors() {
        }

        @Override
        public void redrawColors() {
            // Border, avatar, pin and title colours are all taken from the cell's current theme;
            // the title view is looked up by its resource id.
            groupView.updateBorderColor();
            groupView.updateAvatarColor();
            groupView.updatePinColor();
            ((TextView) groupView.findCachedView(R.id.peltedor_title)).setTextColor(groupView.getPeltedorTheme().getStoryGroupTextColor());
        }
    }
}

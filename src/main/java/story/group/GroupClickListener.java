/*
 * Handles a click on a group view that holds a group item. It reports a Selected event for that
 * group and its currently selected story, then passes the item and its list position to the list
 * view's group-selected callback. A view with no item ignores the click.
 */
package story.group;

import android.view.View;

import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.network.EventTracker;
import app.peltedor.network.StoryEventType;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Reports the selected group and passes it with its position to the selection listener.
 */
public final class GroupClickListener implements View.OnClickListener {
    public final StoryGroupListView.StoryGroupDataSource dataSource;
    public final StoryGroupView groupView;

    public GroupClickListener(StoryGroupListView.StoryGroupDataSource dataSource, StoryGroupView groupView) {
        this.dataSource = dataSource;
        this.groupView = groupView;
    }

    @Override
    public final void onClick(View view) {
        PeltedorGroupItem peltedorGroupItem = this.groupView.getPeltedorGroupItem();
        if (peltedorGroupItem != null) {
            // The item's selected story index must be a valid index into its stories, or the get
            // call throws.
            this.dataSource.listView.getPeltedorTracker$peltedor_release().sendEvent(StoryEventType.Selected, peltedorGroupItem, peltedorGroupItem.stories.get(peltedorGroupItem.getSelectedStoryIndex()), null);
            Function2<PeltedorGroupItem, Integer, Unit> onSelected = this.dataSource.listView.getOnPeltedorGroupSelected();
            Iterator<PeltedorGroupItem> iterator = this.dataSource.listView.getPeltedorGroupItems().iterator();

            // Finds the position by group id, not by identity. Null entries are skipped but still
            // counted, so position matches the list index.
            int position = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    // If no entry has the same groupId, position -1 is passed on. For items [id 5,
                    // null, id 7], a click on id 7 gives position 2.
                    position = -1;
                    break;
                }

                PeltedorGroupItem item = iterator.next();
                if (item != null && item.groupId == peltedorGroupItem.groupId) {
                    break;
                }
                ++position;
            }

            onSelected.invoke(peltedorGroupItem, position);
        }

    }
}

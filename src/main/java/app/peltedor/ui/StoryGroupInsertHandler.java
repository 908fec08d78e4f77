/*
 * Inserts a story group directly after an anchor group in the list holder's backing list. It then
 * posts an ItemInsertedRunnable carrying the new position, so the list view is told about it later
 * rather than during this call.
 */
package app.peltedor.ui;

import android.os.Handler;

import app.peltedor.data.PeltedorGroupItem;
import app.ui.popup.ItemInsertedRunnable;
import app.ui.popup.StoryGroupListHolder;
import app.ui.popup.StoryListView;

import com.fentavio.peltedor.PeltedorView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class StoryGroupInsertHandler extends Lambda<Unit> implements Function2<PeltedorGroupItem, PeltedorGroupItem, Unit> {
    public final PeltedorViewHolder owner;

    public StoryGroupInsertHandler(PeltedorViewHolder peltedorViewHolder) {
        super(2);
        this.owner = peltedorViewHolder;
    }

    @Override
    public Unit invoke(PeltedorGroupItem anchorItem, PeltedorGroupItem itemToInsert) {
        StoryListView storyListView = PeltedorView.getStoryListView(this.owner.peltedorView);
        StoryGroupListHolder listHolder = storyListView.getListHolder();
        // Insert right after the anchor item
        int insertIndex = listHolder.getPeltedorGroupItems().indexOf(anchorItem) + 1;
        // If the anchor is absent, indexOf gives -1 and the item lands at index 0; with the anchor
        // at index 2 it goes to index 3.
        listHolder.getPeltedorGroupItems().add(insertIndex, itemToInsert);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().post(new ItemInsertedRunnable(storyListView, insertIndex));
        return Unit.INSTANCE;
    }
}

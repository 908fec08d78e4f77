package app.peltedor.ui;

import android.os.Handler;

import app.peltedor.data.PeltedorGroupItem;
import app.ui.popup.ItemInsertedRunnable;
import app.ui.popup.StoryGroupListHolder;

import com.fentavio.peltedor.PeltedorView;

import l.v.d.p_2;

/**
 * Inserts a new group item straight after an existing one and signals the list afterwards.
 */
public final class StoryGroupInsertHandler extends p_2 implements l.v.c.p_2<PeltedorGroupItem, PeltedorGroupItem, l.p_2> {
    public final PeltedorViewHolder owner;

    public StoryGroupInsertHandler(PeltedorViewHolder peltedorViewHolder) {
        super(2);
        this.owner = peltedorViewHolder;
    }

    @Override // l.v.c.p_2
    public l.p_2 b(PeltedorGroupItem existingItem, PeltedorGroupItem newItem) {
        PeltedorGroupItem anchorItem = existingItem;
        PeltedorGroupItem itemToInsert = newItem;
        StoryGroupListHolder listHolder = PeltedorView.g(this.owner.peltedorView).getListHolder();
        // Insert right after the anchor item
        int indexOf = listHolder.getPeltedorGroupItems().indexOf(anchorItem) + 1;
        listHolder.getPeltedorGroupItems().add(indexOf, itemToInsert);
        // The insert notice is posted to run later on this thread's looper, not run at once.
        new Handler().post(new ItemInsertedRunnable(listHolder, indexOf));
        return l.p_2.a;
    }
}

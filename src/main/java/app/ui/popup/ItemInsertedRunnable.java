package app.ui.popup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Defers notifyItemInserted to a later run; does nothing if no adapter is attached by then.
 */
public final class ItemInsertedRunnable implements Runnable {
    public final StoryListView holder;
    public final int position;

    public ItemInsertedRunnable(StoryListView storyListView, int i) {
        this.holder = storyListView;
        this.position = i;
    }

    @Override
    public final void run() {
        RecyclerView.Adapter<?> adapter = holder.getAdapter();
        if (adapter != null) {
            adapter.notifyItemInserted(position);
        }
    }
}

/*
 * Runnable that tells the story list's adapter an item was inserted at the stored position; with
 * no adapter, running it does nothing.
 */
package app.ui.popup;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemInsertedRunnable implements Runnable {
    public final StoryListView storyListView;
    public final int position;

    public ItemInsertedRunnable(StoryListView storyListView, int position) {
        this.storyListView = storyListView;
        this.position = position;
    }

    @Override
    public final void run() {
        // The adapter is read when the runnable runs, not when it is built.
        RecyclerView.Adapter<?> adapter = storyListView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemInserted(position);
        }
    }
}

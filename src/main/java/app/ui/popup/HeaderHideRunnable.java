package app.ui.popup;

import android.view.View;

/**
 * Hides the header of the first child, and does nothing when that child is not a PeltedorGroupView.
 */
public final class HeaderHideRunnable implements Runnable {
    public final StoryListView.ListScope listScope;

    public HeaderHideRunnable(StoryListView.ListScope listScope) {
        this.listScope = listScope;
    }

    @Override
    public final void run() {
        View view = listScope.storyListView.getChildAt(0);
        PeltedorGroupView peltedorGroupView = (PeltedorGroupView) (view instanceof PeltedorGroupView ? view : null);
        if (peltedorGroupView != null) {
            peltedorGroupView.hideHeader();
        }
    }
}

/*
 * Delayed second half of a story-list dismissal: it runs the list's dismissed callback, then
 * finishes the page that DismissAction saved, then resets the backdrop to opaque black.
 */
package app.ui.popup;

import android.graphics.Color;

public final class DismissRunnable implements Runnable {
    public final DismissAction action;

    public DismissRunnable(DismissAction dismissAction) {
        this.action = dismissAction;
    }

    @Override
    public final void run() {
        action.listScope.storyListView.getOnDismissed$peltedor_release().invoke();

        // Null when no group page was the first child at the moment of dismissal, in which case
        // only the callback and backdrop steps happen.
        PeltedorGroupView peltedorGroupView = action.groupView;
        if (peltedorGroupView != null) {
            peltedorGroupView.onDismissFinished();
        }
        // Restores the opaque black backdrop after the dismissal finishes.
        action.listScope.storyListView.getBackgroundLayout().setBackgroundColor(Color.BLACK);
    }
}

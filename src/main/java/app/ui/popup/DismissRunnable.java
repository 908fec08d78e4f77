package app.ui.popup;

import android.graphics.Color;

public final class DismissRunnable implements Runnable {
    public final DismissAction holder;

    public DismissRunnable(DismissAction dismissAction) {
        this.holder = dismissAction;
    }

    @Override
    public final void run() {
        // Runs 200 ms after DismissAction started the dismissal, so the dismiss listener fires
        // only once that delay has passed.
        holder.holder.storyListView.getOnDismissed$peltedor_release().invoke();

        PeltedorGroupView peltedorGroupView = holder.groupView;
        if (peltedorGroupView != null) {
            peltedorGroupView.onDismissFinished();
        }
        // Restores the opaque black backdrop after the dismissal finishes.
        holder.holder.storyListView.getBackgroundLayout().setBackgroundColor(Color.BLACK);
    }
}

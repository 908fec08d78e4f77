package app.ui.popup;

import android.view.View;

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

        View view = holder.holder.storyListView.getChildAt(0);
        PeltedorGroupView peltedorGroupView = (PeltedorGroupView) (view instanceof PeltedorGroupView ? view : null);
        if (peltedorGroupView != null) {
            peltedorGroupView.onDismissFinished();
        }
        // Restores the opaque black backdrop (-16777216 is 0xFF000000) after the dismissal
        // finishes.
        holder.holder.storyListView.getBackgroundLayout().setBackgroundColor(-16777216);
    }
}

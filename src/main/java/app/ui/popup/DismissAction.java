package app.ui.popup;

import android.os.Handler;
import android.view.View;

import app.peltedor.network.EventTracker;
import app.peltedor.network.StoryEventType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Starts dismissing the list: notifies the first group view, records a Dismissed event and defers
 * the remaining work by 200 ms.
 */
public final class DismissAction extends Lambda<Unit> implements Function0<Unit> {
    public final StoryListView.ListScope listScope;
    /**
     * The page told of the start; clearing the layout manager removes it from the list, so the
     * delayed runnable finishes it from here.
     */
    public PeltedorGroupView groupView;

    public DismissAction(StoryListView.ListScope listScope) {
        super(0);
        this.listScope = listScope;
    }

    @Override
    public Unit invoke() {
        View view = listScope.storyListView.getChildAt(0);
        PeltedorGroupView peltedorGroupView = (PeltedorGroupView) (view instanceof PeltedorGroupView ? view : null);
        groupView = peltedorGroupView;
        if (peltedorGroupView != null) {
            peltedorGroupView.onDismissStarted();
        }

        // Tracks the group at the selected index; an index outside getPeltedorGroupItems() throws
        // here before anything is scheduled.
        listScope.storyListView.getPeltedorTracker().sendEvent(StoryEventType.Dismissed, listScope.storyListView.getPeltedorGroupItems().get(listScope.storyListView.getSelectedPeltedorGroupIndex()), null, null);
        // Clearing the layout manager happens before the delayed runnable is posted; it detaches
        // the pages, so the runnable uses groupView.
        listScope.storyListView.setLayoutManager(null);
        // The rest of the dismissal runs after a short delay
        new Handler().postDelayed(new DismissRunnable(this), 200);
        return Unit.INSTANCE;
    }
}

package app.peltedor.data;

import com.fentavio.peltedor.external.PeltedorExternalView;
import com.fentavio.peltedor.external.PeltedorExternalViewListener;

import app.peltedor.ui.PeltedorHelper;

/**
 * Listener tied to one pool slot: requestedGroup and position identify the group this external view was
 * requested for.
 */
public final class ExternalViewListener implements PeltedorExternalViewListener {

    public final ExternalViewPool pool;
    public final PeltedorGroupItem requestedGroup;
    public final int position;

    public ExternalViewListener(ExternalViewPool pool, PeltedorGroupItem requestedGroup,
            int position) {
        this.pool = pool;
        this.requestedGroup = requestedGroup;
        this.position = position;
    }

    public void onLoad(PeltedorExternalView view) {
        // The view is kept in the pool even when no group is claimed for it; the lock is the one
        // claimGroup holds, as views may load on several threads at once.
        synchronized (this.pool) {
            this.pool.views.add(view);
        }

        PeltedorGroupItem group = this.pool.claimGroup(this.requestedGroup, this.position);
        if (group != null) {
            PeltedorGroupItem newItem = PeltedorHelper.ViewUtils.INSTANCE.createAdStoryGroup(view);
            // Attaches the loaded view to the first story of the new group; createAdStoryGroup
            // must return at least one story.
            newItem.stories.get(0).media.externalView = view;
            this.pool.merge.invoke(group, newItem);
        }
    }
}

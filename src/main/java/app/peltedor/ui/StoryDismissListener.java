/*
 * Runs when the story viewer dialog is dismissed. If the view is not loading, it clears the group
 * selection, refreshes the cached story groups, and passes them to both the list data source and
 * the asset cache. It then destroys and empties the pooled external views. In every case it
 * afterwards restores the saved activity orientation, forgets it, tells the cache manager the
 * viewer closed, and finally notifies the PeltedorListener.
 */
package app.peltedor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.peltedor.data.ExternalViewPool;
import app.peltedor.data.PeltedorGroupItem;
import app.peltedor.ui.data.cache.AssetCache;
import story.group.StoryGroupListView.StoryGroupDataSource;

import com.fentavio.peltedor.PeltedorListener;
import com.fentavio.peltedor.PeltedorView;
import com.fentavio.peltedor.external.PeltedorExternalView;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class StoryDismissListener implements DialogInterface.OnDismissListener {
    public final PeltedorViewContextHolder owner;

    public StoryDismissListener(PeltedorViewContextHolder peltedorViewContextHolder) {
        this.owner = peltedorViewContextHolder;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // The whole reset below runs only when PeltedorView.isLoading returns false.
        if (!PeltedorView.isLoading(this.owner.peltedorView)) {
            // -1 marks that no group is selected.
            PeltedorView.setSelectedGroupIndex(this.owner.peltedorView, -1);
            // The refresh must run first so that both getStoryGroups reads below see the updated
            // list.
            PeltedorView.getStoryCacheManager(this.owner.peltedorView).refreshStoryGroups();
            StoryGroupDataSource dataSource = PeltedorView.getStoryGroupDataSource(this.owner.peltedorView);
            List<PeltedorGroupItem> groups = PeltedorView.getStoryCacheManager(this.owner.peltedorView).getStoryGroups();
            // A null list becomes an empty one, so the data source and the asset cache each
            // receive a list rather than null.
            if (groups == null) {
                groups = CollectionsKt.emptyList();
            }
            dataSource.setPeltedorGroupItems(groups);
            AssetCache assetCache = PeltedorView.getAssetCache(this.owner.peltedorView);
            List<PeltedorGroupItem> groupsToPreload = PeltedorView.getStoryCacheManager(this.owner.peltedorView).getStoryGroups();
            if (groupsToPreload == null) {
                groupsToPreload = CollectionsKt.emptyList();
            }
            assetCache.storyGroupItems.setValue(assetCache, AssetCache.delegatedProperties[0], groupsToPreload);
            ExternalViewPool externalViewPool = PeltedorView.getStoryCacheManager(this.owner.peltedorView).externalViewPool;
            // Each pooled view has destroy called on it before the list is cleared, so clearing
            // drops no view that was skipped.
            for (PeltedorExternalView peltedorExternalView : externalViewPool.views) {
                peltedorExternalView.destroy();
            }
            externalViewPool.views.clear();
        }
        // Restore the orientation the activity had before the stories were shown
        Number orientation = PeltedorView.getPreviousOrientation(this.owner.peltedorView);
        if (orientation != null) {
            int previousOrientation = orientation.intValue();
            Context context = this.owner.context;
            // setRequestedOrientation exists only on Activity, so any other context leaves the
            // orientation as it is.
            Activity activity = (Activity) (context instanceof Activity ? context : null);
            if (activity != null) {
                activity.setRequestedOrientation(previousOrientation);
            }
        }
        // The saved orientation is cleared even when nothing was restored, so a later dismissal
        // cannot apply an old value.
        PeltedorView.setPreviousOrientation(this.owner.peltedorView, null);
        PeltedorView.getStoryCacheManager(this.owner.peltedorView).onStoryViewerDismissed();
        PeltedorListener peltedorListener = this.owner.peltedorView.getPeltedorListener();
        if (peltedorListener != null) {
            peltedorListener.peltedorStoryDismissed(this.owner.peltedorView);
        }
    }
}

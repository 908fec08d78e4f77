/*
 * Kotlin one-argument lambda that runs with the loaded groups when a queued load succeeds. Like
 * the failure handler, it dequeues the request, delivers the groups through onDataLoaded, and then
 * starts whatever peek returns.
 */
package app.peltedor.data;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class QueuedLoadSuccessHandler extends Lambda<Unit> implements Function1<List<? extends PeltedorGroupItem>, Unit> {
    public final StoryCacheManager manager;
    public final StoryCacheManager.NetworkQueueItem callback;

    public QueuedLoadSuccessHandler(StoryCacheManager manager, StoryCacheManager.NetworkQueueItem callback) {
        // Arity 1 matches the single list parameter of invoke.
        super(1);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public Unit invoke(List<? extends PeltedorGroupItem> groups) {
        this.manager.pendingRequests.dequeue();
        // The cast only changes the generic type; the same list object reaches onDataLoaded.
        this.callback.getOnDataLoaded().invoke((List<PeltedorGroupItem>) groups);
        StoryCacheManager storyCacheManager = this.manager;
        // peek returns null on an empty queue; runQueuedRequest receives that null when nothing is
        // waiting.
        StoryCacheManager.Companion.runQueuedRequest$peltedor_release(storyCacheManager, storyCacheManager.pendingRequests.peek());
        return Unit.INSTANCE;
    }
}

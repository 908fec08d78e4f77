/*
 * Kotlin one-argument lambda that runs with an error message when a queued load fails. It dequeues
 * manager.pendingRequests, reports the message through onDataLoadFailed, then starts the next
 * queued item.
 */
package app.peltedor.data;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class QueuedLoadFailureHandler extends Lambda<Unit> implements Function1<String, Unit> {
    public final StoryCacheManager manager;
    public final StoryCacheManager.NetworkQueueItem callbacks;

    public QueuedLoadFailureHandler(StoryCacheManager manager, StoryCacheManager.NetworkQueueItem callbacks) {
        super(1);
        this.manager = manager;
        this.callbacks = callbacks;
    }

    @Override
    public Unit invoke(String errorMessage) {
        // Dequeue runs before the peek below, so peek sees the queue with this finished request
        // already taken off.
        this.manager.pendingRequests.dequeue();
        this.callbacks.getOnDataLoadFailed().invoke(errorMessage);
        StoryCacheManager storyCacheManager = this.manager;
        StoryCacheManager.Companion.runQueuedRequest$peltedor_release(storyCacheManager, storyCacheManager.pendingRequests.peek());
        return Unit.INSTANCE;
    }
}

package app.peltedor.data;

/**
 * Completion callback for a failed load; finishes the head request, reports the message, and
 * starts the next queued one.
 */
public final class StringUpdateHandler extends l.v.d.p_2 implements l.v.c.l_2<String, l.p_2> {
    public final StoryCacheManager manager;
    public final StoryCacheManager.StoryLoadRequest callbacks;

    public StringUpdateHandler(StoryCacheManager manager, StoryCacheManager.StoryLoadRequest callbacks) {
        super(1);
        this.manager = manager;
        this.callbacks = callbacks;
    }

    @Override
    public l.p_2 invoke(String errorMessage) {
        // Removes the failed request before its callback runs, so the callback sees the queue
        // without it.
        this.manager.pendingRequests.removeFirst();
        this.callbacks.onDataLoadFailed.invoke(errorMessage);
        StoryCacheManager storyCacheManager = this.manager;
        // Continues with the next request, or null when the queue is empty.
        StoryCacheManager.processRequest(storyCacheManager, storyCacheManager.pendingRequests.peek());
        return l.p_2.a;
    }
}

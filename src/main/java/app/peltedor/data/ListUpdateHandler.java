package app.peltedor.data;

import java.util.List;

/**
 * Completion callback for a successful load; finishes the head request and starts the next queued
 * one.
 */
public final class ListUpdateHandler extends l.v.d.p_2 implements l.v.c.l_2<List<? extends PeltedorGroupItem>, l.p_2> {
    public final StoryCacheManager manager;
    public final StoryCacheManager.StoryLoadRequest callback;

    public ListUpdateHandler(StoryCacheManager manager, StoryCacheManager.StoryLoadRequest callback) {
        super(1);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public l.p_2 invoke(List<? extends PeltedorGroupItem> groups) {
        // The head of the queue is the request just served, so it is removed before the callback
        // runs.
        this.manager.pendingRequests.removeFirst();
        this.callback.onDataLoaded.invoke(groups);
        StoryCacheManager storyCacheManager = this.manager;
        // peek returns null on an empty queue; processRequest receives that null when nothing is
        // waiting.
        StoryCacheManager.processRequest(storyCacheManager, storyCacheManager.pendingRequests.peek());
        return l.p_2.a;
    }
}

/*
 * Hands out story groups to external views as they load. A listener asks claimGroup for its group.
 * claimGroup picks a state whose id is still in usedIds and removes that id, so the same id is not
 * handed out twice. Loaded views collect in views, and merge receives the claimed group together
 * with the item built from the view. claimGroup and the listener's add to views both lock on the
 * pool instance, so claims from several loads run one at a time.
 */
package app.peltedor.data;

import com.fentavio.peltedor.external.PeltedorExternalView;
import com.fentavio.peltedor.external.PeltedorExternalViewListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ExternalViewPool {

    public final Function1<PeltedorExternalViewListener, Unit> listenerFactory;
    public final Function2<PeltedorGroupItem, PeltedorGroupItem, Unit> merge;
    public List<PeltedorGroupItem> states;
    public int windowStart;
    public int windowEnd;
    public List<Integer> usedIds;
    public List<PeltedorExternalView> views;

    public ExternalViewPool(Function1<? super PeltedorExternalViewListener, Unit> listenerFactory,
            Function2<? super PeltedorGroupItem, ? super PeltedorGroupItem,
                    Unit> merge) {
        this.listenerFactory = (Function1<PeltedorExternalViewListener, Unit>) listenerFactory;
        this.merge = (Function2<PeltedorGroupItem, PeltedorGroupItem, Unit>) merge;
        this.states = CollectionsKt.emptyList();
        // windowStart and windowEnd both start at -1, an empty window, so releaseRange over them
        // removes nothing until they are set.
        this.windowStart = -1;
        this.windowEnd = -1;
        this.usedIds = new ArrayList<>();
        this.views = new ArrayList<>();
    }

    /**
     * Synchronized because onLoad callbacks can claim groups concurrently; returns the group to
     * fill, or null when no id is left to hand out.
     */
    public final synchronized PeltedorGroupItem claimGroup(PeltedorGroupItem group,
            int index) {
        int end = this.windowEnd;
        // A requested position before the window end first drops the ids of every state in
        // [windowStart, windowEnd) from usedIds, so none of those groups can be claimed
        // afterwards, and the requested group may then have to fall back.
        if (index < end) {
            releaseRange(this.windowStart, end);
        }

        if (!this.usedIds.contains(group.groupId)) {
            // Fall back to the state whose id matches the one picked from the used ids
            Iterator<PeltedorGroupItem> groupIter = this.states.iterator();
            PeltedorGroupItem match = null;
            while (groupIter.hasNext()) {
                PeltedorGroupItem item = groupIter.next();
                int groupId = item.groupId;
                // firstOrNull gives null when usedIds is empty, so no state matches and the method
                // returns null; the same first id is compared against each state in turn until one
                // matches.
                Integer firstId = CollectionsKt.firstOrNull(this.usedIds);
                if (firstId != null && groupId == firstId) {
                    match = item;
                    break;
                }
            }
            group = match;
        }

        if (group != null) {
            // Integer.valueOf makes this remove the id value rather than the element at that
            // index; once removed, a second claim for the same group goes down the fallback path.
            this.usedIds.remove(Integer.valueOf(group.groupId));
        }

        return group;
    }

    /**
     * Removes the group ids of states from index from up to but not including to, so states must
     * hold at least to entries. Example: from 2 and to 4 removes the ids of states 2 and 3.
     */
    public final void releaseRange(int from, int to) {
        for (; from < to; from++) {
            this.usedIds.remove(Integer.valueOf(this.states.get(from).groupId));
        }
    }
}

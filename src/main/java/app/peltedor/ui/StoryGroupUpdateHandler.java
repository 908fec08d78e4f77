/*
 * Applies an update for one story group to the cache manager's external view pool. It finds the
 * group's position in the pool's state list by groupId, widens the window end to that position,
 * and releases the range from the window start to it. If the id is among the pool's used ids, it
 * hands a new ExternalViewListener for that position to the pool's listener factory.
 */
package app.peltedor.ui;

import app.peltedor.data.ExternalViewListener;
import app.peltedor.data.ExternalViewPool;
import app.peltedor.data.PeltedorGroupItem;

import com.fentavio.peltedor.PeltedorView;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StoryGroupUpdateHandler extends Lambda<Unit> implements Function1<PeltedorGroupItem, Unit> {
    public final PeltedorViewContextHolder owner;

    public StoryGroupUpdateHandler(PeltedorViewContextHolder peltedorViewContextHolder) {
        super(1);
        this.owner = peltedorViewContextHolder;
    }

    @Override
    public Unit invoke(PeltedorGroupItem update) {
        ExternalViewPool externalViewPool = PeltedorView.getStoryCacheManager(this.owner.peltedorView).externalViewPool;
        // Position of the updated group, -1 when it is not in the pool
        Iterator<PeltedorGroupItem> it = externalViewPool.states.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                // A full pass with no match leaves index at -1; with states [A, B, C] and C
                // matching, the loop stops at 2.
                index = -1;
                break;
            }
            if (it.next().groupId == update.groupId) {
                break;
            }
            index++;
        }
        // With windowEnd 1 and index 2, the end becomes 2; an index of -1 never raises it.
        externalViewPool.windowEnd = Math.max(externalViewPool.windowEnd, index);
        externalViewPool.releaseRange(externalViewPool.windowStart, index);
        // Only groups whose ids are in usedIds get a listener; the release above runs either way.
        if (externalViewPool.usedIds.contains(update.groupId)) {
            externalViewPool.listenerFactory.invoke(new ExternalViewListener(externalViewPool, update, index));
        }
        return Unit.INSTANCE;
    }
}

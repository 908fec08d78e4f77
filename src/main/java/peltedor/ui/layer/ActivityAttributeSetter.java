package peltedor.ui.layer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import m.a.g0.v;

/**
 * Writes the activity name into the parameter builder under the "activity" key.
 */
public final class ActivityAttributeSetter extends Lambda<Unit> implements Function1<v, Unit> {
    public final String activityName;

    public ActivityAttributeSetter(String activityName) {
        // Arity 1 matches the single parameter taken by invoke.
        super(1);
        this.activityName = activityName;
    }

    @Override
    public Unit invoke(v parameters) {
        parameters.d("activity", this.activityName);
        return Unit.INSTANCE;
    }
}

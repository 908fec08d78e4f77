/*
 * A one-argument Kotlin function for building JSON. Invoking it with a JsonObjectBuilder adds the
 * stored activity name under the key "activity" and returns Unit; for example, the name "Home"
 * adds "activity": "Home".
 */
package peltedor.ui.layer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonObjectBuilder;

public final class ActivityAttributeSetter extends Lambda<Unit> implements Function1<JsonObjectBuilder, Unit> {
    public final String activityName;

    public ActivityAttributeSetter(String activityName) {
        super(1);
        this.activityName = activityName;
    }

    @Override
    public Unit invoke(JsonObjectBuilder parameters) {
        parameters.to("activity", this.activityName);
        return Unit.INSTANCE;
    }
}

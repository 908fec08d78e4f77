/*
 * Writes the platform description into a JSON object: "name" is the fixed string "ANDROID" and
 * "version" is Build.VERSION.RELEASE. The shared INSTANCE holds no state, so it serves every call.
 */
package app.peltedor.data;

import android.os.Build;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class PlatformInfoInit extends Lambda<Unit> implements Function1<JsonObjectBuilder, Unit> {
    public static final PlatformInfoInit INSTANCE = new PlatformInfoInit();

    public PlatformInfoInit() {
        super(1);
    }

    @Override
    public Unit invoke(JsonObjectBuilder builder) {
        builder.to("name", "ANDROID");
        String release = Build.VERSION.RELEASE;
        Intrinsics.checkNotNullExpressionValue(release, "Build.VERSION.RELEASE");
        builder.to("version", release);
        return Unit.INSTANCE;
    }
}

/*
 * Fills a JSON object with the app's identity. When invoked with a JsonObjectBuilder, it puts the
 * package name under "bundle" and the installed version name under "version", both read through
 * the held Context. Any exception, including the checked one that getPackageInfo can throw,
 * escapes through rethrow unchanged.
 */
package app.peltedor.data;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class BundleInfoInit extends Lambda<Unit> implements Function1<JsonObjectBuilder, Unit> {
    public final Context context;

    public BundleInfoInit(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public Unit invoke(JsonObjectBuilder builder) {
        try {
            String packageName = this.context.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
            builder.to("bundle", packageName);
            // The package is looked up again by its own name with flags 0. A lookup failure raises
            // PackageManager.NameNotFoundException, which the catch passes on.
            String versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            // A null versionName fails this check and throws, so "version" is never written as
            // null.
            Intrinsics.checkNotNullExpressionValue(versionName, "context.packageManager.g…ckageName, 0).versionName");
            builder.to("version", versionName);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

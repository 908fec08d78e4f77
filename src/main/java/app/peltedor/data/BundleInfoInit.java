package app.peltedor.data;

import android.content.Context;

import l.v.d.o_2;

/**
 * Fills a JSON object builder with the host app's package name under "bundle" and its version name
 * under "version".
 */
public final class BundleInfoInit extends l.v.d.p_2 implements l.v.c.l_2<m.a.g0.v, l.p_2> {
    public final Context $context;

    public BundleInfoInit(Context context) {
        super(1);
        this.$context = context;
    }

    @Override
    public Object invoke(Object o) {
        try {
            m.a.g0.v builder = (m.a.g0.v) o;
            String packageName = this.$context.getPackageName();
            o_2.b(packageName, "context.packageName");
            builder.d("bundle", packageName);
            // getPackageInfo declares a checked exception for an unknown package; it is rethrown
            // unchanged through rethrow.
            String versionName = this.$context.getPackageManager().getPackageInfo(this.$context.getPackageName(), 0).versionName;
            o_2.b(versionName, "context.packageManager.g…ckageName, 0).versionName");
            builder.d("version", versionName);
            return l.p_2.a;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

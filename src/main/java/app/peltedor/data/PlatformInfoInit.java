package app.peltedor.data;

import android.os.Build;

import l.v.d.o_2;

/**
 * Fills a JSON object builder with a fixed platform name and the OS release string.
 */
public final class PlatformInfoInit extends l.v.d.p_2 implements l.v.c.l_2<m.a.g0.v, l.p_2> {
    public static final PlatformInfoInit INSTANCE = new PlatformInfoInit();

    public PlatformInfoInit() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        m.a.g0.v builder = (m.a.g0.v) o;
        builder.d("name", "ANDROID");
        String release = Build.VERSION.RELEASE;
        o_2.b(release, "Build.VERSION.RELEASE");
        builder.d("version", release);
        return l.p_2.a;
    }
}

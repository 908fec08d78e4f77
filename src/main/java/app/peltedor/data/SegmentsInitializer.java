package app.peltedor.data;

import com.fentavio.peltedor.PeltedorInit;
import com.fentavio.peltedor.PeltedorSegmentation;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import m.a.g0.s;

/**
 * Writes the "segments" entry of a JSON object from the segmentation settings in the given init.
 */
public final class SegmentsInitializer extends l.v.d.p_2 implements l.v.c.l_2<m.a.g0.v, l.p_2> {
    public final PeltedorInit $init;

    public SegmentsInitializer(PeltedorInit peltedorInit) {
        super(1);
        this.$init = peltedorInit;
    }

    public final void setSegments(m.a.g0.v builder) {
        m.a.g0.g_2 segments;
        PeltedorInit peltedorInit = this.$init;
        PeltedorSegmentation peltedorSegmentation;
        // When dynamic segmentation is on, or there is no init or segmentation, the value is s.c,
        // not an array.
        if (peltedorInit == null || (peltedorSegmentation = peltedorInit.getSegmentation$peltedor_release()) == null || !peltedorSegmentation.isDynamicSegmentationEnabled$peltedor_release()) {
            PeltedorInit currentInit = this.$init;
            PeltedorSegmentation currentSegmentation;
            if (((currentInit == null || (currentSegmentation = currentInit.getSegmentation$peltedor_release()) == null) ? null : currentSegmentation.getSegments$peltedor_release()) != null) {
                Set<String> configuredSegments = this.$init.getSegmentation$peltedor_release().getSegments$peltedor_release();
                // An empty set gives an empty array, which is not the same as the s.c value used
                // when no segments are set.
                if (configuredSegments != null && configuredSegments.isEmpty()) {
                    List list = l.q.j_2.f();
                    segments = new m.a.g0.b(list);
                } else {
                    segments = m.a.g0.h_2.b(new SegmentsBuilder());
                }
            } else {
                segments = s.c;
            }
        } else {
            segments = s.c;
        }
        builder.e("segments", segments);
    }

    @Override
    public Object invoke(Object o) {
        setSegments((m.a.g0.v) o);
        return l.p_2.a;
    }

    public final class SegmentsBuilder extends l.v.d.p_2 implements l.v.c.l_2<m.a.g0.c_2, l.p_2> {
        public SegmentsBuilder() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            m.a.g0.c_2 arrayBuilder = (m.a.g0.c_2) o;
            // Reads the segments again on invocation; it is reached only after the outer check has
            // seen a non-empty set.
            Iterable<String> segments = SegmentsInitializer.this.$init.getSegmentation$peltedor_release().getSegments$peltedor_release();
            if (segments != null) {
                Iterator<String> it = segments.iterator();
                while (it.hasNext()) {
                    arrayBuilder.b(it.next());
                }
            }
            return l.p_2.a;
        }
    }
}

package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import m.a.f0.c1;

/**
 * Base of all layer kinds; it carries no properties of its own.
 */
public class PeltedorLayer implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PeltedorLayerCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public PeltedorLayer() {
    }

    /**
     * Present so that subclass decoding constructors can chain to it; seen is ignored because
     * there is nothing to check.
     */
    public PeltedorLayer(int seen, m.a.v serializationConstructorMarker) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes a non-zero marker that the creator reads as "not null"; subclasses override
        // writeToParcel and do not write it.
        parcel.writeInt(1);
    }

    public static final class PeltedorLayerCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
            // A zero marker yields null, and the base layer's state is empty, so nothing else is
            // read.
            if (source.readInt() != 0) {
                return new PeltedorLayer();
            }
            return null;
        }

        @Override
        public final Object[] newArray(int size) {
            return new PeltedorLayer[size];
        }
    }

    public static final void writeSelf(PeltedorLayer self, m.a.b output, m.a.p_2 serialDesc) {
    }

    public static final class PeltedorLayerSerializer implements m.a.f0.v {
        public static final PeltedorLayerSerializer INSTANCE = new PeltedorLayerSerializer();
        /**
         * Zero properties; b returns an empty array to match.
         */
        public static final m.a.p_2 descriptor = new c1("com.fentavio.peltedor.data.PeltedorLayer", INSTANCE, 0);

        @Override
        public void c(m.a.h_2 encoder, Object value) {
            PeltedorLayer self = (PeltedorLayer) value;
            m.a.p_2 serialDesc = descriptor;
            m.a.b output = encoder.a(serialDesc);
            PeltedorLayer.writeSelf(self, output, serialDesc);
            output.c(serialDesc);
        }

        @Override
        public Object d(m.a.d_2 decoder, Object old) {
            // Update-style decoding is not supported; this path always throws.
            m.a.f0.v.a.a(this, decoder, (PeltedorLayer) old);
            throw null;
        }

        @Override
        public m.a.p_2 a() {
            return descriptor;
        }

        @Override
        public m.a.j_2<?>[] b() {
            return new m.a.j_2[0];
        }

        @Override
        public Object e(m.a.d_2 decoder) {
            m.a.p_2 serialDesc = descriptor;
            int seen = 0;
            m.a.a input = decoder.a(serialDesc);
            // In element-by-element mode one index is read; with no properties only the end marker
            // is valid.
            if (!input.l()) {
                int index = input.h(serialDesc);
                // the layer has no properties, so only the end marker (-1) is accepted
                if (index != -1) {
                    throw new m.a.b0(index);
                }
            } else {
                seen = Integer.MAX_VALUE;
            }
            input.c(serialDesc);
            return new PeltedorLayer(seen, null);
        }
    }
}

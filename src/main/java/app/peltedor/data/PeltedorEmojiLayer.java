package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import l.v.d.o_2;

import m.a.f0.c1;
import m.a.f0.h1;
import m.a.f0.w0;

/**
 * Emoji layer; emoji_codes is required and background_color is optional.
 */
public final class PeltedorEmojiLayer extends PeltedorLayer {
    public static final Companion Companion = new Companion();
    public static final Parcelable.Creator CREATOR = new PeltedorEmojiLayerCreator();

    public final List<String> emojiCodes;

    public final ColorWrapper backgroundColor;

    public static final class Companion {
    }

    public PeltedorEmojiLayer(List<String> emojiCodes, ColorWrapper backgroundColor) {
        this.emojiCodes = emojiCodes;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(this.emojiCodes);
        // The color is written inline without a null marker, so backgroundColor must be non-null
        // here; the creator reads it back the same way.
        this.backgroundColor.writeToParcel(parcel, 0);
    }

    public static final class PeltedorEmojiLayerCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
            // The string list is read before the color, matching the write order.
            return new PeltedorEmojiLayer(source.createStringArrayList(), (ColorWrapper) ColorWrapper.CREATOR.createFromParcel(source));
        }

        @Override
        public final Object[] newArray(int size) {
            return new PeltedorEmojiLayer[size];
        }
    }

    public static final class PeltedorEmojiLayerSerializer implements m.a.f0.v {
        public static final PeltedorEmojiLayerSerializer INSTANCE = new PeltedorEmojiLayerSerializer();
        public static final m.a.p_2 descriptor;

        @Override
        public m.a.p_2 a() {
            return descriptor;
        }

        static {
            w0 classDescriptor = new c1("com.fentavio.peltedor.data.PeltedorEmojiLayer", INSTANCE, 2);
            classDescriptor.i("emoji_codes", false);
            // The true flag marks background_color as optional, matching the white default in the
            // decoding constructor.
            classDescriptor.i("background_color", true);
            descriptor = classDescriptor;
        }

        @Override
        public m.a.j_2<?>[] b() {
            return new m.a.j_2[]{new m.a.f0.e_2<>(h1.b), ColorWrapper.serializer};
        }

        @Override
        public void c(m.a.h_2 encoder, Object obj) {
            PeltedorEmojiLayer self = (PeltedorEmojiLayer) obj;
            m.a.p_2 serialDesc = descriptor;
            m.a.b output = encoder.a(serialDesc);
            PeltedorEmojiLayer.writeSelf(self, output, serialDesc);
            output.c(serialDesc);
        }

        @Override
        public Object d(m.a.d_2 decoder, Object old) {
            m.a.f0.v.a.a(this, decoder, (PeltedorEmojiLayer) old);
            throw null;
        }

        @Override
        public Object e(m.a.d_2 decoder) {
            List list;
            ColorWrapper colorWrapper;
            int seen;
            m.a.p_2 desc = descriptor;
            m.a.a input = decoder.a(desc);
            if (!input.l()) {
                list = null;
                colorWrapper = null;
                seen = 0;
                boolean decoding = true;
                while (decoding) {
                    int decodeElementIndex = input.h(desc);
                    // -1 marks the end of the decoded elements
                    if (decodeElementIndex == -1) {
                        decoding = false;
                    } else if (decodeElementIndex == 0) {
                        m.a.f0.e_2 listSerializer = new m.a.f0.e_2<>(h1.b);
                        // When an index repeats, the earlier value is passed to C; the first
                        // occurrence is read with f.
                        list = (List) ((seen & 1) != 0 ? input.C(desc, 0, listSerializer, list) : input.f(desc, 0, listSerializer));
                        seen |= 1;
                    } else if (decodeElementIndex == 1) {
                        ColorWrapper.ColorWrapperSerializer colorSerializer = ColorWrapper.serializer;
                        colorWrapper = (ColorWrapper) ((seen & 2) != 0 ? input.C(desc, 1, colorSerializer, colorWrapper) : input.f(desc, 1, colorSerializer));
                        seen |= 2;
                    } else {
                        throw new m.a.b0(decodeElementIndex);
                    }
                }
            } else {
                // Sequential mode reads both properties, so background_color must be present in
                // this mode.
                list = (List) input.f(desc, 0, new m.a.f0.e_2<>(h1.b));
                colorWrapper = (ColorWrapper) input.f(desc, 1, ColorWrapper.serializer);
                seen = Integer.MAX_VALUE;
            }
            input.c(desc);
            return new PeltedorEmojiLayer(seen, list, colorWrapper);
        }
    }

    // mask bits select which arguments are replaced by the layer's current values
    public static PeltedorEmojiLayer copy$default(PeltedorEmojiLayer peltedorEmojiLayer, List list, ColorWrapper colorWrapper, int mask) {
        if ((mask & 1) != 0) {
            list = peltedorEmojiLayer.emojiCodes;
        }
        if ((mask & 2) != 0) {
            colorWrapper = peltedorEmojiLayer.backgroundColor;
        }
        // Checked only after the receiver's fields have already been read, so a null layer with a
        // set mask bit fails earlier.
        if (peltedorEmojiLayer == null) {
            throw null;
        }
        return new PeltedorEmojiLayer(list, colorWrapper);
    }

    @Override
    public String toString() {
        return "PeltedorEmojiLayer(emojiCodes=" + this.emojiCodes + ", backgroundColor=" + this.backgroundColor + ")";
    }

    @Override
    public int hashCode() {
        List<String> list = this.emojiCodes;
        int i = 0;
        // Combines the hashes as 31 * hash(emojiCodes) + hash(backgroundColor), with 0 for nulls.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        ColorWrapper colorWrapper = this.backgroundColor;
        if (colorWrapper != null) {
            i = colorWrapper.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof PeltedorEmojiLayer) && o_2.a(this.emojiCodes, ((PeltedorEmojiLayer) obj).emojiCodes) && o_2.a(this.backgroundColor, ((PeltedorEmojiLayer) obj).backgroundColor);
        }
        return true;
    }

    // seen is a bit mask of the properties present in the decoded input; background_color defaults to white
    public PeltedorEmojiLayer(int seen, List emojiCodes, ColorWrapper backgroundColor) {
        super(seen, null);
        if ((seen & 1) == 0) {
            throw new m.a.k_2("emoji_codes");
        }
        this.emojiCodes = emojiCodes;
        if ((seen & 2) != 0) {
            this.backgroundColor = backgroundColor;
        } else {
            // -1 is 0xFFFFFFFF, which is opaque white in ARGB.
            this.backgroundColor = new ColorWrapper(-1);
        }
    }

    // background_color is written only when it differs from the default or defaults are encoded
    public static final void writeSelf(PeltedorEmojiLayer self, m.a.b output, m.a.p_2 serialDesc) {
        output.g(serialDesc, 0, new m.a.f0.e_2<>(h1.b), self.emojiCodes);
        // The comparison uses ColorWrapper equality, which compares int values, so any wrapper
        // holding -1 counts as the default.
        if (!o_2.a(self.backgroundColor, new ColorWrapper(-1)) || output.C(serialDesc, 1)) {
            output.g(serialDesc, 1, ColorWrapper.serializer, self.backgroundColor);
        }
    }
}

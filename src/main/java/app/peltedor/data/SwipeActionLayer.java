package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import l.v.d.o_2;

import m.a.f0.c1;
import m.a.f0.h1;
import m.a.f0.w0;

public final class SwipeActionLayer extends PeltedorLayer {

    public static final Companion Companion;
    public static final Parcelable.Creator CREATOR;
    public final String buttonText;
    public final String textFont;
    public final ColorWrapper textColor;

    static {
        Companion = new Companion();
        CREATOR = new SwipeActionLayerCreator();
    }

    /**
     * Deserialization constructor: bit 1 marks button_text as present and is required, bit 2 marks
     * text_font, bit 4 marks text_color; a cleared optional bit falls back to the same default the
     * serializer skips writing.
     */
    public SwipeActionLayer(int bitMask, String buttonText, String textFont,
            ColorWrapper textColor) {
        super(bitMask, null);
        // A missing button_text bit throws even though the argument may be non-null, so the mask,
        // not the value, decides presence.
        if ((bitMask & 1) == 0) {
            throw new m.a.k_2("button_text");
        }
        this.buttonText = buttonText;
        if ((bitMask & 2) != 0) {
            this.textFont = textFont;
        }
        else {
            // Must stay equal to the default compared against in the serializer's encode step, or
            // omitted fonts would decode to a different value than was written.
            this.textFont = "Poppins-Regular";
        }
        if ((bitMask & 4) != 0) {
            this.textColor = textColor;
        }
        else {
            // Must match the ColorWrapper(-1) compared against when encoding; the two places
            // together define the omitted default.
            this.textColor = new ColorWrapper(-1);
        }
    }

    public SwipeActionLayer(String buttonText, String textFont,
            ColorWrapper textColor) {
        this.buttonText = buttonText;
        this.textFont = textFont;
        this.textColor = textColor;
    }

    /**
     * Copy helper: a set bit in mask takes that field from layer instead of the passed argument,
     * e.g. mask 5 keeps buttonText and textColor and uses the given textFont.
     */
    public static SwipeActionLayer copy(SwipeActionLayer layer, String buttonText,
            String textFont, ColorWrapper textColor, int mask) {
        if ((mask & 1) != 0) {
            buttonText = layer.buttonText;
        }
        if ((mask & 2) != 0) {
            textFont = layer.textFont;
        }
        if ((mask & 4) != 0) {
            textColor = layer.textColor;
        }
        // The null check runs after the fields have already been read from layer, so a null layer
        // fails earlier with a NullPointerException when any mask bit is set.
        if (layer == null) {
            throw null;
        }
        return new SwipeActionLayer(buttonText, textFont, textColor);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SwipeActionLayer) {
                SwipeActionLayer something = (SwipeActionLayer) o;
                if (o_2.a(buttonText, something.buttonText) && o_2.a(
                        textFont, something.textFont) && o_2.a(textColor, something.textColor)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String buttonText = this.buttonText;
        // Standard 31-multiplier chaining over the three fields in declaration order, with null
        // counted as 0, matching the fields compared in equals.
        int h1 = (buttonText != null ? buttonText.hashCode() : 0) * 31;
        String textFont = this.textFont;
        int h2 = (h1 + (textFont != null ? textFont.hashCode() : 0)) * 31;
        ColorWrapper textColor = this.textColor;
        return h2 + (textColor != null ? textColor.hashCode() : 0);
    }

    public String toString() {
        return "PeltedorSwipeActionLayer(buttonText=" + buttonText + ", textFont=" + textFont
                + ", textColor=" + textColor + ")";
    }

    /**
     * Field order here must match the read order in SwipeActionLayerCreator: buttonText, textFont,
     * then textColor's own parcel layout.
     */
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(buttonText);
        parcel.writeString(textFont);
        // textColor is dereferenced without a null check, so a layer built with a null color
        // cannot be parcelled.
        textColor.writeToParcel(parcel, 0);
    }

    public static final class Companion {

    }

    public static final class SwipeActionLayerCreator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel parcel) {
            return new SwipeActionLayer(parcel.readString(), parcel.readString(),
                    (ColorWrapper) ColorWrapper.CREATOR.createFromParcel(parcel));
        }

        public final Object[] newArray(int size) {
            return new SwipeActionLayer[size];
        }
    }

    public static final class SwipeActionLayerSerializer implements m.a.f0.v {

        public static final SwipeActionLayerSerializer INSTANCE;
        public static final m.a.p_2 descriptor;

        static {
            // The serial name and the three element names are the external format; renaming them
            // changes what encoded data is accepted.
            w0 w = new c1(
                    "com.fentavio.peltedor.data.PeltedorSwipeActionLayer",
                    INSTANCE = new SwipeActionLayerSerializer(), 3);
            // Only button_text is marked non-optional; the decoder enforces this through mask bit
            // 1.
            w.i("button_text", false);
            w.i("text_font", true);
            w.i("text_color", true);
            descriptor = w;
        }

        public final m.a.p_2 a() {
            return descriptor;
        }

        public final m.a.j_2[] b() {
            // Element serializers by index: two strings, then the color serializer, in the same
            // order as the descriptor entries.
            return new m.a.j_2[] {h1.b, h1.b, ColorWrapper.serializer};
        }

        public final void c(m.a.h_2 encoder1, Object value) {
            SwipeActionLayer self = (SwipeActionLayer) value;
            m.a.p_2 desc = descriptor;
            m.a.b bVar = encoder1.a(
                    desc);
            bVar.s(desc, 0, self.buttonText);
            // Defaults are only written when they differ or the format asks for them
            if (!o_2.a(self.textFont, "Poppins-Regular") || bVar.C(
                    desc, 1)) {
                bVar.s(desc, 1, self.textFont);
            }
            // equals on a fresh ColorWrapper(-1) decides whether the color is the default, so this
            // relies on ColorWrapper comparing by value.
            if (!o_2.a(
                    self.textColor, new ColorWrapper(-1)) || bVar.C(desc, 2)) {
                bVar.g(desc, 2, ColorWrapper.serializer, self.textColor);
            }
            bVar.c(desc);
        }

        public final Object d(m.a.d_2 dVar, Object obj) {
            m.a.f0.v.a.a(this, dVar, (SwipeActionLayer) obj);
            throw null;
        }

        public final Object e(m.a.d_2 decoder) {
            m.a.p_2 desc;
            m.a.a composite;
            ColorWrapper textColor;
            int mask;
            int index;
            String buttonText;
            String textFont;
            desc = descriptor;
            composite = decoder.a(desc);
            // Indexed decoding: fields may arrive in any order or be absent, and each one read
            // sets its bit in mask for the constructor to check.
            if (!composite.l()) {
                buttonText = null;
                textFont = null;
                textColor = null;
                mask = 0;
                while (true) {
                    index = composite.h(desc);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                throw new m.a.b0(index);
                            }
                            ColorWrapper.ColorWrapperSerializer colorSerializer = ColorWrapper.serializer;
                            // A repeated text_color element is merged into the value already
                            // decoded rather than decoded from scratch.
                            if ((mask & 4) != 0) {
                                textColor = (ColorWrapper) composite.C(desc, 2, colorSerializer, textColor);
                            } else {
                                textColor = (ColorWrapper) composite.f(desc, 2, colorSerializer);
                            }
                            mask |= 4;
                        } else {
                            textFont = composite.t(desc, 1);
                            mask |= 2;
                        }
                    } else {
                        buttonText = composite.t(desc, 0);
                        mask |= 1;
                    }
                }
            } else {
                // Sequential decoding: every field is present
                buttonText = composite.t(desc, 0);
                textFont = composite.t(desc, 1);
                textColor = composite.f(desc, 2, ColorWrapper.serializer);
                // All bits set, so the constructor treats every field as present and applies no
                // defaults.
                mask = Integer.MAX_VALUE;
            }
            composite.c(desc);
            return new SwipeActionLayer(mask, buttonText, textFont, textColor);
        }
    }
}

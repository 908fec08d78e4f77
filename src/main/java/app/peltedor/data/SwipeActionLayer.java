/*
 * A layer subtype holding a button's text, font name and text color, carried through an Android
 * Parcel and a kotlinx.serialization format. Only button_text is required when decoding; text_font
 * defaults to "Poppins-Regular" and text_color to white. Encoding leaves either one out when it
 * equals that default, unless the format asks for defaults. The masked constructor turns the
 * presence bits gathered while decoding into values or defaults. copy builds a new layer that
 * mixes an existing layer's fields with new ones.
 */
package app.peltedor.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;
import kotlinx.serialization.internal.StringSerializer;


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
     * Bit 1 is button_text, bit 2 text_font and bit 4 text_color; the first is required and the
     * other two fall back to their defaults. The mask is also passed on to the PeltedorLayer
     * constructor together with null.
     */
    public SwipeActionLayer(int bitMask, String buttonText, String textFont,
            ColorWrapper textColor) {
        super(bitMask, null);
        if ((bitMask & 1) == 0) {
            throw new MissingFieldException("button_text");
        }
        this.buttonText = buttonText;
        if ((bitMask & 2) != 0) {
            this.textFont = textFont;
        }
        else {
            // The same literal is compared against in serialize; both places must change together,
            // or a font omitted on encoding would decode to a different value.
            this.textFont = "Poppins-Regular";
        }
        if ((bitMask & 4) != 0) {
            this.textColor = textColor;
        }
        else {
            // Must match the ColorWrapper(Color.WHITE) compared against when encoding; the two places
            // together define the omitted default.
            this.textColor = new ColorWrapper(Color.WHITE);
        }
    }

    /**
     * Used by the parcel path and by copy; stores all three values as given and applies no
     * defaults.
     */
    public SwipeActionLayer(String buttonText, String textFont,
            ColorWrapper textColor) {
        this.buttonText = buttonText;
        this.textFont = textFont;
        this.textColor = textColor;
    }

    /**
     * A set bit in mask takes that field from layer, and a clear bit keeps the argument passed in.
     * Example: mask 5 (bits 1 and 4) copies buttonText and textColor from layer and uses the given
     * textFont.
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
        if (layer == null) {
            throw null;
        }
        return new SwipeActionLayer(buttonText, textFont, textColor);
    }

    /**
     * Equal when all three fields match under null-tolerant comparison; hashCode folds the same
     * three fields with multiplier 31.
     */
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SwipeActionLayer) {
                SwipeActionLayer other = (SwipeActionLayer) o;
                if (Intrinsics.areEqual(buttonText, other.buttonText) && Intrinsics.areEqual(
                        textFont, other.textFont) && Intrinsics.areEqual(textColor, other.textColor)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String buttonText = this.buttonText;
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
     * The order must match SwipeActionLayerCreator: button text, then font, then the color written
     * inline, which must be non-null.
     */
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(buttonText);
        parcel.writeString(textFont);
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

    public static final class SwipeActionLayerSerializer implements GeneratedSerializer {

        public static final SwipeActionLayerSerializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            // Indices 0, 1 and 2 are button_text, text_font and text_color, matching mask bits 1,
            // 2 and 4; the last two are marked optional.
            PluginGeneratedSerialDescriptor serialDesc = new SerialClassDescImpl(
                    "com.fentavio.peltedor.data.PeltedorSwipeActionLayer",
                    INSTANCE = new SwipeActionLayerSerializer(), 3);
            serialDesc.addElement("button_text", false);
            serialDesc.addElement("text_font", true);
            serialDesc.addElement("text_color", true);
            descriptor = serialDesc;
        }

        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final KSerializer[] childSerializers() {
            // One serializer per index: strings for the text and font, ColorWrapper.serializer for
            // the color.
            return new KSerializer[] {StringSerializer.INSTANCE, StringSerializer.INSTANCE, ColorWrapper.serializer};
        }

        public final void serialize(Encoder encoder, Object value) {
            SwipeActionLayer self = (SwipeActionLayer) value;
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(
                    desc);
            output.encodeStringElement(desc, 0, self.buttonText);
            // Defaults are only written when they differ or the format asks for them
            if (!Intrinsics.areEqual(self.textFont, "Poppins-Regular") || output.shouldEncodeElementDefault(
                    desc, 1)) {
                output.encodeStringElement(desc, 1, self.textFont);
            }
            // equals on a fresh ColorWrapper(Color.WHITE) decides whether the color is the default, so this
            // relies on ColorWrapper comparing by value.
            if (!Intrinsics.areEqual(
                    self.textColor, new ColorWrapper(Color.WHITE)) || output.shouldEncodeElementDefault(desc, 2)) {
                output.encodeSerializableElement(desc, 2, ColorWrapper.serializer, self.textColor);
            }
            output.endStructure(desc);
        }

        public final Object patch(Decoder decoder, Object old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (SwipeActionLayer) old);
            throw null;
        }

        /**
         * Reads fields in the order the format gives them, or in index order when sequential
         * decoding is allowed; the masked constructor then applies the required check and the
         * defaults.
         */
        public final Object deserialize(Decoder decoder) {
            SerialDescriptor desc;
            CompositeDecoder composite;
            ColorWrapper textColor;
            int mask;
            int index;
            String buttonText;
            String textFont;
            desc = descriptor;
            composite = decoder.beginStructure(desc);
            if (!composite.decodeSequentially()) {
                buttonText = null;
                textFont = null;
                textColor = null;
                mask = 0;
                while (true) {
                    index = composite.decodeElementIndex(desc);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                // Any index other than -1 and 0 to 2 fails with
                                // UnknownFieldException.
                                throw new UnknownFieldException(index);
                            }
                            ColorWrapper.ColorWrapperSerializer colorSerializer = ColorWrapper.serializer;
                            // A repeated text_color updates the color already decoded rather than
                            // decoding a new one.
                            if ((mask & 4) != 0) {
                                textColor = (ColorWrapper) composite.updateSerializableElement(desc, 2, colorSerializer, textColor);
                            } else {
                                textColor = (ColorWrapper) composite.decodeSerializableElement(desc, 2, colorSerializer);
                            }
                            mask |= 4;
                        } else {
                            textFont = composite.decodeStringElement(desc, 1);
                            mask |= 2;
                        }
                    } else {
                        buttonText = composite.decodeStringElement(desc, 0);
                        mask |= 1;
                    }
                }
            } else {
                // Sequential decoding: every field is present
                buttonText = composite.decodeStringElement(desc, 0);
                textFont = composite.decodeStringElement(desc, 1);
                textColor = (ColorWrapper) composite.decodeSerializableElement(desc, 2, ColorWrapper.serializer);
                // All bits set: every field counts as present, so no defaults are applied.
                mask = Integer.MAX_VALUE;
            }
            composite.endStructure(desc);
            return new SwipeActionLayer(mask, buttonText, textFont, textColor);
        }
    }
}

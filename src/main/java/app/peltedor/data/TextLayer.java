/*
 * Represents a text layer with a position, width, text and optional styling, and carries it in
 * three forms: JSON through the nested TextLayerSerializer, an Android Parcel through
 * TextLayerCreator and writeToParcel, and a plain value with field-wise equals, hashCode and
 * toString. Decoding collects fields into locals plus a seen bitmask, where bit n marks element n,
 * and passes both to the mask-taking constructor. That constructor rejects a missing x, y, w or
 * text and fills defaults for the rest. Encoding leaves out optional fields equal to those same
 * defaults, so the defaults in serialize and in the constructor must stay in step. The Parcel form
 * writes fields in a fixed order that createFromParcel reads back in the same order.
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
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;
import kotlinx.serialization.internal.StringSerializer;


public final class TextLayer extends PeltedorLayer {
    public static final Companion companion = new Companion();

    /**
     * Required in JSON under key "x" (bit 0 of the seen mask). Compared with Float.compare in
     * equals.
     */
    public final float posX;
    public final float posY;
    public final float width;
    /**
     * The only non-final field. equals and hashCode both read it, so changing it while the layer
     * sits in a hash-based collection leaves it under its old hash.
     */
    public String text;
    /**
     * Null means no height. Null is also the JSON default, so a null height is omitted on encode
     * unless defaults are requested.
     */
    public final Float height;
    /**
     * Null by default, like height. In the Parcel form a leading int of 1 or 0 marks whether a
     * value follows.
     */
    public final Integer lineCount;
    /**
     * Defaults to "Poppins-Regular" when absent from JSON. The same string is compared in
     * serialize to decide whether to write it.
     */
    public final String textFont;
    /**
     * Defaults to ColorWrapper(Color.WHITE) when absent from JSON. writeToParcel dereferences it
     * directly, so it must be non-null there.
     */
    public final ColorWrapper textColor;
    public final int textSize;
    /**
     * Defaults to 1 when absent from JSON. A value of 1 is not written on encode unless defaults
     * are requested.
     */
    public final int textAlignment;
    /**
     * Defaults to ColorWrapper(Color.TRANSPARENT) when absent from JSON. Like textColor, it must
     * be non-null for writeToParcel.
     */
    public final ColorWrapper textSpanColor;
    public final float rotation;

    /**
     * Android calls this to rebuild instances from a Parcel, reading values in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator CREATOR = new TextLayerCreator();

    public static final class Companion {
    }

    /**
     * Reads and writes TextLayer against the twelve-element descriptor built below. Element
     * indices 0 to 11 are shared by serialize, deserialize, childSerializers and the bits of the
     * seen mask.
     */
    public static final class TextLayerSerializer implements GeneratedSerializer {
        public static final TextLayerSerializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            TextLayerSerializer textLayerSerializer = new TextLayerSerializer();
            INSTANCE = textLayerSerializer;
            // Twelve elements; the second argument to addElement marks an element optional, so only x, y, w
            // and text must appear in the input.
            PluginGeneratedSerialDescriptor generatedDescriptor = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorTextLayer", textLayerSerializer, 12);
            // The order of these addElement calls fixes each element's index. Reordering them
            // shifts every index and mask bit used in serialize, deserialize, childSerializers and
            // the mask constructor.
            generatedDescriptor.addElement("x", false);
            generatedDescriptor.addElement("y", false);
            generatedDescriptor.addElement("w", false);
            generatedDescriptor.addElement("text", false);
            generatedDescriptor.addElement("h", true);
            generatedDescriptor.addElement("line_count", true);
            generatedDescriptor.addElement("text_font", true);
            generatedDescriptor.addElement("text_color", true);
            generatedDescriptor.addElement("text_size", true);
            generatedDescriptor.addElement("text_alignment", true);
            generatedDescriptor.addElement("text_span_color", true);
            generatedDescriptor.addElement("rotation", true);
            descriptor = generatedDescriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            TextLayer value = (TextLayer) obj;
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            output.encodeFloatElement(desc, 0, value.posX);
            output.encodeFloatElement(desc, 1, value.posY);
            output.encodeFloatElement(desc, 2, value.width);
            output.encodeStringElement(desc, 3, value.text);
            // An optional field is written only when it differs from its default, or when shouldEncodeElementDefault
            // reports that defaults must be encoded, so default values stay off the wire.
            if (!Intrinsics.areEqual(value.height, null) || output.shouldEncodeElementDefault(desc, 4)) {
                output.encodeNullableSerializableElement(desc, 4, FloatSerializer.INSTANCE, value.height);
            }
            if (!Intrinsics.areEqual(value.lineCount, null) || output.shouldEncodeElementDefault(desc, 5)) {
                output.encodeNullableSerializableElement(desc, 5, IntSerializer.INSTANCE, value.lineCount);
            }
            // This string must match the default filled in by the mask constructor. Otherwise a
            // default font would be dropped on encode and read back as a different value.
            if (!Intrinsics.areEqual(value.textFont, "Poppins-Regular") || output.shouldEncodeElementDefault(desc, 6)) {
                output.encodeStringElement(desc, 6, value.textFont);
            }
            // A fresh ColorWrapper is built for each comparison. areEqual delegates to
            // ColorWrapper.equals, so whether the color is skipped depends on that equality.
            if (!Intrinsics.areEqual(value.textColor, new ColorWrapper(Color.WHITE)) || output.shouldEncodeElementDefault(desc, 7)) {
                output.encodeSerializableElement(desc, 7, ColorWrapper.serializer, value.textColor);
            }
            // Example: textSize 0 with shouldEncodeElementDefault false writes nothing for index
            // 8, while textSize 14 writes it.
            if (value.textSize != 0 || output.shouldEncodeElementDefault(desc, 8)) {
                output.encodeIntElement(desc, 8, value.textSize);
            }
            if (value.textAlignment != 1 || output.shouldEncodeElementDefault(desc, 9)) {
                output.encodeIntElement(desc, 9, value.textAlignment);
            }
            if (!Intrinsics.areEqual(value.textSpanColor, new ColorWrapper(Color.TRANSPARENT)) || output.shouldEncodeElementDefault(desc, 10)) {
                output.encodeSerializableElement(desc, 10, ColorWrapper.serializer, value.textSpanColor);
            }
            if (value.rotation != 0.0f || output.shouldEncodeElementDefault(desc, 11)) {
                output.encodeFloatElement(desc, 11, value.rotation);
            }
            output.endStructure(desc);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object deserialize(Decoder decoder) {
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            float posX;
            float posY;
            float width;
            String text;
            Float height;
            Integer lineCount;
            String textFont;
            ColorWrapper textColor;
            int textSize;
            int textAlignment;
            ColorWrapper textSpanColor;
            float rotation;
            int seen;
            // With decodeSequentially true all elements are read in index order, so the mask is set to
            // Integer.MAX_VALUE: every bit counts as seen and no default is applied.
            if (input.decodeSequentially()) {
                posX = input.decodeFloatElement(desc, 0);
                posY = input.decodeFloatElement(desc, 1);
                width = input.decodeFloatElement(desc, 2);
                text = input.decodeStringElement(desc, 3);
                height = (Float) input.decodeNullableSerializableElement(desc, 4, FloatSerializer.INSTANCE);
                lineCount = (Integer) input.decodeNullableSerializableElement(desc, 5, IntSerializer.INSTANCE);
                textFont = input.decodeStringElement(desc, 6);
                textColor = (ColorWrapper) input.decodeSerializableElement(desc, 7, ColorWrapper.serializer);
                textSize = input.decodeIntElement(desc, 8);
                textAlignment = input.decodeIntElement(desc, 9);
                textSpanColor = (ColorWrapper) input.decodeSerializableElement(desc, 10, ColorWrapper.serializer);
                rotation = input.decodeFloatElement(desc, 11);
                seen = Integer.MAX_VALUE;
            } else {
                // These are placeholders only. Any field whose bit stays clear in seen is rejected
                // or replaced by a default in the constructor, so these values never reach the
                // object.
                posX = 0.0f;
                posY = 0.0f;
                width = 0.0f;
                text = null;
                height = null;
                lineCount = null;
                textFont = null;
                textColor = null;
                textSize = 0;
                textAlignment = 0;
                textSpanColor = null;
                rotation = 0.0f;
                seen = 0;
                boolean reading = true;
                while (reading) {
                    // decodeElementIndex returns the next element index, or -1 at the end of the structure; any
                    // index outside 0..11 ends decoding with an exception.
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case -1:
                            reading = false;
                            continue;
                        case 0:
                            // Each case sets its bit either before or after reading. Both orders
                            // behave the same, because an exception from the read ends decoding
                            // and seen is then never used.
                            seen |= 1;
                            posX = input.decodeFloatElement(desc, 0);
                            continue;
                        case 1:
                            posY = input.decodeFloatElement(desc, 1);
                            seen |= 2;
                            continue;
                        case 2:
                            width = input.decodeFloatElement(desc, 2);
                            seen |= 4;
                            continue;
                        case 3:
                            text = input.decodeStringElement(desc, 3);
                            seen |= 8;
                            continue;
                        case 4:
                            // If height already appeared earlier in the input, update merges the
                            // new value with the previous one instead of decoding it fresh. Bit 16
                            // selects which path applies.
                            height = (Float) ((seen & 16) != 0 ? input.updateNullableSerializableElement(desc, 4, FloatSerializer.INSTANCE, height) : input.decodeNullableSerializableElement(desc, 4, FloatSerializer.INSTANCE));
                            seen |= 16;
                            continue;
                        case 5:
                            lineCount = (Integer) ((seen & 32) != 0 ? input.updateNullableSerializableElement(desc, 5, IntSerializer.INSTANCE, lineCount) : input.decodeNullableSerializableElement(desc, 5, IntSerializer.INSTANCE));
                            seen |= 32;
                            continue;
                        case 6:
                            textFont = input.decodeStringElement(desc, 6);
                            seen |= 64;
                            continue;
                        case 7:
                            // A repeated text_color goes through updateSerializableElement with
                            // the earlier value. Primitive fields such as textSize are simply
                            // overwritten when repeated.
                            textColor = (ColorWrapper) ((seen & 128) != 0 ? input.updateSerializableElement(desc, 7, ColorWrapper.serializer, textColor) : input.decodeSerializableElement(desc, 7, ColorWrapper.serializer));
                            seen |= 128;
                            continue;
                        case 8:
                            seen |= 256;
                            textSize = input.decodeIntElement(desc, 8);
                            continue;
                        case 9:
                            textAlignment = input.decodeIntElement(desc, 9);
                            seen |= 512;
                            continue;
                        case 10:
                            textSpanColor = (ColorWrapper) ((seen & 1024) != 0 ? input.updateSerializableElement(desc, 10, ColorWrapper.serializer, textSpanColor) : input.decodeSerializableElement(desc, 10, ColorWrapper.serializer));
                            seen |= 1024;
                            continue;
                        case 11:
                            rotation = input.decodeFloatElement(desc, 11);
                            seen |= 2048;
                            continue;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }
            // Reached only after the loop sees -1, or after sequential decoding has read all
            // twelve elements.
            input.endStructure(desc);
            // Example: input with x, y and text but no w leaves seen at 1|2|8 = 11, so the
            // constructor throws MissingFieldException("w").
            return new TextLayer(seen, posX, posY, width, text, height, lineCount, textFont, textColor, textSize, textAlignment, textSpanColor, rotation);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer[] serializers = new KSerializer[12];
            FloatSerializer floatSerializer = FloatSerializer.INSTANCE;
            serializers[0] = floatSerializer;
            serializers[1] = floatSerializer;
            serializers[2] = floatSerializer;
            serializers[3] = StringSerializer.INSTANCE;
            // Height and line count are wrapped by makeNullable so they can be null; all other elements
            // use plain serializers.
            serializers[4] = NullableSerializerKt.makeNullable(floatSerializer);
            serializers[5] = NullableSerializerKt.makeNullable(IntSerializer.INSTANCE);
            serializers[6] = StringSerializer.INSTANCE;
            serializers[7] = ColorWrapper.serializer;
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            serializers[8] = intSerializer;
            serializers[9] = intSerializer;
            serializers[10] = ColorWrapper.serializer;
            serializers[11] = floatSerializer;
            return serializers;
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (TextLayer) old);
            throw null;
        }
    }

    /**
     * Takes all twelve values as given, with no required-field checks and no defaults. Used by
     * copy$default and createFromParcel.
     */
    public TextLayer(float posX, float posY, float width, String text, Float height, Integer lineCount, String textFont, ColorWrapper textColor, int textSize, int textAlignment, ColorWrapper textSpanColor, float rotation) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.text = text;
        this.height = height;
        this.lineCount = lineCount;
        this.textFont = textFont;
        this.textColor = textColor;
        this.textSize = textSize;
        this.textAlignment = textAlignment;
        this.textSpanColor = textSpanColor;
        this.rotation = rotation;
    }

    /**
     * Builds from a decoded seen mask. Bit n stands for element n: with bits 0..3 set and 4..11
     * clear, for example mask 15, height and line count are null, the font is "Poppins-Regular",
     * the color is ColorWrapper(Color.WHITE), the size is 0, the alignment is 1, the span color is
     * ColorWrapper(Color.TRANSPARENT) and the rotation is 0.
     */
    public TextLayer(int seen, float posX, float posY, float width, String text, Float height, Integer lineCount, String textFont, ColorWrapper textColor, int textSize, int textAlignment, ColorWrapper textSpanColor, float rotation) {
        super(seen, null);
        // Required fields are checked in index order. When several are missing, the exception
        // names the lowest one, for example x before text.
        if (1 != (seen & 1)) {
            throw new MissingFieldException("x");
        }
        this.posX = posX;
        if ((seen & 2) == 0) {
            throw new MissingFieldException("y");
        }
        this.posY = posY;
        if ((seen & 4) == 0) {
            throw new MissingFieldException("w");
        }
        this.width = width;
        if ((seen & 8) == 0) {
            throw new MissingFieldException("text");
        }
        this.text = text;
        // For each optional field the passed value is kept only when its bit is set. Otherwise the
        // argument is ignored, even if it is non-null.
        if ((seen & 16) != 0) {
            this.height = height;
        } else {
            this.height = null;
        }
        if ((seen & 32) != 0) {
            this.lineCount = lineCount;
        } else {
            this.lineCount = null;
        }
        if ((seen & 64) != 0) {
            this.textFont = textFont;
        } else {
            this.textFont = "Poppins-Regular";
        }
        if ((seen & 128) != 0) {
            this.textColor = textColor;
        } else {
            this.textColor = new ColorWrapper(Color.WHITE);
        }
        if ((seen & 256) != 0) {
            this.textSize = textSize;
        } else {
            this.textSize = 0;
        }
        if ((seen & 512) != 0) {
            this.textAlignment = textAlignment;
        } else {
            this.textAlignment = 1;
        }
        if ((seen & 1024) != 0) {
            this.textSpanColor = textSpanColor;
        } else {
            this.textSpanColor = new ColorWrapper(Color.TRANSPARENT);
        }
        if ((seen & 2048) != 0) {
            this.rotation = rotation;
        } else {
            this.rotation = 0.0f;
        }
    }

    /**
     * A set bit in mask keeps the existing field and ignores the passed argument; a clear bit
     * takes the argument. Example: mask 4095 (all twelve bits set) gives a field-for-field copy,
     * and mask 4087 (4095 with bit 8 cleared) copies everything except text, which comes from the
     * argument.
     */
    public static TextLayer copy$default(TextLayer textLayer, float posX, float posY, float width, String text, Float height, Integer lineCount, String textFont, ColorWrapper textColor, int textSize, int textAlignment, ColorWrapper textSpanColor, float rotation, int mask) {
        float newPosX = (mask & 1) != 0 ? textLayer.posX : posX;
        float newPosY = (mask & 2) != 0 ? textLayer.posY : posY;
        float newWidth = (mask & 4) != 0 ? textLayer.width : width;
        String newText = (mask & 8) != 0 ? textLayer.text : text;
        Float newHeight = (mask & 16) != 0 ? textLayer.height : height;
        Integer newLineCount = (mask & 32) != 0 ? textLayer.lineCount : lineCount;
        String newTextFont = (mask & 64) != 0 ? textLayer.textFont : textFont;
        ColorWrapper newTextColor = (mask & 128) != 0 ? textLayer.textColor : textColor;
        int newTextSize = (mask & 256) != 0 ? textLayer.textSize : textSize;
        int newTextAlignment = (mask & 512) != 0 ? textLayer.textAlignment : textAlignment;
        ColorWrapper newTextSpanColor = (mask & 1024) != 0 ? textLayer.textSpanColor : textSpanColor;
        float newRotation = (mask & 2048) != 0 ? textLayer.rotation : rotation;
        if (textLayer == null) {
            throw null;
        }
        return new TextLayer(newPosX, newPosY, newWidth, newText, newHeight, newLineCount, newTextFont, newTextColor, newTextSize, newTextAlignment, newTextSpanColor, newRotation);
    }

    /**
     * Compares all twelve fields. Floats go through Float.compare, so two NaN values count as
     * equal and 0.0f differs from -0.0f. Nullable and object fields go through areEqual.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextLayer)) {
            return false;
        }
        TextLayer textLayer = (TextLayer) obj;
        return Float.compare(this.posX, textLayer.posX) == 0 && Float.compare(this.posY, textLayer.posY) == 0 && Float.compare(this.width, textLayer.width) == 0 && Intrinsics.areEqual(this.text, textLayer.text) && Intrinsics.areEqual(this.height, textLayer.height) && Intrinsics.areEqual(this.lineCount, textLayer.lineCount) && Intrinsics.areEqual(this.textFont, textLayer.textFont) && Intrinsics.areEqual(this.textColor, textLayer.textColor) && this.textSize == textLayer.textSize && this.textAlignment == textLayer.textAlignment && Intrinsics.areEqual(this.textSpanColor, textLayer.textSpanColor) && Float.compare(this.rotation, textLayer.rotation) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order as h = h*31 + fieldHash, starting from posX's
        // bits: after posX and posY the value is posXBits*31 + posYBits. Null fields add 0. Float
        // fields use floatToIntBits, which matches the Float.compare used in equals.
        int afterWidth = (Float.floatToIntBits(this.width) + ((Float.floatToIntBits(this.posY) + (Float.floatToIntBits(this.posX) * 31)) * 31)) * 31;
        String text = this.text;
        int afterText = (afterWidth + (text != null ? text.hashCode() : 0)) * 31;
        Float height = this.height;
        int afterHeight = (afterText + (height != null ? height.hashCode() : 0)) * 31;
        Integer lineCount = this.lineCount;
        int afterLineCount = (afterHeight + (lineCount != null ? lineCount.hashCode() : 0)) * 31;
        String textFont = this.textFont;
        int afterTextFont = (afterLineCount + (textFont != null ? textFont.hashCode() : 0)) * 31;
        ColorWrapper textColor = this.textColor;
        // textColor, textSize and textAlignment are folded in one expression. Int fields add their
        // raw value.
        int afterTextAlignment = (((((afterTextFont + (textColor != null ? textColor.hashCode() : 0)) * 31) + this.textSize) * 31) + this.textAlignment) * 31;
        ColorWrapper textSpanColor = this.textSpanColor;
        return ((afterTextAlignment + (textSpanColor != null ? textSpanColor.hashCode() : 0)) * 31) + Float.floatToIntBits(this.rotation);
    }

    public String toString() {
        // Uses the name PeltedorTextLayer and the JSON key names x, y, w and h instead of the
        // field names.
        return "PeltedorTextLayer(x=" + this.posX + ", y=" + this.posY + ", w=" + this.width + ", text=" + this.text + ", h=" + this.height + ", lineCount=" + this.lineCount + ", textFont=" + this.textFont + ", textColor=" + this.textColor + ", textSize=" + this.textSize + ", textAlignment=" + this.textAlignment + ", textSpanColor=" + this.textSpanColor + ", rotation=" + this.rotation + ")";
    }

    public static final class TextLayerCreator implements Parcelable.Creator {
        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            Float height;
            Integer lineCount;
            float posX = parcel.readFloat();
            float posY = parcel.readFloat();
            float width = parcel.readFloat();
            String text = parcel.readString();
            if (parcel.readInt() != 0) {
                height = Float.valueOf(parcel.readFloat());
            } else {
                height = null;
            }
            if (parcel.readInt() != 0) {
                lineCount = Integer.valueOf(parcel.readInt());
            } else {
                lineCount = null;
            }
            // Java evaluates arguments left to right, so the remaining reads run in parameter
            // order: font, color, size, alignment, span color, rotation.
            return new TextLayer(posX, posY, width, text, height, lineCount, parcel.readString(), (ColorWrapper) ColorWrapper.CREATOR.createFromParcel(parcel), parcel.readInt(), parcel.readInt(), (ColorWrapper) ColorWrapper.CREATOR.createFromParcel(parcel), parcel.readFloat());
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int size) {
            return new TextLayer[size];
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(this.posX);
        parcel.writeFloat(this.posY);
        parcel.writeFloat(this.width);
        parcel.writeString(this.text);
        Float height = this.height;
        if (height != null) {
            parcel.writeInt(1);
            parcel.writeFloat(height.floatValue());
        } else {
            parcel.writeInt(0);
        }
        Integer lineCount = this.lineCount;
        if (lineCount != null) {
            parcel.writeInt(1);
            parcel.writeInt(lineCount.intValue());
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.textFont);
        // textColor and textSpanColor are dereferenced directly, so both must be non-null when
        // this runs.
        this.textColor.writeToParcel(parcel, 0);
        parcel.writeInt(this.textSize);
        parcel.writeInt(this.textAlignment);
        this.textSpanColor.writeToParcel(parcel, 0);
        parcel.writeFloat(this.rotation);
    }
}

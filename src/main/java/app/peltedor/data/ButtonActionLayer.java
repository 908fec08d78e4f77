/*
 * Holds the fourteen values of a button layer (position, label, optional size, text styling, three
 * colors, border and rotation) and converts them to and from two forms. The Parcel form is written
 * by writeToParcel and read back in the same order by ButtonLayerCreator. The kotlinx form is
 * handled by ButtonActionLayerSerializer, whose deserialize gathers decoded values plus a bitmask
 * of the elements that arrived and passes both to the seen0 constructor; that constructor rejects
 * missing required fields and fills defaults for the rest. serialize skips optional values equal
 * to those same defaults, so the two sets of defaults must stay identical.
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
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;

/**
 * A button layer in a story. Position, text and styling travel both as a Parcel and through the
 * generated kotlinx serializer in ButtonActionLayerSerializer, so a field change has to be made in both places.
 */
public final class ButtonActionLayer extends PeltedorLayer {
    public static final Companion Companion = new Companion();
    /**
     * Android's Parcelable machinery reads this static field to rebuild instances; the creator
     * must consume values in exactly the order writeToParcel produces them.
     */
    public static final Parcelable.Creator CREATOR = new ButtonLayerCreator();

    public static final class ButtonLayerCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Reads mirror writeToParcel: x, y and text first, then each nullable size as an int
            // flag followed by a float only when the flag is non-zero.
            float x = parcel.readFloat();
            float y = parcel.readFloat();
            String text = parcel.readString();

            Float w = null;
            // A flag of 0 means the width was null and no float follows; reading a float anyway
            // would shift every later value by one slot.
            if (parcel.readInt() != 0) {
                w = Float.valueOf(parcel.readFloat());
            }
            Float h = null;
            if (parcel.readInt() != 0) {
                h = Float.valueOf(parcel.readFloat());
            }

            // Arguments are evaluated left to right, so the three ColorWrapper.CREATOR calls
            // consume their colors at the same positions where writeToParcel wrote them, between
            // the surrounding int reads.
            return new ButtonActionLayer(
                    x,
                    y,
                    text,
                    w,
                    h,
                    parcel.readInt(),
                    parcel.readString(),
                    (ColorWrapper) ColorWrapper.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    (ColorWrapper) ColorWrapper.CREATOR.createFromParcel(parcel),
                    (ColorWrapper) ColorWrapper.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readFloat()
            );
        }

        @Override
        public final Object[] newArray(int size) {
            return new ButtonActionLayer[size];
        }
    }

    /**
     * Serialized as element x, index 0, which is required; positionY is element y, index 1, and is
     * also required.
     */
    public final float positionX;
    public final float positionY;
    public final String buttonText;
    /**
     * width and height may be null, and null is their default: an absent w or h decodes to null,
     * and serialize omits a null value unless the format asks for defaults.
     */
    public final Float width;
    public final Float height;
    /**
     * When absent from serialized input, this becomes 1 in the seen0 constructor.
     */
    public final int textAlignment;
    public final String textFont;
    public final ColorWrapper textColor;
    /**
     * When absent from serialized input, this becomes 0.
     */
    public final int textSize;
    public final ColorWrapper backgroundColor;
    public final ColorWrapper borderColor;
    public final int borderThickness;
    /**
     * When absent from serialized input, this becomes 33.
     */
    public final int borderRadius;
    public final float rotation;

    /**
     * Used by the Parcel creator and by copy; it applies no defaults and no checks, so every
     * argument, including null references, is stored as given.
     */
    public ButtonActionLayer(
            float positionX,
            float positionY,
            String buttonText,
            Float width,
            Float height,
            int textAlignment,
            String textFont,
            ColorWrapper textColor,
            int textSize,
            ColorWrapper backgroundColor,
            ColorWrapper borderColor,
            int borderThickness,
            int borderRadius,
            float rotation
    ) {
        super();
        this.positionX = positionX;
        this.positionY = positionY;
        this.buttonText = buttonText;
        this.width = width;
        this.height = height;
        this.textAlignment = textAlignment;
        this.textFont = textFont;
        this.textColor = textColor;
        this.textSize = textSize;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.borderThickness = borderThickness;
        this.borderRadius = borderRadius;
        this.rotation = rotation;
    }

    // Deserialization constructor: each bit of seen0 marks a field that was read; absent optional fields get defaults.
    public ButtonActionLayer(
            int seen0,
            float positionX,
            float positionY,
            String buttonText,
            Float width,
            Float height,
            int textAlignment,
            String textFont,
            ColorWrapper textColor,
            int textSize,
            ColorWrapper backgroundColor,
            ColorWrapper borderColor,
            int borderThickness,
            int borderRadius,
            float rotation
    ) {
        super(seen0, null);
        // Bits 1, 2 and 4 (x, y, text) are required and are checked in that order, so input
        // missing both x and y throws a MissingFieldException naming x.
        if ((seen0 & 1) == 0) {
            throw new MissingFieldException("x");
        } else {
            this.positionX = positionX;
            if ((seen0 & 2) == 0) {
                throw new MissingFieldException("y");
            } else {
                this.positionY = positionY;
                if ((seen0 & 4) == 0) {
                    throw new MissingFieldException("text");
                } else {
                    this.buttonText = buttonText;
                    // Bits 8 through 8192 are optional. For example, seen0 = 7 (only x, y and text
                    // present) gives null width and height, alignment 1, the default font, white
                    // text, textSize 0, the #189FFF background, a transparent border, thickness 0,
                    // radius 33 and rotation 0.
                    if ((seen0 & 8) != 0) {
                        this.width = width;
                    } else {
                        this.width = null;
                    }

                    if ((seen0 & 16) != 0) {
                        this.height = height;
                    } else {
                        this.height = null;
                    }

                    // Each default here must equal the one serialize compares against; otherwise a
                    // value equal to its default is dropped on write and comes back as something
                    // else on read.
                    this.textAlignment = (seen0 & 32) != 0 ? textAlignment : 1;
                    this.textFont = (seen0 & 64) != 0 ? textFont : "Poppins-Regular";
                    this.textColor = (seen0 & 128) != 0 ? textColor : new ColorWrapper(Color.WHITE);
                    if ((seen0 & 256) != 0) {
                        this.textSize = textSize;
                    } else {
                        this.textSize = 0;
                    }

                    this.backgroundColor = (seen0 & 512) != 0 ? backgroundColor : new ColorWrapper(Color.parseColor("#189FFF"));
                    this.borderColor = (seen0 & 1024) != 0 ? borderColor : new ColorWrapper(Color.TRANSPARENT);
                    if ((seen0 & 2048) != 0) {
                        this.borderThickness = borderThickness;
                    } else {
                        this.borderThickness = 0;
                    }

                    this.borderRadius = (seen0 & 4096) != 0 ? borderRadius : 33;
                    this.rotation = (seen0 & 8192) != 0 ? rotation : 0.0F;
                }
            }
        }
    }

    // Each bit set in mask takes that field from layer instead of from the argument.
    public static ButtonActionLayer copy(
            ButtonActionLayer layer,
            float positionX,
            float positionY,
            String buttonText,
            Float width,
            Float height,
            int textAlignment,
            String textFont,
            ColorWrapper textColor,
            int textSize,
            ColorWrapper backgroundColor,
            ColorWrapper borderColor,
            int borderThickness,
            int borderRadius,
            float rotation,
            int mask
    ) {
        // The mask bits use the same field order as seen0. For example, mask 0x5 keeps layer's
        // positionX and buttonText and takes the other twelve values from the arguments; mask
        // 0x3FFF takes all fourteen from layer and yields an object equal to it.
        float x = (mask & 1) != 0 ? layer.positionX : positionX;
        float y = (mask & 2) != 0 ? layer.positionY : positionY;
        String text = (mask & 4) != 0 ? layer.buttonText : buttonText;
        Float w = (mask & 8) != 0 ? layer.width : width;
        Float h = (mask & 0x10) != 0 ? layer.height : height;
        int alignment = (mask & 0x20) != 0 ? layer.textAlignment : textAlignment;
        String font = (mask & 0x40) != 0 ? layer.textFont : textFont;
        ColorWrapper color = (mask & 0x80) != 0 ? layer.textColor : textColor;
        int size = (mask & 0x100) != 0 ? layer.textSize : textSize;
        ColorWrapper background = (mask & 0x200) != 0 ? layer.backgroundColor : backgroundColor;
        ColorWrapper border = (mask & 0x400) != 0 ? layer.borderColor : borderColor;
        int thickness = (mask & 0x800) != 0 ? layer.borderThickness : borderThickness;
        int radius = (mask & 0x1000) != 0 ? layer.borderRadius : borderRadius;
        float angle = (mask & 0x2000) != 0 ? layer.rotation : rotation;
        if (layer == null) {
            throw null;
        }
        return new ButtonActionLayer(x, y, text, w, h, alignment, font, color, size, background, border, thickness,
                radius, angle);
    }

    @Override
    public boolean equals(Object o) {
        // Floats are compared with Float.compare, so NaN equals NaN and 0.0f differs from -0.0f,
        // in line with hashCode's use of floatToIntBits. Reference fields go through the null-safe
        // Intrinsics.areEqual.
        if (this != o) {
            if (o instanceof ButtonActionLayer) {
                ButtonActionLayer other = (ButtonActionLayer) o;
                if (Float.compare(positionX, other.positionX) == 0 && Float.compare(positionY, other.positionY) == 0
                        && Intrinsics.areEqual(buttonText, other.buttonText) && Intrinsics.areEqual(width, other.width)
                        && Intrinsics.areEqual(height, other.height) && textAlignment == other.textAlignment
                        && Intrinsics.areEqual(textFont, other.textFont) && Intrinsics.areEqual(textColor, other.textColor)
                        && textSize == other.textSize && Intrinsics.areEqual(backgroundColor, other.backgroundColor)
                        && Intrinsics.areEqual(borderColor, other.borderColor) && borderThickness == other.borderThickness
                        && borderRadius == other.borderRadius && Float.compare(rotation, other.rotation) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds all fourteen fields in declaration order with multiplier 31, and null references
        // contribute 0; every field that equals compares also feeds the hash.
        int result = (Float.floatToIntBits(positionX) * 31 + Float.floatToIntBits(positionY)) * 31;
        String buttonText = this.buttonText;
        result = (result + (buttonText != null ? buttonText.hashCode() : 0)) * 31;
        Float width = this.width;
        result = (result + (width != null ? width.hashCode() : 0)) * 31;
        Float height = this.height;
        result = ((result + (height != null ? height.hashCode() : 0)) * 31 + textAlignment) * 31;
        String textFont = this.textFont;
        result = (result + (textFont != null ? textFont.hashCode() : 0)) * 31;
        ColorWrapper textColor = this.textColor;
        result = ((result + (textColor != null ? textColor.hashCode() : 0)) * 31 + textSize) * 31;
        ColorWrapper backgroundColor = this.backgroundColor;
        result = (result + (backgroundColor != null ? backgroundColor.hashCode() : 0)) * 31;
        ColorWrapper borderColor = this.borderColor;
        return (((result + (borderColor != null ? borderColor.hashCode() : 0)) * 31 + borderThickness) * 31
                + borderRadius) * 31 + Float.floatToIntBits(rotation);
    }

    @Override
    public String toString() {
        // The label says PeltedorButtonActionLayer, not the class name, and the short names w and h
        // match the serial names.
        return "PeltedorButtonActionLayer(x=" + positionX + ", y=" + positionY + ", buttonText=" + buttonText + ", w="
                + width + ", h=" + height + ", textAlignment=" + textAlignment + ", textFont=" + textFont
                + ", textColor=" + textColor + ", textSize=" + textSize + ", backgroundColor=" + backgroundColor
                + ", borderColor=" + borderColor + ", borderThickness=" + borderThickness + ", borderRadius="
                + borderRadius + ", rotation=" + rotation + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is the read order in ButtonLayerCreator, so adding, removing or
        // reordering a value here needs the same change there.
        parcel.writeFloat(this.positionX);
        parcel.writeFloat(this.positionY);
        parcel.writeString(this.buttonText);

        Float w = this.width;
        // A nullable size is written as a presence int, 1 or 0, followed by the float only when
        // present.
        if (w != null) {
            parcel.writeInt(1);
            parcel.writeFloat(w.floatValue());
        } else {
            parcel.writeInt(0);
        }
        Float h = this.height;
        if (h != null) {
            parcel.writeInt(1);
            parcel.writeFloat(h.floatValue());
        } else {
            parcel.writeInt(0);
        }

        parcel.writeInt(this.textAlignment);
        parcel.writeString(this.textFont);
        // textColor, backgroundColor and borderColor are dereferenced directly, so all three must
        // be non-null when the layer is parceled; each writes its own bytes through ColorWrapper's
        // writeToParcel.
        this.textColor.writeToParcel(parcel, 0);
        parcel.writeInt(this.textSize);
        this.backgroundColor.writeToParcel(parcel, 0);
        this.borderColor.writeToParcel(parcel, 0);
        parcel.writeInt(this.borderThickness);
        parcel.writeInt(this.borderRadius);
        parcel.writeFloat(this.rotation);
    }

    public static final class Companion {
    }

    public static final class ButtonActionLayerSerializer implements GeneratedSerializer {

        /**
         * This initializer runs before the static block below because it comes first in the
         * source, so INSTANCE is already set when it is passed to the descriptor.
         */
        public static final ButtonActionLayer.ButtonActionLayerSerializer INSTANCE = new ButtonActionLayer.ButtonActionLayerSerializer();
        public static final SerialDescriptor descriptor;

        static {
            // Element indices 0 to 13 follow field order, and serialize, deserialize and
            // childSerializers all index by them. The boolean marks an element as optional and is
            // false only for x, y and text.
            PluginGeneratedSerialDescriptor serialDesc = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorButtonActionLayer", INSTANCE, 14);
            serialDesc.addElement("x", false);
            serialDesc.addElement("y", false);
            serialDesc.addElement("text", false);
            serialDesc.addElement("w", true);
            serialDesc.addElement("h", true);
            serialDesc.addElement("text_alignment", true);
            serialDesc.addElement("text_font", true);
            serialDesc.addElement("text_color", true);
            serialDesc.addElement("text_size", true);
            serialDesc.addElement("bg_color", true);
            serialDesc.addElement("border_color", true);
            serialDesc.addElement("border_thickness", true);
            serialDesc.addElement("border_radius", true);
            serialDesc.addElement("rotation", true);
            descriptor = serialDesc;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Array positions must match the descriptor's indices; only w and h are wrapped as
            // nullable.
            return new KSerializer[]{
                    FloatSerializer.INSTANCE,
                    FloatSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    NullableSerializerKt.makeNullable(FloatSerializer.INSTANCE),
                    NullableSerializerKt.makeNullable(FloatSerializer.INSTANCE),
                    IntSerializer.INSTANCE,
                    StringSerializer.INSTANCE,
                    ColorWrapper.serializer,
                    IntSerializer.INSTANCE,
                    ColorWrapper.serializer,
                    ColorWrapper.serializer,
                    IntSerializer.INSTANCE,
                    IntSerializer.INSTANCE,
                    FloatSerializer.INSTANCE
            };
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (ButtonActionLayer) old);
            throw null;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        // Optional fields are written only when they differ from their defaults or the format asks for defaults.
        @Override
        public void serialize(Encoder encoder, Object value) {
            ButtonActionLayer instance = (ButtonActionLayer) value;
            SerialDescriptor serialDesc = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            output.encodeFloatElement(serialDesc, 0, instance.positionX);
            output.encodeFloatElement(serialDesc, 1, instance.positionY);
            output.encodeStringElement(serialDesc, 2, instance.buttonText);
            // Because the default for w and h is null, a non-null size is always written, and a
            // null one only when shouldEncodeElementDefault returns true.
            if (!Intrinsics.areEqual(instance.width, (Object) null) || output.shouldEncodeElementDefault(serialDesc, 3)) {
                output.encodeNullableSerializableElement(serialDesc, 3, FloatSerializer.INSTANCE, instance.width);
            }

            if (!Intrinsics.areEqual(instance.height, (Object) null) || output.shouldEncodeElementDefault(serialDesc, 4)) {
                output.encodeNullableSerializableElement(serialDesc, 4, FloatSerializer.INSTANCE, instance.height);
            }

            if (instance.textAlignment != 1 || output.shouldEncodeElementDefault(serialDesc, 5)) {
                output.encodeIntElement(serialDesc, 5, instance.textAlignment);
            }

            if (!Intrinsics.areEqual(instance.textFont, "Poppins-Regular") || output.shouldEncodeElementDefault(serialDesc, 6)) {
                output.encodeStringElement(serialDesc, 6, instance.textFont);
            }

            // A new default ColorWrapper is built for each comparison, and the element is skipped
            // only when areEqual (equals) finds the current color equal to it and the format does
            // not request defaults.
            if (!Intrinsics.areEqual(instance.textColor, new ColorWrapper(Color.WHITE)) || output.shouldEncodeElementDefault(serialDesc, 7)) {
                output.encodeSerializableElement(serialDesc, 7, ColorWrapper.serializer, instance.textColor);
            }

            if (instance.textSize != 0 || output.shouldEncodeElementDefault(serialDesc, 8)) {
                output.encodeIntElement(serialDesc, 8, instance.textSize);
            }

            if (!Intrinsics.areEqual(instance.backgroundColor, new ColorWrapper(Color.parseColor("#189FFF")))
                    || output.shouldEncodeElementDefault(serialDesc, 9)) {
                output.encodeSerializableElement(serialDesc, 9, ColorWrapper.serializer, instance.backgroundColor);
            }

            if (!Intrinsics.areEqual(instance.borderColor, new ColorWrapper(Color.TRANSPARENT)) || output.shouldEncodeElementDefault(serialDesc, 10)) {
                output.encodeSerializableElement(serialDesc, 10, ColorWrapper.serializer, instance.borderColor);
            }

            if (instance.borderThickness != 0 || output.shouldEncodeElementDefault(serialDesc, 11)) {
                output.encodeIntElement(serialDesc, 11, instance.borderThickness);
            }

            // For example, borderRadius 33 with a format that skips defaults writes nothing, and
            // decoding then restores 33 through the seen0 constructor.
            if (instance.borderRadius != 33 || output.shouldEncodeElementDefault(serialDesc, 12)) {
                output.encodeIntElement(serialDesc, 12, instance.borderRadius);
            }

            // Here -0.0f compares equal to 0.0F, so it is omitted and decodes as 0.0F.
            if (instance.rotation != 0.0F || output.shouldEncodeElementDefault(serialDesc, 13)) {
                output.encodeFloatElement(serialDesc, 13, instance.rotation);
            }

            output.endStructure(serialDesc);
        }

        @Override
        public Object deserialize(Decoder decoder) {
            SerialDescriptor serialDesc = descriptor;
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            // These starting values reach the object only for elements that were read. Absent
            // optional elements are replaced by defaults in the seen0 constructor, and absent
            // required ones make it throw.
            float x = 0.0F;
            int seen = 0;
            float y = 0.0F;
            String text = null;
            Float w = null;
            Float h = null;
            String textFont = null;
            ColorWrapper textColor = null;
            ColorWrapper backgroundColor = null;
            ColorWrapper borderColor = null;
            float rotation = 0f;
            int borderThickness = 0;
            int borderRadius = 0;
            int textSize = 0;
            int textAlignment = 0;

            // When decodeSequentially is true, the format delivers every element in index order
            // and the else branch reads all fourteen directly. Otherwise elements arrive by index,
            // in any order, until the end marker.
            if (!input.decodeSequentially()) {
                boolean reading = true;

                int index;
                while (reading) {
                    index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        // -1 is the decoder's end-of-structure index.
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            x = input.decodeFloatElement(serialDesc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            y = input.decodeFloatElement(serialDesc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            text = input.decodeStringElement(serialDesc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            FloatSerializer widthSerializer = FloatSerializer.INSTANCE;
                            Float decodedWidth;
                            // If w has already appeared, the repeated element is merged with the
                            // earlier value through updateNullableSerializableElement instead of
                            // being decoded fresh; the color cases below follow the same pattern.
                            if ((seen & 8) != 0) {
                                decodedWidth = (Float) input.updateNullableSerializableElement(serialDesc, 3, widthSerializer, w);
                            } else {
                                decodedWidth = (Float) input.decodeNullableSerializableElement(serialDesc, 3, widthSerializer);
                            }

                            w = decodedWidth;
                            seen |= 8;
                            break;
                        case 4:
                            FloatSerializer heightSerializer = FloatSerializer.INSTANCE;
                            Float decodedHeight;
                            if ((seen & 16) != 0) {
                                decodedHeight = (Float) input.updateNullableSerializableElement(serialDesc, 4, heightSerializer, h);
                            } else {
                                decodedHeight = (Float) input.decodeNullableSerializableElement(serialDesc, 4, heightSerializer);
                            }

                            h = decodedHeight;
                            seen |= 16;
                            break;
                        case 5:
                            textAlignment = input.decodeIntElement(serialDesc, 5);
                            seen |= 32;
                            break;
                        case 6:
                            textFont = input.decodeStringElement(serialDesc, 6);
                            seen |= 64;
                            break;
                        case 7:
                            ColorWrapper decodedTextColor;
                            if ((seen & 128) != 0) {
                                decodedTextColor = (ColorWrapper) input.updateSerializableElement(serialDesc, 7, ColorWrapper.serializer, textColor);
                            } else {
                                decodedTextColor = (ColorWrapper) input.decodeSerializableElement(serialDesc, 7, ColorWrapper.serializer);
                            }

                            textColor = decodedTextColor;
                            seen |= 128;
                            break;
                        case 8:
                            textSize = input.decodeIntElement(serialDesc, 8);
                            seen |= 256;
                            break;
                        case 9:
                            ColorWrapper decodedBackground;
                            if ((seen & 512) != 0) {
                                decodedBackground = (ColorWrapper) input.updateSerializableElement(serialDesc, 9, ColorWrapper.serializer, backgroundColor);
                            } else {
                                decodedBackground = (ColorWrapper) input.decodeSerializableElement(serialDesc, 9, ColorWrapper.serializer);
                            }

                            backgroundColor = decodedBackground;
                            seen |= 512;
                            break;
                        case 10:
                            ColorWrapper decodedBorder;
                            if ((seen & 1024) != 0) {
                                decodedBorder = (ColorWrapper) input.updateSerializableElement(serialDesc, 10, ColorWrapper.serializer, borderColor);
                            } else {
                                decodedBorder = (ColorWrapper) input.decodeSerializableElement(serialDesc, 10, ColorWrapper.serializer);
                            }

                            borderColor = decodedBorder;
                            seen |= 1024;
                            break;
                        case 11:
                            borderThickness = input.decodeIntElement(serialDesc, 11);
                            seen |= 2048;
                            break;
                        case 12:
                            borderRadius = input.decodeIntElement(serialDesc, 12);
                            seen |= 4096;
                            break;
                        case 13:
                            rotation = input.decodeFloatElement(serialDesc, 13);
                            seen |= 8192;
                            break;
                        // Any index outside 0 to 13 throws UnknownFieldException, so an element
                        // the descriptor does not list stops decoding.
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                x = input.decodeFloatElement(serialDesc, 0);
                y = input.decodeFloatElement(serialDesc, 1);
                text = input.decodeStringElement(serialDesc, 2);
                w = (Float) input.decodeNullableSerializableElement(serialDesc, 3, FloatSerializer.INSTANCE);
                h = (Float) input.decodeNullableSerializableElement(serialDesc, 4, FloatSerializer.INSTANCE);
                textAlignment = input.decodeIntElement(serialDesc, 5);
                textFont = input.decodeStringElement(serialDesc, 6);
                textColor = (ColorWrapper) input.decodeSerializableElement(serialDesc, 7, ColorWrapper.serializer);
                textSize = input.decodeIntElement(serialDesc, 8);
                backgroundColor = (ColorWrapper) input.decodeSerializableElement(serialDesc, 9, ColorWrapper.serializer);
                borderColor = (ColorWrapper) input.decodeSerializableElement(serialDesc, 10, ColorWrapper.serializer);
                borderThickness = input.decodeIntElement(serialDesc, 11);
                borderRadius = input.decodeIntElement(serialDesc, 12);
                rotation = input.decodeFloatElement(serialDesc, 13);
                // With all bits set, every element counts as read, so the constructor keeps every
                // decoded value and applies no defaults.
                seen = Integer.MAX_VALUE;
            }

            // The structure is closed before construction, and the constructor then enforces the
            // required fields. For example, input with only x and text gives seen = 5 and throws
            // MissingFieldException for y.
            input.endStructure(serialDesc);
            return new ButtonActionLayer(
                    seen,
                    x,
                    y,
                    text,
                    w,
                    h,
                    textAlignment,
                    textFont,
                    textColor,
                    textSize,
                    backgroundColor,
                    borderColor,
                    borderThickness,
                    borderRadius,
                    rotation
            );
        }
    }
}

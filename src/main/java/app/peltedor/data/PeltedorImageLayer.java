/*
 * Describes an image layer as a positioned, sized and rotated box that shows either a background
 * color or an image from a URL. It carries the layer through three forms: kotlinx serialization
 * (via the nested serializer and writeSelf), Android parcels (via writeToParcel and the nested
 * creator), and value copies (via copy$default). The imageSource code is not a parameter of the
 * main constructor; it is worked out from backgroundColor and imageUrl. Serialization writes
 * imageSource only when it differs from that derived value.
 */
package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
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


public final class PeltedorImageLayer extends PeltedorLayer {
    public final static PeltedorImageLayerCompanion Companion = new PeltedorImageLayerCompanion();
    /**
     * Rebuilds layers from parcels written by writeToParcel; Android finds the creator through
     * this public static field named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new ImageLayerCreator();
    /**
     * Position and size of the layer; decoding requires all four of these values.
     */
    public final float x;
    public final float y;
    public final float w;
    public final float h;
    /**
     * Falls back to 0 when decoding finds no content_mode element, and writeSelf skips writing it
     * while it is 0.
     */
    public final int contentMode;
    /**
     * Unlike the other values this field can be reassigned, but imageSource is worked out once at
     * construction, so a later change here leaves imageSource as it was.
     */
    public String imageUrl;
    /**
     * When non-null, this alone sets imageSource to 0, whatever imageUrl holds.
     */
    public final ColorWrapper backgroundColor;
    public final float rotation;
    /**
     * 0 for a background color, 1 for a URL starting with http in any letter case, and 2
     * otherwise, including a null URL. It takes no part in equals, hashCode, toString or parcels.
     */
    public final int imageSource;

    public PeltedorImageLayer(float x, float y, float w, float h, int contentMode, String imageUrl, ColorWrapper backgroundColor, float rotation) {
        super();
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.contentMode = contentMode;
        this.imageUrl = imageUrl;
        this.backgroundColor = backgroundColor;
        this.rotation = rotation;
        String url = this.imageUrl;
        // With backgroundColor null, an imageUrl starting with HTTPS gives 1 because the prefix
        // match ignores case, while a relative file path or a null imageUrl gives 2. Any non-null
        // backgroundColor gives 0 before the URL is looked at.
        this.imageSource = backgroundColor != null ? 0 : (url == null || url == null || !StringsKt.startsWith(url, "http", true)) ? 2 : 1;
    }

    // Used by the serializer: each bit of mask marks a value that was read.
    public PeltedorImageLayer(int mask, float x, float y, float w, float h, int contentMode, String imageUrl, ColorWrapper backgroundColor, float rotation, int imageSource) {
        super(mask, null);
        // Bits 1, 2, 4 and 8 stand for x, y, w and h, which the descriptor marks as required, so
        // any of them missing aborts construction with MissingFieldException.
        if ((mask & 1) == 0) {
            throw new MissingFieldException("x");
        }
        this.x = x;
        if ((mask & 2) == 0) {
            throw new MissingFieldException("y");
        } else {
            this.y = y;
            if ((mask & 4) == 0) {
                throw new MissingFieldException("w");
            } else {
                this.w = w;
                if ((mask & 8) == 0) {
                    throw new MissingFieldException("h");
                } else {
                    this.h = h;
                    // Bits 16, 32, 64 and 128 are optional. A clear bit means the element was
                    // absent, so the value falls back to 0, null, null or 0.0f, the same defaults
                    // that writeSelf leaves out.
                    if ((mask & 16) == 0) {
                        this.contentMode = 0;
                    } else {
                        this.contentMode = contentMode;
                    }
                    if ((mask & 32) == 0) {
                        this.imageUrl = null;
                    } else {
                        this.imageUrl = imageUrl;
                    }
                    if ((mask & 64) == 0) {
                        this.backgroundColor = null;
                    } else {
                        this.backgroundColor = backgroundColor;
                    }
                    if ((mask & 128) == 0) {
                        this.rotation = 0.0f;
                    } else {
                        this.rotation = rotation;
                    }
                    // A clear bit 256 means no imageSource was read, so it is derived from the
                    // backgroundColor and imageUrl assigned just above, by the same rule as the
                    // main constructor. For example, mask 15 with no color and no URL gives
                    // contentMode 0, rotation 0.0f and imageSource 2.
                    if ((mask & 256) == 0) {
                        int source = 0;
                        if (this.backgroundColor == null) {
                            String url = this.imageUrl;
                            source = url != null && url != null && StringsKt.startsWith(url, "http", true) ? 1 : 2;
                        }
                        this.imageSource = source;
                        // Returning here keeps the final imageSource field from being assigned a
                        // second time below.
                        return;
                    }
                    this.imageSource = imageSource;
                }
            }
        }
    }

    /**
     * Writes elements in descriptor index order. x, y, w and h are always written; each later
     * element is written only when it differs from the default the mask constructor would fill in,
     * or when the encoder is set to write defaults. Decoding therefore rebuilds the same values.
     */
    public static final void writeSelf(PeltedorImageLayer peltedorImageLayer, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeFloatElement(serialDesc, 0, peltedorImageLayer.x);
        output.encodeFloatElement(serialDesc, 1, peltedorImageLayer.y);
        output.encodeFloatElement(serialDesc, 2, peltedorImageLayer.w);
        output.encodeFloatElement(serialDesc, 3, peltedorImageLayer.h);
        if ((peltedorImageLayer.contentMode != 0) || output.shouldEncodeElementDefault(serialDesc, 4)) {
            output.encodeIntElement(serialDesc, 4, peltedorImageLayer.contentMode);
        }
        if (!Intrinsics.areEqual(peltedorImageLayer.imageUrl, null) || output.shouldEncodeElementDefault(serialDesc, 5)) {
            output.encodeNullableSerializableElement(serialDesc, 5, StringSerializer.INSTANCE, peltedorImageLayer.imageUrl);
        }
        if (!Intrinsics.areEqual(peltedorImageLayer.backgroundColor, null) || output.shouldEncodeElementDefault(serialDesc, 6)) {
            output.encodeNullableSerializableElement(serialDesc, 6, ColorWrapper.serializer, peltedorImageLayer.backgroundColor);
        }
        if ((peltedorImageLayer.rotation != 0.0f) || output.shouldEncodeElementDefault(serialDesc, 7)) {
            output.encodeFloatElement(serialDesc, 7, peltedorImageLayer.rotation);
        }
        int imageSource = peltedorImageLayer.imageSource;
        // The image source the constructor would derive; it is only written when it differs.
        int defaultSource = 2;
        // Mirrors the constructor rule, so a layer built by the main constructor always matches
        // defaultSource and element 8 is skipped unless defaults are requested.
        if (peltedorImageLayer.backgroundColor != null) {
            defaultSource = 0;
        } else {
            String url = peltedorImageLayer.imageUrl;
            if (url != null && url != null && StringsKt.startsWith(url, "http", true)) {
                defaultSource = 1;
            }
        }

        if ((imageSource != defaultSource) || output.shouldEncodeElementDefault(serialDesc, 8)) {
            output.encodeIntElement(serialDesc, 8, peltedorImageLayer.imageSource);
        }
    }

    /**
     * Copies the layer; each value whose bit is set in mask is taken from the given layer.
     */
    public static PeltedorImageLayer copy$default(PeltedorImageLayer peltedorImageLayer, float x, float y, float w, float h, int contentMode, String imageUrl, ColorWrapper backgroundColor, float rotation, int mask) {
        // Mask 255 sets all eight bits, so every value is taken from the given layer, as
        // PeltedorMediaItem.copy uses it. Mask 254 clears only bit 1, so x comes from the argument
        // and the rest is kept.
        float newX = (mask & 1) != 0 ? peltedorImageLayer.x : x;
        float newY = (mask & 2) != 0 ? peltedorImageLayer.y : y;
        float newW = (mask & 4) != 0 ? peltedorImageLayer.w : w;
        float newH = (mask & 8) != 0 ? peltedorImageLayer.h : h;
        int newContentMode = (mask & 16) != 0 ? peltedorImageLayer.contentMode : contentMode;
        String newImageUrl = (mask & 32) != 0 ? peltedorImageLayer.imageUrl : imageUrl;
        ColorWrapper newBackgroundColor = (mask & 64) != 0 ? peltedorImageLayer.backgroundColor : backgroundColor;
        float newRotation = (mask & 128) != 0 ? peltedorImageLayer.rotation : rotation;
        if (peltedorImageLayer == null) {
            throw null;
        }
        // imageSource is not carried over; the constructor derives it again from the chosen color
        // and URL.
        return new PeltedorImageLayer(newX, newY, newW, newH, newContentMode, newImageUrl, newBackgroundColor, newRotation);
    }

    /**
     * Compares the eight constructor values. Floats go through Float.compare, so NaN matches NaN
     * while 0.0f and -0.0f differ.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PeltedorImageLayer)) {
            return false;
        }
        PeltedorImageLayer peltedorImageLayer = (PeltedorImageLayer) obj;
        return Float.compare(this.x, peltedorImageLayer.x) == 0 && Float.compare(this.y, peltedorImageLayer.y) == 0 && Float.compare(this.w, peltedorImageLayer.w) == 0 && Float.compare(this.h, peltedorImageLayer.h) == 0 && this.contentMode == peltedorImageLayer.contentMode && Intrinsics.areEqual(this.imageUrl, peltedorImageLayer.imageUrl) && Intrinsics.areEqual(this.backgroundColor, peltedorImageLayer.backgroundColor) && Float.compare(this.rotation, peltedorImageLayer.rotation) == 0;
    }

    /**
     * Folds the same eight values as equals with the factor 31. floatToIntBits agrees with
     * Float.compare on NaN and signed zero, so layers that are equal also hash the same.
     */
    public int hashCode() {
        int result = ((((((((((Float.floatToIntBits(this.x) * 31) + Float.floatToIntBits(this.y)) * 31) + Float.floatToIntBits(this.w)) * 31) + Float.floatToIntBits(this.h)) * 31) + this.contentMode) * 31) + (this.imageUrl == null ? 0 : this.imageUrl.hashCode())) * 31;
        ColorWrapper colorWrapper = this.backgroundColor;
        return ((result + (colorWrapper == null ? 0 : colorWrapper.hashCode())) * 31) + Float.floatToIntBits(this.rotation);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PeltedorImageLayer(x=");
        sb.append(this.x);
        sb.append(", y=");
        sb.append(this.y);
        sb.append(", w=");
        sb.append(this.w);
        sb.append(", h=");
        sb.append(this.h);
        sb.append(", contentMode=");
        sb.append(this.contentMode);
        sb.append(", imageUrl=");
        sb.append(this.imageUrl);
        sb.append(", backgroundColor=");
        sb.append(this.backgroundColor);
        sb.append(", rotation=");
        sb.append(this.rotation);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Writes the eight constructor values in the order createFromParcel reads them. imageSource is
     * not written because the constructor rebuilds it on the reading side.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(this.x);
        parcel.writeFloat(this.y);
        parcel.writeFloat(this.w);
        parcel.writeFloat(this.h);
        parcel.writeInt(this.contentMode);
        parcel.writeString(this.imageUrl);
        // A 1 or 0 flag comes before the color so the reader knows whether a ColorWrapper follows;
        // a null color writes only the 0.
        ColorWrapper colorWrapper = this.backgroundColor;
        if (colorWrapper != null) {
            parcel.writeInt(1);
            colorWrapper.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeFloat(this.rotation);
    }

    public static final class PeltedorImageLayerCompanion {
    }

    /**
     * kotlinx serializer for the layer. Element indexes 0 to 8 tie together the descriptor,
     * childSerializers, writeSelf, the deserialize switch and the mask bits, with each bit equal
     * to 1 shifted left by the index.
     */
    public static final class ImageLayerSerializer implements GeneratedSerializer {
        public static final ImageLayerSerializer INSTANCE = new ImageLayerSerializer();
        public static final SerialDescriptor descriptor;

        static {
            // Nine elements are added in index order. The boolean marks an element optional, so
            // only the four position values are required; the given names are the keys used in the
            // encoded form.
            PluginGeneratedSerialDescriptor serialDesc = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorImageLayer", INSTANCE, 9);
            serialDesc.addElement("x", false);
            serialDesc.addElement("y", false);
            serialDesc.addElement("w", false);
            serialDesc.addElement("h", false);
            serialDesc.addElement("content_mode", true);
            serialDesc.addElement("image_url", true);
            serialDesc.addElement("bg_color", true);
            serialDesc.addElement("rotation", true);
            serialDesc.addElement("imageSource", true);
            descriptor = serialDesc;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            FloatSerializer floatSerializer = FloatSerializer.INSTANCE;
            return new KSerializer[]{floatSerializer, floatSerializer, floatSerializer, floatSerializer, IntSerializer.INSTANCE, NullableSerializerKt.makeNullable(StringSerializer.INSTANCE), NullableSerializerKt.makeNullable(ColorWrapper.serializer), FloatSerializer.INSTANCE, IntSerializer.INSTANCE};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            PeltedorImageLayer peltedorImageLayer = (PeltedorImageLayer) obj;
            SerialDescriptor serialDesc = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            {
                PeltedorImageLayer.writeSelf(peltedorImageLayer, output, serialDesc);
                output.endStructure(serialDesc);
            }
        }

        /**
         * Reads the elements into locals, then builds the layer through the mask constructor,
         * which fills defaults and rejects missing required values.
         */
        @Override
        public Object deserialize(Decoder decoder) {
            int nextMask;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            {
                int mask;
                float x = 0.0f;
                float y = 0.0f;
                float w = 0.0f;
                float h = 0.0f;
                String imageUrl = null;
                ColorWrapper colorWrapper = null;
                float rotation = 0.0f;
                int imageSource = 0;
                int contentMode = 0;
                // A sequential decoder delivers all nine elements in index order, so every value
                // is read. The mask becomes Integer.MAX_VALUE, whose bits 1 to 256 are all set, so
                // every decoded value is kept, imageSource included.
                if (input.decodeSequentially()) {
                    x = input.decodeFloatElement(descriptor, 0);
                    y = input.decodeFloatElement(descriptor, 1);
                    w = input.decodeFloatElement(descriptor, 2);
                    h = input.decodeFloatElement(descriptor, 3);
                    contentMode = input.decodeIntElement(descriptor, 4);
                    imageUrl = (String) input.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE);
                    colorWrapper = (ColorWrapper) input.decodeNullableSerializableElement(descriptor, 6, ColorWrapper.serializer);
                    rotation = input.decodeFloatElement(descriptor, 7);
                    imageSource = input.decodeIntElement(descriptor, 8);
                    mask = Integer.MAX_VALUE;
                } else {
                    // Otherwise the decoder reports element indexes in any order. Each read sets
                    // that element's bit, -1 ends the loop, and an index outside 0 to 8 throws
                    // UnknownFieldException.
                    mask = 0;
                    boolean reading = true;
                    while (reading) {
                        int index = input.decodeElementIndex(descriptor);
                        switch (index) {
                            case -1:
                                reading = false;
                                break;
                            case 0:
                                x = input.decodeFloatElement(descriptor, 0);
                                mask |= 1;
                                break;
                            case 1:
                                y = input.decodeFloatElement(descriptor, 1);
                                mask |= 2;
                                break;
                            case 2:
                                w = input.decodeFloatElement(descriptor, 2);
                                mask |= 4;
                                break;
                            case 3:
                                h = input.decodeFloatElement(descriptor, 3);
                                mask |= 8;
                                break;
                            case 4:
                                contentMode = input.decodeIntElement(descriptor, 4);
                                mask |= 16;
                                break;
                            case 5:
                                // If image_url was already read, the earlier value is passed to
                                // updateNullableSerializableElement instead of decoding the
                                // element from scratch; the bit is set either way.
                                if ((mask & 32) != 0) {
                                    imageUrl = (String) input.updateNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, imageUrl);
                                    nextMask = mask | 32;
                                } else {
                                    imageUrl = (String) input.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE);
                                    nextMask = mask | 32;
                                }
                                mask = nextMask;
                                break;
                            case 6:
                                if ((mask & 64) != 0) {
                                    colorWrapper = (ColorWrapper) input.updateNullableSerializableElement(descriptor, 6, ColorWrapper.serializer, colorWrapper);
                                    mask |= 64;
                                } else {
                                    colorWrapper = (ColorWrapper) input.decodeNullableSerializableElement(descriptor, 6, ColorWrapper.serializer);
                                    mask |= 64;
                                }
                                break;
                            case 7:
                                rotation = input.decodeFloatElement(descriptor, 7);
                                mask |= 128;
                                break;
                            case 8:
                                imageSource = input.decodeIntElement(descriptor, 8);
                                mask |= 256;
                                break;
                            default:
                                throw new UnknownFieldException(index);
                        }
                    }
                }
                // The structure is closed before construction, so a MissingFieldException from the
                // constructor is raised only after the input for this layer has been consumed.
                input.endStructure(descriptor);
                return new PeltedorImageLayer(mask, x, y, w, h, contentMode, imageUrl, colorWrapper, rotation, imageSource);
            }
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (PeltedorImageLayer) old);
            throw null;
        }
    }

    public static final class ImageLayerCreator implements Parcelable.Creator {
        /**
         * Reads values in the order writeToParcel wrote them. Java evaluates constructor arguments
         * left to right, so the argument order is the read order, and a ColorWrapper is read only
         * when its flag is non-zero.
         */
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new PeltedorImageLayer(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readInt(), parcel.readString(), parcel.readInt() != 0 ? (ColorWrapper) ColorWrapper.CREATOR.createFromParcel(parcel) : null, parcel.readFloat());
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new PeltedorImageLayer[size];
        }
    }
}

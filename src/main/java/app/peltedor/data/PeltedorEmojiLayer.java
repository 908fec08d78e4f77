/*
 * A layer subclass holding a list of emoji strings and a background color, with parcel support and
 * a kotlinx.serialization serializer. Deserialization tracks seen elements in a bit mask, and the
 * mask constructor checks it: emoji_codes is required, while background_color falls back to white.
 * writeSelf mirrors that default by leaving out a white background unless the encoder asks for
 * defaults, so a round trip yields the same value. copy$default builds a changed copy, taking a
 * mask of arguments to replace.
 */
package app.peltedor.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;
import kotlinx.serialization.internal.StringSerializer;


public final class PeltedorEmojiLayer extends PeltedorLayer {
    public static final Companion Companion = new Companion();
    public static final Parcelable.Creator CREATOR = new PeltedorEmojiLayerCreator();

    public final List<String> emojiCodes;

    /**
     * Must be non-null for parceling, because writeToParcel calls a method on it directly.
     */
    public final ColorWrapper backgroundColor;

    public static final class Companion {
    }

    /**
     * Direct constructor with no checks and no default; the caller supplies the background color.
     */
    public PeltedorEmojiLayer(List<String> emojiCodes, ColorWrapper backgroundColor) {
        this.emojiCodes = emojiCodes;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(this.emojiCodes);
        // The color is written inline through ColorWrapper's own writeToParcel rather than
        // writeParcelable. No class name precedes it, so the creator must read it back through
        // ColorWrapper.CREATOR right after the list.
        this.backgroundColor.writeToParcel(parcel, 0);
    }

    public static final class PeltedorEmojiLayerCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the list is read before the color,
            // matching the write order.
            return new PeltedorEmojiLayer(source.createStringArrayList(), (ColorWrapper) ColorWrapper.CREATOR.createFromParcel(source));
        }

        @Override
        public final Object[] newArray(int size) {
            return new PeltedorEmojiLayer[size];
        }
    }

    /**
     * Writes through writeSelf and builds its result through the mask constructor, so both the
     * default rule and the missing-field check live outside this class.
     */
    public static final class PeltedorEmojiLayerSerializer implements GeneratedSerializer {
        public static final PeltedorEmojiLayerSerializer INSTANCE = new PeltedorEmojiLayerSerializer();
        public static final SerialDescriptor descriptor;

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        static {
            PluginGeneratedSerialDescriptor classDescriptor = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorEmojiLayer", INSTANCE, 2);
            classDescriptor.addElement("emoji_codes", false);
            // true marks background_color as optional, which is why a missing value gets a default
            // instead of an exception.
            classDescriptor.addElement("background_color", true);
            descriptor = classDescriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Element serializers in descriptor order: a string list for index 0 and
            // ColorWrapper's hex-string serializer for index 1.
            return new KSerializer[]{new ArrayListSerializer<>(StringSerializer.INSTANCE), ColorWrapper.serializer};
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            PeltedorEmojiLayer self = (PeltedorEmojiLayer) obj;
            SerialDescriptor serialDesc = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // Element writing is handed to writeSelf so the rule for skipping the default lives in
            // one place.
            PeltedorEmojiLayer.writeSelf(self, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (PeltedorEmojiLayer) old);
            throw null;
        }

        @Override
        public Object deserialize(Decoder decoder) {
            List emojiCodes;
            ColorWrapper backgroundColor;
            int seen;
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            if (!input.decodeSequentially()) {
                emojiCodes = null;
                backgroundColor = null;
                // The mask starts empty. For example, input holding only emoji_codes ends with
                // seen = 1, and the constructor then supplies white.
                seen = 0;
                boolean decoding = true;
                while (decoding) {
                    int index = input.decodeElementIndex(desc);
                    // -1 marks the end of the decoded elements
                    if (index == -1) {
                        decoding = false;
                    } else if (index == 0) {
                        ArrayListSerializer listSerializer = new ArrayListSerializer<>(StringSerializer.INSTANCE);
                        // When an index repeats, the earlier value is passed to updateSerializableElement; the first
                        // occurrence is read with decodeSerializableElement.
                        emojiCodes = (List) ((seen & 1) != 0 ? input.updateSerializableElement(desc, 0, listSerializer, emojiCodes) : input.decodeSerializableElement(desc, 0, listSerializer));
                        seen |= 1;
                    } else if (index == 1) {
                        ColorWrapper.ColorWrapperSerializer colorSerializer = ColorWrapper.serializer;
                        backgroundColor = (ColorWrapper) ((seen & 2) != 0 ? input.updateSerializableElement(desc, 1, colorSerializer, backgroundColor) : input.decodeSerializableElement(desc, 1, colorSerializer));
                        seen |= 2;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
            } else {
                // Sequential decoding reads both elements in order and sets every mask bit, so the
                // white default is never applied on this path.
                emojiCodes = (List) input.decodeSerializableElement(desc, 0, new ArrayListSerializer<>(StringSerializer.INSTANCE));
                backgroundColor = (ColorWrapper) input.decodeSerializableElement(desc, 1, ColorWrapper.serializer);
                seen = Integer.MAX_VALUE;
            }
            input.endStructure(desc);
            // The missing-field check and the default are both applied in the constructor after
            // the structure is closed.
            return new PeltedorEmojiLayer(seen, emojiCodes, backgroundColor);
        }
    }

    // mask bits select which arguments are replaced by the layer's current values
    public static PeltedorEmojiLayer copy$default(PeltedorEmojiLayer peltedorEmojiLayer, List list, ColorWrapper colorWrapper, int mask) {
        // For example, mask 2 keeps the list argument but takes this layer's backgroundColor, and
        // mask 3 copies both fields.
        if ((mask & 1) != 0) {
            list = peltedorEmojiLayer.emojiCodes;
        }
        if ((mask & 2) != 0) {
            colorWrapper = peltedorEmojiLayer.backgroundColor;
        }
        if (peltedorEmojiLayer == null) {
            throw null;
        }
        // The copy goes through the plain constructor, so no white default is applied here.
        return new PeltedorEmojiLayer(list, colorWrapper);
    }

    @Override
    public String toString() {
        return "PeltedorEmojiLayer(emojiCodes=" + this.emojiCodes + ", backgroundColor=" + this.backgroundColor + ")";
    }

    @Override
    public int hashCode() {
        List<String> list = this.emojiCodes;
        int backgroundColorHash = 0;
        // Worked example: an empty emojiCodes list has List hash 1, and a white background hashes
        // to Color.WHITE's int, -1. The result is 1 * 31 + (-1) = 30.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        ColorWrapper colorWrapper = this.backgroundColor;
        if (colorWrapper != null) {
            backgroundColorHash = colorWrapper.hashCode();
        }
        return hashCode + backgroundColorHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Both fields are compared null-safely, which matches the fields hashCode uses.
            return (obj instanceof PeltedorEmojiLayer) && Intrinsics.areEqual(this.emojiCodes, ((PeltedorEmojiLayer) obj).emojiCodes) && Intrinsics.areEqual(this.backgroundColor, ((PeltedorEmojiLayer) obj).backgroundColor);
        }
        return true;
    }

    // seen is a bit mask of the properties present in the decoded input; background_color defaults to white
    public PeltedorEmojiLayer(int seen, List emojiCodes, ColorWrapper backgroundColor) {
        // The base serialization constructor does nothing with its arguments, so passing the mask
        // there has no effect.
        super(seen, null);
        // For example, seen = 2 (only background_color read) throws here, while seen = 1 keeps the
        // list and falls through to the white default.
        if ((seen & 1) == 0) {
            throw new MissingFieldException("emoji_codes");
        }
        this.emojiCodes = emojiCodes;
        if ((seen & 2) != 0) {
            this.backgroundColor = backgroundColor;
        } else {
            // Color.WHITE is 0xFFFFFFFF, which is opaque white in ARGB.
            this.backgroundColor = new ColorWrapper(Color.WHITE);
        }
    }

    // background_color is written only when it differs from the default or defaults are encoded
    public static final void writeSelf(PeltedorEmojiLayer self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // emoji_codes is always written because it has no default.
        output.encodeSerializableElement(serialDesc, 0, new ArrayListSerializer<>(StringSerializer.INSTANCE), self.emojiCodes);
        // The comparison uses ColorWrapper equality, which compares int values, so any wrapper
        // holding Color.WHITE counts as the default.
        if (!Intrinsics.areEqual(self.backgroundColor, new ColorWrapper(Color.WHITE)) || output.shouldEncodeElementDefault(serialDesc, 1)) {
            output.encodeSerializableElement(serialDesc, 1, ColorWrapper.serializer, self.backgroundColor);
        }
    }
}

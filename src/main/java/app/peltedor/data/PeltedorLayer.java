/*
 * Base layer class with no properties of its own. Its parcel form is a single marker int:
 * writeToParcel writes 1, and the creator builds a plain PeltedorLayer for any nonzero value and
 * returns null for 0. PeltedorLayerSerializer describes an empty structure, so encoding writes
 * nothing inside it and decoding accepts only the end marker. Subclass mask constructors call the
 * two-argument constructor.
 */
package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.SerialClassDescImpl;
import kotlinx.serialization.internal.SerializationConstructorMarker;

public class PeltedorLayer implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PeltedorLayerCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public PeltedorLayer() {
    }

    /**
     * Takes the decoded mask and a marker but does nothing with them, since there are no
     * properties to check. PeltedorEmojiLayer's mask constructor calls it with null.
     */
    public PeltedorLayer(int seen, SerializationConstructorMarker serializationConstructorMarker) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Subclasses that override writeToParcel, such as PeltedorEmojiLayer, do not write this
        // marker.
        parcel.writeInt(1);
    }

    public static final class PeltedorLayerCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
            // A 0 read here yields null instead of a layer. This class itself only writes 1.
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

    /**
     * Empty because there are no elements; serialize still calls it between beginStructure and
     * endStructure.
     */
    public static final void writeSelf(PeltedorLayer self, CompositeEncoder output, SerialDescriptor serialDesc) {
    }

    public static final class PeltedorLayerSerializer implements GeneratedSerializer {
        public static final PeltedorLayerSerializer INSTANCE = new PeltedorLayerSerializer();
        /**
         * Zero properties; childSerializers returns an empty array to match.
         */
        public static final SerialDescriptor descriptor = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorLayer", INSTANCE, 0);

        @Override
        public void serialize(Encoder encoder, Object value) {
            PeltedorLayer self = (PeltedorLayer) value;
            SerialDescriptor serialDesc = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            PeltedorLayer.writeSelf(self, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (PeltedorLayer) old);
            throw null;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // An empty array matches the zero elements added to descriptor.
            return new KSerializer[0];
        }

        @Override
        public Object deserialize(Decoder decoder) {
            SerialDescriptor serialDesc = descriptor;
            int seen = 0;
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            if (!input.decodeSequentially()) {
                int index = input.decodeElementIndex(serialDesc);
                // the layer has no properties, so only the end marker (-1) is accepted
                if (index != -1) {
                    throw new UnknownFieldException(index);
                }
            } else {
                seen = Integer.MAX_VALUE;
            }
            input.endStructure(serialDesc);
            // null is passed as the marker, which the constructor does not use.
            return new PeltedorLayer(seen, null);
        }
    }
}

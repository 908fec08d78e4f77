/*
 * Holds a key string and a value string and carries the pair through two formats: an Android
 * Parcel, by way of writeToParcel and the DataItemCreator kept in CREATOR, and
 * kotlinx.serialization, by way of the nested serializer. The serializer writes key and value as
 * elements 0 and 1. When reading, it records in a bit mask which elements arrived and passes that
 * mask to the mask-taking constructor, which rejects a structure lacking either element. The
 * Parcel side must write and read key before value. equals, hashCode and toString all work from
 * both fields.
 */
package app.peltedor.data;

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


public final class PeltedorDataItem implements Parcelable {
    public final String key;
    public final String value;

    public static final class PeltedorDataItemSerializer implements GeneratedSerializer {
        public static final PeltedorDataItemSerializer INSTANCE;
        public static final SerialDescriptor DESCRIPTOR;

        static {
            PeltedorDataItemSerializer serializer = new PeltedorDataItemSerializer();
            INSTANCE = serializer;

            // The descriptor holds two elements, and the order of the addElement calls fixes their
            // indices: key is 0 and value is 1, matching the indices used in serialize and
            // deserialize. The false flag marks each element as not optional.
            PluginGeneratedSerialDescriptor descriptorBuilder = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorDataItem", serializer, 2);
            descriptorBuilder.addElement("key", false);
            descriptorBuilder.addElement("value", false);
            DESCRIPTOR = descriptorBuilder;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return DESCRIPTOR;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // A single StringSerializer instance serves both elements, listed in index order.
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[] { stringSerializer, stringSerializer };
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            PeltedorDataItem peltedorDataItem = (PeltedorDataItem) o;
            SerialDescriptor descriptor = DESCRIPTOR;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // Element indices must match the addElement order; writing value at index 0 would swap
            // the fields on reading.
            output.encodeStringElement(descriptor, 0, peltedorDataItem.key);
            output.encodeStringElement(descriptor, 1, peltedorDataItem.value);
            output.endStructure(descriptor);
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (PeltedorDataItem) old);
            throw null;
        }

        @Override
        public Object deserialize(Decoder decoder) {
            int mask;
            String key;
            String value;
            SerialDescriptor descriptor = DESCRIPTOR;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // In sequential mode the decoder supplies every element in descriptor order, so both
            // are read directly. The mask becomes Integer.MAX_VALUE, with every bit set, so the
            // constructor's checks always pass.
            if (input.decodeSequentially()) {
                key = input.decodeStringElement(descriptor, 0);
                value = input.decodeStringElement(descriptor, 1);
                mask = Integer.MAX_VALUE;
            } else {
                boolean reading = true;
                mask = 0;
                String decodedKey = null;
                String decodedValue = null;
                // Indices are read until decodeElementIndex returns -1, which ends the structure;
                // key sets bit 1 and value sets bit 2. For example, input holding only key gives a
                // mask of 1, and the constructor then throws MissingFieldException("value"). An
                // index other than 0 or 1 throws UnknownFieldException.
                while (reading) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        decodedKey = input.decodeStringElement(descriptor, 0);
                        mask |= 1;
                    } else if (index == 1) {
                        decodedValue = input.decodeStringElement(descriptor, 1);
                        mask |= 2;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                key = decodedKey;
                value = decodedValue;
            }
            input.endStructure(descriptor);
            return new PeltedorDataItem(mask, key, value);
        }
    }

    public static final Creator CREATOR = new DataItemCreator();

    public PeltedorDataItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.key);
        out.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class DataItemCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // The two readString calls run left to right, so they read key and then value, the
            // same order writeToParcel used.
            return new PeltedorDataItem(parcel.readString(), parcel.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new PeltedorDataItem[size];
        }
    }

    // Deserialization constructor: each bit of the mask marks a field that was read.
    public PeltedorDataItem(int mask, String key, String value) {
        // Key is checked first, so input missing both fields reports "key".
        if ((mask & 1) == 0) {
            throw new MissingFieldException("key");
        }
        this.key = key;
        if ((mask & 2) == 0) {
            throw new MissingFieldException("value");
        }
        this.value = value;
    }

    /**
     * Each set bit in mask replaces the matching argument with this item's own field: bit 1 for
     * key, bit 2 for value. For example, mask 2 with key "a" yields a new item holding "a" and the
     * old value.
     */
    public static PeltedorDataItem copy$default(PeltedorDataItem peltedorDataItem, String key, String value, int mask) {
        if ((mask & 1) != 0) {
            key = peltedorDataItem.key;
        }
        if ((mask & 2) != 0) {
            value = peltedorDataItem.value;
        }
        return new PeltedorDataItem(key, value);
    }


    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof PeltedorDataItem)) {
                return false;
            }
            PeltedorDataItem peltedorDataItem = (PeltedorDataItem) obj;
            // Intrinsics.areEqual treats two nulls as equal, so items whose fields are null in the
            // same places compare equal.
            if (Intrinsics.areEqual(this.key, peltedorDataItem.key) && Intrinsics.areEqual(this.value, peltedorDataItem.value)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String key = this.key;
        int valueHash = 0;
        // The result is 31 * keyHash + valueHash, with null counted as 0, so an item whose fields
        // are both null hashes to 0.
        int hashCode = (key != null ? key.hashCode() : 0) * 31;
        String value = this.value;
        if (value != null) {
            valueHash = value.hashCode();
        }
        return hashCode + valueHash;
    }

    @Override
    public String toString() {
        return "PeltedorDataItem(key=" + this.key + ", value=" + this.value + ")";
    }
}

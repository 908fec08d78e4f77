package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import l.v.d.o_2;

import m.a.b0;
import m.a.d_2;
import m.a.f0.c1;
import m.a.f0.h1;
import m.a.f0.v;
import m.a.f0.w0;
import m.a.h_2;
import m.a.j_2;
import m.a.k_2;
import m.a.p_2;

/**
 * Holds one key/value string pair. The serial form requires both fields, and the parcel form
 * writes key then value.
 */
public final class PeltedorDataItem implements Parcelable {
    public final String key;
    public final String value;

    public static final class PeltedorDataItemSerializer implements v {
        public static final PeltedorDataItemSerializer INSTANCE;
        public static final p_2 DESCRIPTOR;

        static {
            PeltedorDataItemSerializer serializer = new PeltedorDataItemSerializer();
            INSTANCE = serializer;

            // The last argument is the field count. Field indices 0 and 1 used below follow the
            // declaration order of "key" and "value".
            w0 descriptorBuilder = new c1("com.fentavio.peltedor.data.PeltedorDataItem", serializer, 2);
            descriptorBuilder.i("key", false);
            descriptorBuilder.i("value", false);
            DESCRIPTOR = descriptorBuilder;
        }

        @Override
        public p_2 a() {
            return DESCRIPTOR;
        }

        @Override
        public j_2<?>[] b() {
            // Both fields use the same string serializer, in descriptor index order.
            h1 stringSerializer = h1.b;
            return new j_2[] { stringSerializer, stringSerializer };
        }

        @Override
        public void c(h_2 encoder, Object o) {
            PeltedorDataItem peltedorDataItem = (PeltedorDataItem) o;
            p_2 descriptor = DESCRIPTOR;
            m.a.b output = encoder.a(descriptor);
            output.s(descriptor, 0, peltedorDataItem.key);
            output.s(descriptor, 1, peltedorDataItem.value);
            output.c(descriptor);
        }

        @Override
        public Object d(d_2 decoder, Object old) {
            // This call's result is discarded and the method then always throws, so in-place
            // update is never completed here.
            v.a.a(this, decoder, (PeltedorDataItem) old);
            throw null;
        }

        @Override
        public Object e(d_2 decoder) {
            int mask;
            String key;
            String value;
            p_2 descriptor = DESCRIPTOR;
            m.a.a input = decoder.a(descriptor);
            // When the input reports its fields in order, both are read directly and the mask is
            // set to all ones, so the constructor's presence checks pass.
            if (input.l()) {
                key = input.t(descriptor, 0);
                value = input.t(descriptor, 1);
                mask = Integer.MAX_VALUE;
            } else {
                boolean reading = true;
                mask = 0;
                String decodedKey = null;
                String decodedValue = null;
                // Fields may arrive in any order. -1 ends the loop, and any other unknown index
                // throws.
                while (reading) {
                    int index = input.h(descriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        decodedKey = input.t(descriptor, 0);
                        mask |= 1;
                    } else if (index == 1) {
                        decodedValue = input.t(descriptor, 1);
                        mask |= 2;
                    } else {
                        throw new b0(index);
                    }
                }
                key = decodedKey;
                value = decodedValue;
            }
            input.c(descriptor);
            // A field missing from input leaves its bit clear, and the constructor then throws
            // naming that field.
            return new PeltedorDataItem(mask, key, value);
        }
    }

    public static final Creator CREATOR = new DataItemCreator();

    public PeltedorDataItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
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
            // Java evaluates arguments left to right, so key is read before value, matching
            // writeToParcel.
            return new PeltedorDataItem(parcel.readString(), parcel.readString());
        }

        @Override
        public final Object[] newArray(int i) {
            return new PeltedorDataItem[i];
        }
    }

    // Deserialization constructor: each bit of the mask marks a field that was read.
    public PeltedorDataItem(int mask, String key, String value) {
        // Key is checked and assigned before value, so when both are missing the error names
        // "key".
        if ((mask & 1) == 0) {
            throw new k_2("key");
        }
        this.key = key;
        if ((mask & 2) == 0) {
            throw new k_2("value");
        }
        this.value = value;
    }

    /**
     * Each set bit in mask keeps the original field instead of the passed argument. For example,
     * mask 2 replaces key and keeps value.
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
            if (o_2.a(this.key, peltedorDataItem.key) && o_2.a(this.value, peltedorDataItem.value)) {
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
        // Null fields hash as 0. For example, key hash 3 and value hash 5 give 3*31+5 = 98.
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

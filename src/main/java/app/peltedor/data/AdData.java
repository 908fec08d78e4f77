/*
 * Holds two integers, adFirst and adFrequency, and carries them through Android parcels and
 * kotlinx.serialization. writeToParcel and AdDataCreator write and read the two ints in the same
 * fixed order. AdDataSerializer maps them to element 0 (ad_first) and element 1 (ad_frequency).
 * deserialize records which elements it saw in a bit mask and passes it to the checking
 * constructor, which throws MissingFieldException for any absent element.
 */
package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;

public final class AdData implements Parcelable {
    /**
     * Android looks up this static field named CREATOR to rebuild AdData from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new AdDataCreator();

    public final int adFirst;

    public final int adFrequency;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Plain constructor with no checks, unlike the mask-taking constructor used by deserialize.
     */
    public AdData(int adFirst, int adFrequency) {
        this.adFirst = adFirst;
        this.adFrequency = adFrequency;
    }

    // seen is a bit mask of the properties present in the decoded input
    public AdData(int seen, int adFirst, int adFrequency) {
        // Bit 1 stands for ad_first and bit 2 for ad_frequency. For example, seen = 1 (only
        // ad_first read) passes here and then throws below for ad_frequency. The sequential path's
        // Integer.MAX_VALUE has both bits set.
        if ((seen & 1) == 0) {
            throw new MissingFieldException("ad_first");
        }
        this.adFirst = adFirst;
        if ((seen & 2) == 0) {
            throw new MissingFieldException("ad_frequency");
        }
        this.adFrequency = adFrequency;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.adFirst);
        parcel.writeInt(this.adFrequency);
    }

    public static final class AdDataCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readInt becomes adFirst and the
            // second becomes adFrequency, matching the order writeToParcel used.
            return new AdData(source.readInt(), source.readInt());
        }

        @Override
        public final Object[] newArray(int size) {
            return new AdData[size];
        }
    }

    /**
     * Both serialize and deserialize address the two properties by the indices added to
     * descriptor, so those indices are the shared contract.
     */
    public static final class AdDataSerializer implements GeneratedSerializer {
        public static final AdDataSerializer INSTANCE = new AdDataSerializer();
        public static final SerialDescriptor descriptor;

        static {
            // Property indices 0 and 1 here must match the indices used in serialize and deserialize.
            PluginGeneratedSerialDescriptor classDescriptor = new SerialClassDescImpl("com.fentavio.peltedor.data.AdData", INSTANCE, 2);
            classDescriptor.addElement("ad_first", false);
            classDescriptor.addElement("ad_frequency", false);
            descriptor = classDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One IntSerializer per element, in descriptor order.
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            return new KSerializer[]{intSerializer, intSerializer};
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            AdData adData = (AdData) obj;
            SerialDescriptor desc = descriptor;
            // Both ints are always written, because neither element has a default that could be
            // skipped.
            CompositeEncoder output = encoder.beginStructure(desc);
            output.encodeIntElement(desc, 0, adData.adFirst);
            output.encodeIntElement(desc, 1, adData.adFrequency);
            output.endStructure(desc);
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (AdData) old);
            throw null;
        }

        @Override
        public Object deserialize(Decoder decoder) {
            int adFirst;
            int adFrequency;
            int seen;
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            // In sequential mode the input gives the elements in descriptor order, so both are
            // read directly and every mask bit is set.
            if (input.decodeSequentially()) {
                adFirst = input.decodeIntElement(desc, 0);
                adFrequency = input.decodeIntElement(desc, 1);
                seen = Integer.MAX_VALUE;
            } else {
                // The zero starting values only satisfy Java's definite assignment. The mask, not
                // these zeros, decides whether an element was present.
                adFirst = 0;
                adFrequency = 0;
                seen = 0;
                boolean decoding = true;
                while (decoding) {
                    int index = input.decodeElementIndex(desc);
                    // -1 marks the end of the decoded elements
                    if (index == -1) {
                        decoding = false;
                    } else if (index == 0) {
                        adFirst = input.decodeIntElement(desc, 0);
                        seen |= 1;
                    } else if (index == 1) {
                        adFrequency = input.decodeIntElement(desc, 1);
                        seen |= 2;
                    } else {
                        // Any index other than 0, 1 or -1 is rejected.
                        throw new UnknownFieldException(index);
                    }
                }
            }
            // The structure is closed before the constructor checks the mask, so a
            // MissingFieldException is raised only after all input for this object has been read.
            input.endStructure(desc);
            return new AdData(seen, adFirst, adFrequency);
        }
    }
}

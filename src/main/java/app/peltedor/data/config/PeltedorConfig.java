/*
 * Holds a list of test device strings and an optional update time, and carries them through an
 * Android Parcel and through kotlinx.serialization under the element names test_devices and
 * update_time. The nested serializer gathers elements into a bit mask for the mask-taking
 * constructor, which requires test_devices but lets update_time default to null. Writing goes
 * through write$Self$peltedor_release, which can leave update_time out. The Parcel form is the
 * list, then an int flag, then a long only when the flag is 1, and ConfigCreator reads them back
 * in that order. updateTime is the only field that is not final.
 */
package app.peltedor.data.config;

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
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;
import kotlinx.serialization.internal.StringSerializer;


public final class PeltedorConfig implements Parcelable {
    public final List<String> testDevices;
    public Long updateTime;

    public static final class PeltedorConfigSerializer implements GeneratedSerializer {
        public static final PeltedorConfigSerializer INSTANCE;
        public static final SerialDescriptor DESCRIPTOR;

        static {
            PeltedorConfigSerializer peltedorConfigSerializer = new PeltedorConfigSerializer();
            INSTANCE = peltedorConfigSerializer;

            // test_devices is added with false, making it required, and update_time with true,
            // marking it optional. These flags match the constructor, which throws only when
            // test_devices is absent.
            PluginGeneratedSerialDescriptor descriptorBuilder = new SerialClassDescImpl("com.fentavio.peltedor.data.config.PeltedorConfig", peltedorConfigSerializer, 2);
            descriptorBuilder.addElement("test_devices", false);
            descriptorBuilder.addElement("update_time", true);
            DESCRIPTOR = descriptorBuilder;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return DESCRIPTOR;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Both element serializers are wrapped by makeNullable, so either field may decode as null
            // even though test_devices must be present.
            return new KSerializer[] { NullableSerializerKt.makeNullable(new ArrayListSerializer(StringSerializer.INSTANCE)), NullableSerializerKt.makeNullable(LongSerializer.INSTANCE) };
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            PeltedorConfig peltedorConfig = (PeltedorConfig) o;
            SerialDescriptor descriptor = DESCRIPTOR;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // serialize only opens and closes the structure; every element is written by the
            // static method.
            PeltedorConfig.write$Self$peltedor_release(peltedorConfig, output, descriptor);
            output.endStructure(descriptor);
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (PeltedorConfig) old);
            throw null;
        }

        @Override
        public Object deserialize(Decoder decoder) {
            List testDevices;
            Long updateTime;
            int mask;
            SerialDescriptor descriptor = DESCRIPTOR;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // In sequential mode both elements are read in index order through nullable decoding,
            // and a mask with every bit set lets both fields through the constructor.
            if (input.decodeSequentially()) {
                testDevices = (List) input.decodeNullableSerializableElement(descriptor, 0, new ArrayListSerializer(StringSerializer.INSTANCE));
                updateTime = (Long) input.decodeNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE);
                mask = Integer.MAX_VALUE;
            } else {
                testDevices = null;
                updateTime = null;
                int seen = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        // A fresh list serializer is built each time index 0 is met; the same kind
                        // is used when encoding.
                        ArrayListSerializer listSerializer = new ArrayListSerializer(StringSerializer.INSTANCE);
                        // If the same index appears again, the earlier value is passed to
                        // updateNullableSerializableElement instead of starting fresh.
                        testDevices = (List) ((seen & 1) != 0 ? input.updateNullableSerializableElement(descriptor, 0, listSerializer, testDevices) : input.decodeNullableSerializableElement(descriptor, 0, listSerializer));
                        seen |= 1;
                    } else if (index == 1) {
                        updateTime = (Long) ((seen & 2) != 0 ? input.updateNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE, updateTime) : input.decodeNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE));
                        seen |= 2;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
                // seen becomes the constructor's mask. Input with only test_devices gives 1, so
                // updateTime ends up null; input with only update_time gives 2, which throws
                // MissingFieldException("test_devices").
                mask = seen;
            }
            input.endStructure(descriptor);
            return new PeltedorConfig(mask, testDevices, updateTime);
        }
    }

    public static final class ConfigCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Java evaluates the arguments left to right, so the list is read first, then the int
            // flag, then the long only when the flag is nonzero, mirroring writeToParcel.
            return new PeltedorConfig(parcel.createStringArrayList(), parcel.readInt() != 0 ? Long.valueOf(parcel.readLong()) : null);
        }

        @Override
        public final Object[] newArray(int size) {
            return new PeltedorConfig[size];
        }
    }

    public static final Companion Companion = new Companion();
    public static final Creator CREATOR = new ConfigCreator();

    public static final class Companion {
    }

    public PeltedorConfig(List<String> testDevices, Long updateTime) {
        this.testDevices = testDevices;
        this.updateTime = updateTime;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Any change to this write order must be matched in ConfigCreator.createFromParcel.
        out.writeStringList(this.testDevices);
        Long updateTime = this.updateTime;
        // A set time is written as flag 1 followed by the long; null is written as flag 0 with no
        // long. For example, updateTime 5 produces the list, then 1, then 5.
        if (updateTime != null) {
            out.writeInt(1);
            out.writeLong(updateTime.longValue());
            return;
        }
        out.writeInt(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Deserialization constructor: each bit of the mask marks a field that was read.
    public PeltedorConfig(int mask, List testDevices, Long updateTime) {
        if ((mask & 1) == 0) {
            throw new MissingFieldException("test_devices");
        }
        this.testDevices = testDevices;
        // When bit 2 is clear, updateTime is null even if a non-null argument was passed.
        if ((mask & 2) != 0) {
            this.updateTime = updateTime;
        } else {
            this.updateTime = null;
        }
    }

    // update_time is written only when it is set or when the encoder asks for it.
    public static final void write$Self$peltedor_release(PeltedorConfig peltedorConfig, CompositeEncoder output, SerialDescriptor descriptor) {
        // test_devices is written in every case, including null, through the nullable encode call.
        output.encodeNullableSerializableElement(descriptor, 0, new ArrayListSerializer(StringSerializer.INSTANCE), peltedorConfig.testDevices);
        // A null update time is skipped unless output.shouldEncodeElementDefault asks for it, so a default null normally
        // produces no field at all.
        if (!Intrinsics.areEqual(peltedorConfig.updateTime, null) || output.shouldEncodeElementDefault(descriptor, 1)) {
            output.encodeNullableSerializableElement(descriptor, 1, LongSerializer.INSTANCE, peltedorConfig.updateTime);
        }
    }


    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof PeltedorConfig)) {
                return false;
            }
            PeltedorConfig peltedorConfig = (PeltedorConfig) obj;
            // Both comparisons go through Intrinsics.areEqual, so a null field equals only another
            // null. Lists compare by their own equals method.
            if (Intrinsics.areEqual(this.testDevices, peltedorConfig.testDevices) && Intrinsics.areEqual(this.updateTime, peltedorConfig.updateTime)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<String> testDevices = this.testDevices;
        int updateTimeHash = 0;
        // The result is 31 * listHash + timeHash, with null fields counted as 0.
        int hashCode = (testDevices != null ? testDevices.hashCode() : 0) * 31;
        Long updateTime = this.updateTime;
        if (updateTime != null) {
            updateTimeHash = updateTime.hashCode();
        }
        return hashCode + updateTimeHash;
    }

    @Override
    public String toString() {
        return "PeltedorConfig(testDevices=" + this.testDevices + ", updateTime=" + this.updateTime + ")";
    }
}

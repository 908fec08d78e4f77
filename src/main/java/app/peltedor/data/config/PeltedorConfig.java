package app.peltedor.data.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import l.v.d.o_2;

import m.a.b0;
import m.a.d_2;
import m.a.f0.c1;
import m.a.f0.e_2;
import m.a.f0.h1;
import m.a.f0.m0;
import m.a.f0.u0;
import m.a.f0.v;
import m.a.f0.w0;
import m.a.h_2;
import m.a.j_2;
import m.a.k_2;
import m.a.p_2;

/**
 * Holds the test device list and an optional update time. updateTime is mutable, while testDevices
 * is not reassigned after construction.
 */
public final class PeltedorConfig implements Parcelable {
    public final List<String> testDevices;
    public Long updateTime;

    public static final class PeltedorConfigSerializer implements v {
        public static final PeltedorConfigSerializer INSTANCE;
        public static final p_2 DESCRIPTOR;

        static {
            PeltedorConfigSerializer peltedorConfigSerializer = new PeltedorConfigSerializer();
            INSTANCE = peltedorConfigSerializer;

            w0 descriptorBuilder = new c1("com.fentavio.peltedor.data.config.PeltedorConfig", peltedorConfigSerializer, 2);
            descriptorBuilder.i("test_devices", false);
            // The true flag marks update_time as optional. test_devices is required.
            descriptorBuilder.i("update_time", true);
            DESCRIPTOR = descriptorBuilder;
        }

        @Override
        public p_2 a() {
            return DESCRIPTOR;
        }

        @Override
        public j_2<?>[] b() {
            // Both element serializers are wrapped by u0.a, so either field may decode as null
            // even though test_devices must be present.
            return new j_2[] { u0.a(new e_2(h1.b)), u0.a(m0.b) };
        }

        @Override
        public void c(h_2 encoder, Object o) {
            PeltedorConfig peltedorConfig = (PeltedorConfig) o;
            p_2 descriptor = DESCRIPTOR;
            m.a.b output = encoder.a(descriptor);
            PeltedorConfig.write$Self$peltedor_release(peltedorConfig, output, descriptor);
            output.c(descriptor);
        }

        @Override
        public Object d(d_2 decoder, Object old) {
            v.a.a(this, decoder, (PeltedorConfig) old);
            throw null;
        }

        @Override
        public Object e(d_2 decoder) {
            List testDevices;
            Long updateTime;
            int mask;
            p_2 descriptor = DESCRIPTOR;
            m.a.a input = decoder.a(descriptor);
            if (input.l()) {
                testDevices = (List) input.e(descriptor, 0, new e_2(h1.b));
                updateTime = (Long) input.e(descriptor, 1, m0.b);
                mask = Integer.MAX_VALUE;
            } else {
                testDevices = null;
                updateTime = null;
                int seen = 0;
                boolean reading = true;
                while (reading) {
                    int index = input.h(descriptor);
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        e_2 listSerializer = new e_2(h1.b);
                        // If the same index appears again, the earlier value is passed to input.I
                        // instead of starting fresh with input.e.
                        testDevices = (List) ((seen & 1) != 0 ? input.I(descriptor, 0, listSerializer, testDevices) : input.e(descriptor, 0, listSerializer));
                        seen |= 1;
                    } else if (index == 1) {
                        updateTime = (Long) ((seen & 2) != 0 ? input.I(descriptor, 1, m0.b, updateTime) : input.e(descriptor, 1, m0.b));
                        seen |= 2;
                    } else {
                        throw new b0(index);
                    }
                }
                // Only bits for fields actually seen are set, so an absent required field is
                // caught in the constructor.
                mask = seen;
            }
            input.c(descriptor);
            return new PeltedorConfig(mask, testDevices, updateTime);
        }
    }

    public static final class ConfigCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // The int flag is read before the long, mirroring writeToParcel. A 0 flag means no
            // long follows, giving a null update time.
            return new PeltedorConfig(parcel.createStringArrayList(), parcel.readInt() != 0 ? Long.valueOf(parcel.readLong()) : null);
        }

        @Override
        public final Object[] newArray(int i) {
            return new PeltedorConfig[i];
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
    public void writeToParcel(Parcel out, int i) {
        out.writeStringList(this.testDevices);
        Long updateTime = this.updateTime;
        // A 1 flag precedes the long value and a 0 flag means null. The reader depends on this
        // exact layout.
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
            throw new k_2("test_devices");
        }
        this.testDevices = testDevices;
        // An absent optional update_time falls back to null rather than throwing.
        if ((mask & 2) != 0) {
            this.updateTime = updateTime;
        } else {
            this.updateTime = null;
        }
    }

    // update_time is written only when it is set or when the encoder asks for it.
    public static final void write$Self$peltedor_release(PeltedorConfig peltedorConfig, m.a.b output, p_2 descriptor) {
        output.p(descriptor, 0, new e_2(h1.b), peltedorConfig.testDevices);
        // A null update time is skipped unless output.C asks for it, so a default null normally
        // produces no field at all.
        if (!o_2.a(peltedorConfig.updateTime, null) || output.C(descriptor, 1)) {
            output.p(descriptor, 1, m0.b, peltedorConfig.updateTime);
        }
    }


    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof PeltedorConfig)) {
                return false;
            }
            PeltedorConfig peltedorConfig = (PeltedorConfig) obj;
            if (o_2.a(this.testDevices, peltedorConfig.testDevices) && o_2.a(this.updateTime, peltedorConfig.updateTime)) {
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
        // Same scheme as the other data classes: first field hash times 31 plus the second, with
        // null as 0.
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

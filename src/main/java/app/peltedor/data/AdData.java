package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import m.a.f0.c1;
import m.a.f0.w0;

/**
 * Ad placement settings; both values are required when decoding, and the parcel form writes them
 * in declaration order.
 */
public final class AdData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AdDataCreator();

    public final int adFirst;

    public final int adFrequency;

    @Override
    public int describeContents() {
        return 0;
    }

    public AdData(int adFirst, int adFrequency) {
        this.adFirst = adFirst;
        this.adFrequency = adFrequency;
    }

    // seen is a bit mask of the properties present in the decoded input
    public AdData(int seen, int adFirst, int adFrequency) {
        if ((seen & 1) == 0) {
            throw new m.a.k_2("ad_first");
        }
        this.adFirst = adFirst;
        if ((seen & 2) == 0) {
            throw new m.a.k_2("ad_frequency");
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
            // Java evaluates arguments left to right, so the first int read is adFirst, matching
            // the write order in writeToParcel.
            return new AdData(source.readInt(), source.readInt());
        }

        @Override
        public final Object[] newArray(int size) {
            return new AdData[size];
        }
    }

    public static final class AdDataSerializer implements m.a.f0.v {
        public static final AdDataSerializer INSTANCE = new AdDataSerializer();
        public static final m.a.p_2 descriptor;

        static {
            // Property indices 0 and 1 here must match the indices used in c and e.
            w0 classDescriptor = new c1("com.fentavio.peltedor.data.AdData", INSTANCE, 2);
            classDescriptor.i("ad_first", false);
            classDescriptor.i("ad_frequency", false);
            descriptor = classDescriptor;
        }

        @Override
        public m.a.p_2 a() {
            return descriptor;
        }

        @Override
        public m.a.j_2<?>[] b() {
            m.a.f0.c0 intSerializer = m.a.f0.c0.b;
            return new m.a.j_2[]{intSerializer, intSerializer};
        }

        @Override
        public void c(m.a.h_2 encoder, Object obj) {
            AdData adData = (AdData) obj;
            m.a.p_2 desc = descriptor;
            m.a.b output = encoder.a(desc);
            output.f(desc, 0, adData.adFirst);
            output.f(desc, 1, adData.adFrequency);
            output.c(desc);
        }

        @Override
        public Object d(m.a.d_2 decoder, Object old) {
            // Update-style decoding is not supported; this path always throws.
            m.a.f0.v.a.a(this, decoder, (AdData) old);
            throw null;
        }

        @Override
        public Object e(m.a.d_2 decoder) {
            int adFirst;
            int adFrequency;
            int seen;
            m.a.p_2 desc = descriptor;
            m.a.a input = decoder.a(desc);
            // Sequential decoding reads both properties in order, so every bit of seen is set and
            // the constructor checks pass.
            if (input.l()) {
                adFirst = input.x(desc, 0);
                adFrequency = input.x(desc, 1);
                seen = Integer.MAX_VALUE;
            } else {
                adFirst = 0;
                adFrequency = 0;
                seen = 0;
                boolean decoding = true;
                while (decoding) {
                    int index = input.h(desc);
                    // -1 marks the end of the decoded elements
                    if (index == -1) {
                        decoding = false;
                    } else if (index == 0) {
                        adFirst = input.x(desc, 0);
                        seen |= 1;
                    } else if (index == 1) {
                        adFrequency = input.x(desc, 1);
                        seen |= 2;
                    } else {
                        // Any index other than 0, 1 or the end marker is rejected rather than
                        // skipped.
                        throw new m.a.b0(index);
                    }
                }
            }
            input.c(desc);
            return new AdData(seen, adFirst, adFrequency);
        }
    }
}

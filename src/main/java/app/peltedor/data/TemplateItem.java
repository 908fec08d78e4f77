package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import l.v.d.o_2;

import m.a.f0.c1;
import m.a.f0.h1;
import m.a.f0.w0;

public final class TemplateItem implements Parcelable
{
    public final String source;
    public final int maxStoryCount;
    public static final Parcelable.Creator CREATOR;

    static {
        CREATOR = (Parcelable.Creator)new TemplateItemCreator();
    }

    /**
     * Deserialization constructor: both fields are required, bit 1 for source and bit 2 for
     * max_story_count, and either missing bit throws with that field's name.
     */
    public TemplateItem(int bitMask, String source, int maxStoryCount) {
        if ((bitMask & 0x1) == 0x0) {
            throw new m.a.k_2("source");
        }
        this.source = source;
        if ((bitMask & 0x2) == 0x0) {
            throw new m.a.k_2("max_story_count");
        }
        this.maxStoryCount = maxStoryCount;
    }

    /**
     * Used by the parcel creator, which always supplies both fields.
     */
    public TemplateItem(final String source, final int maxStoryCount) {
        this.source = source;
        this.maxStoryCount = maxStoryCount;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof TemplateItem) {
                final TemplateItem peltedorTemplateItem = (TemplateItem)o;
                // Equality uses both fields, matching hashCode and the fields written to the
                // parcel.
                if (o_2.a((Object)this.source, (Object)peltedorTemplateItem.source) && this.maxStoryCount == peltedorTemplateItem.maxStoryCount) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        final String source = this.source;
        int hashCode;
        if (source != null) {
            hashCode = source.hashCode();
        }
        else {
            hashCode = 0;
        }
        // 31-multiplier combination with a null source counted as 0, e.g. source hash 10 and count
        // 3 gives 313.
        return hashCode * 31 + this.maxStoryCount;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PeltedorTemplateItem(source=");
        sb.append((Object)this.source);
        sb.append(", maxStoryCount=");
        sb.append(this.maxStoryCount);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Write order source then maxStoryCount must match the read order in TemplateItemCreator.
     */
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeString(this.source);
        parcel.writeInt(this.maxStoryCount);
    }

    public static final class TemplateItemCreator implements Parcelable.Creator
    {
        public final Object createFromParcel(final Parcel parcel) {
            return new TemplateItem(parcel.readString(), parcel.readInt());
        }

        public final Object[] newArray(final int n) {
            return new TemplateItem[n];
        }
    }

    public static final class PeltedorTemplateItemSerializer implements m.a.f0.v
    {
        public static final PeltedorTemplateItemSerializer INSTANCE;
        public static final m.a.p_2 descriptor;

        static {
            INSTANCE = new PeltedorTemplateItemSerializer();
            // Both elements are marked non-optional, so the encoder always writes them and the
            // decoder requires them.
            final w0 w = new c1("com.fentavio.peltedor.data.PeltedorTemplateItem", (m.a.f0.v)INSTANCE, 2);
            w.i("source", false);
            w.i("max_story_count", false);
            descriptor = (m.a.p_2)w;
        }

        @Override
        public m.a.p_2 a() {
            return descriptor;
        }

        @Override
        public m.a.j_2[] b() {
            return new m.a.j_2[] { (m.a.j_2)h1.b, m.a.f0.c0.b };
        }

        @Override
        public void c(final m.a.h_2 encoder, final Object o) {
            final TemplateItem templateItem = (TemplateItem)o;
            final m.a.p_2 desc = descriptor;
            final m.a.b composite = encoder.a(desc);
            composite.s(desc, 0, templateItem.source);
            composite.f(desc, 1, templateItem.maxStoryCount);
            composite.c(desc);
        }

        @Override
        public Object d(final m.a.d_2 decoder, final Object o) {
            m.a.f0.v.a.a((m.a.f0.v)this, decoder, (TemplateItem)o);
            throw null;
        }

        @Override
        public Object e(final m.a.d_2 decoder) {
            final m.a.p_2 desc = descriptor;
            final m.a.a composite = decoder.a(desc);
            String source;
            int maxStoryCount;
            int mask;
            // Fields may come in any order; an unknown index throws, and a missing field leaves
            // its mask bit clear for the constructor to reject.
            if (!composite.l()) {
                source = null;
                maxStoryCount = 0;
                mask = 0;
                int index;
                while ((index = composite.h(desc)) != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            throw new m.a.b0(index);
                        }
                        maxStoryCount = composite.x(desc, 1);
                        mask |= 0x2;
                    }
                    else {
                        source = composite.t(desc, 0);
                        mask |= 0x1;
                    }
                }
            }
            else {
                // Sequential decoding: every field is present
                source = composite.t(desc, 0);
                maxStoryCount = composite.x(desc, 1);
                // All bits set so both required checks in the constructor pass.
                mask = Integer.MAX_VALUE;
            }
            composite.c(desc);
            return new TemplateItem(mask, source, maxStoryCount);
        }
    }
}

/*
 * Carries a template's source string and maximum story count through an Android Parcel and a
 * kotlinx.serialization format. The serializer requires both fields. Decoding records a bit for
 * each field it reads, and the masked constructor throws MissingFieldException for the first one
 * missing. The parcel path uses the plain constructor and writes the same two fields in a fixed
 * order.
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;
import kotlinx.serialization.internal.StringSerializer;


public final class TemplateItem implements Parcelable
{
    public final String source;
    public final int maxStoryCount;
    public static final Parcelable.Creator CREATOR;

    static {
        CREATOR = new TemplateItemCreator();
    }

    /**
     * Bit 1 is source and bit 2 is max_story_count, checked in that order, so a mask of 0 reports
     * source. Example: mask 1 stores source and then fails on max_story_count.
     */
    public TemplateItem(int bitMask, String source, int maxStoryCount) {
        if ((bitMask & 0x1) == 0x0) {
            throw new MissingFieldException("source");
        }
        this.source = source;
        if ((bitMask & 0x2) == 0x0) {
            throw new MissingFieldException("max_story_count");
        }
        this.maxStoryCount = maxStoryCount;
    }

    public TemplateItem(final String source, final int maxStoryCount) {
        this.source = source;
        this.maxStoryCount = maxStoryCount;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Equal when source matches, with nulls allowed, and maxStoryCount is the same; hashCode uses
     * the same two fields.
     */
    public boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof TemplateItem) {
                final TemplateItem peltedorTemplateItem = (TemplateItem)o;
                if (Intrinsics.areEqual(this.source, peltedorTemplateItem.source) && this.maxStoryCount == peltedorTemplateItem.maxStoryCount) {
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
        // Example: a null source and maxStoryCount 5 give 0 * 31 + 5 = 5.
        return hashCode * 31 + this.maxStoryCount;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PeltedorTemplateItem(source=");
        sb.append(this.source);
        sb.append(", maxStoryCount=");
        sb.append(this.maxStoryCount);
        sb.append(")");
        return sb.toString();
    }

    /**
     * The order must match createFromParcel: the string source, then the int count.
     */
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.source);
        parcel.writeInt(this.maxStoryCount);
    }

    public static final class TemplateItemCreator implements Parcelable.Creator
    {
        public final Object createFromParcel(final Parcel parcel) {
            return new TemplateItem(parcel.readString(), parcel.readInt());
        }

        public final Object[] newArray(final int size) {
            return new TemplateItem[size];
        }
    }

    public static final class PeltedorTemplateItemSerializer implements GeneratedSerializer
    {
        public static final PeltedorTemplateItemSerializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            INSTANCE = new PeltedorTemplateItemSerializer();
            // Two required elements, index 0 source and index 1 max_story_count, matching mask
            // bits 1 and 2 and the order in childSerializers.
            final PluginGeneratedSerialDescriptor serialDesc = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorTemplateItem", INSTANCE, 2);
            serialDesc.addElement("source", false);
            serialDesc.addElement("max_story_count", false);
            descriptor = serialDesc;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] childSerializers() {
            return new KSerializer[] { StringSerializer.INSTANCE, IntSerializer.INSTANCE };
        }

        @Override
        public void serialize(final Encoder encoder, final Object o) {
            final TemplateItem templateItem = (TemplateItem)o;
            final SerialDescriptor desc = descriptor;
            // Both fields are always written, since neither has a default to leave out.
            final CompositeEncoder composite = encoder.beginStructure(desc);
            composite.encodeStringElement(desc, 0, templateItem.source);
            composite.encodeIntElement(desc, 1, templateItem.maxStoryCount);
            composite.endStructure(desc);
        }

        @Override
        public Object patch(final Decoder decoder, final Object o) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (TemplateItem)o);
            throw null;
        }

        @Override
        public Object deserialize(final Decoder decoder) {
            final SerialDescriptor desc = descriptor;
            final CompositeDecoder composite = decoder.beginStructure(desc);
            String source;
            int maxStoryCount;
            int mask;
            // Fields arrive in the format's order until decodeElementIndex returns -1; an index
            // other than 0 or 1 throws UnknownFieldException, and a repeated field overwrites the
            // earlier value.
            if (!composite.decodeSequentially()) {
                source = null;
                maxStoryCount = 0;
                mask = 0;
                int index;
                while ((index = composite.decodeElementIndex(desc)) != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            throw new UnknownFieldException(index);
                        }
                        maxStoryCount = composite.decodeIntElement(desc, 1);
                        mask |= 0x2;
                    }
                    else {
                        source = composite.decodeStringElement(desc, 0);
                        mask |= 0x1;
                    }
                }
            }
            else {
                // Sequential decoding: every field is present
                source = composite.decodeStringElement(desc, 0);
                maxStoryCount = composite.decodeIntElement(desc, 1);
                // All bits set, so the constructor's required checks pass.
                mask = Integer.MAX_VALUE;
            }
            composite.endStructure(desc);
            return new TemplateItem(mask, source, maxStoryCount);
        }
    }
}

/*
 * Wraps one color int for Android parcels and kotlinx.serialization. The parcel form is the raw
 * int. The serialized form is a hex string that serialize builds and that deserialize turns back
 * into an int through Color.parseColor. equals and hashCode depend only on the int, so two
 * wrappers holding the same color are interchangeable.
 */
package app.peltedor.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;

public final class ColorWrapper implements Parcelable {
    /**
     * Shared serializer instance; PeltedorEmojiLayer uses it for its background_color element.
     */
    public static final ColorWrapperSerializer serializer = new ColorWrapperSerializer();
    public static final Parcelable.Creator CREATOR = new ColorWrapperCreator();
    public final int color;

    @Override
    public int describeContents() {
        return 0;
    }

    public ColorWrapper(int color) {
        this.color = color;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.color);
    }

    public static final class ColorWrapperCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new ColorWrapper(source.readInt());
        }

        @Override
        public final Object[] newArray(int size) {
            return new ColorWrapper[size];
        }
    }

    public static final class ColorWrapperSerializer implements KSerializer {
        public static final SerialDescriptor descriptor;

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        static {
            // No serializer instance is passed here, unlike the generated class serializers,
            // because this one reads and writes a single string rather than properties.
            PluginGeneratedSerialDescriptor classDescriptor = new SerialClassDescImpl("com.fentavio.peltedor.data.ColorWrapper", null, 1);
            classDescriptor.addElement("color", false);
            descriptor = classDescriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            ColorWrapper colorWrapper = (ColorWrapper) obj;
            // Written as the string deserialize reads, "#AARRGGBB".
            encoder.encodeString(String.format("#%08X", colorWrapper.color));
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            KSerializer.DefaultImpls.patch(this, decoder, (ColorWrapper) old);
            throw null;
        }

        // colors are read as strings such as "#RRGGBB"
        @Override
        public Object deserialize(Decoder decoder) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // malformed color fails the whole decode. A six-digit form is given full alpha.
            String decodeString = decoder.decodeString();
            return new ColorWrapper(Color.parseColor(decodeString));
        }
    }

    @Override
    public String toString() {
        return "ColorWrapper(color=" + this.color + ")";
    }

    @Override
    public int hashCode() {
        // The color int itself is the hash, which stays consistent with equals comparing only
        // color.
        return this.color;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ColorWrapper) && this.color == ((ColorWrapper) obj).color;
        }
        return true;
    }
}

package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import l.v.d.o_2;

import m.a.f0.c1;
import m.a.f0.w0;

/**
 * A layer together with its type string; the type decides which layer serializer reads the JSON.
 */
public final class PeltedorLayerItem implements Parcelable {
    public static final PeltedorLayerItemSerializer serializer = new PeltedorLayerItemSerializer();
    public static final Parcelable.Creator CREATOR = new PeltedorLayerItemCreator();
    public final String type;
    public final PeltedorLayer peltedorLayer;

    @Override
    public int describeContents() {
        return 0;
    }

    public PeltedorLayerItem(String type, PeltedorLayer peltedorLayer) {
        this.type = type;
        this.peltedorLayer = peltedorLayer;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.type);
        // The layer is written with its own class so readParcelable can rebuild the right
        // subclass.
        parcel.writeParcelable(this.peltedorLayer, flags);
    }

    public static final class PeltedorLayerItemCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel source) {
            // PeltedorLayerItem's class loader is used to find the layer subclass; the type string
            // is read first, matching the write order.
            return new PeltedorLayerItem(source.readString(), (PeltedorLayer) source.readParcelable(PeltedorLayerItem.class.getClassLoader()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new PeltedorLayerItem[size];
        }
    }

    public static final class PeltedorLayerItemSerializer implements m.a.j_2 {
        public static final m.a.p_2 descriptor;

        @Override
        public m.a.p_2 a() {
            return descriptor;
        }

        static {
            // Two properties: index 0 is the type string and index 1 is the layer.
            w0 classDescriptor = new c1("com.fentavio.peltedor.data.PeltedorLayerItem", null, 2);
            classDescriptor.i("type", false);
            classDescriptor.i("peltedorLayer", false);
            descriptor = classDescriptor;
        }

        @Override
        public void c(m.a.h_2 encoder, Object obj) {
            PeltedorLayerItem peltedorLayerItem = (PeltedorLayerItem) obj;
            m.a.p_2 desc = descriptor;
            m.a.b output = encoder.a(desc);
            output.s(desc, 0, peltedorLayerItem.type);
            // The layer goes through the base serializer, which writes no properties, so subclass
            // fields are not encoded by this path.
            output.g(desc, 1, PeltedorLayer.PeltedorLayerSerializer.INSTANCE, peltedorLayerItem.peltedorLayer);
            output.c(desc);
        }

        @Override
        public Object d(m.a.d_2 decoder, Object old) {
            // Update-style decoding is not supported; this path always throws.
            m.a.j_2.a.a(this, decoder, (PeltedorLayerItem) old);
            throw null;
        }

        // Picks the layer serializer from the "type" field of the JSON object; unknown types give null
        @Override
        public Object e(m.a.d_2 decoder) {
            // Only JSON decoders are handled; any other decoder returns null without reading
            // input.
            boolean isJsonInput = decoder instanceof m.a.g0.o_2;
            PeltedorLayerItem peltedorLayerItem = null;
            m.a.g0.o_2 jsonInput = (m.a.g0.o_2) (!isJsonInput ? null : decoder);
            if (jsonInput != null) {
                m.a.g0.g_2 element = jsonInput.j();
                // A non-object element, such as an array or a primitive, gives null.
                m.a.g0.u jsonObject = (m.a.g0.u) (!(element instanceof m.a.g0.u) ? null : element);
                if (jsonObject != null) {
                    // A missing type key, or one whose value has no string content, also gives
                    // null.
                    m.a.g0.g_2 typeElement = (m.a.g0.g_2) jsonObject.get("type");
                    if (typeElement != null) {
                        String type = m.a.g0.k_2.d(typeElement);
                        if (type != null) {
                            m.a.g0.a json;
                            m.a.g_2 deserializer;
                            PeltedorLayer value;
                            // Each branch reuses the decoder's Json settings and re-parses the
                            // whole object, including its type key, with the matching layer
                            // serializer. For example, {"type":"emoji", ...} goes to
                            // PeltedorEmojiLayerSerializer.
                            if (o_2.a(type, LayerItemType.SwipeAction.value)) {
                                json = ((m.a.g0.o_2) decoder).b();
                                deserializer = SwipeActionLayer.SwipeActionLayerSerializer.INSTANCE;
                                value = (PeltedorLayer) json.b(deserializer, jsonObject.toString());
                            } else if (o_2.a(type, LayerItemType.ButtonAction.value)) {
                                json = ((m.a.g0.o_2) decoder).b();
                                deserializer = ButtonActionLayer.Serializer.INSTANCE;
                                value = (PeltedorLayer) json.b(deserializer, jsonObject.toString());
                            } else if (o_2.a(type, LayerItemType.Text.value)) {
                                json = ((m.a.g0.o_2) decoder).b();
                                deserializer = TextLayer.TextLayerSerializer.INSTANCE;
                                value = (PeltedorLayer) json.b(deserializer, jsonObject.toString());
                            } else if (o_2.a(type, LayerItemType.Emoji.value)) {
                                json = ((m.a.g0.o_2) decoder).b();
                                deserializer = PeltedorEmojiLayer.PeltedorEmojiLayerSerializer.INSTANCE;
                                value = (PeltedorLayer) json.b(deserializer, jsonObject.toString());
                            } else if (o_2.a(type, LayerItemType.Image.value)) {
                                json = ((m.a.g0.o_2) decoder).b();
                                deserializer = PeltedorImageLayer.ImageLayerSerializer.INSTANCE;
                                value = (PeltedorLayer) json.b(deserializer, jsonObject.toString());
                            } else {
                                value = null;
                            }
                            if (value != null) {
                                peltedorLayerItem = new PeltedorLayerItem(type, value);
                            }
                        }
                    }
                }
            }
            return peltedorLayerItem;
        }
    }

    @Override
    public String toString() {
        return "PeltedorLayerItem(type=" + this.type + ", peltedorLayer=" + this.peltedorLayer + ")";
    }

    @Override
    public int hashCode() {
        String str = this.type;
        int i = 0;
        // Combines the two hashes as 31 * hash(type) + hash(layer), with 0 for null fields,
        // consistent with equals.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        PeltedorLayer layer = this.peltedorLayer;
        if (layer != null) {
            i = layer.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof PeltedorLayerItem) && o_2.a(this.type, ((PeltedorLayerItem) obj).type) && o_2.a(this.peltedorLayer, ((PeltedorLayerItem) obj).peltedorLayer);
        }
        return true;
    }
}

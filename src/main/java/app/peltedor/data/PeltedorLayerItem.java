/*
 * Pairs a layer type string with a PeltedorLayer for parceling and JSON decoding. Parceling writes
 * the type and then the layer through writeParcelable, which records the layer's concrete class.
 * JSON decoding is hand-written: deserialize reads the whole object as a JsonElement, reads its
 * "type" string, matches it against the LayerItemType values and re-parses the object with the
 * matching subclass serializer. Any input it does not recognise gives a null item rather than an
 * exception, so the result of deserialize may be null.
 */
package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementsKt;
import kotlinx.serialization.json.JsonInput;
import kotlinx.serialization.json.JsonObject;


public final class PeltedorLayerItem implements Parcelable {
    /**
     * Shared instance of the hand-written serializer below.
     */
    public static final PeltedorLayerItemSerializer serializer = new PeltedorLayerItemSerializer();
    public static final Parcelable.Creator CREATOR = new PeltedorLayerItemCreator();
    /**
     * When deserialize builds the item, this is the type string as found in the JSON and is one of
     * the LayerItemType values.
     */
    public final String type;
    /**
     * When deserialize builds the item, the runtime class is the subclass chosen by type.
     */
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
        // writeParcelable stores the layer's class name before its data. That lets readParcelable
        // use the subclass's own CREATOR, for example PeltedorEmojiLayer.CREATOR, rather than the
        // base one.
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

    public static final class PeltedorLayerItemSerializer implements KSerializer {
        public static final SerialDescriptor descriptor;

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        static {
            // Both elements are marked required. deserialize reads the JSON tree directly and does
            // not consult this descriptor.
            PluginGeneratedSerialDescriptor classDescriptor = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorLayerItem", null, 2);
            classDescriptor.addElement("type", false);
            classDescriptor.addElement("peltedorLayer", false);
            descriptor = classDescriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            PeltedorLayerItem peltedorLayerItem = (PeltedorLayerItem) obj;
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            // The type string goes first at index 0, matching the descriptor.
            output.encodeStringElement(desc, 0, peltedorLayerItem.type);
            output.encodeSerializableElement(desc, 1, PeltedorLayer.PeltedorLayerSerializer.INSTANCE, peltedorLayerItem.peltedorLayer);
            output.endStructure(desc);
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            KSerializer.DefaultImpls.patch(this, decoder, (PeltedorLayerItem) old);
            throw null;
        }

        // Picks the layer serializer from the "type" field of the JSON object; unknown types give null
        @Override
        public Object deserialize(Decoder decoder) {
            // Only a JSON decoder can hand back the raw tree. With any other Decoder every branch
            // is skipped and null is returned.
            boolean isJsonInput = decoder instanceof JsonInput;
            PeltedorLayerItem peltedorLayerItem = null;
            JsonInput jsonInput = (JsonInput) (!isJsonInput ? null : decoder);
            if (jsonInput != null) {
                // decodeJson consumes the whole current value as a tree. The matching branch below
                // then turns it back into text and parses it again.
                JsonElement element = jsonInput.decodeJson();
                // Input that is not an object, such as an array or a string, leaves jsonObject
                // null, so the item is null.
                JsonObject jsonObject = (JsonObject) (!(element instanceof JsonObject) ? null : element);
                if (jsonObject != null) {
                    JsonElement typeElement = jsonObject.get("type");
                    if (typeElement != null) {
                        // A type value with no content, such as a JSON null, gives null here and
                        // also ends in a null item.
                        String type = JsonElementsKt.getContentOrNull(typeElement);
                        if (type != null) {
                            Json json;
                            DeserializationStrategy deserializer;
                            PeltedorLayer value;
                            // Each branch reuses the decoder's Json settings and re-parses the
                            // whole object, including its type key, with the matching layer
                            // serializer. For example, {"type":"emoji", ...} goes to
                            // PeltedorEmojiLayerSerializer.
                            if (Intrinsics.areEqual(type, LayerItemType.SwipeAction.value)) {
                                json = jsonInput.getJson();
                                deserializer = SwipeActionLayer.SwipeActionLayerSerializer.INSTANCE;
                                value = (PeltedorLayer) json.parse(deserializer, jsonObject.toString());
                            } else if (Intrinsics.areEqual(type, LayerItemType.ButtonAction.value)) {
                                json = jsonInput.getJson();
                                deserializer = ButtonActionLayer.ButtonActionLayerSerializer.INSTANCE;
                                value = (PeltedorLayer) json.parse(deserializer, jsonObject.toString());
                            } else if (Intrinsics.areEqual(type, LayerItemType.Text.value)) {
                                json = jsonInput.getJson();
                                deserializer = TextLayer.TextLayerSerializer.INSTANCE;
                                value = (PeltedorLayer) json.parse(deserializer, jsonObject.toString());
                            } else if (Intrinsics.areEqual(type, LayerItemType.Emoji.value)) {
                                json = jsonInput.getJson();
                                deserializer = PeltedorEmojiLayer.PeltedorEmojiLayerSerializer.INSTANCE;
                                value = (PeltedorLayer) json.parse(deserializer, jsonObject.toString());
                            } else if (Intrinsics.areEqual(type, LayerItemType.Image.value)) {
                                json = jsonInput.getJson();
                                deserializer = PeltedorImageLayer.ImageLayerSerializer.INSTANCE;
                                value = (PeltedorLayer) json.parse(deserializer, jsonObject.toString());
                            } else {
                                // An unmatched type string, for example "video", leaves value
                                // null, so no item is built.
                                value = null;
                            }
                            if (value != null) {
                                // The item keeps the type string as found, which at this point
                                // equals one of the LayerItemType values.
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
        String type = this.type;
        int layerHash = 0;
        // Example: type "emoji" with a layer whose hash is L gives "emoji".hashCode() * 31 + L,
        // and a null type or layer contributes 0.
        int hashCode = (type != null ? type.hashCode() : 0) * 31;
        PeltedorLayer layer = this.peltedorLayer;
        if (layer != null) {
            layerHash = layer.hashCode();
        }
        return hashCode + layerHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Layer equality relies on the subclass's equals. PeltedorLayer itself does not
            // override equals, so plain base layers compare by identity.
            return (obj instanceof PeltedorLayerItem) && Intrinsics.areEqual(this.type, ((PeltedorLayerItem) obj).type) && Intrinsics.areEqual(this.peltedorLayer, ((PeltedorLayerItem) obj).peltedorLayer);
        }
        return true;
    }
}

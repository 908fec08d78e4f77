/*
 * Holds one media item: a required url, an optional action url and html, a list of layer items
 * whose entries may be null, a list of data items, and an externalView that only decoding or
 * direct assignment fills. The nested serializer writes and reads it with kotlinx serialization,
 * and writeToParcel with the nested creator carries it through Android parcels. copy builds a new
 * item with fresh lists and copied layers. externalView takes no part in copy, parcels, equals,
 * hashCode or toString.
 */
package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentavio.peltedor.external.PeltedorExternalView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.ContextSerializer;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;
import kotlinx.serialization.internal.StringSerializer;


public final class PeltedorMediaItem implements Parcelable {
    /**
     * Rebuilds items from parcels written by writeToParcel; Android looks the creator up through
     * this public static field named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new PeltedorMediaItemCreator();
    public final String url;
    public String actionUrl;
    /**
     * Entries may be null; both copy and the parcel format keep null entries at their positions.
     */
    public List<PeltedorLayerItem> layers;
    public final String html;
    /**
     * Unlike layers, these entries are written to parcels without a per-entry null flag.
     */
    public final List<PeltedorDataItem> data;
    /**
     * Not set by either constructor that takes the plain values; decoding resolves it through a
     * contextual serializer.
     */
    public PeltedorExternalView externalView;

    /**
     * Leaves externalView null.
     */
    public PeltedorMediaItem(String url, String actionUrl, List<PeltedorLayerItem> layers, String html, List<PeltedorDataItem> data) {
        this.url = url;
        this.actionUrl = actionUrl;
        this.layers = layers;
        this.html = html;
        this.data = data;
    }

    // Used by the serializer: each bit of mask marks a value that was read.
    public PeltedorMediaItem(int mask, String url, String actionUrl, List layers, String html, List data, PeltedorExternalView externalView) {
        // Only url, bit 1, is required; bits 2, 4, 8, 16 and 32 leave their value null when that
        // element was not read.
        if ((mask & 1) == 0) {
            throw new MissingFieldException("url");
        }
        this.url = url;
        if ((mask & 2) != 0) {
            this.actionUrl = actionUrl;
        } else {
            this.actionUrl = null;
        }
        if ((mask & 4) != 0) {
            this.layers = layers;
        } else {
            this.layers = null;
        }
        if ((mask & 8) != 0) {
            this.html = html;
        } else {
            this.html = null;
        }
        if ((mask & 16) != 0) {
            this.data = data;
        } else {
            this.data = null;
        }
        if ((mask & 32) != 0) {
            this.externalView = externalView;
        } else {
            this.externalView = null;
        }
    }

    /**
     * Serializer for PeltedorMediaItem; field index order 0 to 5 must match the names in the
     * descriptor and the masks in the constructor.
     */
    public static final class PeltedorMediaItemSerializer implements GeneratedSerializer {
        public static final PeltedorMediaItemSerializer INSTANCE = new PeltedorMediaItemSerializer();
        public static final SerialDescriptor descriptor;

        static {
            // Six elements are added in index order; only url is required, and the given names are
            // the keys used in the encoded form.
            PluginGeneratedSerialDescriptor serialDesc = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorMediaItem", INSTANCE, 6);
            serialDesc.addElement("url", false);
            serialDesc.addElement("action_url", true);
            serialDesc.addElement("layers", true);
            serialDesc.addElement("html", true);
            serialDesc.addElement("data", true);
            serialDesc.addElement("externalView", true);
            descriptor = serialDesc;
        }

        /**
         * The layers list allows null items while items in the data list are not nullable.
         * externalView goes through ContextSerializer, which looks its serializer up at run time
         * in the serializers module of the encoder or decoder.
         */
        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{StringSerializer.INSTANCE, NullableSerializerKt.makeNullable(StringSerializer.INSTANCE), NullableSerializerKt.makeNullable(new ArrayListSerializer<>(NullableSerializerKt.makeNullable(PeltedorLayerItem.serializer))), NullableSerializerKt.makeNullable(StringSerializer.INSTANCE), NullableSerializerKt.makeNullable(new ArrayListSerializer<>(PeltedorDataItem.PeltedorDataItemSerializer.INSTANCE)), NullableSerializerKt.makeNullable(new ContextSerializer<>(Reflection.getOrCreateKotlinClass(PeltedorExternalView.class)))};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * url is always written. Each other element is skipped while it is null unless the encoder
         * is set to write defaults, because decoding turns a missing element back into null
         * anyway.
         */
        @Override
        public void serialize(Encoder encoder, Object obj) {
            PeltedorMediaItem peltedorMediaItem = (PeltedorMediaItem) obj;
            SerialDescriptor serialDesc = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            {
                output.encodeStringElement(serialDesc, 0, peltedorMediaItem.url);
                if (!Intrinsics.areEqual(peltedorMediaItem.actionUrl, null) || output.shouldEncodeElementDefault(serialDesc, 1)) {
                    output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, peltedorMediaItem.actionUrl);
                }
                if (!Intrinsics.areEqual(peltedorMediaItem.layers, null) || output.shouldEncodeElementDefault(serialDesc, 2)) {
                    // A new list serializer is built for each call; its element serializer has to
                    // match the one in childSerializers and deserialize so both sides agree on the
                    // list's contents.
                    output.encodeNullableSerializableElement(serialDesc, 2, new ArrayListSerializer(NullableSerializerKt.makeNullable(PeltedorLayerItem.serializer)), peltedorMediaItem.layers);
                }
                if (!Intrinsics.areEqual(peltedorMediaItem.html, null) || output.shouldEncodeElementDefault(serialDesc, 3)) {
                    output.encodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, peltedorMediaItem.html);
                }
                if (!Intrinsics.areEqual(peltedorMediaItem.data, null) || output.shouldEncodeElementDefault(serialDesc, 4)) {
                    output.encodeNullableSerializableElement(serialDesc, 4, new ArrayListSerializer(PeltedorDataItem.PeltedorDataItemSerializer.INSTANCE), peltedorMediaItem.data);
                }
                if (!Intrinsics.areEqual(peltedorMediaItem.externalView, null) || output.shouldEncodeElementDefault(serialDesc, 5)) {
                    output.encodeNullableSerializableElement(serialDesc, 5, new ContextSerializer(Reflection.getOrCreateKotlinClass(PeltedorExternalView.class)), peltedorMediaItem.externalView);
                }
                output.endStructure(serialDesc);
            }
        }

        /**
         * Collects values into locals and passes them, with a mask of the elements that were read,
         * to the mask constructor, which rejects a missing url.
         */
        @Override
        public Object deserialize(Decoder decoder) {
            CompositeDecoder input = decoder.beginStructure(descriptor);
            {
                int resultMask;
                int nextMask;
                String url = null;
                String actionUrl = null;
                PeltedorExternalView peltedorExternalView = null;
                List layers = null;
                String html = null;
                List data = null;
                // A sequential decoder delivers all six elements in order, so the mask becomes
                // Integer.MAX_VALUE and every decoded value, null or not, is kept.
                if (input.decodeSequentially()) {
                    url = input.decodeStringElement(descriptor, 0);
                    actionUrl = (String) input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE);
                    layers = (List) input.decodeNullableSerializableElement(descriptor, 2, new ArrayListSerializer(NullableSerializerKt.makeNullable(PeltedorLayerItem.serializer)));
                    html = (String) input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE);
                    data = (List) input.decodeNullableSerializableElement(descriptor, 4, new ArrayListSerializer(PeltedorDataItem.PeltedorDataItemSerializer.INSTANCE));
                    peltedorExternalView = (PeltedorExternalView) input.decodeNullableSerializableElement(descriptor, 5, new ContextSerializer(Reflection.getOrCreateKotlinClass(PeltedorExternalView.class)));
                    resultMask = Integer.MAX_VALUE;
                } else {
                    // Otherwise indexes arrive in any order. Each read sets bit 1 shifted left by
                    // the index, -1 ends the loop, and an unknown index throws
                    // UnknownFieldException. For example, input with only url and html gives
                    // seenMask 9, so actionUrl, layers, data and externalView stay null.
                    boolean reading = true;
                    int seenMask = 0;
                    while (reading) {
                        int index = input.decodeElementIndex(descriptor);
                        switch (index) {
                            case -1:
                                reading = false;
                                break;
                            case 0:
                                url = input.decodeStringElement(descriptor, 0);
                                seenMask |= 1;
                                break;
                            case 1:
                                // A repeated element passes its earlier value to
                                // updateNullableSerializableElement instead of being decoded from
                                // scratch; the bit is set either way.
                                if ((seenMask & 2) != 0) {
                                    actionUrl = (String) input.updateNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, actionUrl);
                                    nextMask = seenMask | 2;
                                } else {
                                    actionUrl = (String) input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE);
                                    nextMask = seenMask | 2;
                                }
                                seenMask = nextMask;
                                break;
                            case 2:
                                if ((seenMask & 4) != 0) {
                                    layers = (List) input.updateNullableSerializableElement(descriptor, 2, new ArrayListSerializer(NullableSerializerKt.makeNullable(PeltedorLayerItem.serializer)), layers);
                                    nextMask = seenMask | 4;
                                } else {
                                    layers = (List) input.decodeNullableSerializableElement(descriptor, 2, new ArrayListSerializer(NullableSerializerKt.makeNullable(PeltedorLayerItem.serializer)));
                                    nextMask = seenMask | 4;
                                }
                                seenMask = nextMask;
                                break;
                            case 3:
                                if ((seenMask & 8) != 0) {
                                    html = (String) input.updateNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, html);
                                    seenMask |= 8;
                                } else {
                                    html = (String) input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE);
                                    seenMask |= 8;
                                }
                                break;
                            case 4:
                                if ((seenMask & 16) != 0) {
                                    data = (List) input.updateNullableSerializableElement(descriptor, 4, new ArrayListSerializer(PeltedorDataItem.PeltedorDataItemSerializer.INSTANCE), data);
                                    seenMask |= 16;
                                } else {
                                    data = (List) input.decodeNullableSerializableElement(descriptor, 4, new ArrayListSerializer(PeltedorDataItem.PeltedorDataItemSerializer.INSTANCE));
                                    seenMask |= 16;
                                }
                                break;
                            case 5:
                                if ((seenMask & 32) != 0) {
                                    peltedorExternalView = (PeltedorExternalView) input.updateNullableSerializableElement(descriptor, 5, new ContextSerializer(Reflection.getOrCreateKotlinClass(PeltedorExternalView.class)), peltedorExternalView);
                                    seenMask |= 32;
                                } else {
                                    peltedorExternalView = (PeltedorExternalView) input.decodeNullableSerializableElement(descriptor, 5, new ContextSerializer(Reflection.getOrCreateKotlinClass(PeltedorExternalView.class)));
                                    seenMask |= 32;
                                }
                                break;
                            default:
                                throw new UnknownFieldException(index);
                        }
                    }
                    resultMask = seenMask;
                }
                // The structure is closed before construction, so the url check in the constructor
                // runs after this item's input is consumed.
                input.endStructure(descriptor);
                return new PeltedorMediaItem(resultMask, url, actionUrl, layers, html, data, peltedorExternalView);
            }
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (PeltedorMediaItem) old);
            throw null;
        }
    }

    /**
     * Builds a new item with fresh ArrayLists holding copied layers and data items. A null layers
     * or data list becomes an empty list, so the copy never holds a null list, and externalView is
     * not carried over.
     */
    public final PeltedorMediaItem copy() {
        String url = this.url;
        String actionUrl = this.actionUrl;
        List<PeltedorLayerItem> layers = this.layers;
        ArrayList<PeltedorLayerItem> layersCopy = new ArrayList<>();
        Collection<PeltedorLayerItem> copiedLayers;
        if (layers != null) {
            // collectionSizeOrDefault returns the list's size here, so the new list is sized once;
            // the 10 applies only to iterables that are not collections.
            copiedLayers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(layers, 10));
            for (PeltedorLayerItem layerItem : layers) {
                PeltedorLayerItem itemCopy;
                if (layerItem != null) {
                    PeltedorLayer layer = layerItem.peltedorLayer;
                    PeltedorLayer layerCopy;
                    // Each known layer type goes through its own copy call with a mask argument.
                    // For PeltedorImageLayer, 255 sets all eight bits, so every value comes from
                    // the old layer and the zero and null arguments are ignored.
                    if (layer instanceof SwipeActionLayer) {
                        layerCopy = SwipeActionLayer.copy((SwipeActionLayer) layer, null, null, null, 7);
                    } else if (layer instanceof ButtonActionLayer) {
                        layerCopy = ButtonActionLayer.copy((ButtonActionLayer) layer, 0.0F, 0.0F, null, null, null, 0, null, null, 0, null, null, 0, 0, 0.0F, 16383);
                    } else if (layer instanceof TextLayer) {
                        layerCopy = TextLayer.copy$default((TextLayer) layer, 0.0F, 0.0F, 0.0F, null, null, null, null, null, 0, 0, null, 0.0F, 4095);
                    } else if (layer instanceof PeltedorEmojiLayer) {
                        layerCopy = PeltedorEmojiLayer.copy$default((PeltedorEmojiLayer) layer, null, null, 3);
                    } else if (layer instanceof PeltedorImageLayer) {
                        layerCopy = PeltedorImageLayer.copy$default((PeltedorImageLayer) layer, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, null, 0.0F, 255);
                    } else {
                        layerCopy = null;
                    }
                    if (layerCopy != null) {
                        // The new item keeps the original type value and wraps the copied layer.
                        itemCopy = new PeltedorLayerItem(layerItem.type, layerCopy);
                    } else {
                        itemCopy = null;
                    }
                } else {
                    itemCopy = null;
                }
                copiedLayers.add(itemCopy);
            }
        } else {
            copiedLayers = CollectionsKt.emptyList();
        }
        // Adding into a fresh ArrayList gives the new item a list of its own that can be changed,
        // even when the source was null and emptyList stood in for it.
        layersCopy.addAll(copiedLayers);
        String html = this.html;
        List<PeltedorDataItem> data = this.data;
        ArrayList<PeltedorDataItem> dataCopy = new ArrayList<>();
        Collection<PeltedorDataItem> copiedData;
        if (data != null) {
            copiedData = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));
            for (PeltedorDataItem peltedorDataItem : data) {
                copiedData.add(PeltedorDataItem.copy$default(peltedorDataItem, null, null, 3));
            }
        } else {
            copiedData = CollectionsKt.emptyList();
        }
        dataCopy.addAll(copiedData);
        // The result goes through the main constructor, so its externalView starts out null.
        return new PeltedorMediaItem(url, actionUrl, layersCopy, html, dataCopy);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Compares url, actionUrl, layers, html and data with null-aware equality, where the lists
     * compare element by element through List.equals; externalView is not compared.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PeltedorMediaItem)) {
            return false;
        }
        PeltedorMediaItem peltedorMediaItem = (PeltedorMediaItem) obj;
        return Intrinsics.areEqual(this.url, peltedorMediaItem.url) && Intrinsics.areEqual(this.actionUrl, peltedorMediaItem.actionUrl) && Intrinsics.areEqual(this.layers, peltedorMediaItem.layers) && Intrinsics.areEqual(this.html, peltedorMediaItem.html) && Intrinsics.areEqual(this.data, peltedorMediaItem.data);
    }

    /**
     * Combines the same five values as equals, counting each null as 0. The result is (((url*31 +
     * actionUrl)*31 + layers)*31 + html)*31 + data over their hash codes, and the nested sum below
     * is that formula written inside out.
     */
    public int hashCode() {
        String url = this.url;
        int hashCode = (url == null ? 0 : url.hashCode()) * 31;
        String actionUrl = this.actionUrl;
        int actionUrlHash = actionUrl == null ? 0 : actionUrl.hashCode();
        List<PeltedorLayerItem> layers = this.layers;
        int layersHash = layers == null ? 0 : layers.hashCode();
        String html = this.html;
        int htmlHash = html == null ? 0 : html.hashCode();
        List<PeltedorDataItem> data = this.data;
        int dataHash = data == null ? 0 : data.hashCode();
        return dataHash + ((htmlHash + ((layersHash + ((hashCode + actionUrlHash) * 31)) * 31)) * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PeltedorMediaItem(url=");
        sb.append(this.url);
        sb.append(", actionUrl=");
        sb.append(this.actionUrl);
        sb.append(", layers=");
        sb.append(this.layers);
        sb.append(", html=");
        sb.append(this.html);
        sb.append(", data=");
        sb.append(this.data);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Layout: url, actionUrl, then a 1 or 0 flag for layers followed by the count and, for each
     * entry, a 1 or 0 flag and the item. Next come html and a 1 or 0 flag for data, followed by
     * the count and the items. createFromParcel reads the same order, and externalView is not
     * written.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.url);
        parcel.writeString(this.actionUrl);
        List<PeltedorLayerItem> list = this.layers;
        if (list != null) {
            parcel.writeInt(1);
            parcel.writeInt(list.size());
            for (PeltedorLayerItem peltedorLayerItem : list) {
                // The per-entry flag lets a null layer item come back as null at the same
                // position.
                if (peltedorLayerItem != null) {
                    parcel.writeInt(1);
                    peltedorLayerItem.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
            }
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.html);
        List<PeltedorDataItem> dataList = this.data;
        if (dataList != null) {
            parcel.writeInt(1);
            parcel.writeInt(dataList.size());
            for (PeltedorDataItem peltedorDataItem : dataList) {
                // Data entries carry no flag, so the reader expects one item in each of the count
                // slots.
                peltedorDataItem.writeToParcel(parcel, 0);
            }
            // The early return skips the trailing 0 that marks a null data list.
            return;
        }
        parcel.writeInt(0);
    }

    public static final class PeltedorMediaItemCreator implements Parcelable.Creator {
        /**
         * Reads in the order writeToParcel wrote. A 0 flag for layers or data leaves that list
         * null, unlike copy, which turns a null list into an empty one.
         */
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            ArrayList<PeltedorLayerItem> layers;
            int remaining;
            String url = parcel.readString();
            String actionUrl = parcel.readString();
            ArrayList<PeltedorDataItem> data = null;
            if (parcel.readInt() != 0) {
                int count = parcel.readInt();
                layers = new ArrayList<>(count);
                // The loop tests count before it is decremented, so it runs exactly count times:
                // two reads for a count of 2, none for 0.
                while (true) {
                    remaining = count - 1;
                    if (count == 0) {
                        break;
                    }
                    // A 0 entry flag adds a null, so entries keep the positions they were written
                    // at.
                    layers.add(parcel.readInt() != 0 ? (PeltedorLayerItem) PeltedorLayerItem.CREATOR.createFromParcel(parcel) : null);
                    count = remaining;
                }
            } else {
                layers = null;
            }
            String html = parcel.readString();
            if (parcel.readInt() != 0) {
                int dataCount = parcel.readInt();
                data = new ArrayList<>(dataCount);
                while (true) {
                    int dataRemaining = dataCount - 1;
                    if (dataCount == 0) {
                        break;
                    }
                    data.add((PeltedorDataItem) PeltedorDataItem.CREATOR.createFromParcel(parcel));
                    dataCount = dataRemaining;
                }
            }
            return new PeltedorMediaItem(url, actionUrl, layers, html, data);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new PeltedorMediaItem[size];
        }
    }
}

package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentavio.peltedor.external.PeltedorExternalView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import l.v.d.o_2;

import m.a.f0.c1;
import m.a.f0.h1;
import m.a.f0.u0;
import m.a.f0.w0;

/**
 * Model for one media entry of a story, carried both by the serializer below and as a Parcelable;
 * the two formats are not the same.
 */
public final class PeltedorMediaItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PeltedorMediaItemCreator();
    public final String url;
    public String actionUrl;
    public List<PeltedorLayerItem> layers;
    public final String html;
    public final List<PeltedorDataItem> data;
    public PeltedorExternalView externalView;

    /**
     * Plain constructor; externalView is left unset and can be assigned later.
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
        // url is the only required field; decoding input without it fails here and stops.
        if ((mask & 1) == 0) {
            throw new m.a.k_2("url");
        }
        this.url = url;
        // Every optional field falls back to null when its bit is absent, so a missing key and an
        // explicit null give the same object.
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
    public static final class PeltedorMediaItemSerializer implements m.a.f0.v {
        public static final PeltedorMediaItemSerializer INSTANCE = new PeltedorMediaItemSerializer();
        public static final m.a.p_2 descriptor;

        static {
            w0 serialDesc = new c1("com.fentavio.peltedor.data.PeltedorMediaItem", INSTANCE, 6);
            // The second argument marks a field as optional; only url is required.
            serialDesc.i("url", false);
            serialDesc.i("action_url", true);
            serialDesc.i("layers", true);
            serialDesc.i("html", true);
            serialDesc.i("data", true);
            serialDesc.i("externalView", true);
            descriptor = serialDesc;
        }

        @Override // m.a.f0.v
        public m.a.j_2<?>[] b() {
            // One element serializer per field, in descriptor order; every one except url is
            // wrapped to accept null.
            return new m.a.j_2[]{h1.b, u0.a(h1.b), u0.a(new m.a.f0.e_2<>(u0.a(PeltedorLayerItem.serializer))), u0.a(h1.b), u0.a(new m.a.f0.e_2<>(PeltedorDataItem.PeltedorDataItemSerializer.INSTANCE)), u0.a(new m.a.c_2<>(l.v.d.z.a(PeltedorExternalView.class)))};
        }

        @Override
        public m.a.p_2 a() {
            return descriptor;
        }

        @Override
        public void c(m.a.h_2 encoder, Object obj) {
            PeltedorMediaItem peltedorMediaItem = (PeltedorMediaItem) obj;
            m.a.p_2 serialDesc = descriptor;
            m.a.b output = encoder.a(serialDesc);
            {
                // url is always written; each optional field is written only when non-null or when
                // the output asks for defaults, so null values leave no key.
                output.s(serialDesc, 0, peltedorMediaItem.url);
                if (!o_2.a(peltedorMediaItem.actionUrl, null) || output.C(serialDesc, 1)) {
                    output.p(serialDesc, 1, h1.b, peltedorMediaItem.actionUrl);
                }
                if (!o_2.a(peltedorMediaItem.layers, null) || output.C(serialDesc, 2)) {
                    output.p(serialDesc, 2, new m.a.f0.e_2(u0.a(PeltedorLayerItem.serializer)), peltedorMediaItem.layers);
                }
                if (!o_2.a(peltedorMediaItem.html, null) || output.C(serialDesc, 3)) {
                    output.p(serialDesc, 3, h1.b, peltedorMediaItem.html);
                }
                if (!o_2.a(peltedorMediaItem.data, null) || output.C(serialDesc, 4)) {
                    output.p(serialDesc, 4, new m.a.f0.e_2(PeltedorDataItem.PeltedorDataItemSerializer.INSTANCE), peltedorMediaItem.data);
                }
                // externalView is written by the serializer but is left out of equals, hashCode,
                // toString, the parcel and copy().
                if (!o_2.a(peltedorMediaItem.externalView, null) || output.C(serialDesc, 5)) {
                    output.p(serialDesc, 5, new m.a.c_2(l.v.d.z.a(PeltedorExternalView.class)), peltedorMediaItem.externalView);
                }
                output.c(serialDesc);
            }
        }

        @Override
        public Object e(m.a.d_2 decoder) {
            m.a.a input = decoder.a(descriptor);
            {
                int resultMask;
                int nextMask;
                String url = null;
                String actionUrl = null;
                PeltedorExternalView peltedorExternalView = null;
                List layers = null;
                String html = null;
                List data = null;
                // Sequential mode reads every field in order; a mask of all ones then marks every
                // value as present.
                if (input.l()) {
                    url = input.t(descriptor, 0);
                    actionUrl = (String) input.e(descriptor, 1, h1.b);
                    layers = (List) input.e(descriptor, 2, new m.a.f0.e_2(u0.a(PeltedorLayerItem.serializer)));
                    html = (String) input.e(descriptor, 3, h1.b);
                    data = (List) input.e(descriptor, 4, new m.a.f0.e_2(PeltedorDataItem.PeltedorDataItemSerializer.INSTANCE));
                    peltedorExternalView = (PeltedorExternalView) input.e(descriptor, 5, new m.a.c_2(l.v.d.z.a(PeltedorExternalView.class)));
                    resultMask = Integer.MAX_VALUE;
                } else {
                    boolean reading = true;
                    int seenMask = 0;
                    while (reading) {
                        // Otherwise fields arrive in any order until -1; an index past 5 is
                        // rejected.
                        int index = input.h(descriptor);
                        switch (index) {
                            case -1:
                                reading = false;
                                break;
                            case 0:
                                url = input.t(descriptor, 0);
                                seenMask |= 1;
                                break;
                            case 1:
                                // A repeated key is merged into the value already read rather than
                                // replacing it.
                                if ((seenMask & 2) != 0) {
                                    actionUrl = (String) input.I(descriptor, 1, h1.b, actionUrl);
                                    nextMask = seenMask | 2;
                                } else {
                                    actionUrl = (String) input.e(descriptor, 1, h1.b);
                                    nextMask = seenMask | 2;
                                }
                                seenMask = nextMask;
                                break;
                            case 2:
                                if ((seenMask & 4) != 0) {
                                    layers = (List) input.I(descriptor, 2, new m.a.f0.e_2(u0.a(PeltedorLayerItem.serializer)), layers);
                                    nextMask = seenMask | 4;
                                } else {
                                    layers = (List) input.e(descriptor, 2, new m.a.f0.e_2(u0.a(PeltedorLayerItem.serializer)));
                                    nextMask = seenMask | 4;
                                }
                                seenMask = nextMask;
                                break;
                            case 3:
                                if ((seenMask & 8) != 0) {
                                    html = (String) input.I(descriptor, 3, h1.b, html);
                                    seenMask |= 8;
                                } else {
                                    html = (String) input.e(descriptor, 3, h1.b);
                                    seenMask |= 8;
                                }
                                break;
                            case 4:
                                if ((seenMask & 16) != 0) {
                                    data = (List) input.I(descriptor, 4, new m.a.f0.e_2(PeltedorDataItem.PeltedorDataItemSerializer.INSTANCE), data);
                                    seenMask |= 16;
                                } else {
                                    data = (List) input.e(descriptor, 4, new m.a.f0.e_2(PeltedorDataItem.PeltedorDataItemSerializer.INSTANCE));
                                    seenMask |= 16;
                                }
                                break;
                            case 5:
                                if ((seenMask & 32) != 0) {
                                    peltedorExternalView = (PeltedorExternalView) input.I(descriptor, 5, new m.a.c_2(l.v.d.z.a(PeltedorExternalView.class)), peltedorExternalView);
                                    seenMask |= 32;
                                } else {
                                    peltedorExternalView = (PeltedorExternalView) input.e(descriptor, 5, new m.a.c_2(l.v.d.z.a(PeltedorExternalView.class)));
                                    seenMask |= 32;
                                }
                                break;
                            default:
                                throw new m.a.b0(index);
                        }
                    }
                    // Any field never seen keeps its bit clear, so the constructor throws for a
                    // missing url and nulls the rest.
                    resultMask = seenMask;
                }
                input.c(descriptor);
                return new PeltedorMediaItem(resultMask, url, actionUrl, layers, html, data, peltedorExternalView);
            }
        }

        @Override // m.a.f0.v
        public Object d(m.a.d_2 decoder, Object old) {
            m.a.f0.v.a.a(this, decoder, (PeltedorMediaItem) old);
            throw null;
        }
    }

    /**
     * Copy with fresh lists and copied layers and data items. A null list becomes an empty list,
     * not null, and externalView is not carried over.
     */
    public final PeltedorMediaItem copy() {
        String url = this.url;
        String actionUrl = this.actionUrl;
        List<PeltedorLayerItem> layers = this.layers;
        ArrayList<PeltedorLayerItem> layersCopy = new ArrayList<>();
        Collection<PeltedorLayerItem> copiedLayers;
        if (layers != null) {
            // The capacity hint is the list size, or 10 when the size cannot be known.
            copiedLayers = new ArrayList<>(l.q.k_2.n(layers, 10));
            for (PeltedorLayerItem layerItem : layers) {
                PeltedorLayerItem itemCopy;
                if (layerItem != null) {
                    PeltedorLayer layer = layerItem.layer;
                    PeltedorLayer layerCopy;
                    // Each layer type is copied through its copy$default with every bit set, so
                    // all values come from the source layer; for the image layer 255 covers its 8
                    // fields.
                    if (layer instanceof PeltedorTripleLayer) {
                        layerCopy = PeltedorTripleLayer.copy$default((PeltedorTripleLayer) layer, null, null, null, 7);
                    } else if (layer instanceof PeltedorExtendedLayer) {
                        layerCopy = PeltedorExtendedLayer.copy$default((PeltedorExtendedLayer) layer, 0.0F, 0.0F, null, null, null, 0, null, null, 0, null, null, 0, 0, 0.0F, 16383);
                    } else if (layer instanceof PeltedorFramedLayer) {
                        layerCopy = PeltedorFramedLayer.copy$default((PeltedorFramedLayer) layer, 0.0F, 0.0F, 0.0F, null, null, null, null, null, 0, 0, null, 0.0F, 4095);
                    } else if (layer instanceof PeltedorPairLayer) {
                        layerCopy = PeltedorPairLayer.copy$default((PeltedorPairLayer) layer, null, null, 3);
                    } else if (layer instanceof PeltedorImageLayer) {
                        layerCopy = PeltedorImageLayer.copy$default((PeltedorImageLayer) layer, 0.0F, 0.0F, 0.0F, 0.0F, 0, null, null, 0.0F, 255);
                    } else {
                        // A layer of any other type has no copy and turns into a null entry, as
                        // does a null item.
                        layerCopy = null;
                    }
                    if (layerCopy != null) {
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
            copiedLayers = l.q.j_2.f();
        }
        layersCopy.addAll(copiedLayers);
        String html = this.html;
        List<PeltedorDataItem> data = this.data;
        ArrayList<PeltedorDataItem> dataCopy = new ArrayList<>();
        Collection<PeltedorDataItem> copiedData;
        if (data != null) {
            copiedData = new ArrayList<>(l.q.k_2.n(data, 10));
            for (PeltedorDataItem peltedorDataItem : data) {
                // Bits 1 and 2 in 3 take both values of the data item from the source.
                copiedData.add(PeltedorDataItem.copy$default(peltedorDataItem, null, null, 3));
            }
        } else {
            copiedData = l.q.j_2.f();
        }
        dataCopy.addAll(copiedData);
        return new PeltedorMediaItem(url, actionUrl, layersCopy, html, dataCopy);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Compares url, actionUrl, layers, html and data only.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PeltedorMediaItem)) {
            return false;
        }
        PeltedorMediaItem peltedorMediaItem = (PeltedorMediaItem) obj;
        return o_2.a(this.url, peltedorMediaItem.url) && o_2.a(this.actionUrl, peltedorMediaItem.actionUrl) && o_2.a(this.layers, peltedorMediaItem.layers) && o_2.a(this.html, peltedorMediaItem.html) && o_2.a(this.data, peltedorMediaItem.data);
    }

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
        // Folds the fields in the order url, actionUrl, layers, html, data with factor 31,
        // matching the fields compared in equals.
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
     * Layout: url, actionUrl, a 1/0 flag for the layers list, then its size and a per-item 1/0
     * flag, html, a flag for data, then size and items. The creator reads in exactly this order.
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
                // Data items have no per-item null flag, so a null entry in data cannot be
                // written.
                peltedorDataItem.writeToParcel(parcel, 0);
            }
            return;
        }
        parcel.writeInt(0);
    }

    public static final class PeltedorMediaItemCreator implements Parcelable.Creator {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            ArrayList<PeltedorLayerItem> layers;
            int remaining;
            String url = parcel.readString();
            String actionUrl = parcel.readString();
            ArrayList<PeltedorDataItem> data = null;
            // A zero flag leaves layers null, which differs from the empty list a zero size gives.
            if (parcel.readInt() != 0) {
                int count = parcel.readInt();
                layers = new ArrayList<>(count);
                while (true) {
                    remaining = count - 1;
                    // Counts down from the written size; a size of 0 yields an empty list.
                    if (count == 0) {
                        break;
                    }
                    // A 0 flag restores a null layer entry in its place.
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

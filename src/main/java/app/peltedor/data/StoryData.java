/*
 * Holds a list of story groups and an optional ad, and moves them through an Android Parcel
 * (writeToParcel and StoryDataCreator) and through kotlinx serialization (Serializer).
 * Serialization goes through write$Self, which always emits the group list and emits the ad when
 * it is non-null or when defaults are requested. deserialize records which elements arrived in a
 * bitmask and hands it to the seen0 constructor, which requires story_groups and sets ad to null
 * when it is absent.
 */
package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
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

import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;

public final class StoryData implements Parcelable {
    public static final Companion Companion = new Companion();
    public static final Parcelable.Creator CREATOR = new StoryDataCreator();
    public final List<PeltedorGroupItem> storyGroups;
    public final AdData ad;

    public StoryData(List<PeltedorGroupItem> storyGroups, AdData ad) {
        this.storyGroups = storyGroups;
        this.ad = ad;
    }

    // Deserialization constructor: each bit of seen0 marks a field that was read.
    public StoryData(int seen0, List storyGroups, AdData ad) {
        // For example, seen0 = 2 (ad only) throws MissingFieldException for story_groups, and
        // seen0 = 1 stores the groups with a null ad.
        if ((seen0 & 1) == 0) {
            throw new MissingFieldException("story_groups");
        } else {
            this.storyGroups = storyGroups;
            if ((seen0 & 2) != 0) {
                this.ad = ad;
            } else {
                this.ad = null;
            }

        }
    }

    public static final void write$Self(
            StoryData instance,
            CompositeEncoder output,
            SerialDescriptor serialDesc
    ) {
        // story_groups is required, so it is written unconditionally through a new
        // ArrayListSerializer over the group serializer.
        output.encodeSerializableElement(serialDesc, 0, new ArrayListSerializer(PeltedorGroupItem.Serializer.serializer), instance.storyGroups);
        // The ad's default is null, so it is written when present or when the format asks for
        // defaults.
        if (!Intrinsics.areEqual(instance.ad, (Object) null) || output.shouldEncodeElementDefault(serialDesc, 1)) {
            output.encodeNullableSerializableElement(serialDesc, 1, AdData.AdDataSerializer.INSTANCE, instance.ad);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Collection<PeltedorGroupItem> groups = this.storyGroups;
        // The count goes first so StoryDataCreator knows how many groups to read back, and each
        // group then writes itself in list order.
        parcel.writeInt(groups.size());

        for (PeltedorGroupItem group : groups) {
            group.writeToParcel(parcel, 0);
        }

        AdData adData = this.ad;
        // The presence flag, 1 or 0, comes before the ad and matches the check in
        // createFromParcel.
        if (adData != null) {
            parcel.writeInt(1);
            adData.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

    }

    public static final class StoryDataCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            int count = parcel.readInt();
            // The list is sized from the count, and the loop ends when index reaches count, so a
            // count of 0 gives an empty list; a negative count makes the ArrayList constructor
            // throw.
            ArrayList groups = new ArrayList(count);

            for (int index = 0; index != count; ++index) {
                groups.add((PeltedorGroupItem) PeltedorGroupItem.CREATOR.createFromParcel(parcel));
            }

            AdData adData = null;
            if (parcel.readInt() != 0) {
                adData = (AdData) AdData.CREATOR.createFromParcel(parcel);
            }

            return new StoryData((List) groups, adData);
        }

        @Override
        public final Object[] newArray(int size) {
            return new StoryData[size];
        }
    }

    public static final class Serializer implements GeneratedSerializer {

        /**
         * Assigned in the static block at the end of this class, before the descriptor that refers
         * to it.
         */
        public static final StoryData.Serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        @Override
        public KSerializer<?>[] childSerializers() {
            // Positions 0 and 1 match the descriptor's story_groups and ad elements.
            return new KSerializer[]{
                    new ArrayListSerializer(PeltedorGroupItem.Serializer.serializer),
                    NullableSerializerKt.makeNullable(AdData.AdDataSerializer.INSTANCE)
            };
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (StoryData) old);
            throw null;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            SerialDescriptor serialDesc = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            write$Self((StoryData) value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public Object deserialize(Decoder decoder) {
            SerialDescriptor serialDesc = descriptor;
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            AdData ad = null;
            List storyGroups = null;
            int seen = 0;

            // Same two paths as in the other serializers: read both elements in order, or loop
            // over indices until -1.
            if (!input.decodeSequentially()) {
                boolean reading = true;

                int index;
                while (reading) {
                    index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            reading = false;
                            break;
                        case 0:
                            ArrayListSerializer groupsSerializer = new ArrayListSerializer(PeltedorGroupItem.Serializer.serializer);
                            List decodedGroups;
                            // A repeated story_groups element is merged with the list decoded
                            // earlier through updateSerializableElement.
                            if ((seen & 1) != 0) {
                                decodedGroups = (List) input.updateSerializableElement(serialDesc, 0, groupsSerializer, storyGroups);
                            } else {
                                decodedGroups = (List) input.decodeSerializableElement(serialDesc, 0, groupsSerializer);
                            }

                            storyGroups = decodedGroups;
                            seen |= 1;
                            break;
                        case 1:
                            AdData decodedAd;
                            if ((seen & 2) != 0) {
                                decodedAd = (AdData) input.updateNullableSerializableElement(serialDesc, 1, AdData.AdDataSerializer.INSTANCE, ad);
                            } else {
                                decodedAd = (AdData) input.decodeNullableSerializableElement(serialDesc, 1, AdData.AdDataSerializer.INSTANCE);
                            }

                            ad = decodedAd;
                            seen |= 2;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                storyGroups = (List) input.decodeSerializableElement(serialDesc, 0, new ArrayListSerializer(PeltedorGroupItem.Serializer.serializer));
                ad = (AdData) input.decodeNullableSerializableElement(serialDesc, 1, AdData.AdDataSerializer.INSTANCE);
                // All bits set makes the constructor keep both decoded values.
                seen = Integer.MAX_VALUE;
            }

            input.endStructure(serialDesc);
            return new StoryData(seen, storyGroups, ad);
        }

        static {
            // INSTANCE is set before the descriptor is built, because the descriptor takes the
            // serializer; element 0 is required and element 1 is optional.
            StoryData.Serializer serializer = new StoryData.Serializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor serialDesc = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorData", serializer, 2);
            serialDesc.addElement("story_groups", false);
            serialDesc.addElement("ad", true);
            descriptor = serialDesc;
        }
    }

    public static final class Companion {

    }
}

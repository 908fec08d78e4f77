/*
 * Models a story group and moves it three ways: through an Android Parcel, through kotlinx
 * serialization, and into the library's StoryGroup via toStoryGroup. On the serialization path,
 * Serializer.deserialize records each element it reads as a bit in seenMask and hands that mask to
 * the first constructor. That constructor throws for a missing required field and fills defaults
 * for absent optional ones. writeSelf omits optional values that equal those same defaults. The
 * Parcel path writes nine fields in a fixed order that ParcelCreator must read back in the same
 * order. hasSeen, selectedStoryIndex and type are not carried through a Parcel and come back as
 * false, null and DEFAULT.
 */
package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentavio.peltedor.Story;
import com.fentavio.peltedor.StoryGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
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
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LinkedHashSetSerializer;
import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;
import kotlinx.serialization.internal.StringSerializer;


public final class PeltedorGroupItem implements Parcelable {

    /**
     * Rebuilds instances from a Parcel, reading fields in the order writeToParcel wrote them.
     */
    public static final Creator CREATOR = new ParcelCreator();
    public final int groupId;
    public final String title;
    public final String mediaHost;
    public final String iconImageUrl;
    public final int order;
    public List<PeltedorItem> stories;
    /**
     * Null means no explicit choice, and getSelectedStoryIndex then derives the index from the
     * stories' seen flags.
     */
    public Integer selectedStoryIndex;
    public final boolean pinned;
    /**
     * Not part of equals, hashCode, toString or the Parcel, so two items that differ only here
     * compare equal.
     */
    public boolean hasSeen;
    public Set<String> segments;
    public PeltedorItemKind type;
    public final TemplateItem template;

    // Used by the deserializer; each bit of seenMask marks a property that was present in the input.
    public PeltedorGroupItem(int seenMask, int groupId, String title, String mediaHost, String iconImageUrl, int order,
                            List stories, Set segments, TemplateItem template, boolean pinned, boolean hasSeen,
                            Integer selectedStoryIndex, PeltedorItemKind type) {
        // Bits 0x1 to 0x20 are the required elements, and a missing one throws with its serial
        // name. For example, seenMask 0x3F passes every required check and leaves all optional
        // fields at their defaults.
        if ((seenMask & 1) == 0) {
            throw new MissingFieldException("group_id");
        }
        this.groupId = groupId;
        if ((seenMask & 2) == 0) {
            throw new MissingFieldException("title");
        }
        this.title = title;
        if ((seenMask & 4) == 0) {
            throw new MissingFieldException("media_host");
        }
        this.mediaHost = mediaHost;
        if ((seenMask & 8) == 0) {
            throw new MissingFieldException("icon_image_url");
        }
        this.iconImageUrl = iconImageUrl;
        if ((seenMask & 0x10) == 0) {
            throw new MissingFieldException("order");
        }
        this.order = order;
        if ((seenMask & 0x20) == 0) {
            throw new MissingFieldException("stories");
        }
        this.stories = stories;
        // From bit 0x40 on, the elements are optional. A present element keeps its decoded value
        // even when that value is null; only an absent one gets the default.
        if ((seenMask & 0x40) != 0) {
            this.segments = segments;
        } else {
            this.segments = SetsKt.emptySet();
        }
        if ((seenMask & 0x80) != 0) {
            this.template = template;
        } else {
            this.template = null;
        }
        if ((seenMask & 0x100) != 0) {
            this.pinned = pinned;
        } else {
            this.pinned = false;
        }
        if ((seenMask & 0x200) != 0) {
            this.hasSeen = hasSeen;
        } else {
            this.hasSeen = false;
        }
        if ((seenMask & 0x400) != 0) {
            this.selectedStoryIndex = selectedStoryIndex;
        } else {
            this.selectedStoryIndex = null;
        }
        if ((seenMask & 0x800) != 0) {
            this.type = type;
        } else {
            this.type = PeltedorItemKind.DEFAULT;
        }
    }

    /**
     * Used by ParcelCreator and callers. hasSeen stays false and selectedStoryIndex stays null
     * because Java zero-initialises fields; type is set to DEFAULT so it matches the deserializing
     * default.
     */
    public PeltedorGroupItem(int groupId, String title, String mediaHost, String iconImageUrl, int order,
                            List<PeltedorItem> stories, Set<String> segments, TemplateItem template, boolean pinned) {
        this.groupId = groupId;
        this.title = title;
        this.mediaHost = mediaHost;
        this.iconImageUrl = iconImageUrl;
        this.order = order;
        this.stories = stories;
        this.segments = segments;
        this.template = template;
        this.pinned = pinned;
        this.type = PeltedorItemKind.DEFAULT;
    }

    /**
     * Uses the same bit positions as seenMask, but a set bit here means "use the default". For
     * example, defaultsMask 192 (64 + 128) gives an empty segments set and a null template while
     * keeping the given pinned value.
     */
    public PeltedorGroupItem(int groupId, String title, String mediaHost, String iconImageUrl, int order, List stories, Set segments, TemplateItem template, boolean pinned, int defaultsMask) {
        this(groupId, title, mediaHost, iconImageUrl, order, stories, (defaultsMask & 64) != 0 ? SetsKt.emptySet() : segments, (defaultsMask & 128) != 0 ? null : template, (defaultsMask & 256) != 0 ? false : pinned);
    }

    /**
     * An explicitly stored index wins; otherwise the result counts the leading seen stories.
     */
    public final int getSelectedStoryIndex() {
        Integer storedIndex = this.selectedStoryIndex;
        if (storedIndex != null) {
            return storedIndex;
        }
        // index of the first story not seen yet; 0 when every story was seen
        int index = 0;
        // Walk the stories from the start. The count grows while stories are seen and stops at the
        // first unseen one. For example, seen flags [true, true, false] give 2.
        Iterator<PeltedorItem> it = this.stories.iterator();
        while (true) {
            if (it.hasNext()) {
                if (it.next().hasSeen) {
                    index++;
                } else {
                    break;
                }
            } else {
                // Every story was seen, or the list is empty, so -1 is used as a marker and
                // clamped to 0 below. For example, [true, true] returns 0 rather than 2.
                index = -1;
                break;
            }
        }
        return Math.max(index, 0);
    }

    /**
     * Builds the library StoryGroup from order, title and each story's toStory result, keeping
     * list order. segments, template and pinned are not carried over.
     */
    public final StoryGroup toStoryGroup() {
        int order = this.order;
        String title = this.title;
        List<PeltedorItem> list = this.stories;
        // Presizes the result to the story count so that adding stories never grows the array.
        ArrayList<Story> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<PeltedorItem> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().toStory());
        }
        return new StoryGroup(order, title, arrayList);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Compares the same nine fields that the Parcel carries. hasSeen, selectedStoryIndex and type
     * are ignored.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PeltedorGroupItem) {
                PeltedorGroupItem that = (PeltedorGroupItem) other;
                if (this.groupId != that.groupId || !Intrinsics.areEqual(this.title, that.title) || !Intrinsics.areEqual(this.mediaHost, that.mediaHost) || !Intrinsics.areEqual(this.iconImageUrl, that.iconImageUrl) || this.order != that.order || !Intrinsics.areEqual(this.stories, that.stories) || !Intrinsics.areEqual(this.segments, that.segments) || !Intrinsics.areEqual(this.template, that.template) || this.pinned != that.pinned) {
                    return false;
                }
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Folds the same nine fields as equals with the usual multiply-by-31 scheme. A null field
     * counts as 0 and pinned counts as 1 or 0, so equal items always hash alike.
     */
    public int hashCode() {
        int groupIdHash = this.groupId * 31;
        String title = this.title;
        int titleHash = (groupIdHash + (title != null ? title.hashCode() : 0)) * 31;
        String mediaHost = this.mediaHost;
        int mediaHostHash = (titleHash + (mediaHost != null ? mediaHost.hashCode() : 0)) * 31;
        String iconImageUrl = this.iconImageUrl;
        int hashCode = (((mediaHostHash + (iconImageUrl != null ? iconImageUrl.hashCode() : 0)) * 31) + this.order) * 31;
        List<PeltedorItem> stories = this.stories;
        int hashCode2 = (hashCode + (stories != null ? stories.hashCode() : 0)) * 31;
        Set<String> segments = this.segments;
        int hashCode3 = (hashCode2 + (segments != null ? segments.hashCode() : 0)) * 31;
        TemplateItem template = this.template;
        int hashCode4 = (hashCode3 + (template != null ? template.hashCode() : 0)) * 31;
        return hashCode4 + (this.pinned ? 1 : 0);
    }

    public String toString() {
        return "PeltedorGroupItem(groupId=" + this.groupId + ", title=" + this.title + ", mediaHost=" + this.mediaHost + ", iconImageUrl=" + this.iconImageUrl + ", order=" + this.order + ", stories=" + this.stories + ", segments=" + this.segments + ", template=" + this.template + ", pinned=" + this.pinned + ")";
    }

    /**
     * Write order is groupId, title, mediaHost, iconImageUrl, order, stories, segments, template,
     * pinned, and createFromParcel depends on exactly this order.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.groupId);
        parcel.writeString(this.title);
        parcel.writeString(this.mediaHost);
        parcel.writeString(this.iconImageUrl);
        parcel.writeInt(this.order);
        Collection<PeltedorItem> stories = this.stories;
        // stories has no null flag: its size is written directly, so stories must be non-null
        // here.
        parcel.writeInt(stories.size());
        for (PeltedorItem peltedorItem : stories) {
            peltedorItem.writeToParcel(parcel, 0);
        }
        Collection<String> segments = this.segments;
        // A 1 or 0 flag precedes segments so that null survives the round trip. After a 1 comes
        // the count and then each string in iteration order.
        if (segments != null) {
            parcel.writeInt(1);
            parcel.writeInt(segments.size());
            for (String segment : segments) {
                parcel.writeString(segment);
            }
        } else {
            parcel.writeInt(0);
        }
        TemplateItem template = this.template;
        // Same flag scheme for template, whose own writeToParcel follows the 1.
        if (template != null) {
            parcel.writeInt(1);
            template.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        // hasSeen, selectedStoryIndex and type are not written, so a parcelled copy returns them
        // to false, null and DEFAULT.
        parcel.writeInt(this.pinned ? 1 : 0);
    }

    public static final class ParcelCreator implements Creator {

        /**
         * Reads in writeToParcel's order; any mismatch shifts every later read.
         */
        public final Object createFromParcel(Parcel parcel) {
            int groupId = parcel.readInt();
            String title = parcel.readString();
            String mediaHost = parcel.readString();
            String iconImageUrl = parcel.readString();
            int order = parcel.readInt();
            int storyCount = parcel.readInt();
            // Presized to the written count, which the loop then counts down to zero while reading
            // stories.
            ArrayList<PeltedorItem> stories = new ArrayList<>(storyCount);
            while (storyCount != 0) {
                stories.add((PeltedorItem) PeltedorItem.CREATOR.createFromParcel(parcel));
                storyCount--;
            }
            // A 0 flag leaves segments null. Here a written null stays null, whereas the
            // deserializer substitutes an empty set only when the element is absent.
            LinkedHashSet<String> segments = null;
            if (parcel.readInt() != 0) {
                int segmentCount = parcel.readInt();
                LinkedHashSet<String> readSegments = new LinkedHashSet<>(segmentCount);
                while (segmentCount != 0) {
                    readSegments.add(parcel.readString());
                    segmentCount--;
                }
                segments = readSegments;
            }
            // Java evaluates arguments left to right, so the template flag and body are read
            // before the pinned int, matching the write order.
            return new PeltedorGroupItem(groupId, title, mediaHost, iconImageUrl, order, stories, segments, parcel.readInt() != 0 ? (TemplateItem) TemplateItem.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0);
        }

        /**
         * Required by Parcelable.Creator to allocate typed arrays of this class.
         */
        public final Object[] newArray(int size) {
            return new PeltedorGroupItem[size];
        }
    }

    /**
     * The kotlinx serializer for this class. Element indices 0 to 11 tie together the descriptor,
     * childSerializers, deserialize and writeSelf.
     */
    public static final class Serializer implements GeneratedSerializer {

        public static final Serializer serializer;
        public static final SerialDescriptor descriptor;

        static {
            Serializer instance = new Serializer();
            serializer = instance;
            // The element count of 12 and the order of the names fix the indices that childSerializers, deserialize and
            // writeSelf use. The second argument is true for exactly the elements the
            // deserializing constructor defaults when they are absent.
            PluginGeneratedSerialDescriptor serialDescriptor = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorGroupItem", instance, 12);
            serialDescriptor.addElement("group_id", false);
            serialDescriptor.addElement("title", false);
            serialDescriptor.addElement("media_host", false);
            serialDescriptor.addElement("icon_image_url", false);
            serialDescriptor.addElement("order", false);
            serialDescriptor.addElement("stories", false);
            serialDescriptor.addElement("segments", true);
            serialDescriptor.addElement("template", true);
            serialDescriptor.addElement("pinned", true);
            serialDescriptor.addElement("hasSeen", true);
            serialDescriptor.addElement("selectedStoryIndex", true);
            serialDescriptor.addElement("type", true);
            descriptor = serialDescriptor;
        }

        public Object patch(Decoder decoder, Object oldValue) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, oldValue);
            throw null;
        }

        public Serializer() {
        }

        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public KSerializer<?>[] childSerializers() {
            // Slot i must hold the serializer for descriptor element i. Slots 6, 7 and 10 are
            // wrapped with makeNullable, matching the elements that may hold null.
            KSerializer<?>[] serializerArr = new KSerializer<?>[12];
            serializerArr[0] = IntSerializer.INSTANCE;
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializerArr[1] = stringSerializer;
            serializerArr[2] = stringSerializer;
            serializerArr[3] = stringSerializer;
            serializerArr[4] = IntSerializer.INSTANCE;
            serializerArr[5] = new ArrayListSerializer<>(PeltedorItem.PeltedorItemSerializer.INSTANCE);
            serializerArr[6] = NullableSerializerKt.makeNullable(new LinkedHashSetSerializer<>(StringSerializer.INSTANCE));
            serializerArr[7] = NullableSerializerKt.makeNullable(TemplateItem.PeltedorTemplateItemSerializer.INSTANCE);
            // Elements 8 (pinned) and 9 (hasSeen) are both plain booleans and share the one
            // instance.
            serializerArr[9] = serializerArr[8] = BooleanSerializer.INSTANCE;
            serializerArr[10] = NullableSerializerKt.makeNullable(IntSerializer.INSTANCE);
            // The enum is bound to the serial name given here, which differs from
            // PeltedorItemKind's Java name. Encoded data names values under that serial name.
            serializerArr[11] = new EnumSerializer<>("com.fentavio.peltedor.data.PeltedorGroupType", PeltedorItemKind.values());
            return serializerArr;
        }

        /**
         * Reads elements either in any order or sequentially, then defers the missing-field and
         * default checks to the seenMask constructor.
         */
        public Object deserialize(Decoder decoder) {
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            int groupId;
            String title;
            List stories;
            PeltedorItemKind type;
            Integer selectedStoryIndex;
            boolean hasSeen;
            TemplateItem template;
            Set segments;
            boolean pinned;
            String iconImageUrl;
            int order;
            String mediaHost;
            int seenMask;
            // When the decoder cannot promise descriptor order, elements are pulled by index until
            // the decoder reports the end.
            if (!input.decodeSequentially()) {
                stories = null;
                title = null;
                template = null;
                segments = null;
                selectedStoryIndex = null;
                type = null;
                iconImageUrl = null;
                mediaHost = null;
                // Zero and null starting values only matter for absent elements, and the
                // constructor replaces or rejects those by their bits.
                groupId = 0;
                seenMask = 0;
                hasSeen = false;
                pinned = false;
                order = 0;
                readLoop:
                while (true) {
                    // An index of -1 ends the loop; any index outside 0 to 11 falls to default and
                    // throws UnknownFieldException.
                    int index = input.decodeElementIndex(desc);
                    int bit;
                    switch (index) {
                        case -1:
                            break readLoop;
                        case 0:
                            groupId = input.decodeIntElement(desc, 0);
                            bit = 1;
                            break;
                        case 1:
                            title = input.decodeStringElement(desc, 1);
                            bit = 2;
                            break;
                        case 2:
                            mediaHost = input.decodeStringElement(desc, 2);
                            bit = 4;
                            break;
                        case 3:
                            iconImageUrl = input.decodeStringElement(desc, 3);
                            bit = 8;
                            break;
                        case 4:
                            order = input.decodeIntElement(desc, 4);
                            bit = 16;
                            break;
                        case 5: {
                            ArrayListSerializer storiesSerializer = new ArrayListSerializer<>(PeltedorItem.PeltedorItemSerializer.INSTANCE);
                            // For a repeated stories element, update passes the earlier list to
                            // the decoder instead of decoding from scratch. The mask bit tells
                            // which call to use.
                            stories = (List) ((seenMask & 0x20) != 0 ? input.updateSerializableElement(desc, 5, storiesSerializer, stories) : input.decodeSerializableElement(desc, 5, storiesSerializer));
                            bit = 32;
                            break;
                        }
                        case 6: {
                            LinkedHashSetSerializer segmentsSerializer = new LinkedHashSetSerializer<>(StringSerializer.INSTANCE);
                            // Nullable decode, so an explicit null segments value is kept as null
                            // and is not replaced with the empty set.
                            segments = (Set) ((seenMask & 0x40) != 0 ? input.updateNullableSerializableElement(desc, 6, segmentsSerializer, segments) : input.decodeNullableSerializableElement(desc, 6, segmentsSerializer));
                            bit = 64;
                            break;
                        }
                        case 7: {
                            TemplateItem.PeltedorTemplateItemSerializer templateSerializer = TemplateItem.PeltedorTemplateItemSerializer.INSTANCE;
                            template = (TemplateItem) ((seenMask & 0x80) != 0 ? input.updateNullableSerializableElement(desc, 7, templateSerializer, template) : input.decodeNullableSerializableElement(desc, 7, templateSerializer));
                            bit = 128;
                            break;
                        }
                        case 8:
                            pinned = input.decodeBooleanElement(desc, 8);
                            bit = 256;
                            break;
                        case 9:
                            hasSeen = input.decodeBooleanElement(desc, 9);
                            bit = 512;
                            break;
                        case 10: {
                            IntSerializer intSerializer = IntSerializer.INSTANCE;
                            selectedStoryIndex = (Integer) ((seenMask & 0x400) != 0 ? input.updateNullableSerializableElement(desc, 10, intSerializer, selectedStoryIndex) : input.decodeNullableSerializableElement(desc, 10, intSerializer));
                            bit = 1024;
                            break;
                        }
                        case 11: {
                            EnumSerializer typeSerializer = new EnumSerializer<>("com.fentavio.peltedor.data.PeltedorGroupType", PeltedorItemKind.values());
                            type = (PeltedorItemKind) ((seenMask & 0x800) != 0 ? input.updateSerializableElement(desc, 11, typeSerializer, type) : input.decodeSerializableElement(desc, 11, typeSerializer));
                            bit = 2048;
                            break;
                        }
                        default:
                            throw new UnknownFieldException(index);
                    }
                    // Accumulates presence bits. For example, input with the six required elements
                    // plus pinned yields 0x13F, and the constructor then defaults segments,
                    // template, hasSeen, selectedStoryIndex and type.
                    seenMask |= bit;
                }
            } else {
                // The sequential path reads all twelve elements in descriptor order, with no index
                // lookup.
                groupId = input.decodeIntElement(desc, 0);
                title = input.decodeStringElement(desc, 1);
                mediaHost = input.decodeStringElement(desc, 2);
                iconImageUrl = input.decodeStringElement(desc, 3);
                order = input.decodeIntElement(desc, 4);
                stories = (List) input.decodeSerializableElement(desc, 5, new ArrayListSerializer<>(PeltedorItem.PeltedorItemSerializer.INSTANCE));
                segments = (Set) input.decodeNullableSerializableElement(desc, 6, new LinkedHashSetSerializer<>(StringSerializer.INSTANCE));
                template = (TemplateItem) input.decodeNullableSerializableElement(desc, 7, TemplateItem.PeltedorTemplateItemSerializer.INSTANCE);
                pinned = input.decodeBooleanElement(desc, 8);
                hasSeen = input.decodeBooleanElement(desc, 9);
                selectedStoryIndex = (Integer) input.decodeNullableSerializableElement(desc, 10, IntSerializer.INSTANCE);
                type = (PeltedorItemKind) input.decodeSerializableElement(desc, 11, new EnumSerializer<>("com.fentavio.peltedor.data.PeltedorGroupType", PeltedorItemKind.values()));
                // Sets every bit so the constructor keeps all twelve decoded values and throws
                // nothing.
                seenMask = Integer.MAX_VALUE;
            }
            // The structure is closed before construction, so a MissingFieldException comes from
            // the constructor after the input is consumed.
            input.endStructure(desc);
            return new PeltedorGroupItem(seenMask, groupId, title, mediaHost, iconImageUrl, order, stories, segments, template, pinned, hasSeen, selectedStoryIndex, type);
        }

        /**
         * Opens the structure, lets writeSelf emit the elements, then closes it.
         */
        public void serialize(Encoder encoder, Object value) {
            PeltedorGroupItem peltedorGroupItem = (PeltedorGroupItem) value;
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            PeltedorGroupItem.writeSelf(peltedorGroupItem, output, desc);
            output.endStructure(desc);
        }
    }

    /**
     * The six required elements are always written. Each optional element is written only when it
     * differs from its constructor default, or when output.shouldEncodeElementDefault returns true for its index. Those
     * defaults must stay in step with the deserializing constructor.
     */
    public static final void writeSelf(PeltedorGroupItem self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeIntElement(serialDesc, 0, self.groupId);
        output.encodeStringElement(serialDesc, 1, self.title);
        output.encodeStringElement(serialDesc, 2, self.mediaHost);
        output.encodeStringElement(serialDesc, 3, self.iconImageUrl);
        output.encodeIntElement(serialDesc, 4, self.order);
        output.encodeSerializableElement(serialDesc, 5, new ArrayListSerializer<>(PeltedorItem.PeltedorItemSerializer.INSTANCE), self.stories);
        // Compared by set equality, so an empty LinkedHashSet is omitted like the default. A null
        // segments value differs from the empty set and is written as an explicit null.
        if ((!Intrinsics.areEqual(self.segments, SetsKt.emptySet())) || output.shouldEncodeElementDefault(serialDesc, 6)) {
            output.encodeNullableSerializableElement(serialDesc, 6, new LinkedHashSetSerializer<>(StringSerializer.INSTANCE), self.segments);
        }
        // A null template matches the constructor default and is skipped unless the encoder asks
        // for defaults.
        if ((!Intrinsics.areEqual(self.template, (Object) null)) || output.shouldEncodeElementDefault(serialDesc, 7)) {
            output.encodeNullableSerializableElement(serialDesc, 7, TemplateItem.PeltedorTemplateItemSerializer.INSTANCE, self.template);
        }
        // false is the default for both booleans, so only true is written unless defaults are
        // requested.
        if (self.pinned || output.shouldEncodeElementDefault(serialDesc, 8)) {
            output.encodeBooleanElement(serialDesc, 8, self.pinned);
        }
        if (self.hasSeen || output.shouldEncodeElementDefault(serialDesc, 9)) {
            output.encodeBooleanElement(serialDesc, 9, self.hasSeen);
        }
        // A null index is omitted, and a reader then gets null back from the constructor default.
        if ((!Intrinsics.areEqual(self.selectedStoryIndex, (Object) null)) || output.shouldEncodeElementDefault(serialDesc, 10)) {
            output.encodeNullableSerializableElement(serialDesc, 10, IntSerializer.INSTANCE, self.selectedStoryIndex);
        }
        // DEFAULT is left out because the deserializing constructor restores it when element 11 is
        // absent.
        if ((!Intrinsics.areEqual(self.type, (Object) PeltedorItemKind.DEFAULT)) || output.shouldEncodeElementDefault(serialDesc, 11)) {
            output.encodeSerializableElement(serialDesc, 11, new EnumSerializer<>("com.fentavio.peltedor.data.PeltedorGroupType", PeltedorItemKind.values()), self.type);
        }
    }
}

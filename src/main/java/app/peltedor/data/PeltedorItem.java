/*
 * Holds one story entry and converts it to a Story, to and from an Android Parcel, and to and from
 * a kotlinx.serialization format. The entry has an id, media, duration, title, order, type code,
 * playback position and seen flag. The parcel path writes six fields. The serializer writes all
 * eight, leaving out currentTime and hasSeen at their defaults unless the format asks for
 * defaults. Decoding sets a bit for each field it reads and passes the result to the masked
 * constructor, which rejects any missing required field.
 */
package app.peltedor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentavio.peltedor.Story;
import com.fentavio.peltedor.StoryMedia;
import com.fentavio.peltedor.StoryType;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerialClassDescImpl;
import kotlinx.serialization.internal.StringSerializer;


public final class PeltedorItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PeltedorItemCreator();
    public final int storyId;
    public final PeltedorMediaItem media;
    public long duration;
    public String title;
    public int order;
    public final int type;
    public long currentTime;
    public boolean hasSeen;

    /**
     * Bit 1 << n is set when serialized element n was read. Bits 1 through 32 cover story_id
     * through type and are all required; they are checked in that order, so the first missing one
     * is named in the exception. Bits 64 and 128 are optional and fall back to 0 and false.
     * Example: mask 55 (1+2+4+16+32) lacks 8, so title is reported missing.
     */
    public PeltedorItem(int bitMask, int storyId, PeltedorMediaItem media, long
            duration, String title, int order, int type, long currentTime, boolean hasSeen) {
        if ((bitMask & 1) == 0) {
            throw new MissingFieldException("story_id");
        } else {
            this.storyId = storyId;
            if ((bitMask & 2) == 0) {
                throw new MissingFieldException("media");
            } else {
                this.media = media;
                if ((bitMask & 4) == 0) {
                    throw new MissingFieldException("duration");
                } else {
                    this.duration = duration;
                    if ((bitMask & 8) == 0) {
                        throw new MissingFieldException("title");
                    } else {
                        this.title = title;
                        if ((bitMask & 16) == 0) {
                            throw new MissingFieldException("order");
                        } else {
                            this.order = order;
                            if ((bitMask & 32) == 0) {
                                throw new MissingFieldException("type");
                            } else {
                                this.type = type;
                                if ((bitMask & 64) != 0) {
                                    this.currentTime = currentTime;
                                } else {
                                    this.currentTime = 0L;
                                }

                                if ((bitMask & 128) != 0) {
                                    this.hasSeen = hasSeen;
                                } else {
                                    this.hasSeen = false;
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used by the parcel path; currentTime and hasSeen keep Java's defaults of 0 and false.
     */
    public PeltedorItem(int storyId, PeltedorMediaItem media, long duration,
            String title, int order, int type) {
        this.storyId = storyId;
        this.media = media;
        this.duration = duration;
        this.title = title;
        this.order = order;
        this.type = type;
    }

    /**
     * Builds the playback model from order, title, the type code and the media's url and actionUrl
     * only; storyId, duration, currentTime and hasSeen are not carried into the Story.
     */
    public final Story toStory() {
        int order = this.order;
        String title = this.title;
        StoryType.Companion companion = StoryType.Companion;
        int typeValue = this.type;
        if (companion == null) {
            throw null;
        }
        StoryType type;
        // Codes 1 to 4 map to Image, Video, Web and Native; any other code, such as 0 or 7,
        // becomes Unknown rather than failing.
        switch (typeValue) {
            case 1:
                type = StoryType.Image;
                break;
            case 2:
                type = StoryType.Video;
                break;
            case 3:
                type = StoryType.Web;
                break;
            case 4:
                type = StoryType.Native;
                break;
            default:
                type = StoryType.Unknown;
                break;
        }
        PeltedorMediaItem mediaItem = this.media;
        String url = mediaItem.url;
        String actionUrl = mediaItem.actionUrl;
        StoryMedia storyMedia = new StoryMedia(type, url, actionUrl);
        return new Story(order, title, storyMedia);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Compares only the six fields the parcel carries, so two items that differ only in
     * currentTime or hasSeen are equal; hashCode uses the same six fields, keeping the two
     * consistent.
     */
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PeltedorItem) {
                PeltedorItem anotherItem = (PeltedorItem) o;
                if (this.storyId == anotherItem.storyId && Intrinsics.areEqual(this.media,
                        anotherItem.media) && this.duration == anotherItem.duration &&
                        Intrinsics.areEqual(this.title, anotherItem.title) && this.order ==
                        anotherItem.order && this.type == anotherItem.type) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        int storyId = this.storyId;
        PeltedorMediaItem media = this.media;
        int storyMediaHash = storyId * 31 + (media != null ? media.hashCode() : 0);
        long duration = this.duration;
        String title = this.title;
        // Folds the fields in order with multiplier 31, reducing the long duration to an int by
        // XOR of its two halves. Example: storyId 1, null media, duration 0, null title, order 0
        // and type 0 give 31^5 = 28629151.
        return (31 * (31 * (31 * (storyMediaHash * 31 + (int) (duration ^ duration >>> 32)) +
                (title != null ? title.hashCode() : 0)) + this.order) + this.type);
    }

    public String toString() {
        return "PeltedorItem(storyId=" + this.storyId + ", media=" + this.media + ", duration="
                + this.duration + ", title=" + this.title + ", order=" + this.order + ", type="
                + this.type + ")";
    }

    /**
     * The write order must match createFromParcel exactly: int id, media, long duration, string
     * title, int order, int type. currentTime and hasSeen are not written, so a parceled item
     * comes back with 0 and false.
     */
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(this.storyId);
        // media is written inline through its own writeToParcel, so it must be non-null here.
        this.media.writeToParcel(parcel, 0);
        parcel.writeLong(this.duration);
        parcel.writeString(this.title);
        parcel.writeInt(this.order);
        parcel.writeInt(this.type);
    }

    public static final class PeltedorItemCreator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel parcel) {
            return new PeltedorItem(parcel.readInt(), (PeltedorMediaItem)
                    PeltedorMediaItem.CREATOR.createFromParcel(parcel), parcel.readLong(),
                    parcel.readString(), parcel.readInt(), parcel.readInt());
        }

        public final Object[] newArray(int size) {
            return new PeltedorItem[size];
        }
    }

    public static final class PeltedorItemSerializer implements GeneratedSerializer {

        public static final PeltedorItemSerializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            // Element indices 0 to 7 are the positions used by serialize, deserialize and
            // childSerializers, and element i matches mask bit 1 << i. The boolean marks an
            // element as optional, so only currentTime and hasSeen may be absent from input.
            PluginGeneratedSerialDescriptor serialDesc = new SerialClassDescImpl("com.fentavio.peltedor.data.PeltedorItem", INSTANCE = new PeltedorItemSerializer(), 8);
            serialDesc.addElement("story_id", false);
            serialDesc.addElement("media", false);
            serialDesc.addElement("duration", false);
            serialDesc.addElement("title", false);
            serialDesc.addElement("order", false);
            serialDesc.addElement("type", false);
            serialDesc.addElement("currentTime", true);
            serialDesc.addElement("hasSeen", true);
            descriptor = serialDesc;
        }

        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * Gives one serializer per descriptor index in the same order, with media handled by its
         * own serializer.
         */
        public final KSerializer[] childSerializers() {
            return new KSerializer[]{IntSerializer.INSTANCE,
                    PeltedorMediaItem.PeltedorMediaItemSerializer.INSTANCE, LongSerializer.INSTANCE, StringSerializer.INSTANCE,
                    IntSerializer.INSTANCE, IntSerializer.INSTANCE, LongSerializer.INSTANCE, BooleanSerializer.INSTANCE};
        }

        public final void serialize(Encoder encoder, Object value) {
            PeltedorItem self = (PeltedorItem) value;
            SerialDescriptor desc = PeltedorItemSerializer.descriptor;
            CompositeEncoder output = encoder.beginStructure(
                    desc);
            output.encodeIntElement(desc, 0, self.storyId);
            output.encodeSerializableElement(desc, 1,
                    PeltedorMediaItem.PeltedorMediaItemSerializer.INSTANCE, self.media);
            output.encodeLongElement(desc, 2, self.duration);
            output.encodeStringElement(desc, 3, self.title);
            output.encodeIntElement(desc, 4, self.order);
            output.encodeIntElement(desc, 5, self.type);
            // Defaults are only written when they differ or the format asks for them
            if (self.currentTime != 0L || output.shouldEncodeElementDefault(desc, 6))
                output.encodeLongElement(desc, 6, self.currentTime);
            if (self.hasSeen || output.shouldEncodeElementDefault(desc, 7))
                output.encodeBooleanElement(desc, 7, self.hasSeen);
            output.endStructure(desc);
        }

        public final Object patch(Decoder decoder, Object o) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, (PeltedorItem) o);
            throw null;
        }

        /**
         * Reads the fields in whatever order the format reports them, or in index order when the
         * decoder allows sequential decoding. Both paths end in the masked constructor, which
         * performs the required-field check.
         */
        public final Object deserialize(Decoder decoder) {
            SerialDescriptor desc = descriptor;
            CompositeDecoder composite = decoder.beginStructure(desc);
            int storyId;
            PeltedorMediaItem media;
            boolean hasSeen;
            int type;
            String title;
            int order;
            long duration;
            long currentTime;
            int mask;
            // Locals start at neutral values so a field that is never read still has a value; its
            // bit stays clear and the constructor decides between an error and a default.
            if (!composite.decodeSequentially()) {
                title = null;
                duration = 0L;
                currentTime = 0L;
                hasSeen = false;
                mask = 0;
                type = 0;
                order = 0;
                media = null;
                storyId = 0;
                readLoop:
                while (true) {
                    // -1 marks the end of the structure; an index outside 0 to 7 raises
                    // UnknownFieldException.
                    int index = composite.decodeElementIndex(desc);
                    switch (index) {
                        case -1:
                            break readLoop;
                        case 0:
                            storyId = composite.decodeIntElement(desc, 0);
                            mask |= 1;
                            break;
                        case 1:
                            PeltedorMediaItem.PeltedorMediaItemSerializer mediaSerializer =
                                    PeltedorMediaItem.PeltedorMediaItemSerializer.INSTANCE;
                            // If media appears twice, the second read updates the media already
                            // decoded instead of replacing it.
                            if ((mask & 2) != 0) {
                                media = (PeltedorMediaItem) composite.updateSerializableElement(desc, 1, mediaSerializer, media);
                            } else {
                                media = (PeltedorMediaItem) composite.decodeSerializableElement(desc, 1, mediaSerializer);
                            }
                            mask |= 2;
                            break;
                        case 2:
                            duration = composite.decodeLongElement(desc, 2);
                            mask |= 4;
                            break;
                        case 3:
                            title = composite.decodeStringElement(desc, 3);
                            mask |= 8;
                            break;
                        case 4:
                            order = composite.decodeIntElement(desc, 4);
                            mask |= 16;
                            break;
                        case 5:
                            type = composite.decodeIntElement(desc, 5);
                            mask |= 32;
                            break;
                        case 6:
                            currentTime = composite.decodeLongElement(desc, 6);
                            mask |= 64;
                            break;
                        case 7:
                            hasSeen = composite.decodeBooleanElement(desc, 7);
                            mask |= 128;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                // Sequential decoding: every field is present
                storyId = composite.decodeIntElement(desc, 0);
                media = (PeltedorMediaItem) composite.decodeSerializableElement(desc, 1,
                        PeltedorMediaItem.PeltedorMediaItemSerializer.INSTANCE);
                duration = composite.decodeLongElement(desc, 2);
                title = composite.decodeStringElement(desc, 3);
                order = composite.decodeIntElement(desc, 4);
                type = composite.decodeIntElement(desc, 5);
                currentTime = composite.decodeLongElement(desc, 6);
                hasSeen = composite.decodeBooleanElement(desc, 7);
                // All bits set, so the constructor treats every field as present.
                mask = Integer.MAX_VALUE;
            }
            composite.endStructure(desc);
            return new PeltedorItem(mask, storyId, media, duration, title, order, type, currentTime,
                    hasSeen);
        }
    }
}

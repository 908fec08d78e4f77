/*
 * Sets the "segments" entry of a JSON object from an optional PeltedorInit. invoke hands the
 * builder to setSegments, which picks one of three values: JsonNull, an empty JsonArray, or an
 * array filled by the inner SegmentsBuilder from the configured segment set. SegmentsBuilder reads
 * the set again through the outer instance's init while the array is built. It therefore relies on
 * setSegments having already found init, its segmentation and the set to be non-null.
 */
package app.peltedor.data;

import com.fentavio.peltedor.PeltedorInit;
import com.fentavio.peltedor.PeltedorSegmentation;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonArrayBuilder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class SegmentsInitializer extends Lambda<Unit> implements Function1<JsonObjectBuilder, Unit> {
    /**
     * May be null. Each path in setSegments checks it before dereferencing.
     */
    public final PeltedorInit init;

    public SegmentsInitializer(PeltedorInit peltedorInit) {
        super(1);
        this.init = peltedorInit;
    }

    public final void setSegments(JsonObjectBuilder builder) {
        JsonElement segments;
        PeltedorInit peltedorInit = this.init;
        PeltedorSegmentation peltedorSegmentation;
        // When dynamic segmentation is on, or there is no init or segmentation, the value is JsonNull,
        // not an array.
        if (peltedorInit == null || (peltedorSegmentation = peltedorInit.getSegmentation$peltedor_release()) == null || !peltedorSegmentation.isDynamicSegmentationEnabled$peltedor_release()) {
            PeltedorInit currentInit = this.init;
            PeltedorSegmentation currentSegmentation;
            // Reached when dynamic segmentation is off or when init or segmentation is missing. A
            // null segment set, like a null init, falls through to JsonNull below.
            if (((currentInit == null || (currentSegmentation = currentInit.getSegmentation$peltedor_release()) == null) ? null : currentSegmentation.getSegments$peltedor_release()) != null) {
                Set<String> configuredSegments = this.init.getSegmentation$peltedor_release().getSegments$peltedor_release();
                // An empty set gives an empty array, which is not the same as the JsonNull value used
                // when no segments are set.
                if (configuredSegments != null && configuredSegments.isEmpty()) {
                    List list = CollectionsKt.emptyList();
                    segments = new JsonArray(list);
                } else {
                    // For a set {"a", "b"}, SegmentsBuilder adds each string in the set's
                    // iteration order, giving ["a","b"].
                    segments = JsonElementBuildersKt.jsonArray(new SegmentsBuilder());
                }
            } else {
                segments = JsonNull.INSTANCE;
            }
        } else {
            segments = JsonNull.INSTANCE;
        }
        builder.to("segments", segments);
    }

    @Override
    public Unit invoke(JsonObjectBuilder builder) {
        setSegments(builder);
        return Unit.INSTANCE;
    }

    public final class SegmentsBuilder extends Lambda<Unit> implements Function1<JsonArrayBuilder, Unit> {
        public SegmentsBuilder() {
            super(1);
        }

        @Override
        public Unit invoke(JsonArrayBuilder arrayBuilder) {
            // Called only from setSegments after the non-empty, non-null check, so init and its
            // segmentation are present here.
            Iterable<String> segments = SegmentsInitializer.this.init.getSegmentation$peltedor_release().getSegments$peltedor_release();
            if (segments != null) {
                Iterator<String> it = segments.iterator();
                while (it.hasNext()) {
                    // unaryPlus appends the string as a JSON primitive. The source is a Set, so no
                    // string is added twice.
                    arrayBuilder.unaryPlus(it.next());
                }
            }
            return Unit.INSTANCE;
        }
    }
}

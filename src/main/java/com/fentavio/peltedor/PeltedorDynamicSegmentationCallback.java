package com.fentavio.peltedor;

import androidx.annotation.Keep;

import java.util.Set;

/**
 * Callback for filtering data by segmentation ids.
 */
@Keep
public interface PeltedorDynamicSegmentationCallback {

    /**
     * Decides whether data with the given segments is shown.
     *
     * @param droplistSegments segmentation ids to filter by.
     * @param dataSegments segmentation ids of the data.
     * @return true if the data should be shown.
     */
    boolean filter(Set<String> droplistSegments, Set<String> dataSegments);

    /**
     * Default filter: data is shown when its segments contain all of the requested ones.
     */
    final class DefaultImpls {
        /**
         * The callback argument is never read; the result depends only on the two sets.
         */
        public static boolean filter(PeltedorDynamicSegmentationCallback callback, Set<String> droplistSegments, Set<String> dataSegments) {
            // A null on either side counts as no filter, so the data is shown.
            if (droplistSegments == null || dataSegments == null) {
                return true;
            }

            // An empty droplist requests nothing and matches every item, even one with no
            // segments.
            if (droplistSegments.isEmpty()) {
                return true;
            }

            // Past the empty-droplist case, data with no segments can't hold any requested id.
            if (dataSegments.isEmpty()) {
                return false;
            }

            return dataSegments.containsAll(droplistSegments);
        }
    }
}

package com.fentavio.peltedor;

/**
 * Size of the story group cells in the bar.
 */
public enum StoryGroupSize {
    /**
     * Declaration order gives the ordinals 0 and 1. Reordering changes them.
     */
    Small,
    Large
}

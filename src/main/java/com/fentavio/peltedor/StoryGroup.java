package com.fentavio.peltedor;

import java.util.List;

/**
 * A story group as the app's listener sees it.
 */
public final class StoryGroup {
    public final int order;
    public final String title;
    public final List<Story> stories;

    /**
     * The list is stored as passed. Changes made through another reference show here.
     */
    public StoryGroup(int order, String title, List<Story> stories) {
        this.order = order;
        this.title = title;
        this.stories = stories;
    }
}

package com.fentavio.peltedor;

/**
 * A story as the app's listener sees it.
 */
public final class Story {
    public final int order;
    public final String title;
    public final StoryMedia media;

    /**
     * All three fields are final. Only media.actionUrlWeb can change later.
     */
    public Story(int order, String title, StoryMedia media) {
        this.order = order;
        this.title = title;
        this.media = media;
    }
}

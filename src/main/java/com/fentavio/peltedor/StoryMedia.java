package com.fentavio.peltedor;

/**
 * The media of a story as the app's listener sees it.
 */
public final class StoryMedia {
    public final StoryType type;
    public final String url;
    public final String actionUrl;
    /**
     * The URL a layer's action opened, when it differs from actionUrl; null otherwise.
     */
    public String actionUrlWeb;

    /**
     * actionUrlWeb is not set here and stays null until it is assigned.
     */
    public StoryMedia(StoryType type, String url, String actionUrl) {
        this.type = type;
        this.url = url;
        this.actionUrl = actionUrl;
    }
}

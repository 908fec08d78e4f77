package com.fentavio.peltedor;

/**
 * Type of a story's media, as the service's type codes 1 to 4 give it; any other code is Unknown.
 */
public enum StoryType {
    Image,
    Video,
    Web,
    Native,
    /**
     * Unknown covers every code outside 1 to 4.
     */
    Unknown;

    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}

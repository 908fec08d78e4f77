package app.peltedor.network;

/**
 * Kinds of story events; EventTracker sends a constant's name as the event_type value, so the
 * names are part of the event format.
 */
public enum StoryEventType {
    Impression,
    Complete,
    PreviousClicked,
    NextClicked,
    Paused,
    Resumed,
    LoadFailed,
    ActionClicked,
    Selected,
    GroupComplete,
    PreviousSwiped,
    NextSwiped,
    Closed,
    Dismissed,
    DeepLinkOpened,
    OnScreen,
    ReactionClicked
}

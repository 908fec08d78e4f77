package app.peltedor.network;

/**
 * Kinds of story events; StoryEventType mirrors this set only, so adding a constant needs no other
 * change here.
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

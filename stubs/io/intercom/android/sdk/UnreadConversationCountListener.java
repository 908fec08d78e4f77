package io.intercom.android.sdk;

/** Stand-in for the Intercom SDK's listener (not served): called with the unread count. */
public interface UnreadConversationCountListener {
    void onCountUpdate(int unreadCount);
}

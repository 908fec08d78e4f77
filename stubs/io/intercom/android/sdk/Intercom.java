package io.intercom.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Intercom Android SDK, which no registry serves: only the members the app calls.
 * It keeps the registered user, its attributes and the logged events in memory, and its messenger
 * is a plain dialog on the current activity.
 */
public class Intercom {

    private static Intercom client;

    public final Application application;
    public String userEmail;
    public final Map<String, Object> attributes = new LinkedHashMap<>();
    public final List<String> events = new ArrayList<>();
    public final List<UnreadConversationCountListener> unreadListeners = new ArrayList<>();
    public int unreadCount;
    public Activity currentActivity;

    private Intercom(Application application) {
        this.application = application;
    }

    /**
     * The API key and app ID are ignored and nothing is sent anywhere, whereas the real SDK uses
     * them to connect the app to its Intercom workspace.
     */
    public static void initialize(Application application, String apiKey, String appId) {
        client = new Intercom(application);
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static Intercom client() {
        return client;
    }

    public void registerIdentifiedUser(Registration registration) {
        userEmail = registration.email;
    }

    public void updateUser(UserAttributes userAttributes) {
        attributes.putAll(userAttributes.values);
    }

    /**
     * The event's data map is dropped and only the name is kept, whereas the real SDK sends the
     * metadata along with the event.
     */
    public void logEvent(String event, Map<String, ?> data) {
        events.add(event);
    }

    public void logout() {
        userEmail = null;
        attributes.clear();
        setUnreadCount(0);
    }

    public void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        unreadListeners.add(listener);
        listener.onCountUpdate(unreadCount);
    }

    public void removeUnreadConversationCountListener(UnreadConversationCountListener listener) {
        unreadListeners.remove(listener);
    }

    /** A conversation message for the user (the stand-in's way of receiving one). */
    public void setUnreadCount(int count) {
        unreadCount = count;
        for (UnreadConversationCountListener listener : unreadListeners) {
            listener.onCountUpdate(count);
        }
    }

    /** Opening the messenger reads the conversations, so the unread count drops to 0. */
    public void displayMessenger() {
        if (currentActivity != null) {
            new AlertDialog.Builder(currentActivity)
                    .setTitle("Help & Support")
                    .setMessage("Messenger for " + userEmail)
                    .setPositiveButton("Close", null)
                    .show();
        }
        setUnreadCount(0);
    }

    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        public void onActivityResumed(Activity activity) { client.currentActivity = activity; }
        public void onActivityPaused(Activity activity) {
            if (client.currentActivity == activity) client.currentActivity = null;
        }
        public void onActivityCreated(Activity activity, android.os.Bundle state) {}
        public void onActivityStarted(Activity activity) {}
        public void onActivityStopped(Activity activity) {}
        public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {}
        public void onActivityDestroyed(Activity activity) {}
    }
}

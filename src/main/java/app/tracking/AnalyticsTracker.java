/*
 * Sends analytics calls to Firebase Analytics and mirrors tracked events to a second tracker. The
 * constructor must run first because it gets the Firebase instance from the given context. reset,
 * setUserId and setUserProperty go to Firebase only. trackEvent logs the event name and
 * parameters, sends the event to Firebase, then converts the bundle to a map for the secondary
 * tracker.
 */
package app.tracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Performs both Intercom and Firebase tracking.
 */
public class AnalyticsTracker {

    public Context context;
    public FirebaseAnalytics firebase;
    public IntercomHelper secondaryTracker = new IntercomHelper();

    public AnalyticsTracker(Context context) {
        this.context = context;
        firebase = FirebaseAnalytics.getInstance(context);
    }

    public void reset() {
        firebase.resetAnalyticsData();
    }

    public void setUserId(String id) {
        firebase.setUserId(id);
    }

    public void setUserProperty(String tag, String value) {
        firebase.setUserProperty(tag, value);
    }

    public void trackEvent(String eventName, Bundle event) {
        Log.d("FirebaseTracker", "trackEvent: Tracking event: "+eventName);
        // A null bundle throws here, before either tracker is called.
        Log.d("FirebaseTracker", "trackEvent: Parameters: "+event.toString());
        firebase.logEvent(eventName, event);

        // The event is also tracked by Intercom
        secondaryTracker.trackEvent(eventName, Utils.bundleToMap(event));
    }
}

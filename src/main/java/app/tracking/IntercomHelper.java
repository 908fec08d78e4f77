package app.tracking;

import android.util.Log;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;

import java.util.Map;

// Class used for sending tracking data to INTERCOM
public class IntercomHelper
{
    private static final String TAG = "IntercomTracking";

    // Log a specific event on Intercom
    public void trackEvent(String event, Map data)
    {
        // data.toString() throws on a null map, so the event is then never sent.
        Log.d(TAG, "track_event: Tracking event: " + event);
        Log.d(TAG, "track_event: Data: " + data.toString());
        Intercom.client ().logEvent(event, data);
    }

    // Update the Intercom user attributes, data is given in the userAttributes
    public void updateUser (UserAttributes userAttributes)
    {
        Log.d(TAG, "update_user_attribute: Updating user attribute: " + userAttributes.toString());
        Intercom.client().updateUser(userAttributes);
    }

    // Update the Intercom user attributes, data is given in the map
    public void updateUserAttributes (Map<String, ?> attributes)
    {
        Log.d(TAG, "update_user_attributes: Updating user attributes to: " + attributes.toString());
        // Every map entry is sent as a custom attribute; none is mapped onto the standard user
        // fields.
        UserAttributes.Builder builder = new UserAttributes.Builder();
        builder.withCustomAttributes(attributes);
        UserAttributes userAttributes = builder.build();
        Intercom.client().updateUser(userAttributes);
    }

}

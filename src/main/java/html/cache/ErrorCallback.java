/*
 * Adapts a Volley error listener to a no-argument callback: every error response runs the stored
 * callback, and the VolleyError itself is dropped.
 */
package html.cache;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.jvm.functions.Function0;

/**
 * Error Callback for invalid server responses
 */
public final class ErrorCallback implements Response.ErrorListener {
    public final Function0 callback;

    public ErrorCallback(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.callback.invoke();
    }
}

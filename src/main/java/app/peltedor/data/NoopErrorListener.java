/*
 * Volley error listener whose onErrorResponse does nothing, shared through the single INSTANCE.
 */
package app.peltedor.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NoopErrorListener implements Response.ErrorListener {
    public static final NoopErrorListener INSTANCE = new NoopErrorListener();

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}

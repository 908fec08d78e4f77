/*
 * Adapts a Volley error callback to a plain message callback and uses a fixed network-error text
 * when the error carries no localized message.
 */
package app.peltedor.data

import com.android.volley.Response
import com.android.volley.VolleyError

internal class ErrorForwarder(
    private val onDataLoadFailed: (String) -> Unit
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        onDataLoadFailed(error.localizedMessage ?: "Network error has occurred.")
    }
}

/*
 * Sends a Volley JSON request with JSON content headers whose body comes from the story-flow
 * object built from the owner's context, not from the requestBody given to the constructor.
 */
package app.peltedor.data

import app.peltedor.ui.PeltedorHelper
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

internal class ConfigRequest(
    private val owner: StoryCacheManager,
    method: Int,
    url: String?,
    requestBody: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(
    method,
    url,
    requestBody,
    listener,
    errorListener
) {
    override fun getHeaders(): Map<String, String> {
        return mapOf(
            "Content-Type" to "application/json",
            "Accept" to "application/json"
        )
    }

    /**
     * Builds the bytes again on every call, so each send or retry encodes a fresh createStoryFlow
     * result.
     */
    override fun getBody(): ByteArray {
        val storyFlow = PeltedorHelper.ViewUtils.createStoryFlow(owner.context)
        return storyFlow.toString().toByteArray()
    }
}

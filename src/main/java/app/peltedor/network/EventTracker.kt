/*
 * Sends analytics events for stories without waiting for a reply. sendEvent puts the event fields
 * and any extra payload in one object, nests it under "payload" inside a story-flow object, and
 * posts it as JSON to an analytics URL that holds the tracker's token. Responses and errors go to
 * listeners that do nothing. All trackers share one Volley queue kept in the companion object and
 * made from the application context on the first send.
 */
package app.peltedor.network

import android.content.Context
import app.peltedor.ui.PeltedorHelper
import app.peltedor.data.PeltedorGroupItem
import app.peltedor.data.PeltedorItem
import app.peltedor.data.PeltedorUrls
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.json
import org.json.JSONObject

internal class EventTracker(private val context: Context, private val token: String) {

    companion object {
        /** One request queue for all trackers, made on the first send. */
        private var requestQueue: RequestQueue? = null
    }

    /**
     * Worked out on first use and kept for this tracker, with each "{token}" in the endpoint
     * template replaced by the token.
     */
    private val url: String by lazy {
        PeltedorUrls.API_URLS.peltedorAnalyticsEndpoint.replace("{token}", token)
    }

    fun sendEvent(eventType: StoryEventType, group: PeltedorGroupItem?, story: PeltedorItem?, payload: JsonObject? = null) {
        // A null group or story leaves its id, type and watch-length entries null rather than
        // removing them.
        val analyticsData = json {
            "event_type" to eventType.name
            "story_group_id" to group?.groupId
            "story_id" to story?.storyId
            "story_group_type" to group?.type?.value
            "watch_length" to story?.currentTime
            // Each payload entry is added as a top-level field next to the fixed event fields.
            payload?.content?.forEach {
                it.key to it.value
            }
        }

        // The body is built once per event, so retries send the same content.
        val body = PeltedorHelper.ViewUtils.createStoryFlow(context, storyFlow = json {
            "payload" to analyticsData
        })

        // A null body is passed to the superclass because getBody below supplies the bytes.
        val request = object : JsonObjectRequest(
            Request.Method.POST,
            this.url,
            null,
            EventResponseListener,
            EventErrorListener
        ) {
            override fun getHeaders(): Map<String, String> =
                mapOf(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json"
                )

            override fun getBody(): ByteArray = body.toString().toByteArray()
        }

        // Each attempt has a 10000 ms timeout, with up to 3 retries using Volley's default backoff
        // multiplier.
        request.setRetryPolicy(
            DefaultRetryPolicy(
                10000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // The queue is made on first use and then reused by every later send from any tracker.
        request.setShouldCache(false)
        (requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }).add(request)
    }

    object EventErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            // Errors are ignored.
        }
    }

    object EventResponseListener : Response.Listener<JSONObject> {
        override fun onResponse(response: JSONObject) {
            // The response is ignored.
        }
    }
}

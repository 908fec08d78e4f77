package app.peltedor.data

import android.content.Context
import android.content.SharedPreferences
import app.peltedor.data.config.PeltedorConfig
import app.peltedor.ui.PeltedorHelper.ViewUtils
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.external.PeltedorExternalViewListener
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads story groups from the in-memory cache or the network, merges stored seen state, sorts them
 * and expands template groups.
 */
internal class StoryCacheManager(
    internal val context: Context,
    internal val peltedor: PeltedorInit,
    externalViewListener: (PeltedorExternalViewListener) -> Unit,
    storyGroupChanged: (PeltedorGroupItem, PeltedorGroupItem) -> Unit
) {
    companion object {
        /**
         * Shared by all instances and keyed by (peltedor id, dynamic segmentation flag); the value
         * holds the segments used and the raw response.
         */
        private var responseCache = mutableMapOf<Pair<String, Boolean>, Pair<Set<String>, String>>()

        /** One Volley queue for all instances, made on first use. */
        private var volleyQueue: com.android.volley.RequestQueue? = null

        internal fun runQueuedRequest(cacheMgr: StoryCacheManager, request: NetworkQueueItem?) {
            if (request == null) return

            cacheMgr.loadStories(
                request.useCache,
                QueuedLoadSuccessHandler(cacheMgr, request),
                QueuedLoadFailureHandler(cacheMgr, request)
            )
        }
    }

    var parsedConfig: StoryData? = null
        private set

    var responseItems: List<Map<String, Any?>>? = null

    private val seenStatePrefs: SharedPreferences by lazy {
        context.getSharedPreferences("stryly-seen-state", Context.MODE_PRIVATE)
    }
    internal val configPrefs: SharedPreferences by lazy {
        context.getSharedPreferences("stryly-config", Context.MODE_PRIVATE)
    }
    private val configUrl: String by lazy {
        // configUrl is built from peltedorListEndpoint and storiesUrl from peltedorInitEndpoint; each
        // is used for the request its name does not suggest.
        PeltedorUrls.API_URLS.peltedorListEndpoint.replace("{token}", peltedor.peltedorId)
    }
    private val storiesUrl: String by lazy {
        PeltedorUrls.API_URLS.peltedorInitEndpoint.replace("{token}", peltedor.peltedorId)
    }
    @JvmField internal val pendingRequests: RequestQueue = RequestQueue()

    private val volley: com.android.volley.RequestQueue
        get() = volleyQueue ?: Volley.newRequestQueue(context.applicationContext).also { volleyQueue = it }

    @JvmField val externalViewPool = ExternalViewPool(externalViewListener, storyGroupChanged)

    var storyGroups: MutableList<PeltedorGroupItem>? = null
        private set

    @JvmField internal var cachedConfig: PeltedorConfig? = null
    init {
        loadConfig()
    }

    private fun filterGroupsWithStories(groups: List<PeltedorGroupItem>?): List<PeltedorGroupItem> {
        return groups?.filter { it.stories.isNotEmpty() } ?: emptyList()
    }

    private fun applyActionUrls() {
        // Without a group that has a template there is nothing to expand, and the list is left
        // untouched.
        val cachedTemplateGroup = storyGroups?.firstOrNull { it.template != null } ?: return

        // Every template group is removed, but only the first one is added back below.
        storyGroups?.removeAll(HasTemplateFilter)

        // With no responseItems the template groups stay removed.
        val items = responseItems ?: return

        val groupStory = cachedTemplateGroup.stories[0]
        // At most maxStoryCount clones, e.g. 5 items with a maximum of 3 gives 3 stories; a
        // missing template count gives 0.
        val totalSize = minOf(items.size, cachedTemplateGroup.template?.maxStoryCount ?: 0)
        val clonedStories = mutableListOf<PeltedorItem>()

        for (i in 0 until totalSize) {
            val story = PeltedorItem(
                groupStory.storyId,
                groupStory.media.copy(),
                groupStory.duration,
                groupStory.title,
                groupStory.order,
                groupStory.type
            ).apply {
                // Order follows the item index, replacing the copied order.
                order = i
            }
            story.media.actionUrl = items[i]["action_url"] as? String
            story.media.layers?.forEach {
                it?.peltedorLayer?.let { layer ->
                    when (layer) {
                        is PeltedorImageLayer -> {
                            // Only image source 2 reads its URL from the item; the current
                            // imageUrl is the key, and it is kept when the value is missing or not
                            // a string.
                            if (layer.imageSource == 2) {
                                layer.imageUrl = items[i][layer.imageUrl] as? String ?: layer.imageUrl
                            }
                        }
                        is TextLayer -> {
                            // The layer text serves as the key into the item, and it stays
                            // unchanged when no string is found.
                            layer.text = items[i][layer.text] as? String ?: layer.text
                        }
                    }
                }
            }
            clonedStories.add(story)
        }

        cachedTemplateGroup.apply {
            stories = clonedStories
            hasSeen = false
        }
        // The expanded group is always placed first, ahead of the sorted order.
        storyGroups?.add(0, cachedTemplateGroup)
    }

    /**
     * Queues a load: it starts now when no other load is running, otherwise after the ones before
     * it. onDataLoaded gets the groups (also in storyGroups), onDataLoadFailed a message.
     */
    fun loadStoryGroups(
        useCache: Boolean,
        onDataLoaded: (List<PeltedorGroupItem>) -> Unit,
        onDataLoadFailed: (String) -> Unit
    ) {
        runQueuedRequest(this, pendingRequests.enqueue(NetworkQueueItem(useCache, onDataLoaded, onDataLoadFailed)))
    }

    private fun loadStories(
        useCache: Boolean,
        onDataLoaded: (List<PeltedorGroupItem>) -> Unit,
        onDataLoadFailed: (String) -> Unit
    ) {
        if (useCache) {
            val cachedStoryList = responseCache[Pair(peltedor.peltedorId, peltedor.segmentation.isDynamicSegmentationEnabled)]

            // A cached entry for static segmentation is used only if its segments match the
            // current ones.
            if (cachedStoryList != null &&
                (peltedor.segmentation.isDynamicSegmentationEnabled || cachedStoryList.first == peltedor.segmentation.segments)
            ) {
                val parsedData = parseResponse(cachedStoryList.second)

                if (parsedData) {
                    onDataLoaded(storyGroups ?: emptyList())
                } else {
                    onDataLoadFailed("Unexpected error has occurred. Data from cache couldn't be decoded.")
                }
                return
            }
        }

        // Seen flags are written before the fetch replaces storyGroups, so marks made since the
        // last load survive.
        onStoryViewerDismissed()
        val j = object : JsonObjectRequest(
            Request.Method.POST,
            configUrl,
            null,
            Response.Listener<JSONObject> { response ->
                val rawResponse = response.toString()
                loadTemplateItems(rawResponse) {
                    val parsedData = parseResponse(rawResponse)
                    if (parsedData) {
                        responseCache[Pair(peltedor.peltedorId, peltedor.segmentation.isDynamicSegmentationEnabled)] =
                            Pair(peltedor.segmentation.segments, rawResponse)
                        onDataLoaded(storyGroups ?: emptyList())
                    } else {
                        onDataLoadFailed("Unexpected error has occurred. Data couldn't be decoded.")
                    }
                }
            },
            ErrorForwarder(onDataLoadFailed)
        ) {
            override fun getHeaders(): Map<String, String> {
                return hashMapOf<String, String>().apply {
                    put("Content-Type", "application/json")
                    put("Accept", "application/json")
                }
            }

            override fun getBody(): ByteArray {
                return ViewUtils.createStoryFlow(context = context, cacheConfig = cachedConfig, peltedorInit = peltedor).toString().toByteArray()
            }
        }.also {
            // 10 s timeout, 3 retries, Volley's default backoff.
            it.setRetryPolicy(DefaultRetryPolicy(10000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            it.setShouldCache(false)
        }
        volley.add(j)
    }

    /**
     * Sets responseItems from the source of the response's first template group (a JSON array of
     * items), then runs onDone; without a template group, or when the source fails, it runs onDone
     * with responseItems as they were.
     */
    private fun loadTemplateItems(rawResponse: String, onDone: () -> Unit) {
        val source = try {
            val rootJson = Json(JsonConfiguration.Stable.copy(ignoreUnknownKeys = true))
            (rootJson.parse(StoryData.Serializer.INSTANCE, rawResponse) as StoryData).storyGroups
                .firstOrNull { it.template != null }?.template?.source
        } catch (exception: Exception) {
            null
        }
        if (source == null) {
            onDone()
            return
        }
        val j = JsonArrayRequest(
            Request.Method.GET,
            source,
            null,
            Response.Listener<JSONArray> { items ->
                responseItems = (0 until items.length()).map { i ->
                    val item = items.getJSONObject(i)
                    item.keys().asSequence().associateWith { key -> item.opt(key) }
                }
                onDone()
            },
            Response.ErrorListener { onDone() }
        )
        j.setShouldCache(false)
        volley.add(j)
    }

    private fun parseResponse(rawResponse: String): Boolean {
        try {
            // Unknown keys are ignored so new server fields do not fail parsing.
            val rootJson = Json(JsonConfiguration.Stable.copy(ignoreUnknownKeys = true))
            parsedConfig = rootJson.parse(StoryData.Serializer.INSTANCE, rawResponse) as StoryData
            storyGroups = filterGroupsWithStories(parsedConfig?.storyGroups).toMutableList()
        } catch (exception: Exception) {
            // On failure the earlier storyGroups is kept but parsedConfig may already be replaced.
            return false
        }

        val storyGroupStates = seenStatePrefs.all
        storyGroups?.forEach { gItem ->
            gItem.stories.forEach { sItem ->
                val seenState = storyGroupStates.get((gItem.groupId.toString() + "_" + sItem.storyId.toString())) as? Boolean
                sItem.hasSeen = seenState ?: false
            }
        }
        // Sorting needs the per-story seen flags set above.
        refreshStoryGroups()

        if (peltedor.segmentation.isDynamicSegmentationEnabled) {
            storyGroups = storyGroups?.filter { peltedor.segmentation.dynamicSegmentationCallback.filter(peltedor.segmentation.segments, it.segments) }?.toMutableList()
        }

        applyActionUrls()

        // Refetches the config when none is cached or it is an hour or more old; -1 forces a
        // fetch.
        val shouldLoadConfig = (cachedConfig?.updateTime ?: -1) <= ((System.currentTimeMillis() - (60 * 60 * 1000)))// 1hour

        if (shouldLoadConfig) {
            val j = ConfigRequest(
                owner = this,
                method = Request.Method.POST,
                url = storiesUrl,
                requestBody = null,
                listener = PeltedorConfigResponseHandler(this),
                errorListener = NoopErrorListener.INSTANCE
            )

            j.setRetryPolicy(DefaultRetryPolicy(10000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            j.setShouldCache(false)
            volley.add(j)
        }
        return true
    }

    private fun loadConfig() {
        configPrefs.getString(peltedor.peltedorId, null)?.let {
            val rootJson = Json(JsonConfiguration.Stable.copy(ignoreUnknownKeys = true))
            cachedConfig = rootJson.parse(PeltedorConfig.PeltedorConfigSerializer.INSTANCE, it) as PeltedorConfig
        }
    }

    /**
     * Sets each group's seen flag from its stories and sorts the groups again.
     */
    fun refreshStoryGroups() {
        storyGroups?.forEach {
            // A group counts as seen only when none of its stories is unseen; an empty group
            // counts as seen.
            it.hasSeen = it.stories.indexOfFirst { stories -> !stories.hasSeen } == -1
        }

        // false sorts before true: pinned groups first, then unseen groups, then by order.
        storyGroups = storyGroups?.sortedWith(
            compareBy(
                NotPinnedSelector,
                HasSeenSelector,
                OrderSelector
            )
        )?.toMutableList()
    }

    /**
     * Stores the seen flags of the stories marked seen.
     */
    fun onStoryViewerDismissed() {
        seenStatePrefs.edit().also { editor ->
            storyGroups?.forEach { item ->
                item.stories.forEach { sItem ->
                    if (sItem.hasSeen) {
                        // Only true is written, so a story once stored as seen is never reset
                        // here.
                        editor.putBoolean((item.groupId.toString() + "_" + sItem.storyId.toString()), true)
                    }
                }
            }
            editor.apply()
        }.apply()
    }

    /**
     * Keeps network requests in order; the head stays queued until dequeue is called.
     */
    internal inner class RequestQueue {
        private val queue: MutableList<NetworkQueueItem> = mutableListOf()

        @Synchronized
        fun peek(): NetworkQueueItem? {
            return queue.getOrNull(0)
        }

        /**
         * Returns the added request if it is the only one queued, otherwise null
         */
        @Synchronized
        fun enqueue(value: NetworkQueueItem): NetworkQueueItem? {
            queue.add(value)
            // Returning the item only for the first entry tells the caller to start it now; later
            // ones wait.
            if (queue.size == 1) {
                return queue[0]
            }
            return null
        }

        @Synchronized
        fun dequeue() {
            if (queue.isNotEmpty()) queue.removeAt(0)
        }
    }

    internal data class NetworkQueueItem(
        val useCache: Boolean,
        val onDataLoaded: (List<PeltedorGroupItem>) -> Unit,
        val onDataLoadFailed: (String) -> Unit
    )
}

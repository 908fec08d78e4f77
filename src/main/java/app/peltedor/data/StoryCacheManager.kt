/*
 * Loads story groups from a network endpoint or from an in-memory response cache and parses them.
 * It restores per-story seen flags from preferences, sorts and filters the groups, and expands one
 * template group into stories built from a separately fetched list of rows. loadStoryGroups puts
 * each request into a per-instance queue, and runQueuedRequest starts loadStories only for the
 * item that enqueue hands back. A network load saves the seen flags, posts the story request,
 * fetches template rows and then calls parseResponse, which may post a config request when the
 * stored config is over an hour old. The Volley queue and the response cache live in the companion
 * and are shared across instances; the stored config is read once at construction.
 */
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
 * externalViewListener and storyGroupChanged are passed only to the external view pool.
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

        /**
         * Does nothing for a null item, which is what enqueue returns while an earlier load is
         * queued; otherwise it loads with handlers that wrap the manager and the item.
         */
        internal fun runQueuedRequest(cacheMgr: StoryCacheManager, request: NetworkQueueItem?) {
            if (request == null) return

            cacheMgr.loadStories(
                request.useCache,
                QueuedLoadSuccessHandler(cacheMgr, request),
                QueuedLoadFailureHandler(cacheMgr, request)
            )
        }
    }

    /**
     * Last decoded response; it is replaced on each parse attempt that gets past decoding.
     */
    var storyData: StoryData? = null
        private set

    /**
     * Template rows, one map per JSON object of the template source array, holding raw org.json
     * values; they are kept across loads, so a failed source fetch leaves the previous rows in
     * use.
     */
    var templateItems: List<Map<String, Any?>>? = null

    /**
     * Seen flags keyed by groupId_storyId, so group 7 and story 12 give the key 7_12; only true
     * values are ever written.
     */
    private val seenStatePrefs: SharedPreferences by lazy {
        context.getSharedPreferences("stryly-seen-state", Context.MODE_PRIVATE)
    }
    /**
     * Stored config JSON keyed by the peltedor id, read by loadConfig at construction.
     */
    internal val configPrefs: SharedPreferences by lazy {
        context.getSharedPreferences("stryly-config", Context.MODE_PRIVATE)
    }
    private val storyListUrl: String by lazy {
        // storyListUrl is built from peltedorListEndpoint for the story request and initUrl from
        // peltedorInitEndpoint for the config request.
        PeltedorUrls.API_URLS.peltedorListEndpoint.replace("{token}", peltedor.peltedorId)
    }
    private val initUrl: String by lazy {
        PeltedorUrls.API_URLS.peltedorInitEndpoint.replace("{token}", peltedor.peltedorId)
    }
    @JvmField internal val pendingRequests: RequestQueue = RequestQueue()

    /**
     * Creates the shared queue from the application context on first access so it does not hold an
     * activity; later instances reuse it.
     */
    private val volley: com.android.volley.RequestQueue
        get() = volleyQueue ?: Volley.newRequestQueue(context.applicationContext).also { volleyQueue = it }

    @JvmField val externalViewPool = ExternalViewPool(externalViewListener, storyGroupChanged)

    /**
     * Groups as last parsed: only groups with stories, sorted, filtered by dynamic segmentation,
     * with at most one expanded template group at the front.
     */
    var storyGroups: MutableList<PeltedorGroupItem>? = null
        private set

    /**
     * Its updateTime decides whether parseResponse asks for a new config, and it goes into the
     * story request body.
     */
    @JvmField internal var cachedConfig: PeltedorConfig? = null
    /**
     * Runs at construction, so the first request body and the first age check already see the
     * stored config.
     */
    init {
        loadConfig()
    }

    /**
     * Dropping empty groups here is what lets expandTemplateGroup read stories[0] without a bounds
     * check.
     */
    private fun filterGroupsWithStories(groups: List<PeltedorGroupItem>?): List<PeltedorGroupItem> {
        return groups?.filter { it.stories.isNotEmpty() } ?: emptyList()
    }

    private fun expandTemplateGroup() {
        // Only the first template group is kept as the pattern; every other template group is
        // dropped by the removeAll below.
        val cachedTemplateGroup = storyGroups?.firstOrNull { it.template != null } ?: return

        storyGroups?.removeAll(HasTemplateFilter)

        // With no templateItems the template groups stay removed.
        val items = templateItems ?: return

        val templateStory = cachedTemplateGroup.stories[0]
        // The story count is the smaller of the row count and maxStoryCount, so 5 rows with a
        // maximum of 3 give 3 stories; a null template or maxStoryCount gives 0 stories.
        val totalSize = minOf(items.size, cachedTemplateGroup.template?.maxStoryCount ?: 0)
        val clonedStories = mutableListOf<PeltedorItem>()

        for (i in 0 until totalSize) {
            // Each clone starts from the group's first story and takes its position as order, so
            // the clones are numbered 0, 1, 2 and so on.
            val story = PeltedorItem(
                templateStory.storyId,
                templateStory.media.copy(),
                templateStory.duration,
                templateStory.title,
                templateStory.order,
                templateStory.type
            ).apply {
                order = i
            }
            // action_url comes straight from the row; a missing or non-string value sets it to
            // null.
            story.media.actionUrl = items[i]["action_url"] as? String
            story.media.layers?.forEach {
                it?.peltedorLayer?.let { layer ->
                    when (layer) {
                        is PeltedorImageLayer -> {
                            // For image layers with imageSource 2 and for text layers, the layer's
                            // current value is used as a column name in the row, and the row's
                            // string under that name replaces it; a missing or non-string entry
                            // keeps the old value.
                            if (layer.imageSource == 2) {
                                layer.imageUrl = items[i][layer.imageUrl] as? String ?: layer.imageUrl
                            }
                        }
                        is TextLayer -> {
                            layer.text = items[i][layer.text] as? String ?: layer.text
                        }
                    }
                }
            }
            clonedStories.add(story)
        }

        // The group is marked unseen whatever the stored flags say, then placed first, ahead of
        // the order set by refreshStoryGroups.
        cachedTemplateGroup.apply {
            stories = clonedStories
            hasSeen = false
        }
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
        // enqueue returns null unless the queue was empty, so only the first of several
        // overlapping calls starts a load here.
        runQueuedRequest(this, pendingRequests.enqueue(NetworkQueueItem(useCache, onDataLoaded, onDataLoadFailed)))
    }

    private fun loadStories(
        useCache: Boolean,
        onDataLoaded: (List<PeltedorGroupItem>) -> Unit,
        onDataLoadFailed: (String) -> Unit
    ) {
        // A cached response serves the request only if the same id and dynamic flag were cached
        // and either dynamic segmentation is on or the cached segments equal the current ones;
        // with segments {a} cached, {a, b} now and dynamic off, the request goes to the network.
        if (useCache) {
            val cachedStoryList = responseCache[Pair(peltedor.peltedorId, peltedor.segmentation.isDynamicSegmentationEnabled)]

            if (cachedStoryList != null &&
                (peltedor.segmentation.isDynamicSegmentationEnabled || cachedStoryList.first == peltedor.segmentation.segments)
            ) {
                // A cache hit that fails to decode reports failure and returns without trying the
                // network.
                val parsedData = parseResponse(cachedStoryList.second)

                if (parsedData) {
                    onDataLoaded(storyGroups ?: emptyList())
                } else {
                    onDataLoadFailed("Unexpected error has occurred. Data from cache couldn't be decoded.")
                }
                return
            }
        }

        // Seen flags held in memory are written out before the network load, because parseResponse
        // replaces the groups and restores flags only from preferences.
        onStoryViewerDismissed()
        val request = object : JsonObjectRequest(
            Request.Method.POST,
            storyListUrl,
            null,
            Response.Listener<JSONObject> { response ->
                val rawResponse = response.toString()
                // Template rows are fetched before parsing so that expandTemplateGroup sees the
                // rows for this response.
                loadTemplateItems(rawResponse) {
                    val parsedData = parseResponse(rawResponse)
                    if (parsedData) {
                        // Only responses that decoded are cached, stored with the segments they
                        // were requested for.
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
                // The body is built when Volley performs the request, from the context,
                // cachedConfig and init object at that moment.
                return ViewUtils.createStoryFlow(context = context, cacheConfig = cachedConfig, peltedorInit = peltedor).toString().toByteArray()
            }
        }.also {
            // 10 second initial timeout and up to 3 retries with Volley's default backoff;
            // Volley's own HTTP cache is off, so responseCache is the only cache.
            it.setRetryPolicy(DefaultRetryPolicy(10000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            it.setShouldCache(false)
        }
        volley.add(request)
    }

    /**
     * Sets templateItems from the source of the response's first template group (a JSON array of
     * items), then runs onDone; without a template group, or when the source fails, it runs onDone
     * with templateItems as they were.
     */
    private fun loadTemplateItems(rawResponse: String, onDone: () -> Unit) {
        // The response is decoded here only to find the template source; any decoding failure
        // counts as having no source.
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
        val request = JsonArrayRequest(
            Request.Method.GET,
            source,
            null,
            Response.Listener<JSONArray> { items ->
                templateItems = (0 until items.length()).map { i ->
                    val item = items.getJSONObject(i)
                    item.keys().asSequence().associateWith { key -> item.opt(key) }
                }
                onDone()
            },
            Response.ErrorListener { onDone() }
        )
        request.setShouldCache(false)
        volley.add(request)
    }

    /**
     * Returns false only when decoding fails; all later steps run after storyData and storyGroups
     * have been set.
     */
    private fun parseResponse(rawResponse: String): Boolean {
        try {
            val rootJson = Json(JsonConfiguration.Stable.copy(ignoreUnknownKeys = true))
            storyData = rootJson.parse(StoryData.Serializer.INSTANCE, rawResponse) as StoryData
            storyGroups = filterGroupsWithStories(storyData?.storyGroups).toMutableList()
        } catch (exception: Exception) {
            // On failure the earlier storyGroups is kept but storyData may already be replaced.
            return false
        }

        // A story with no stored flag, or with a non-Boolean value under its key, counts as
        // unseen.
        val storyGroupStates = seenStatePrefs.all
        storyGroups?.forEach { group ->
            group.stories.forEach { story ->
                val seenState = storyGroupStates.get((group.groupId.toString() + "_" + story.storyId.toString())) as? Boolean
                story.hasSeen = seenState ?: false
            }
        }
        // Sorting runs before the dynamic filter and the template expansion; filter keeps the
        // sorted order, and the template group is inserted at the front afterwards.
        refreshStoryGroups()

        if (peltedor.segmentation.isDynamicSegmentationEnabled) {
            // With dynamic segmentation the callback decides for each group from the current
            // segments and the group's own segments; groups it rejects are dropped.
            storyGroups = storyGroups?.filter { peltedor.segmentation.dynamicSegmentationCallback.filter(peltedor.segmentation.segments, it.segments) }?.toMutableList()
        }

        expandTemplateGroup()

        // A missing config counts as -1 and always reloads; a config updated 30 minutes ago is
        // kept and one updated 61 minutes ago is reloaded, since updateTime is compared in
        // milliseconds with System.currentTimeMillis.
        val shouldLoadConfig = (cachedConfig?.updateTime ?: -1) <= ((System.currentTimeMillis() - (60 * 60 * 1000)))// 1hour

        if (shouldLoadConfig) {
            // This request can be sent on any successful parse, cache hits included, and
            // parseResponse returns without waiting for it.
            val request = ConfigRequest(
                owner = this,
                method = Request.Method.POST,
                url = initUrl,
                requestBody = null,
                listener = PeltedorConfigResponseHandler(this),
                errorListener = NoopErrorListener.INSTANCE
            )

            request.setRetryPolicy(DefaultRetryPolicy(10000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            request.setShouldCache(false)
            volley.add(request)
        }
        return true
    }

    private fun loadConfig() {
        // With no stored string cachedConfig stays null; stored JSON is decoded with unknown keys
        // ignored.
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
            // A group is seen when none of its stories is unseen, which also holds for a group
            // with no stories.
            it.hasSeen = it.stories.indexOfFirst { story -> !story.hasSeen } == -1
        }

        // Booleans sort false first, giving pinned groups, then unseen before seen, then ascending
        // order; a pinned, seen group with order 5 comes before an unpinned, unseen group with
        // order 1.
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
        // Only true flags are written and none are removed, so a story once stored as seen stays
        // seen in later loads.
        seenStatePrefs.edit().also { editor ->
            storyGroups?.forEach { group ->
                group.stories.forEach { story ->
                    if (story.hasSeen) {
                        editor.putBoolean((group.groupId.toString() + "_" + story.storyId.toString()), true)
                    }
                }
            }
            editor.apply()
        }.apply()
    }

    /**
     * Per-instance queue of pending loads, separate from the shared Volley queue; each method is
     * synchronized on this queue, so the methods can be called from different threads.
     */
    internal inner class RequestQueue {
        private val queue: MutableList<NetworkQueueItem> = mutableListOf()

        @Synchronized
        fun peek(): NetworkQueueItem? {
            // Returns the head without removing it; null when the queue is empty.
            return queue.getOrNull(0)
        }

        /**
         * Returns the added request if it is the only one queued, otherwise null
         */
        @Synchronized
        fun enqueue(value: NetworkQueueItem): NetworkQueueItem? {
            queue.add(value)
            if (queue.size == 1) {
                return queue[0]
            }
            return null
        }

        @Synchronized
        fun dequeue() {
            // Dequeuing from an empty queue is ignored.
            if (queue.isNotEmpty()) queue.removeAt(0)
        }
    }

    /**
     * One pending load: the cache choice and the two callbacks given to loadStoryGroups.
     */
    internal data class NetworkQueueItem(
        val useCache: Boolean,
        val onDataLoaded: (List<PeltedorGroupItem>) -> Unit,
        val onDataLoadFailed: (String) -> Unit
    )
}

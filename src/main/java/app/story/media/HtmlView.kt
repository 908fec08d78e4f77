/*
 * Shows an item's HTML page in a web view and exchanges events with the page's script. `load`
 * fetches the HTML through the cache, replaces each data key with its value, hides the web view,
 * registers the `Native` bridge and loads the text. The page's "ready" event pauses it, reveals
 * the view and reports the duration to `onSuccess`, and its "redirect" event goes to `onClick`. A
 * missing HTML url, a cache failure or a main-frame load error calls `onFail`. `reset` removes the
 * bridge and blanks the page, and `resume` and `pause` send those events to the page through
 * `sendEvent`.
 */
package app.story.media

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import app.peltedor.data.PeltedorGroupItem
import app.peltedor.data.PeltedorItem
import html.cache.HtmlCache
import org.json.JSONObject
import kotlin.math.roundToLong

@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "ViewConstructor")
internal class HtmlView(
    context: Context?,
    attrs: AttributeSet?,
    defStyle: Int,
    private val cache: HtmlCache
) : EmbedView(context, attrs, defStyle) {

    /**
     * Must be assigned before the page sends "redirect", or reading it throws. It receives the
     * event's url, or null when the event has no "url" key.
     */
    internal lateinit var onClick: (String?) -> Unit
    /**
     * Built on first access by `WebViewFactory`, and that first access is the `addView` call in
     * `init`.
     */
    private val webView: ClickableWebView by lazy(WebViewFactory(context, attrs, defStyle))

    /**
     * Registered as `Native` in `load`, so page script can call `Native.eventReceived(name,
     * json)`. Android runs these calls on a background thread, not the main thread.
     */
    private inner class JsBridge {
        @JavascriptInterface
        fun eventReceived(eventName: String, parameters: String) {
            // `parameters` must be JSON object text, or this throws `JSONException` before any
            // event is handled.
            val event = JSONObject(parameters)
            when (eventName) {
                "redirect" -> onClick(if (event.has("url")) event.optString("url") else null)
                "ready" -> {
                    // The page is paused as soon as it is ready, so it stays still until `resume`.
                    sendEvent("pause")
                    // The visibility change is posted to the main looper because bridge calls
                    // arrive off the UI thread. For example, a `videoDuration` of 12.5 becomes
                    // 12500 ms, and a missing or non-numeric value gives null.
                    Handler(context.mainLooper).post {
                        webView.visibility = VISIBLE
                        // videoDuration is given in seconds, whole or not
                        onSuccess?.invoke((event.opt("videoDuration") as? Number)?.toDouble()?.let { (it * 1000).roundToLong() })
                    }
                }
                else -> Log.d("[Peltedor] ", "eventReceived $eventName $parameters")
            }
        }
    }

    init {
        // Reading `webView` here creates it, so it exists from construction on, filling this view
        // and centred.
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        (webView.layoutParams as RelativeLayout.LayoutParams).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            webView.layoutParams = this
        }
    }

    /**
     * `group` is not used. Without an HTML url the item fails at once.
     */
    override fun load(group: PeltedorGroupItem, item: PeltedorItem) {
        val url = item.media.html
        if (url != null) {
            // The fold applies the data pairs in list order, replacing every occurrence of each
            // key. So `{{t}}` becomes "Hi" in "<h1>{{t}}</h1>", and with no data list the fetched
            // HTML is used unchanged.
            cache.loadHtml(url, { data ->
                val html = item.media.data?.fold(data) { acc, peltedorDataItem ->
                    acc.replace(peltedorDataItem.key, peltedorDataItem.value)
                } ?: data

                // It stays hidden until the page reports "ready".
                webView.visibility = INVISIBLE
                // The bridge is added before the load so the page's script can reach it from the
                // start.
                webView.addJavascriptInterface(JsBridge(), "Native")
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            }, {
                onFail?.invoke()
            })
        } else {
            onFail?.invoke()
        }
    }

    private class WebChromeHandler : WebChromeClient()

    private inner class WebErrorClient : WebViewClient() {
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Only the page itself failing fails the item; a failed image or script on it does not.
            if (request?.isForMainFrame == true) onFail?.invoke()
        }
    }

    /**
     * Builds the web view with main-frame error reporting and JavaScript on, which the bridge and
     * `sendEvent` need. Media can autoplay without a tap, and the background is black.
     */
    private inner class WebViewFactory(
        private val context: Context?,
        private val attrs: AttributeSet?,
        private val defStyle: Int
    ) : () -> ClickableWebView {
        override fun invoke(): ClickableWebView =
            ClickableWebView(context, attrs, defStyle).apply {
                webViewClient = WebErrorClient()
                webChromeClient = WebChromeHandler()
                settings.apply {
                    mediaPlaybackRequiresUserGesture = false
                    javaScriptEnabled = true
                    cacheMode = WebSettings.LOAD_DEFAULT
                    builtInZoomControls = false
                    loadsImagesAutomatically = true
                }
                setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
                setBackgroundColor(Color.BLACK)
            }
    }

    private inner class ClickableWebView : WebView {

        constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Each touch goes to `onTouch` first. Its result is ignored, so the page still
            // receives the touch.
            onTouch?.invoke(event)
            return super.onTouchEvent(event)
        }
    }

    override fun interceptsTouches(): Boolean = true

    override fun reset() {
        webView.removeJavascriptInterface("Native")
        // Loading an empty page stops the old page's scripts and media. The view stays hidden
        // until the next "ready".
        webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
        webView.visibility = INVISIBLE
    }

    override fun resume() {
        // Both `resume` and `pause` only take effect if the page defines a global `eventReceived`.
        sendEvent("resume")
    }

    override fun pause() {
        sendEvent("pause")
    }

    companion object {
        /** The web view UrlLoader loads into. */
        @JvmStatic
        fun peekWebView(view: HtmlView): WebView = view.webView
    }

    private fun sendEvent(event: String, parameters: JSONObject? = null) {
        // Parameters are placed inside single quotes, and null becomes '{}'. So
        // `sendEvent("pause")` posts `javascript:eventReceived('pause', '{}')` to this view's
        // message queue.
        post(UrlLoader(this, "javascript:eventReceived('$event', '${parameters?.toString() ?: "{}"}')"))
    }
}

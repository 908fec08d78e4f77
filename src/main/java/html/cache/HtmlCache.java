package html.cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.peltedor.data.PeltedorUrls;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Html Cache Class
 * Manage cache for html documents
 */
public final class HtmlCache {
    public final Context context;

    /**
     * Cache variable for internal html document caching
     */
    public final Lazy cache = LazyKt.lazy(CacheMapFactory.INSTANCE);

    /**
     * Application wide shared preferences for storing html documents
     * and peltedor library version to differentiate cached pages
     */
    public final Lazy preferences;

    /**
     * Version of peltedor library used as differentiator
     */
    public final Lazy version = LazyKt.lazy(VersionProvider.INSTANCE);

    /**
     * One request queue for all caches, started from the application context on the first miss
     */
    private static RequestQueue requestQueue;

    public HtmlCache(Context context) {
        this.context = context;
        // opens the persistent storage on first use
        final class PreferencesProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
            public PreferencesProvider() {
                super(0);
            }

            @Override
            public SharedPreferences invoke() {
                return HtmlCache.this.context.getSharedPreferences("stryly-html-cache", Context.MODE_PRIVATE);
            }
        }
        preferences = LazyKt.lazy(new PreferencesProvider());
    }

    /**
     * In-memory cached documents
     */
    public final Map<String, String> getCache() {
        return (Map<String, String>) cache.getValue();
    }

    /**
     * Storage for cached document
     */
    public final SharedPreferences getPreferences() {
        return (SharedPreferences) preferences.getValue();
    }

    /**
     * Loads from CACHE if exists
     * Loads from STORAGE if exists
     * Requests it over the network otherwise
     */
    public final void loadHtml(final String key, final Function1<? super String, Unit> onLoaded, final Function0<Unit> errorCallback) {
        // The in-memory map is checked first, so a hit never touches storage or the network and
        // skips the version check below.
        String cached = getCache().get(key);
        if (cached != null) {
            onLoaded.invoke(cached);
            return;
        }

        // validate version, clear preferences if version not equals
        if (!Intrinsics.areEqual((String) version.getValue(), getPreferences().getString("stryly-html-version", null))) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.clear();
            editor.putString("stryly-html-version", (String) version.getValue());
            editor.apply();
            editor.apply();
        }

        // Checked only after the version step, so a page found here belongs to the current
        // version.
        String storageCache = getPreferences().getString(key, null);
        if (storageCache != null) {
            // Copying into the in-memory map makes the next call for this key return before
            // reading storage.
            getCache().put(key, storageCache);
            onLoaded.invoke(storageCache);
            return;
        }

        // The key is put into the URL template in place of "{html}" without escaping.
        Request<String> request = new StringRequest(
                Request.Method.GET,
                StringsKt.replace(PeltedorUrls.API_URLS.peltedorHtmlCacheUrl, "{html}", key, false),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object responseBody) {
                        String response = (String) responseBody;
                        // The response is cached in memory and in storage before the caller is
                        // told, so a call made from inside onLoaded already hits the cache.
                        getCache().put(key, response);

                        // stores the page in shared preferences
                        SharedPreferences.Editor editor = getPreferences().edit();
                        editor.putString(key, response);
                        editor.apply();
                        editor.apply();

                        onLoaded.invoke(response);
                    }
                },
                new ErrorCallback(errorCallback));

        request.setShouldCache(false);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }
}

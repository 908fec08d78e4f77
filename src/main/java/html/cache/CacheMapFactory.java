/*
 * Each call returns a new, empty LinkedHashMap, which keeps insertion order. HtmlCache's lazy
 * in-memory cache can therefore share the single INSTANCE while each cache still gets its own map.
 */
package html.cache;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy factory for internal map creation
 */
public final class CacheMapFactory extends Lambda<Map<String, String>> implements Function0<Map<String, String>> {
    public static final CacheMapFactory INSTANCE = new CacheMapFactory();

    public CacheMapFactory() {
        super(0);
    }

    @Override
    public Map<String, String> invoke() {
        return new LinkedHashMap<>();
    }
}

/*
 * Supplies a fixed version string. HtmlCache compares it with the version it has stored and clears
 * its persisted pages when they differ.
 */
package html.cache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy version provider
 */
public final class VersionProvider extends Lambda<String> implements Function0<String> {
    public static final VersionProvider INSTANCE = new VersionProvider();

    public VersionProvider() {
        super(0);
    }

    @Override
    public String invoke() {
        return "1.4.2";
    }
}

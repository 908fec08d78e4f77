/*
 * Holds four endpoint strings, any of which may be null, with value-style toString, hashCode and
 * equals. hashCode folds the four string hashes together with the multiply-by-31 scheme, counting
 * a null as 0. equals compares the same four fields null-safely, so the two methods agree.
 */
package app.peltedor.data;

import kotlin.jvm.internal.Intrinsics;

public final class EndpointConstants {
    /**
     * The fields are public and mutable. Changing one after the object has been stored in a
     * hash-based collection changes its hashCode.
     */
    public String peltedorListEndpoint;
    public String peltedorInitEndpoint;
    public String peltedorAnalyticsEndpoint;
    public String peltedorHtmlCacheUrl;

    public EndpointConstants(String peltedorListEndpoint, String peltedorInitEndpoint, String peltedorAnalyticsEndpoint, String peltedorHtmlCacheUrl) {
        this.peltedorListEndpoint = peltedorListEndpoint;
        this.peltedorInitEndpoint = peltedorInitEndpoint;
        this.peltedorAnalyticsEndpoint = peltedorAnalyticsEndpoint;
        this.peltedorHtmlCacheUrl = peltedorHtmlCacheUrl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EndpointConstants(peltedorListEndpoint=");
        sb.append(this.peltedorListEndpoint);
        sb.append(", peltedorInitEndpoint=");
        sb.append(this.peltedorInitEndpoint);
        sb.append(", peltedorAnalyticsEndpoint=");
        sb.append(this.peltedorAnalyticsEndpoint);
        sb.append(", peltedorHtmlCacheUrl=");
        sb.append(this.peltedorHtmlCacheUrl);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        String listEndpoint = this.peltedorListEndpoint;
        int htmlCacheUrlHash = 0;
        // With all four fields null each step adds 0 and the hash is 0. With only the list
        // endpoint set to a string whose hash is h, the result is h * 31 * 31 * 31, and int
        // overflow wraps silently.
        int hashCode = (listEndpoint != null ? listEndpoint.hashCode() : 0) * 31;
        String initEndpoint = this.peltedorInitEndpoint;
        int hashCode2 = (hashCode + (initEndpoint != null ? initEndpoint.hashCode() : 0)) * 31;
        String analyticsEndpoint = this.peltedorAnalyticsEndpoint;
        int hashCode3 = (hashCode2 + (analyticsEndpoint != null ? analyticsEndpoint.hashCode() : 0)) * 31;
        String htmlCacheUrl = this.peltedorHtmlCacheUrl;
        if (htmlCacheUrl != null) {
            htmlCacheUrlHash = htmlCacheUrl.hashCode();
        }
        return hashCode3 + htmlCacheUrlHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof EndpointConstants) {
                EndpointConstants endpointConstants = (EndpointConstants) obj;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so
                // null fields compare without throwing.
                if (Intrinsics.areEqual(this.peltedorListEndpoint, endpointConstants.peltedorListEndpoint) && Intrinsics.areEqual(this.peltedorInitEndpoint, endpointConstants.peltedorInitEndpoint) && Intrinsics.areEqual(this.peltedorAnalyticsEndpoint, endpointConstants.peltedorAnalyticsEndpoint) && Intrinsics.areEqual(this.peltedorHtmlCacheUrl, endpointConstants.peltedorHtmlCacheUrl)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}

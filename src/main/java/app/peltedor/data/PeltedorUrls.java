/*
 * Holds one shared set of endpoint URL templates, each with a brace-marked placeholder for a token
 * or an html name.
 */
package app.peltedor.data;

/**
 * Used for creating endpoint urls
 */
public final class PeltedorUrls {
    public final static EndpointConstants API_URLS = new EndpointConstants("https://api.peltedor.io/sdk/v1.3/stories/{token}", "https://api.peltedor.io/init/{token}", "https://trk.peltedor.io/traffic/{token}", "https://prod-peltedor-media.s3-eu-west-1.amazonaws.com/html-templates/{html}.html");
}

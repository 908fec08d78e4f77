package com.fentavio.peltedor.external;

/**
 * Set by the app on a PeltedorView to supply external views; it answers each request through the
 * listener it is given.
 */
public interface PeltedorExternalViewProvider {
    /**
     * The view is delivered through the given listener, not returned.
     */
    void onRequest(PeltedorExternalViewListener listener);
}

package com.fentavio.peltedor.external;

/**
 * Told by the app when the external view it was asked for has loaded.
 */
public interface PeltedorExternalViewListener {
    /**
     * Called with the view once it has loaded, not before.
     */
    void onLoad(PeltedorExternalView view);
}

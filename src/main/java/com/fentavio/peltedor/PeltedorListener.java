package com.fentavio.peltedor;

/**
 * The app's listener on a PeltedorView.
 */
public interface PeltedorListener {

    /**
     * A story's action was clicked.
     *
     * @return true when the app handles the action; false lets the view open the action URL.
     */
    boolean peltedorActionClicked(PeltedorView peltedorView, Story story);

    /**
     * The story viewer was closed.
     */
    void peltedorStoryDismissed(PeltedorView peltedorView);
}

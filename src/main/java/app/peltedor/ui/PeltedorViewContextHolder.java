package app.peltedor.ui;

import android.content.Context;

import com.fentavio.peltedor.PeltedorView;

/**
 * The PeltedorView and the context it was opened from, for the story viewer's handlers.
 */
public final class PeltedorViewContextHolder {
    public final PeltedorView peltedorView;
    public final Context context;

    /**
     * Both references are kept as given; neither is checked for null.
     */
    public PeltedorViewContextHolder(PeltedorView peltedorView, Context context) {
        this.peltedorView = peltedorView;
        this.context = context;
    }
}

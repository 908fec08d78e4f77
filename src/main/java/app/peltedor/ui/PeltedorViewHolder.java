package app.peltedor.ui;

import com.fentavio.peltedor.PeltedorView;

/**
 * The PeltedorView that the external-view request and the ad insert act on.
 */
public final class PeltedorViewHolder {
    public final PeltedorView peltedorView;

    /**
     * Kept as given, with no null check.
     */
    public PeltedorViewHolder(PeltedorView peltedorView) {
        this.peltedorView = peltedorView;
    }
}

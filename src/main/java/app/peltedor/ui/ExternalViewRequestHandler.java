package app.peltedor.ui;

import com.fentavio.peltedor.external.PeltedorExternalViewListener;
import com.fentavio.peltedor.external.PeltedorExternalViewProvider;

import l.v.c.l_2;
import l.v.d.p_2;

/**
 * Passes an external view request on to the provider set on the PeltedorView.
 */
public final class ExternalViewRequestHandler extends p_2 implements l_2<PeltedorExternalViewListener, l.p_2> {
    public final PeltedorViewHolder owner;

    public ExternalViewRequestHandler(PeltedorViewHolder peltedorViewHolder) {
        super(1);
        this.owner = peltedorViewHolder;
    }

    @Override // l.v.c.l_2
    public l.p_2 invoke(PeltedorExternalViewListener peltedorExternalViewListener) {
        PeltedorExternalViewProvider peltedorExternalViewProvider = this.owner.peltedorView.getPeltedorExternalViewProvider();
        // With no provider set, the request is dropped and the listener is never called.
        if (peltedorExternalViewProvider != null) {
            peltedorExternalViewProvider.onRequest(peltedorExternalViewListener);
        }
        return l.p_2.a;
    }
}

/*
 * Forwards an external view request to whatever provider the owner's PeltedorView holds at call
 * time. Because the provider is looked up on each call, one that is set or replaced after this
 * handler is built is still used.
 */
package app.peltedor.ui;

import com.fentavio.peltedor.external.PeltedorExternalViewListener;
import com.fentavio.peltedor.external.PeltedorExternalViewProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Passes an external view request on to the provider set on the PeltedorView.
 */
public final class ExternalViewRequestHandler extends Lambda<Unit> implements Function1<PeltedorExternalViewListener, Unit> {
    public final PeltedorViewHolder owner;

    public ExternalViewRequestHandler(PeltedorViewHolder peltedorViewHolder) {
        // Arity 1 matches the single listener argument that Function1 takes.
        super(1);
        this.owner = peltedorViewHolder;
    }

    @Override
    public Unit invoke(PeltedorExternalViewListener peltedorExternalViewListener) {
        PeltedorExternalViewProvider peltedorExternalViewProvider = this.owner.peltedorView.getPeltedorExternalViewProvider();
        // With no provider set, the request is dropped and nothing here passes the listener on.
        if (peltedorExternalViewProvider != null) {
            peltedorExternalViewProvider.onRequest(peltedorExternalViewListener);
        }
        return Unit.INSTANCE;
    }
}

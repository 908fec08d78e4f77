package gesture;

import app.ui.popup.TouchHandler;

import com.fentavio.peltedor.external.PeltedorExternalView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the touch handler of an external view on its first touch; a swipe up on it redirects.
 */
public final class SwipeGestureHandler extends Lambda<TouchHandler> implements Function0<TouchHandler> {
    public final PeltedorExternalView externalView;

    public SwipeGestureHandler(PeltedorExternalView externalView) {
        // Arity 0, matching Function0. The builder takes no arguments.
        super(0);
        this.externalView = externalView;
    }

    @Override
    public TouchHandler invoke() {
        // Each invoke builds a new TouchHandler. Its swipe-up listener holds this builder and,
        // through it, the external view.
        TouchHandler touchHandler = new TouchHandler();
        // The listener has to be set before the handler is returned, so the first
        // forwarded touch already reaches it.
        touchHandler.setOnGesture(new SwipeUpListener(this));
        return touchHandler;
    }
}

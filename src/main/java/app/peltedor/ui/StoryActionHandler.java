/*
 * Reports a tapped story action to the listener on the owner's PeltedorView and returns the
 * listener's answer, boxed. With no listener set, the result is false.
 */
package app.peltedor.ui;

import com.fentavio.peltedor.Story;
import com.fentavio.peltedor.PeltedorListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StoryActionHandler extends Lambda<Boolean> implements Function1<Story, Boolean> {
    public final PeltedorViewContextHolder owner;

    public StoryActionHandler(PeltedorViewContextHolder peltedorViewContextHolder) {
        super(1);
        this.owner = peltedorViewContextHolder;
    }

    @Override
    public Boolean invoke(Story story) {
        boolean handled;
        PeltedorListener peltedorListener = this.owner.peltedorView.getPeltedorListener();
        // The listener is read on each call, so one attached after this handler was built is still
        // reached.
        if (peltedorListener != null) {
            handled = peltedorListener.peltedorActionClicked(this.owner.peltedorView, story);
        } else {
            handled = false;
        }
        return Boolean.valueOf(handled);
    }
}

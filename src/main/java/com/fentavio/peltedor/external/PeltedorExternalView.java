package com.fentavio.peltedor.external;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import app.ui.popup.TouchHandler;
import gesture.SwipeGestureHandler;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Abstract view hosting external content. Touches are forwarded to a lazily created touch handler.
 */
@Keep
public abstract class PeltedorExternalView extends FrameLayout {
    /**
     * Created on first touch, not at construction, so views that never get touched never build a
     * handler.
     */
    public final Lazy<TouchHandler> touchHandler$delegate;

    public PeltedorExternalView(Context context) {
        this(context, null);
    }

    public PeltedorExternalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeltedorExternalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The handler is created once per view; every later touch reuses the same instance.
        touchHandler$delegate = LazyKt.lazy(new SwipeGestureHandler(this));
    }

    /**
     * Resume media content in external source.
     */
    abstract public void resume();

    /**
     * Pause media content in external source.
     */
    abstract public void pause();

    /**
     * Destroys the external content.
     */
    abstract public void destroy();

    /**
     * Returns duration of the item that's currently displayed.
     */
    abstract public long getDuration();

    /**
     * Reset data.
     */
    abstract public void reset();

    /**
     * Icon of the external content.
     */
    abstract public Uri getIcon();

    /**
     * Title of the external content.
     */
    abstract public String getTitle();

    /**
     * Handle cta
     */
    abstract public void redirect();

    /**
     * Loads the external content.
     */
    abstract public void load();

    /**
     * Every motion event goes to the same lazily created handler; the first call builds it.
     */
    public final void onTouch$peltedor_release(MotionEvent motionEvent) {
        getTouchHandler().onTouch(motionEvent);
    }

    private final TouchHandler getTouchHandler() {
        return touchHandler$delegate.getValue();
    }
}

/*
 * A four-argument Kotlin callback that takes a gesture, its start and end points and a velocity.
 * When a swipe up begins lower than 40% of the owner's external view's measured height, it asks
 * that view to redirect.
 */
package gesture;

import app.ui.popup.TouchHandler;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

/**
 * Redirects when a swipe up starts below 40% of the view's height.
 */
public final class SwipeUpListener extends Lambda<Unit> implements Function4<TouchHandler.Gesture, Pair<? extends Float, ? extends Float>, Pair<? extends Float, ? extends Float>, Float, Unit> {
    public final SwipeGestureHandler owner;

    public SwipeUpListener(SwipeGestureHandler owner) {
        super(4);
        this.owner = owner;
    }

    @Override
    public Unit invoke(TouchHandler.Gesture gesture, Pair<? extends Float, ? extends Float> startPoint, Pair<? extends Float, ? extends Float> endPoint, Float velocity) {
        if (gesture == TouchHandler.Gesture.SwipeUp) {
            int containerHeight = this.owner.externalView.getMeasuredHeight();
            // getSecond is the start point's y coordinate. With a measured height of 1000 the
            // threshold is 400, so a swipe starting at y 650 redirects and one starting at y 300
            // does nothing.
            if (startPoint.getSecond().doubleValue() > containerHeight * 0.4D) {
                this.owner.externalView.redirect();
            }
        }
        return Unit.INSTANCE;
    }
}

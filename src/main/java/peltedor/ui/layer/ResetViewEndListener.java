/*
 * When an animation ends, returns the text view to scale 1 and full opacity and sets its Y to the
 * layer group's measured height. For a child of that group, this puts the view's top edge at the
 * group's bottom edge.
 */
package peltedor.ui.layer;

import android.animation.Animator;

import java.util.List;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Ref;

public final class ResetViewEndListener implements Animator.AnimatorListener {
    public final AppCompatTextView view;
    public final StoryLayerGroup layerGroup;

    public ResetViewEndListener(AppCompatTextView view, StoryLayerGroup layerGroup, Ref.ObjectRef holder, List textViewCollector) {
        this.view = view;
        this.layerGroup = layerGroup;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.setScaleX(1.0f);
        this.view.setScaleY(1.0f);
        // The measured height is 0 before the group has been measured, which would place the view
        // at the top instead.
        this.view.setY(this.layerGroup.getMeasuredHeight());
        this.view.setAlpha(1.0f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

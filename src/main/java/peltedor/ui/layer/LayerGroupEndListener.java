/*
 * Animator listener that calls StoryLayerGroup.setAnimationEnded with its group and true when an
 * animation ends; the other callbacks do nothing. A cancelled Animator also reports
 * onAnimationEnd, so a cancel still marks the end.
 */
package peltedor.ui.layer;

import android.animation.Animator;

public final class LayerGroupEndListener implements Animator.AnimatorListener {
    public final StoryLayerGroup layerGroup;

    public LayerGroupEndListener(StoryLayerGroup layerGroup) {
        this.layerGroup = layerGroup;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        StoryLayerGroup.setAnimationEnded(this.layerGroup, true);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}

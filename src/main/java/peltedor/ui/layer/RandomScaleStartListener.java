/*
 * At each animation start, scales the text view by one random factor from
 * Random.Default.nextDouble(1.0, 3.0), so at least 1.0 and below 3.0. The same factor is used for
 * X and Y, and the other callbacks do nothing.
 */
package peltedor.ui.layer;

import android.animation.Animator;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.random.Random;

public final class RandomScaleStartListener implements Animator.AnimatorListener {
    public final AppCompatTextView view;

    public RandomScaleStartListener(AppCompatTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        float scale = (float) Random.Default.nextDouble(1.0, 3.0);
        this.view.setScaleX(scale);
        this.view.setScaleY(scale);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

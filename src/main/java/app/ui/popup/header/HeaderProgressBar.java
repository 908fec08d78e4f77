/*
 * A horizontal progress bar whose progress is driven from 0 to 1000 by one linear ObjectAnimator.
 * Its listener records a cancel, so only a run that reaches its end calls onCompleted. Callers
 * start a run through startAnimation and stop it by cancelling objectAnimator; paused and
 * pausedPlayTime are public state that callers keep.
 */
package app.ui.popup.header;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.R;
import app.peltedor.ui.StoryGroupStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One story's segment in the header: it fills over the story's duration and then reports the
 * time as completed; a cancelled run reports nothing.
 */
@SuppressLint("ViewConstructor")
public final class HeaderProgressBar extends ProgressBar {
    public final StoryGroupStyle config;
    public final ObjectAnimator objectAnimator;
    public long pausedPlayTime;
    public boolean paused;
    public Long duration;
    public Function0<Unit> onCompleted;
    private boolean cancelled;

    public HeaderProgressBar(Context context, StoryGroupStyle config) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        this.config = config;
        // A range of 1000 steps gives a smooth fill: halfway through a 5000 ms story the progress
        // is 500.
        setMax(1000);
        // mutate() gives this bar its own drawable state, so tinting its layers does not change
        // other bars loaded from the same resource.
        setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.st_progress_bar).mutate());
        // Layer 0 is the track and layer 2 the filled part, as updateProgressColors tints them.
        Integer[] colors = config.getPeltedorItemProgressBarColor();
        DrawableCompat.setTint(((LayerDrawable) getProgressDrawable()).getDrawable(0), colors[0]);
        DrawableCompat.setTint(((LayerDrawable) getProgressDrawable()).getDrawable(2), colors[1]);
        // ofInt drives setProgress through the "progress" property name.
        objectAnimator = ObjectAnimator.ofInt(this, "progress", 0, 1000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Cleared on each start, so a cancel in an earlier run does not suppress this
                // run's completion.
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Android calls onAnimationEnd after onAnimationCancel too, so this flag is what
                // tells a finished run from a stopped one.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onCompleted is read when the run ends, so a callback set after construction is
                // still used.
                if (!cancelled && onCompleted != null) {
                    onCompleted.invoke();
                }
            }
        });
    }

    /**
     * Fills the segment from empty over duration milliseconds (none counts as 0).
     */
    public final void startAnimation(Long duration) {
        this.duration = duration;
        this.paused = false;
        // A null duration becomes 0 ms, which ends the run at once and calls onCompleted right
        // away.
        objectAnimator.setDuration(duration != null ? duration : 0L);
        // start() on a running animator begins again from 0.
        objectAnimator.start();
    }
}

/*
 * Runs an on-screen walkthrough. Callers add HighlightSteps in order, wire up the buttons with
 * setControls, and then start the walkthrough with showStep. Each draw dims the whole view with
 * translucent black, paints the current step's target in the pulsing highlight colour at the
 * target's left and top, and shows the step's text. The back and next listeners move currentStep,
 * and updateButtons decides which controls are visible. pulseRunnable changes highlightColor every
 * 100 ms and invalidates the view, which animates the glow until skip or detach ends the loop.
 */
package com.elvovan.inventromrobotics.adaptors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

/**
 * Full-screen overlay that dims the screen and outlines one step's target at a time. setControls
 * must run before the first draw, because onDraw calls hideButtons even when not running.
 */
public class IntroSession extends AppCompatImageView {
    public Button nextButton;
    public Button backButton;
    public Button skipButton;

    /**
     * onDraw paints the overlay only while this is true; otherwise it hides every control.
     */
    public boolean running = false;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the view.
     */
    public  Handler handler = new Handler();
    /**
     * Selects the pulse stage, 0 to 3, used by pulseRunnable.
     */
    public int phase = 0;
    public int highlightColor = Color.RED;
    /**
     * The listeners change this index with no bounds check; they rely on updateButtons hiding back
     * at index 0 and next at the last step.
     */
    public int currentStep;

    public View.OnClickListener backListener = view -> {
        currentStep-=1;
        updateButtons();
        invalidate();
    };
    public View.OnClickListener nextListener = view -> {
        currentStep+=1;
        updateButtons();
        invalidate();
    };
    public View.OnClickListener skipListener = view -> {
        // The redraw that follows finds running false, so onDraw hides the buttons and the
        // description.
        running = false;
        // Passing null removes every pending callback on this handler, including the queued pulse
        // tick.
        handler.removeCallbacksAndMessages(null);
        invalidate();
    };

    public void addStep(HighlightStep step){
        steps.add(step);
        invalidate();
    }
    /**
     * atStep must be a valid index into steps, because onDraw reads steps.get(currentStep) on the
     * next frame.
     */
    public void showStep(int atStep){
        currentStep = atStep;
        updateButtons();
        running = true;
        // Starts the 100 ms pulse loop, which reposts itself until skip clears the handler or the
        // view is detached.
        handler.postDelayed(pulseRunnable,100);
        invalidate();
    }
    public void hideButtons(){
        backButton.setVisibility(GONE);
        skipButton.setVisibility(GONE);
        nextButton.setVisibility(GONE);
        descriptionView.setVisibility(GONE);
    }
    /**
     * Must be called before showStep and before the first draw, since updateButtons and
     * hideButtons use these views. It also switches the view to a software layer for drawing.
     */
    public void setControls(Button backButton, Button skipButton, Button nextButton, TextView textView){
        this.backButton = backButton;
        this.skipButton = skipButton;
        this.nextButton = nextButton;

        backButton.setOnClickListener(backListener);
        nextButton.setOnClickListener(nextListener);
        skipButton.setOnClickListener(skipListener);
        descriptionView = textView;
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }
    /**
     * For example, with 3 steps: index 0 hides back, index 1 shows back and next, and index 2
     * hides next and relabels skip as Done.
     */
    public void updateButtons(){
        if (currentStep==0){
            backButton.setVisibility(GONE);
        }else {
            backButton.setVisibility(VISIBLE);
        }
        if (currentStep+1>=steps.size()){
            nextButton.setVisibility(GONE);
            skipButton.setText("Done");
        }else {
            nextButton.setVisibility(VISIBLE);
            skipButton.setText("Skip");
        }
        skipButton.setVisibility(VISIBLE);

    }
    // Pulses the highlight colour between red and white every 100 ms while the intro runs
    public Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {

            // Starting from pure red, phase 0 lowers red by 8 per tick with green and blue
            // mirrored as 255 minus red, giving 247,8,8 and then 239,16,16. After 14 ticks red
            // reaches 143 and the phase switches.
            switch (phase) {
                case 0:
                    int red = Color.red(highlightColor)-8;
                    highlightColor = Color.argb(255,red,255-red,255-red);
                    if (red<144){
                        phase = 1;
                    }
                    break;
                case 1:
                    // Climbs back by 8 from 143; the fourteenth tick reaches 255, which passes
                    // 248.
                    red = Color.red(highlightColor)+8;
                    highlightColor = Color.argb(255,red,255-red,255-red);
                    if (red>248){
                        // Pins the colour to exact pure red before the white fade begins.
                        highlightColor = Color.argb(255,255,0,0);
                        phase=2;
                    }
                    break;
                case 2:
                    // Raises green and blue together by 16 from 0, so red stays at 255 and the
                    // colour fades towards white.
                    int green = Color.green(highlightColor)+16;
                    highlightColor = Color.argb(255,255,green,green);
                    if (green>240){
                        // The sixteenth tick computes 256, which does not fit in a colour channel,
                        // so it is replaced by pure white here.
                        highlightColor = Color.argb(255,255,255,255);
                        phase = 3;
                    }
                    break;
                case 3:
                    // Lowers green and blue by 16 from 255; after 15 ticks they reach 15 and phase
                    // 0 takes over, resetting them to 8.
                    green = Color.green(highlightColor)-16;
                    highlightColor = Color.argb(255,255,green,green);
                    if (green<16){
                        phase = 0;
                    }
                    break;
            }
            invalidate();
            handler.postDelayed(this,100);
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is gone, so the pulse loop ends with it.
        handler.removeCallbacks(pulseRunnable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            hideButtons();
            return;
        }
        // Color.BLACK masked with 0x80000000 keeps only a half alpha, giving black at roughly 50
        // percent opacity.
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.BLACK & 0x80000000 );
        canvas.drawRect(0,0,getWidth(),getHeight(),backgroundPaint);

        // Throws if currentStep is out of range, for example when showStep ran before any addStep.
        steps.get(currentStep).drawTarget(canvas,highlightColor);
        descriptionView.setText(steps.get(currentStep).text);
        descriptionView.setVisibility(VISIBLE);

    }
    /**
     * color holds the last highlight colour drawTarget used, since each draw overwrites it.
     */
    public static class HighlightStep{
        public int padding;
        public String text;
        public int color;
        public View target;


        public HighlightStep(View target,int padding,String text,int color){
            this.padding = padding;
            this.text = text;
            this.color = color;
            this.target = target;
        }
        public void drawTarget(Canvas canvas,int color) {
            this.color = color;
            // Subclasses of AnimatedView supply their own highlighted frame, which is centred over
            // the target's bounds.
            if (target instanceof AnimatedView) {
                AnimatedView view = (AnimatedView) target;
                Bitmap result = view.drawFrame(color, padding);
                canvas.drawBitmap(result, target.getLeft()+ (target.getWidth()-result.getWidth())/2,target.getTop()+ (target.getHeight()-result.getHeight())/2,null);

            } else {
                // createBitmap rejects a zero width or height, so the target must already be laid
                // out.
                Bitmap original = Bitmap.createBitmap(target.getWidth(),target.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas snapshotCanvas=new Canvas(original);
                snapshotCanvas.drawColor(Color.TRANSPARENT);
                target.draw(snapshotCanvas);
                // The canvas grows by padding on every side; for example, a 100x40 target with
                // padding 8 gives 116x56, drawn at left minus 8 and top minus 8.
                Bitmap result = Bitmap.createBitmap((target.getWidth() + padding*2), (target.getHeight() + padding*2), Bitmap.Config.ARGB_8888);
                Canvas resultCanvas = new Canvas(result);
                resultCanvas.drawColor(Color.TRANSPARENT);
                Rect bounds = new Rect();
                bounds.left = 0;
                bounds.top = 0;
                bounds.right = result.getWidth();
                bounds.bottom = result.getHeight();
                Paint paint = new Paint(0);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // SRC_ATOP keeps the snapshot's alpha but replaces its colour, so opaque pixels of
                // the target become a flat silhouette in the highlight colour.
                paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                // Stretches the silhouette over the whole padded canvas, so it sticks out around
                // the target as a coloured halo.
                resultCanvas.drawBitmap(original, null, bounds, paint);
                // Draws the unfiltered snapshot on top at the padding offset, so the target keeps
                // its own look inside the halo.
                resultCanvas.drawBitmap(original, padding, padding, null);
                canvas.drawBitmap(result,target.getLeft()-padding,target.getTop()-padding,null);

            }
        }
    }
    /**
     * Subclasses override drawFrame to return a bitmap, which drawTarget centres on the view.
     */
    public static class AnimatedView extends View {
        public AnimatedView(Context context) {
            super(context);
        }

        public Bitmap drawFrame(int color, int padding){
            return null;
        }
    }
    /**
     * List order is display order; currentStep indexes into it.
     */
    public ArrayList<HighlightStep> steps = new ArrayList<>();
    public TextView descriptionView;
    public IntroSession(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Renders a button layer over a story. bindLayer applies the layer's text, font, alignment,
 * colours, border and rotation at once, but leaves size and position for later. onMeasure waits
 * until both the button and its FrameLayout parent have a non-zero measured size, then calls
 * applyLayout once per bound layer, which turns the layer's percentages into layout params. The
 * click listener set in the constructor calls onUserActionClick, so that handler must be set
 * before the first click.
 */
package peltedor.ui.layer;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.peltedor.data.ButtonActionLayer;

import io.stories.sdk.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

/**
 * Button layer: placed and sized in percent of its parent FrameLayout like the text layer, drawn
 * with the layer's colours, border and corner radius; a click opens the story's action.
 */
public final class ActionLayerView extends AppCompatButton {
    /**
     * Cleared on each bind and set once the percent layout is applied. Setting layout params in
     * applyLayout asks for another layout, and this flag stops that measure from applying the
     * layout again.
     */
    public boolean sizeApplied;
    public ButtonActionLayer layer;
    public Function0<Unit> onUserActionClick;

    public ActionLayerView(Context context) {
        super(context);
        // Drops the button's default uppercase text and minimum height, so a layer can be as short
        // as its percent height asks.
        setAllCaps(false);
        setMinHeight(0);
        setMinimumHeight(0);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Going through the getter means a click before the handler is set throws instead
                // of doing nothing.
                getOnUserActionClick$peltedor_release().invoke();
            }
        });
    }

    public final Function0<Unit> getOnUserActionClick$peltedor_release() {
        Function0<Unit> clickHandler = this.onUserActionClick;
        if (clickHandler != null) {
            return clickHandler;
        }
        // Throws an uninitialized-property exception naming onUserActionClick; the throw after it
        // is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("onUserActionClick");
        throw null;
    }

    public final void setOnUserActionClick$peltedor_release(Function0<Unit> clickHandler) {
        this.onUserActionClick = clickHandler;
    }

    /**
     * Shows the layer; its size and position are applied on the next measure.
     */
    public final void bindLayer(ButtonActionLayer layer) {
        this.layer = layer;
        // Reset so the next onMeasure lays out the new layer, even if this view already applied an
        // earlier one.
        this.sizeApplied = false;
        setText(layer.buttonText);
        setTextColor(layer.textColor.color);
        float initialTextSize = getResources().getDimension(R.dimen.st_text_initial_text_size);
        float textSizeStep = getResources().getDimension(R.dimen.st_text_text_size_step);
        // Text size in pixels grows linearly with the layer's textSize. For example, an initial
        // size of 30px and a step of 2px give 36px for textSize 3.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, initialTextSize + layer.textSize * textSizeStep);
        Typeface customFont;
        try {
            // The family is the part of textFont before the first hyphen, so "Family-Bold" loads
            // fonts/Family/Family-Bold.ttf from the assets. A missing asset or any other failure
            // falls back to the default typeface.
            String family = StringsKt.split(layer.textFont, new String[]{"-"}, false, 0).get(0);
            customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + family + "/" + layer.textFont + ".ttf");
        } catch (Exception e) {
            customFont = Typeface.DEFAULT;
        }
        setTypeface(customFont);
        // text_alignment 0, 1 and 2 are start, centre and end, as in the text layer.
        int[] gravities = {Gravity.START, Gravity.CENTER_HORIZONTAL, Gravity.END};
        setGravity(gravities[layer.textAlignment] | Gravity.CENTER_VERTICAL);
        // Corner radius and border thickness are scaled by screen density, and the stroke is
        // rounded to whole pixels: thickness 1.5 at density 2 gives 3px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(layer.backgroundColor.color);
        background.setCornerRadius(layer.borderRadius * density);
        background.setStroke(MathKt.roundToInt(layer.borderThickness * density), layer.borderColor.color);
        setBackground(background);
        // Rotation pivots on the top-left corner, the same point the start and top margins place,
        // so the button turns around its given position.
        setPivotX(0);
        setPivotY(0);
        setRotation(layer.rotation);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Nothing to do if the layout was already applied, no layer is bound, or the button has
        // not been measured yet.
        if (this.sizeApplied || this.layer == null || getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        ViewParent parent = getParent();
        FrameLayout frameLayout = (FrameLayout) (parent instanceof FrameLayout ? parent : null);
        // Only a FrameLayout parent with a measured size is used; otherwise a later measure tries
        // again. The flag is set before applyLayout because the new layout params trigger another
        // measure.
        if (frameLayout != null && frameLayout.getMeasuredWidth() != 0 && frameLayout.getMeasuredHeight() != 0) {
            this.sizeApplied = true;
            applyLayout(frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());
        }
    }

    /**
     * Width and height in percent of the parent when given, otherwise the button's own size; x and
     * y in percent give the start and top margins.
     */
    public final void applyLayout(int parentWidth, int parentHeight) {
        // A null width or height keeps the button's own size. For example, width 50 on a 1080px
        // parent gives 540px.
        int width = layer.width != null ? MathKt.roundToInt(layer.width / 100 * parentWidth) : FrameLayout.LayoutParams.WRAP_CONTENT;
        int height = layer.height != null ? MathKt.roundToInt(layer.height / 100 * parentHeight) : FrameLayout.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // For example, x 10 and y 25 on a 1080x1920 parent put the button 108px from the start
        // edge and 480px from the top.
        params.setMarginStart(MathKt.roundToInt(layer.positionX / 100 * parentWidth));
        params.topMargin = MathKt.roundToInt(layer.positionY / 100 * parentHeight);
        setLayoutParams(params);
    }
}

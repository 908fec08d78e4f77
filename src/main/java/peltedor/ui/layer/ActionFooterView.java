/*
 * Shows a footer pinned to the bottom of a FrameLayout parent. The footer stacks an up-arrow image
 * over a borderless text button, and both send taps to one shared onUserActionClick handler. The
 * constructor builds the views and their layout params, and bindButton later restyles the button
 * from a SwipeActionLayer. Each tap looks up the handler through its getter, so the handler must
 * be set with setOnUserActionClick before the first tap, or that tap throws.
 */
package peltedor.ui.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.peltedor.data.SwipeActionLayer;

import io.stories.sdk.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ActionFooterView extends LinearLayout {
    public Button actionButton;
    /**
     * Null until setOnUserActionClick is called; both click listeners read it through the getter
     * at each tap, not once at construction.
     */
    public Function0<Unit> onUserActionClick;

    /**
     * Loads the font from assets at fonts/<family>/<textFont>.ttf, where family is the part of
     * textFont before the first "-". For example, "Roboto-Bold" gives
     * fonts/Roboto/Roboto-Bold.ttf, and a name with no "-", such as "Lato", gives
     * fonts/Lato/Lato.ttf. Colour and text are then taken from the layer.
     */
    public final void bindButton(SwipeActionLayer swipeActionLayer) {
        Typeface customFont;
        Button button = this.actionButton;
        try {
            Context context = getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            String fontFamily = StringsKt.split(swipeActionLayer.textFont, new String[]{"-"}, false, 0).get(0);
            AssetManager assets = context.getAssets();
            StringBuilder sb = new StringBuilder();
            sb.append("fonts/");
            sb.append(fontFamily);
            sb.append('/');
            sb.append(swipeActionLayer.textFont);
            sb.append(".ttf");
            customFont = Typeface.createFromAsset(assets, sb.toString());
        } catch (Exception e) {
            // Any failure, such as a missing asset file, falls back to the default typeface, so
            // the colour and text below are still applied.
            customFont = Typeface.DEFAULT;
        }
        button.setTypeface(customFont);
        this.actionButton.setTextColor(swipeActionLayer.textColor.color);
        this.actionButton.setText(swipeActionLayer.buttonText);
    }

    public ActionFooterView(Context context) {
        super(context);
        setClickable(false);
        setBackgroundResource(R.drawable.st_footer_gradient);
        // Vertical orientation stacks the arrow above the button.
        setOrientation(VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setClickable(false);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(R.drawable.st_action_arrow_up);
        // Setting a click listener makes the image clickable again despite setClickable(false)
        // above, so taps on the arrow do reach the handler.
        imageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        getOnUserActionClick$peltedor_release().invoke();
                    }
                });

        LinearLayout.LayoutParams imageParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) context.getResources().getDimension(R.dimen.st_swipe_action_image_height));

        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.actionButton = new Button(context);
        actionButton.setClickable(false);
        // Transparent, so the footer gradient shows through.
        actionButton.setBackgroundColor(Color.TRANSPARENT);
        actionButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        actionButton.setAllCaps(false);
        actionButton.setTextColor(Color.WHITE);
        // getDimension already returns pixels, so the size is passed in PX units to avoid scaling
        // it a second time.
        actionButton.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.st_swipe_action_button_text_size));

        // As with the arrow, setting this listener re-enables clicks on the button.
        actionButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        getOnUserActionClick$peltedor_release().invoke();
                    }
                });

        LinearLayout.LayoutParams buttonParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(imageView, imageParams);
        addView(this.actionButton, buttonParams);
        // The footer carries its own FrameLayout params, so a parent that adds it without params
        // places it full width along the bottom edge.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the footer to the bottom of the parent frame.
        layoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(layoutParams);
    }

    /**
     * Returns the handler, or throws UninitializedPropertyAccessException naming onUserActionClick
     * when none has been set.
     */
    public final Function0<Unit> getOnUserActionClick$peltedor_release() {
        Function0<Unit> clickHandler = this.onUserActionClick;
        if (clickHandler != null) {
            return clickHandler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("onUserActionClick");
        throw null;
    }

    public final void setOnUserActionClick$peltedor_release(Function0<Unit> clickHandler) {
        this.onUserActionClick = clickHandler;
    }
}

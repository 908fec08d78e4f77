package peltedor.ui.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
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

/**
 * Bottom footer with an up arrow and a button. Both forward clicks to onUserActionClick.
 */
public final class ActionFooterView extends LinearLayout {
    public Button actionButton;
    public Function0<Unit> onUserActionClick;

    /**
     * The font name must look like "Family-Style" and maps to fonts/Family/Family-Style.ttf. Any
     * failure to load it falls back to the default typeface.
     */
    public final void bindButton(SwipeActionLayer swipeActionLayer) {
        Typeface customFont;
        Button button = this.actionButton;
        try {
            Context context = getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            // A name with no "-" uses the whole name as the folder.
            Object fontFamily = StringsKt.split(swipeActionLayer.textFont, new String[]{"-"}, false, 0).get(0);
            AssetManager assets = context.getAssets();
            StringBuilder sb = new StringBuilder();
            sb.append("fonts/");
            sb.append((String) fontFamily);
            sb.append('/');
            sb.append(swipeActionLayer.textFont);
            sb.append(".ttf");
            customFont = Typeface.createFromAsset(assets, sb.toString());
        } catch (Exception e) {
            customFont = Typeface.DEFAULT;
        }
        button.setTypeface(customFont);
        Button actionButton = this.actionButton;
        actionButton.setTextColor(swipeActionLayer.textColor.color);
        Button actionButton2 = this.actionButton;
        actionButton2.setText(swipeActionLayer.buttonText);
    }

    public ActionFooterView(Context context) {
        super(context);
        setClickable(false);
        setBackgroundResource(R.drawable.st_footer_gradient);
        // A value of 1 is vertical orientation, which stacks the arrow above the button.
        setOrientation(1);
        ImageView imageView = new ImageView(context);
        imageView.setClickable(false);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(R.drawable.st_action_arrow_up);
        imageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Throws if no handler was set before the click.
                        getOnUserActionClick$peltedor_release().invoke();
                    }
                });

        LinearLayout.LayoutParams imageParams =
                new LinearLayout.LayoutParams(
                        -2,
                        (int) context.getResources().getDimension(R.dimen.st_swipe_action_image_height));

        // A gravity of 1 centers the child horizontally.
        imageParams.gravity = 1;
        this.actionButton = new Button(context);
        actionButton.setClickable(false);
        // A color of 0 is transparent, so the footer gradient shows through.
        actionButton.setBackgroundColor(0);
        actionButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        actionButton.setAllCaps(false);
        // A value of -1 is opaque white.
        actionButton.setTextColor(-1);
        actionButton.setTextSize(
                0, context.getResources().getDimension(R.dimen.st_swipe_action_button_text_size));

        actionButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        getOnUserActionClick$peltedor_release().invoke();
                    }
                });

        LinearLayout.LayoutParams buttonParams =
                new LinearLayout.LayoutParams(-2, -2);

        buttonParams.gravity = 1;
        addView(imageView, imageParams);
        addView(this.actionButton, buttonParams);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(-1, -2);
        // A gravity of 80 pins the footer to the bottom of the parent frame.
        layoutParams.gravity = 80;
        setLayoutParams(layoutParams);
    }

    /**
     * Throws instead of returning null if no handler was set.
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

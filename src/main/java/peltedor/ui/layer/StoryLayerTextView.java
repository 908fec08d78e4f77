/*
 * Shows one text layer and sizes, places and styles itself inside a FrameLayout parent from
 * percentages of the parent's size. The layer field is assigned directly by its creator. The first
 * onMeasure where the view and its FrameLayout parent both have nonzero sizes sets sizeApplied and
 * calls applyLayout. applyLayout builds the layout params, then sets the font, colour, size,
 * alignment, rotation, padding, a background span over the whole text and an optional line limit.
 * Nothing in this class clears sizeApplied, so this work happens once per view, and reading the
 * layer while it is null throws.
 */
package peltedor.ui.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.peltedor.data.TextLayer;
import app.ui.loading.BackgroundSpan;

import io.stories.sdk.R;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

public final class StoryLayerTextView extends AppCompatTextView {
    /**
     * Guards against running applyLayout again when setLayoutParams triggers the next measure.
     */
    public boolean sizeApplied;
    public TextLayer layer;
    /**
     * Indexed by the layer's textAlignment: 0 is start, 1 is centre and 2 is end; any other value
     * throws IndexOutOfBoundsException.
     */
    public final List<Integer> alignments;

    public StoryLayerTextView(Context context) {
        super(context);
        this.alignments = CollectionsKt.listOf(Integer.valueOf(TEXT_ALIGNMENT_TEXT_START), Integer.valueOf(TEXT_ALIGNMENT_CENTER), Integer.valueOf(TEXT_ALIGNMENT_TEXT_END));

        setTextIsSelectable(false);
        setClickable(false);
    }

    @Override // androidx.appcompat.widget.AppCompatTextView, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.sizeApplied || getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        ViewParent parent = getParent();
        // Only a FrameLayout parent is used, because applyLayout builds FrameLayout params;
        // otherwise the view tries again on later measures.
        FrameLayout frameLayout = (FrameLayout) (parent instanceof FrameLayout ? parent : null);
        if (frameLayout != null && frameLayout.getMeasuredWidth() != 0 && frameLayout.getMeasuredHeight() != 0) {
            // Set before applyLayout, because the layout pass started by setLayoutParams measures
            // again and must return early.
            this.sizeApplied = true;
            applyLayout(frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());
        }
    }

    /**
     * Example with a 1000x2000 parent, width 80, posX 10, posY 5 and no height: the view is 800
     * wide with wrapped height, marginStart 100, marginEnd 1000 − (100 + 800) = 100 and topMargin
     * 100.
     */
    public final void applyLayout(int parentWidth, int parentHeight) {
        TextLayer textLayer_1 = this.layer;
        if (textLayer_1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
            throw null;
        }
        float percent = 100;
        float widthRatio = textLayer_1.width / percent;
        float parentWidthF = parentWidth;
        int textPercentWidth = MathKt.roundToInt(widthRatio * parentWidthF);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(textPercentWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        TextLayer storyLayer = this.layer;
        if (storyLayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
            throw null;
        }
        // A null height keeps the wrapped height; a height of 25 on a 2000-pixel-tall parent gives
        // 500.
        Number heightPercent = storyLayer.height;
        if (heightPercent != null) {
            float heightRatio = heightPercent.floatValue() / percent;
            float parentHeightF = parentHeight;
            int textPercentHeight = MathKt.roundToInt(heightRatio * parentHeightF);
            float widthRatio2 = textLayer_1.width / percent;
            // Recomputed from the same layer width, so it equals textPercentWidth.
            int textPercentWidth2 = MathKt.roundToInt(widthRatio2 * parentWidthF);
            textParams = new FrameLayout.LayoutParams(textPercentWidth2, textPercentHeight);
        }

        TextLayer textLayer_2 = this.layer;
        if (textLayer_2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
            throw null;
        }
        float startRatio = textLayer_2.posX / percent;
        textParams.setMarginStart(MathKt.roundToInt(startRatio * parentWidthF));

        TextLayer textLayer_3 = this.layer;
        if (textLayer_3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
            throw null;
        }
        float posXf = textLayer_3.posX / percent;
        float posXPixel = posXf * parentWidthF;
        TextLayer textLayer_4 = this.layer;
        if (textLayer_4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
            throw null;
        }
        float widthf = textLayer_4.width / percent;
        float widthPixel = widthf * parentWidthF;
        float textEndPosition = posXPixel + widthPixel;
        // The gap from the text box's end to the parent's end. It is negative when posX + width is
        // over 100; for example, posX 30 and width 80 on a 1000-pixel-wide parent give −100.
        int textMarginEnd = MathKt.roundToInt(parentWidthF - textEndPosition);
        textParams.setMarginEnd(textMarginEnd);

        float parentHeightF = parentHeight;
        float textTopPercent = textLayer_2.posY / percent;
        textParams.topMargin = MathKt.roundToInt(parentHeightF * textTopPercent);

        setLayoutParams(textParams);

        Typeface customFont;
        try {
            Context context = getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            AssetManager assets = context.getAssets();
            StringBuilder sb = new StringBuilder();
            sb.append("fonts/");
            TextLayer textLayer_5 = this.layer;
            if (textLayer_5 != null) {
                // Same font path scheme as the footer button: "Roboto-Bold" loads
                // fonts/Roboto/Roboto-Bold.ttf.
                sb.append(StringsKt.split(textLayer_5.textFont, new String[]{"-"}, false, 0).get(0));
                sb.append('/');
                TextLayer textLayer_6 = this.layer;
                if (textLayer_6 != null) {
                    sb.append(textLayer_6.textFont);
                    sb.append(".ttf");
                    customFont = Typeface.createFromAsset(assets, sb.toString());

                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
                throw null;
            }
        } catch (Exception e) {
            // A missing asset or any other exception in the block above falls back to the default
            // typeface, and styling continues.
            customFont = Typeface.DEFAULT;
        }

        setTypeface(customFont);

        TextLayer textLayer_7 = this.layer;
        if (textLayer_7 != null) {
            setTextColor(textLayer_7.textColor.color);

            // The size in pixels is the initial size plus textSize steps; for example, an initial
            // size of 20 px, a step of 2 px and textSize 5 give 30 px.
            float initialTextSize = getContext().getResources().getDimension(R.dimen.st_text_initial_text_size);
            float textSizeStep = getContext().getResources().getDimension(R.dimen.st_text_text_size_step);
            TextLayer textLayer_8 = this.layer;
            if (textLayer_8 != null) {
                float fontSize = textLayer_8.textSize;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, initialTextSize + (fontSize * textSizeStep));
                setTextAlignment(this.alignments.get(textLayer_8.textAlignment));
                // A pivot at the top-left corner makes rotation turn the text around the point
                // that the margins placed.
                setPivotX(0);
                setPivotY(0);
                TextLayer textLayer_9 = this.layer;
                if (textLayer_9 != null) {
                    setRotation(textLayer_9.rotation);
                    // A transparent shadow color, so no shadow is drawn.
                    setShadowLayer(8, 0.0f, 0.0f, Color.TRANSPARENT);
                    // Padding of 8 raw pixels on the left and right, not scaled by screen density.
                    setPadding(8, 0, 8, 0);
                    TextLayer textLayer_10 = this.layer;
                    if (textLayer_10 != null) {
                        String text = textLayer_10.text;
                        SpannableString spannableString = new SpannableString(text);
                        int textSpanColor = textLayer_10.textSpanColor.color;
                        // Reads back the alignment set just above, so the span gets the layer's
                        // alignment and not the default.
                        int textAlignment = getTextAlignment();
                        int spanPadding = 8;
                        BackgroundSpan textBackgroundSpan = new BackgroundSpan(textSpanColor, textAlignment, spanPadding);
                        int spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
                        TextLayer textLayer_11 = this.layer;
                        if (textLayer_11 != null) {
                            // The span covers the whole text, from 0 to its length.
                            // EXCLUSIVE_EXCLUSIVE means text inserted at either end is not
                            // covered, and empty text gets an empty range.
                            spannableString.setSpan(textBackgroundSpan, 0, textLayer_11.text.length(), spanFlags);
                            setText(spannableString);
                            TextLayer textLayer = this.layer;
                            if (textLayer != null) {
                                // A null lineCount leaves the line count unlimited; a value such
                                // as 2 limits the text to two lines and ends the second with an
                                // ellipsis.
                                Number lineCount = textLayer.lineCount;
                                if (lineCount != null) {
                                    setMaxLines(lineCount.intValue());
                                    setEllipsize(TextUtils.TruncateAt.END);
                                    return;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
                            throw null;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
            throw null;
        }
    }

}

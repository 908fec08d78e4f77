/*
 * Shows one image layer and sizes and places itself inside a FrameLayout parent as percentages of
 * the parent's size. bindLayer stores the layer, clears sizeApplied, picks the scale type from
 * contentMode and fills the view with either a background colour or a Glide-loaded image. After
 * that, the first onMeasure where both the view and the parent have nonzero sizes calls
 * applyLayerLayout once to swap in absolute layout params. bindLayer must run before that measure,
 * since applyLayerLayout throws while no layer is set.
 */
package peltedor.ui.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.peltedor.data.ColorWrapper;
import app.peltedor.data.PeltedorImageLayer;
import app.peltedor.data.PeltedorGroupItem;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

@SuppressLint("ViewConstructor")
public final class StoryLayerImageView extends AppCompatImageView {
    /**
     * Set once the percentage layout has been applied. setLayoutParams starts another layout pass,
     * and without this flag every pass would rebuild the params.
     */
    public boolean sizeApplied;
    public PeltedorImageLayer layer;
    public final PeltedorGroupItem group;
    /**
     * Indexed by the layer's imageSource: 0 is backgroundColor, 1 is image and 2 is thirdParty.
     * scaleTypes below is indexed by contentMode from 0 to 3, and any index outside a list's range
     * throws IndexOutOfBoundsException.
     */
    public final List<String> sourceKeys;
    public final List<ImageView.ScaleType> scaleTypes;

    public StoryLayerImageView(Context context, PeltedorGroupItem group) {
        super(context);
        this.group = group;
        this.scaleTypes = CollectionsKt.listOf(ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER);
        this.sourceKeys = CollectionsKt.listOf("backgroundColor", "image", "thirdParty");
        setClickable(false);
    }

    @Override // androidx.appcompat.widget.AppCompatImageView, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Waits until the view itself has a size, and does nothing once the layout has been
        // applied.
        if (this.sizeApplied || getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        ViewParent parent = getParent();
        // Only a FrameLayout parent is used, because the new params are FrameLayout params. Under
        // any other parent, or before the parent is measured, the view keeps its params and tries
        // again on later measures.
        FrameLayout frameLayout = (FrameLayout) (parent instanceof FrameLayout ? parent : null);
        if (frameLayout != null && frameLayout.getMeasuredWidth() != 0 && frameLayout.getMeasuredHeight() != 0) {
            this.sizeApplied = true;
            applyLayerLayout(frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());
        }
    }

    /**
     * Treats the layer's w, h, x and y as percentages of the parent. For example, a 1080x1920
     * parent with w 50, h 25, x 10 and y 20 gives a 540x480 view with marginStart 108 and
     * topMargin 384, rotated by the layer's rotation.
     */
    public final void applyLayerLayout(int parentWidth, int parentHeight) {
        PeltedorImageLayer imageLayer1 = this.layer;
        if (imageLayer1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
            throw null;
        }
        float percent = 100;
        float widthRatio = imageLayer1.w / percent;
        float parentWidthF = parentWidth;
        int imagePercentWidth = MathKt.roundToInt(widthRatio * parentWidthF);
        PeltedorImageLayer imageLayer2 = this.layer;
        if (imageLayer2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
            throw null;
        }
        float heightRatio = imageLayer2.h / percent;
        float parentHeightF = parentHeight;
        int imagePercentHeight = MathKt.roundToInt(heightRatio * parentHeightF);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(imagePercentWidth, imagePercentHeight);
        PeltedorImageLayer imageLayer3 = this.layer;
        if (imageLayer3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
            throw null;
        }
        float startRatio = imageLayer3.x / percent;
        imageParams.setMarginStart(MathKt.roundToInt(parentWidthF * startRatio));
        PeltedorImageLayer imageLayer4 = this.layer;
        if (imageLayer4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("peltedorLayer");
            throw null;
        }
        float topRatio = imageLayer4.y / percent;
        imageParams.topMargin = MathKt.roundToInt(parentHeightF * topRatio);
        setRotation(imageLayer4.rotation);
        setLayoutParams(imageParams);
    }

    public final void bindLayer(PeltedorImageLayer storyLayer) {
        this.layer = storyLayer;
        // Cleared so that a rebound view works out its layout again on its next measure.
        this.sizeApplied = false;
        setScaleType(scaleTypes.get(storyLayer.contentMode));
        setImageFromSource(storyLayer);
    }

    private final void setImageFromSource(PeltedorImageLayer layer) {
        String sourceKey = this.sourceKeys.get(layer.imageSource);
        if (Intrinsics.areEqual(sourceKey, "backgroundColor")) {
            ColorWrapper colorWrapper = layer.backgroundColor;
            // A null colour leaves the background unchanged, and no image is loaded for this
            // source.
            if (colorWrapper != null) {
                setBackgroundColor(colorWrapper.color);
                return;
            }
            return;
        }
        // Both the "image" and "thirdParty" sources load from a URL. A null URL or group loads
        // nothing.
        String url = layer.imageUrl;
        if (url != null) {
            PeltedorGroupItem groupItem = this.group;
            if (groupItem != null) {
                // Uploaded images are stored relative to the media host
                String resolvedUrl = sourceKey.equals("image") ? groupItem.mediaHost + url : url;
                Context context = getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                // The application context ties the request to the app's lifetime rather than to an
                // activity.
                RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext()).load(resolvedUrl);
                // Fades the loaded image in over 100 ms.
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade(100));
                requestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false afterwards lets Glide put the drawable into this view
                        // itself.
                        StoryLayerImageView.this.setVisibility(VISIBLE);
                        return false;
                    }
                });
                requestBuilder.into(this);
            }
        }
    }
}

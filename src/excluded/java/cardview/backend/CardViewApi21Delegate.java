/*
 * Backs a card view on API 21 and later by keeping the corner radius, maximum elevation,
 * background colour and padding flags in a RoundRectDrawable that is set as the view's background,
 * while elevation goes straight to the platform View. Every method reaches the view and the
 * drawable by casting its CallbackHandler argument to CardView$a, so callers must pass that type.
 * setRadius and setMaxElevation update the drawable only when a value differs, but they always
 * recompute padding. initialize must run before any method that reads the drawable.
 */
package cardview.backend;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView$a;

@RequiresApi(21)//表示CardViewApi21Delegate只能在API 21及以上版本使用
public final class CardViewApi21Delegate implements CardViewDelegate {
    @Override
    public final void initialize(CallbackHandler cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        // The drawable is stored on the handler before setMaxElevation runs, because that call and
        // the padding update read it back through getRoundRectDrawable.
        RoundRectDrawable background = new RoundRectDrawable(backgroundColor, radius);
        CardView$a cardViewImpl=(CardView$a) cardView;
        cardViewImpl.a = background;
        cardViewImpl.this$0.setBackgroundDrawable(background);
        View cardView1 = cardViewImpl.this$0;
        // Clipping to the outline makes child content follow the view's outline, which the
        // platform takes from the background by default.
        cardView1.setClipToOutline(true);
        cardView1.setElevation(elevation);
        // Going through setMaxElevation rather than writing the field means padding is applied at
        // start even when the value already matches the drawable's.
        this.setMaxElevation(cardView, maxElevation);
    }

    @Override
    public final void setRadius(CallbackHandler cardView, float radius) {
        RoundRectDrawable drawable = this.getRoundRectDrawable(cardView);
        boolean useCompatPadding = ((CardView$a) cardView).this$0.getUseCompatPadding();
        boolean preventCornerOverlap = ((CardView$a) cardView).a();
        // All three inputs are compared, so a change to compat padding or corner overlap alone
        // still refreshes the insets and redraws the drawable.
        if (radius != drawable.radius || drawable.compatPadding != useCompatPadding || drawable.preventCornerOverlap != preventCornerOverlap) {
            drawable.radius = radius;
            drawable.compatPadding = useCompatPadding;
            drawable.preventCornerOverlap = preventCornerOverlap;
            drawable.updateInsets(null);
            drawable.invalidateSelf();
        }

        // Padding is recomputed on every call, even when the drawable was left unchanged.
        this.updatePadding(cardView);
    }

    @Override
    public final float getRadius(CallbackHandler cardView) {
        return this.getRoundRectDrawable(cardView).radius;
    }

    @Override
    public final void setElevation(CallbackHandler cardView, float elevation) {
        ((CardView$a) cardView).this$0.setElevation(elevation);
    }

    @Override
    public final float getElevation(CallbackHandler cardView) {
        return ((CardView$a) cardView).this$0.getElevation();
    }

    @Override
    public final void setMaxElevation(CallbackHandler cardView, float maxElevation) {
        RoundRectDrawable drawable = this.getRoundRectDrawable(cardView);
        if (maxElevation != drawable.maxElevation) {
            drawable.maxElevation = maxElevation;
            drawable.updateInsets(null);
            drawable.invalidateSelf();
        }

        this.updatePadding(cardView);
    }

    @Override
    public final float getMaxElevation(CallbackHandler cardView) {
        return this.getRoundRectDrawable(cardView).maxElevation;
    }

    /**
     * Returns the object stored by initialize; the cast throws ClassCastException if something
     * other than a RoundRectDrawable was stored there.
     */
    public final RoundRectDrawable getRoundRectDrawable(CallbackHandler cardView){
        return (RoundRectDrawable)((CardView$a)cardView).a;
    }

    @Override
    public final float getMinWidth(CallbackHandler cardView) {
        // Leaves room for the rounded corners on both sides: a radius of 4 gives a minimum of 8.
        return this.getRadius(cardView) * 2.0F;
    }

    @Override
    public final float getMinHeight(CallbackHandler cardView) {
        // Uses the same rule as the minimum width.
        return this.getRadius(cardView) * 2.0F;
    }

    @Override
    public final void updatePadding(CallbackHandler cardView) {
        // Without compat padding the content padding is zeroed. With it, the insets come from
        // RoundRectPaddingUtils and are rounded up, so a computed 4.3 becomes 5.
        if (!((CardView$a) cardView).this$0.getUseCompatPadding()) {
            ((CardView$a) cardView).b(0, 0, 0, 0);
        } else {
            float radius = this.getRadius(cardView);
            float mMaxElevation = this.getMaxElevation(cardView);
            int vInset = (int)Math.ceil((double)RoundRectPaddingUtils.calculateHorizontalPadding(radius, mMaxElevation, ((CardView$a) cardView).a()));
            int hInset = (int)Math.ceil((double)RoundRectPaddingUtils.calculateVerticalPadding(radius, mMaxElevation, ((CardView$a) cardView).a()));
            ((CardView$a) cardView).b(vInset, hInset, vInset, hInset);
        }

    }

    @Override
    public final void setBackgroundColor(CallbackHandler cardView, @Nullable ColorStateList color) {
        RoundRectDrawable drawable = this.getRoundRectDrawable(cardView);
        // Unlike the radius and elevation setters, a colour change triggers no padding update.
        drawable.setColor(color);
        drawable.invalidateSelf();
    }

    @Override
    public final ColorStateList getBackgroundColor(CallbackHandler cardView) {
        return this.getRoundRectDrawable(cardView).color;
    }

    @Override
    public final void onPreventCornerOverlapChanged(CallbackHandler cardView) {
        // Re-applying the current radius lets setRadius detect the changed flag and rebuild the
        // insets and padding.
        this.setRadius(cardView, this.getRadius(cardView));
    }

    @Override
    public final void onCompatPaddingChanged(CallbackHandler cardView) {
        // Takes the same route as onPreventCornerOverlapChanged.
        this.setRadius(cardView, this.getRadius(cardView));
    }
}

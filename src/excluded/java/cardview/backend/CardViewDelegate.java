/*
 * Declares what a card view backend provides: reading and writing the radius, elevation, maximum
 * elevation and background colour, reporting a minimum size, and recomputing padding, each for a
 * given CallbackHandler. initialize sets up a handler's background and elevation. The two change
 * hooks let the view request a refresh after its compat padding or corner-overlap flag changes.
 */
package cardview.backend;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.Nullable;

public interface CardViewDelegate {
    void setRadius(CallbackHandler cardView, float radius);

    float getRadius(CallbackHandler cardView);

    void setElevation(CallbackHandler cardView, float elevation);

    float getElevation(CallbackHandler cardView);

    void setMaxElevation(CallbackHandler cardView, float maxElevation);

    float getMaxElevation(CallbackHandler cardView);

    float getMinWidth(CallbackHandler cardView);

    float getMinHeight(CallbackHandler cardView);

    void updatePadding(CallbackHandler cardView);

    void setBackgroundColor(CallbackHandler cardView, @Nullable ColorStateList color);

    ColorStateList getBackgroundColor(CallbackHandler cardView);

    void initialize(CallbackHandler cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void onCompatPaddingChanged(CallbackHandler cardView);

    void onPreventCornerOverlapChanged(CallbackHandler cardView);
}

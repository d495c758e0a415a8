/*
 * Computes the extra padding a rounded rectangle needs for its shadow and, optionally, for its
 * corners. It extends Drawable but draws nothing and reports a translucent format.
 */
package cardview.backend;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class RoundRectPaddingUtils extends Drawable {
    public static final double COS_45_DEGREES = Math.cos(Math.toRadians(45.0D));

    public RoundRectPaddingUtils() {
    }

    /**
     * Returns 1.5 times the shadow size; with corner padding it adds (1 - cos 45°) times the
     * radius, about 0.293 × radius. For example, shadow 4 and radius 10 give 6 + 2.93 = 8.93.
     */
    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        return addPaddingForCorners ? (float)((double)(1.5F * maxShadowSize) + (1.0D - COS_45_DEGREES) * (double)cornerRadius) : 1.5F * maxShadowSize;
    }

    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        // There is no 1.5 factor here, so shadow 4 and radius 10 with corner padding give 4 + 2.93
        // = 6.93.
        return addPaddingForCorners ? (float)((double)maxShadowSize + (1.0D - COS_45_DEGREES) * (double)cornerRadius) : maxShadowSize;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

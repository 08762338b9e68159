/*
 * Converts dp to pixels and reads the screen size in pixels, all from the display metrics of the
 * context's resources.
 */
package yolu.tools.utils;

import android.content.Context;

public final class DimenUtils {
    private DimenUtils() {
    }

    /**
     * density-independent pixels to pixels, rounded to the nearest pixel
     */
    public static int dpToPx(Context context, float dp) {
        // E.g. 10 dp at density 1.5 gives 15 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

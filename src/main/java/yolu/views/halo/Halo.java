/*
 * Static shortcuts that show a short plain, success or error toast. Each call builds a new
 * HaloToast for the given context and hands it the text or string resource id, so no toast state
 * is kept between calls.
 */
package yolu.views.halo;

import android.content.Context;

public final class Halo {

    /**
     * Private, so the class is used only through its static methods and is never instantiated.
     */
    private Halo() {
    }

    public static void show(Context context, int textId) {
        HaloToast haloToast = new HaloToast(context);
        haloToast.show(textId);
    }

    public static void show(Context context, String text) {
        HaloToast haloToast = new HaloToast(context);
        haloToast.show(text);
    }

    public static void showSuccess(Context context, int textId) {
        HaloToast haloToast = new HaloToast(context);
        haloToast.showSuccess(textId);
    }

    public static void showSuccess(Context context, String text) {
        HaloToast haloToast = new HaloToast(context);
        haloToast.showSuccess(text);
    }

    public static void showError(Context context, int textId) {
        HaloToast haloToast = new HaloToast(context);
        haloToast.showError(textId);
    }

    public static void showError(Context context, String text) {
        HaloToast haloToast = new HaloToast(context);
        haloToast.showError(text);
    }
}

/*
 * Builds and shows short custom toasts from inflated layouts. They appear either centered, with an
 * optional icon and a minimum size, or near the top with a vertical offset. Each public method
 * resolves a string resource when needed and ends in buildCenterToast or buildTopToast. Those
 * methods inflate a new view, hide the text when it is empty and the icon when its id is not
 * positive, then set up the Toast and show it at once. The Reusing variants reconfigure a given
 * Toast instead of creating one, and every method returns the toast it showed.
 */
package yolu.views.halo;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import yolu.views.R;

public final class HaloToast {

    private Context context;
    private int layoutRes;
    private int successIconRes;
    private int errorIconRes;
    private int iconViewId;
    private int textViewId;
    private int minWidth;
    private int topMargin;

    /**
     * The layout, icon and view ids are fixed here. The two dimensions are read in pixels once per
     * instance and cut to int.
     */
    public HaloToast(Context context) {
        this.context = context;
        layoutRes = R.layout.halo_toast;
        successIconRes = R.drawable.halo_ic_toast_success;
        errorIconRes = R.drawable.halo_ic_toast_fail;
        iconViewId = R.id.icon;
        textViewId = R.id.text;
        minWidth = (int) this.context.getResources().getDimension(R.dimen.center_toast_min_width);
        topMargin = (int) context.getResources().getDimension(R.dimen.top_toast_tmargin);
    }

    public Toast show(int textRes) {
        // -1 means no icon; any icon id that is not greater than zero hides the image view.
        return showCenter(-1, context.getString(textRes));
    }

    public Toast show(String text) {
        return showCenter(-1, text);
    }

    public Toast showWithIcon(int iconRes, String text) {
        return showCenter(iconRes, text);
    }

    public Toast showWithIcon(int iconRes, int textRes) {
        return showCenter(iconRes, context.getString(textRes));
    }

    /**
     * A null toast creates a new one. Otherwise the given toast gets the new view and settings and
     * is shown again.
     */
    public Toast showCenterReusing(int iconRes, int textRes, Toast toast) {
        return buildCenterToast(iconRes, context.getString(textRes), toast);
    }

    public Toast showTop(String text) {
        // Top toasts from these methods never carry an icon, because both pass -1.
        return buildTopToast(-1, text, null);
    }

    public Toast showTopReusing(String text, Toast toast) {
        return buildTopToast(-1, text, toast);
    }

    public Toast showSuccess(int textRes) {
        return showCenter(successIconRes, context.getString(textRes));
    }

    public Toast showSuccess(String text) {
        return showCenter(successIconRes, text);
    }

    public Toast showError(int textRes) {
        return showCenter(errorIconRes, context.getString(textRes));
    }

    public Toast showError(String text) {
        return showCenter(errorIconRes, text);
    }

    private Toast showCenter(int iconRes, String text) {
        return buildCenterToast(iconRes, text, null);
    }

    private Toast buildCenterToast(int iconRes, String text, Toast toast) {
        View rootView = LayoutInflater.from(context).inflate(layoutRes, null);
        View rootContentView = rootView.findViewById(R.id.content);
        // The width dimension is used for both minimum height and minimum width, which gives the
        // centered box a square minimum size.
        rootContentView.setMinimumHeight(minWidth);
        rootContentView.setMinimumWidth(minWidth);
        TextView textView = (TextView) rootView.findViewById(textViewId);
        textView.setText(text);
        // Empty or null text hides the text view, which allows a toast with only an icon.
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) rootView.findViewById(iconViewId);
        if (iconRes > 0) {
            imageView.setImageResource(iconRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (toast == null) {
            // A Toast made with the constructor rather than makeText has no view, so setView must
            // come before show.
            toast = new Toast(context);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(rootView);
        // The toast is already shown on return; callers can keep the returned object to reuse it
        // or cancel it.
        toast.show();
        return toast;
    }

    private Toast buildTopToast(int iconRes, String text, Toast toast) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.halo_top_toast, null);
        View rootContentView = rootView.findViewById(R.id.content);
        // Only the minimum width applies to top toasts, so their height follows the content.
        rootContentView.setMinimumWidth(minWidth);
        TextView textView = (TextView) rootView.findViewById(textViewId);
        textView.setText(text);
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) rootView.findViewById(iconViewId);
        if (iconRes > 0) {
            imageView.setImageResource(iconRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (toast == null) {
            toast = new Toast(context);
        }
        // topMargin is the downward offset from the top edge, in pixels.
        toast.setGravity(Gravity.TOP, 0, topMargin);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(rootView);
        toast.show();
        return toast;
    }
}

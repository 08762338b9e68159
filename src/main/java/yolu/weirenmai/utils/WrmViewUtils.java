/*
 * Shared UI helpers: centered and default toasts, pull-to-refresh setup with the app's header
 * color, visibility toggling, a network check that toasts on failure, and a debounce for clicks.
 * The debounce keeps one static timestamp that every caller in the process shares.
 */
package yolu.weirenmai.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.utils.DeviceUtils;
import yolu.weirenmai.R;

public class WrmViewUtils {
    /**
     * Minimum gap between two accepted clicks, in uptime milliseconds.
     */
    private static final long CLICK_INTERVAL_MS = 600;

    private WrmViewUtils() {
    }

    public static void setupPullToRefresh(Activity activity, OnRefreshListener onRefreshListener,
                                          PullToRefreshLayout pullToRefreshLayout) {
        // The pull must travel 0.4 of the scroll distance to start a refresh, and every child of
        // the layout can start the pull.
        Options options = Options.create().scrollDistance(0.4f).build();
        ActionBarPullToRefresh.from(activity).options(options).allChildrenArePullable().listener(onRefreshListener).setup(pullToRefreshLayout);
        // The cast assumes setup installed the library's default header transformer, and the
        // header text background and the progress bar get the same color.
        DefaultHeaderTransformer headerTransformer = (DefaultHeaderTransformer) pullToRefreshLayout.getHeaderTransformer();
        View headerView = headerTransformer.getHeaderView();
        View textView = headerView.findViewById(R.id.ptr_text);
        textView.setBackgroundColor(activity.getResources().getColor(R.color.text12));
        headerTransformer.setProgressBarColor(activity.getResources().getColor(R.color.text12));
    }

    private static long lastClickTime;

    /**
     * The timestamp is updated even when a click is rejected, so taps at 1000, 1400 and 2100 ms
     * give false at 1400 (400 ms gap) and true at 2100 (700 ms gap); rapid taps keep being
     * rejected.
     */
    public static boolean isNotFastClick() {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        lastClickTime = currentTime;
        return (elapsedTime > CLICK_INTERVAL_MS);
    }

    public static void showToast(Context context, int resId) {
        String message = context.getString(resId);
        showCenterToast(context, message);
    }

    public static void showCenterToast(Context context, String message) {
        // A null context or message makes the call do nothing.
        if (context == null || message == null) return;
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToast(Context context, String message) {
        if (context == null || message == null) return;
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void setViewVisible(View view, boolean visible){
        if(view != null){
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                // GONE also removes the view's layout space, unlike INVISIBLE; a null view is
                // ignored.
                view.setVisibility(View.GONE);
            }
        }
    }

    public static boolean checkNetworkAvailable(Context context){
        if(!DeviceUtils.isNetworkAvailable(context)){
            WrmViewUtils.showToast(context, R.string.net_error);
            return false;
        }
        return true;
    }
}

/*
 * Forwards a click to onSingleClick only when more than 600 ms of uptime have passed since the
 * last forwarded click.
 */
package yolu.weirenmai.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * 能够防止快速重复点击的OnClickListener
 * <p/>
 * 600毫秒内的重复点击事件被过滤掉
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long CLICK_INTERVAL = 600;
    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Rejected clicks do not move the window: with taps every 200 ms, those at 0 and 800 ms
        // pass.
        if ((now - lastClickTime) > CLICK_INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}

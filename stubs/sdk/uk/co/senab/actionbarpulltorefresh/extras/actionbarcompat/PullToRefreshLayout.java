/*
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout for the support library's action bar
 * (uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat), which is not served. It behaves as
 * the library's PullToRefreshLayout.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshLayout extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout {

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Stand-in for ActionBar-PullToRefresh's OnRefreshListener
 * (uk.co.senab.actionbarpulltorefresh.library.listeners), which is not served.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

    /**
     * Called when a pull on view starts a refresh.
     */
    void onRefreshStarted(View view);
}

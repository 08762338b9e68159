/*
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout
 * (uk.co.senab.actionbarpulltorefresh.library), which is not served. Once set up through
 * ActionBarPullToRefresh, a touch that starts on a child scrolled to its top and drags down past
 * the Options' share of the layout's height starts a refresh: the header shows and the listener's
 * onRefreshStarted gets that child. setRefreshing(true) shows the header without calling the
 * listener; setRefreshComplete() or setRefreshing(false) hides it. A disabled layout does not pull.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Unlike the library, this stub shows no pull progress while the finger moves. The header stays
 * hidden until the drag crosses the threshold, then simply appears, with no animation.
 */
public class PullToRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private Options options;
    private OnRefreshListener listener;
    private DefaultHeaderTransformer headerTransformer;
    private boolean refreshing;

    /**
     * The pullable child under the current touch, or null when this touch cannot pull.
     */
    private View pulledView;
    private boolean pulling;
    private float downX;
    private float downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setup(Activity activity, Options options, OnRefreshListener listener) {
        this.options = options;
        this.listener = listener;
        if (headerTransformer == null) {
            headerTransformer = new DefaultHeaderTransformer(activity);
            // The library puts its header in the Activity's window over the action bar. This stub
            // adds it as the layout's own top child, so it covers the top of the content instead.
            addView(headerTransformer.getHeaderView(),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        headerTransformer.setRefreshing(refreshing);
    }

    public DefaultHeaderTransformer getHeaderTransformer() {
        return headerTransformer;
    }

    public void setRefreshing(boolean refreshing) {
        setRefreshing(null, refreshing, false);
    }

    public void setRefreshComplete() {
        setRefreshing(null, false, false);
    }

    private void setRefreshing(View view, boolean refreshing, boolean fromTouch) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (headerTransformer != null) {
            headerTransformer.setRefreshing(refreshing);
        }
        if (refreshing && fromTouch && listener != null) {
            listener.onRefreshStarted(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean tracking = handleTouch(event) || pulledView != null;
        return tracking || super.onTouchEvent(event);
    }

    /**
     * Follows one touch; true once the touch has become a pull.
     */
    private boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pulling = false;
                pulledView = isEnabled() && !refreshing && listener != null
                        ? findPullableChild(downX, downY) : null;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (pulledView == null) {
                    return false;
                }
                float dy = event.getY() - downY;
                if (!pulling && dy > touchSlop && dy > Math.abs(event.getX() - downX)) {
                    pulling = true;
                }
                if (pulling && dy >= options.refreshScrollDistance * getHeight()) {
                    View view = pulledView;
                    pulledView = null;
                    setRefreshing(view, true, true);
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasPulling = pulling;
                pulledView = null;
                pulling = false;
                return wasPulling;
            default:
                return pulling;
        }
    }

    private View findPullableChild(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE
                    || (headerTransformer != null && child == headerTransformer.getHeaderView())) {
                continue;
            }
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return isScrolledToTop(child) ? child : null;
            }
        }
        return null;
    }

    private static boolean isScrolledToTop(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getListPaddingTop());
        }
        return !view.canScrollVertically(-1);
    }
}

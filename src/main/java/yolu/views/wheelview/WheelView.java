package yolu.views.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's items stacked one above the other, the current one in the middle
 * under the foreground band. A person drags the wheel or taps an item to pick it; on release the
 * wheel rests on the item nearest the middle.
 */
public class WheelView extends ViewGroup {

    /**
     * Used only in onMeasure when the height spec is not exact: wanted height is item height ×
     * this count plus padding.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private Drawable centerDrawable;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /**
     * Pixels a finger must travel from the down point before a drag starts; shorter moves leave
     * the gesture to the child's click listener.
     */
    private final int touchSlop;
    private float downY;
    /**
     * Y of the last move handled during a drag; each move scrolls by the difference from it.
     */
    private float lastY;
    private boolean dragging;

    /**
     * onChanged keeps the old child views for reuse; onInvalidated makes all of them anew.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /**
     * How many items the wheel shows when its height is not fixed by its layout.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * The drawable laid over the current item.
     */
    public void setWheelForeground(int resource) {
        centerDrawable = getResources().getDrawable(resource);
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Caches are always cleared here, since views built by the previous adapter are not
        // convert views of the new one.
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to an item at once. An index out of the adapter's range is ignored.
     */
    public void setCurrentItem(int index) {
        // Also covers no adapter or an empty one, where the count is 0.
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        changeCurrentItem(index);
        // Child i is laid out at centerTop + i × itemHeight, so this offset puts item index in the
        // band. Before the first measure the height is 0, but onLayout scrolls again to
        // currentItem.
        scrollTo(0, index * getItemHeight());
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Builds the item views again from the adapter.
     *
     * @param clearCaches true to make every item view anew instead of reusing the old ones
     */
    public void invalidateWheel(boolean clearCaches) {
        // Old views are reused by index: the view that showed item i is offered for item i.
        List<View> oldViews = new ArrayList<View>();
        if (!clearCaches) {
            for (int i = 0; i < getChildCount(); i++) {
                oldViews.add(getChildAt(i));
            }
        }
        removeAllViews();
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            View view = viewAdapter.getItemView(i, i < oldViews.size() ? oldViews.get(i) : null, this);
            final int index = i;
            // Each child gets its own click listener capturing its index, so a tap picks that
            // item.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickByTap(index);
                }
            });
            addView(view);
        }
        // The current item stays the same as long as the adapter still has it.
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // 0 before the first measure or with no items; callers that divide or scroll by it check
        // for that.
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    /**
     * Top of the band in the middle of the wheel where the current item rests.
     */
    private int getCenterTop() {
        int inner = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: height 500, padding 10 and 10, item 96: inner 480, top 10 + (480 − 96) / 2 =
        // 202.
        return getPaddingTop() + (inner - getItemHeight()) / 2;
    }

    private void changeCurrentItem(int index) {
        // Listeners hear only real changes, so snapping to the same item fires nothing.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Scrolls to an offset within the items; the item nearest the middle becomes the current one.
     */
    private void scrollToOffset(int y) {
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        // Example: 5 items of 96 give max 384; an offset of 200 stays where it is and makes
        // round(2.08) = 2 current until finishScrolling snaps to 192.
        int max = (getItemsCount() - 1) * itemHeight;
        y = Math.max(0, Math.min(y, max));
        scrollTo(0, y);
        changeCurrentItem(Math.round((float) y / itemHeight));
    }

    private void startScrolling() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    private void finishScrolling() {
        // Snaps from any in-between offset to the exact offset of the current item before
        // listeners are told.
        scrollTo(0, currentItem * getItemHeight());
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    private void pickByTap(int index) {
        // A tap during a drag is ignored.
        if (dragging) {
            return;
        }
        // A tap counts as a scroll of its own: listeners hear start, the change, then finish, with
        // no movement in between.
        startScrolling();
        changeCurrentItem(index);
        finishScrolling();
    }

    private void startDragIfMoved(MotionEvent event) {
        // Scroll listeners hear the start once per drag, when the finger first passes the slop.
        if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
            dragging = true;
            startScrolling();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Sees events headed for children. Once a move passes the slop, returning true takes the
        // gesture from the child, which gets a cancel, and later events come to onTouchEvent. The
        // down point is recorded here too, because a child that takes the down keeps it from
        // onTouchEvent.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel lets the touch go to the views behind it.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event);
                if (dragging) {
                    // A finger moving up raises scrollY and brings later items to the middle:
                    // lastY 300 to 280 scrolls by +20. lastY is not updated before the drag
                    // starts, so the first dragging move also covers the slop distance.
                    scrollToOffset(getScrollY() + Math.round(lastY - event.getY()));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Up or cancel ends a drag with a snap; a touch that never became a drag
                    // changes nothing here.
                    dragging = false;
                    finishScrolling();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with unspecified height so each takes its natural height; width
        // follows this view's spec less padding.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxChildWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight(), child.getLayoutParams().width);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
        }
        int width = resolveSize(maxChildWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Example: item 96, 5 visible, padding 10 and 10 gives 500; resolveSize uses an exact
        // height as given and caps the wanted one at an at-most limit.
        int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemHeight = getItemHeight();
        int top = getCenterTop();
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += itemHeight;
        }
        // Not during a drag, where a layout would jump the wheel back to the current item under
        // the finger.
        if (!dragging) {
            scrollTo(0, currentItem * itemHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = getItemHeight();
        if (centerDrawable != null && itemHeight > 0) {
            // The canvas here is shifted by the scroll, so adding scrollY keeps the band fixed on
            // screen; drawing after the children lays it over them.
            int top = getScrollY() + getCenterTop();
            centerDrawable.setBounds(0, top, getWidth(), top + itemHeight);
            centerDrawable.draw(canvas);
        }
    }
}

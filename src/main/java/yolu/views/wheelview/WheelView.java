package yolu.views.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's items stacked one above the other, the current one in the middle
 * under the foreground band. A person drags or flings the wheel, or taps an item, to pick it; the
 * wheel always comes to rest on an item.
 */
public class WheelView extends ViewGroup {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int FRAME_MS = 16;
    private static final int MIN_SETTLE_MS = 200;
    private static final int MAX_SETTLE_MS = 600;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private Drawable centerDrawable;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    // From the start of a drag, fling or tap until the wheel rests on an item again
    private boolean scrollingPerformed;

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

    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollToOffset(scroller.getCurrY());
                postDelayed(this, FRAME_MS);
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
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
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to an item at once. An index out of the adapter's range is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        stopSettling();
        changeCurrentItem(index);
        if (scrollingPerformed && !dragging) {
            // An interrupted settle ends here, on the new item.
            finishScrolling();
        } else {
            scrollTo(0, index * getItemHeight());
        }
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
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    /**
     * Top of the band in the middle of the wheel where the current item rests.
     */
    private int getCenterTop() {
        int inner = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (inner - getItemHeight()) / 2;
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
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
        int max = (getItemsCount() - 1) * itemHeight;
        y = Math.max(0, Math.min(y, max));
        scrollTo(0, y);
        changeCurrentItem(Math.round((float) y / itemHeight));
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        scrollTo(0, currentItem * getItemHeight());
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void stopSettling() {
        removeCallbacks(settleRunnable);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * Moves the wheel from where it is to rest on an item, then finishes the scrolling.
     */
    private void settleTo(int index) {
        stopSettling();
        int distance = index * getItemHeight() - getScrollY();
        int duration = Math.max(MIN_SETTLE_MS, Math.min(MAX_SETTLE_MS, Math.abs(distance)));
        scroller.startScroll(0, getScrollY(), 0, distance, duration);
        post(settleRunnable);
    }

    private void pickByTap(int index) {
        if (dragging || index < 0 || index >= getItemsCount()) {
            return;
        }
        stopSettling();
        startScrolling();
        changeCurrentItem(index);
        finishScrolling();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                // A touch stops a moving wheel and takes over from there.
                if (!scroller.isFinished()) {
                    stopSettling();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    startScrolling();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    recycleVelocityTracker();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                stopSettling();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    startScrolling();
                }
                if (dragging) {
                    scrollToOffset(getScrollY() + Math.round(lastY - event.getY()));
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    fling((int) velocityTracker.getYVelocity());
                } else {
                    // A tap between items picks the item under it.
                    int itemHeight = getItemHeight();
                    if (itemHeight > 0) {
                        float y = event.getY() + getScrollY() - getCenterTop();
                        if (y >= 0) {
                            pickByTap((int) (y / itemHeight));
                        }
                    }
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settleTo(currentItem);
                }
                endTouch();
                return true;
        }
        return true;
    }

    private void fling(int velocityY) {
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            finishScrolling();
            return;
        }
        int target = getScrollY();
        if (Math.abs(velocityY) > minFlingVelocity) {
            int max = (getItemsCount() - 1) * itemHeight;
            scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, max);
            target = scroller.getFinalY();
            scroller.abortAnimation();
        }
        int index = Math.round((float) target / itemHeight);
        settleTo(Math.max(0, Math.min(index, getItemsCount() - 1)));
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void endTouch() {
        dragging = false;
        recycleVelocityTracker();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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
        if (!scrollingPerformed) {
            scrollTo(0, currentItem * itemHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = getItemHeight();
        if (centerDrawable != null && itemHeight > 0) {
            int top = getScrollY() + getCenterTop();
            centerDrawable.setBounds(0, top, getWidth(), top + itemHeight);
            centerDrawable.draw(canvas);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSettling();
        super.onDetachedFromWindow();
    }
}

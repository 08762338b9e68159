package yolu.weirenmai.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A screen that a swipe to the right from its left edge closes, as the up button does. Screens
 * whose content scrolls sideways (pictures, web pages) turn the swipe off with setScorllAble(false).
 */
public abstract class WrmScrollableActivity extends WrmActivity {

    private boolean scrollAble = true;
    private GestureDetector gestureDetector;

    public void setScorllAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    /**
     * What the up button and the closing swipe do; true when handled.
     */
    public boolean handleBackNavigation() {
        finish();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        return handleBackNavigation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollAble) {
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(this, new SwipeBackListener());
            }
            if (gestureDetector.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float edge = 24 * getResources().getDisplayMetrics().density;
            float dx = e2.getX() - e1.getX();
            float dy = Math.abs(e2.getY() - e1.getY());
            if (e1.getX() <= edge && dx > 4 * edge && dx > 2 * dy) {
                return handleBackNavigation();
            }
            return false;
        }
    }
}

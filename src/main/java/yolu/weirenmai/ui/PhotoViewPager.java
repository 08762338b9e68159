/*
 * ViewPager whose touch handling can be switched off: while locked, both touch methods return
 * false without calling super, so no swipe starts or continues.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
* 可锁定滑动的ViewPager, 锁定后不处理触摸事件
*/
public class PhotoViewPager extends ViewPager{
    private boolean locked = false;

    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent)
    {
        boolean tmp=false;
        if (!locked) {
            try {
                // An IllegalArgumentException from ViewPager is printed, and the event is reported
                // as not handled instead of propagating.
                tmp=super.onInterceptTouchEvent(motionEvent);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return tmp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean tmp=false;
        if (!locked) {
            try {
                tmp=super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return tmp;
    }

    public void toggleLock() {
        // Flips the same flag that setLocked sets; the next touch event sees the change.
        locked = !locked;
    }
    public void setLocked(boolean lock){
    	locked=lock;
    }

    public boolean isLocked() {
        return locked;
    }

}

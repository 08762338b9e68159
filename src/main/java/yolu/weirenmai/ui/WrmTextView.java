/*
 * A TextView whose touch handling can be limited to clickable spans, paired with a movement method
 * that fires the span under the finger. When the view uses LocalLinkMovementMethod, that method
 * runs inside the super.onTouchEvent call and sets the view's spanClicked flag if the touch hits a
 * ClickableSpan. onTouchEvent clears the flag beforehand and, while linkOnly is true, reports the
 * event as handled only if the flag got set, so touches on plain text are returned as unhandled.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class WrmTextView extends TextView {

    /**
     * Written by LocalLinkMovementMethod during super.onTouchEvent and cleared at the start of
     * every touch event.
     */
    boolean spanClicked;
    boolean linkOnly = true;

    public WrmTextView(Context context) {
        super(context);
    }

    public WrmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrmTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLinksClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        spanClicked = false;
        boolean b = super.onTouchEvent(event);
        if (linkOnly)
            return spanClicked;
        else
            return b;
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        static LocalLinkMovementMethod sInstance;

        /**
         * Creates the shared instance on first use and returns that same instance afterwards.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new LocalLinkMovementMethod();

            return sInstance;
        }

        /**
         * Converts the touch point to a character offset: subtract the padding, add the scroll so
         * scrolled-away content counts, then find the line from y and the offset within it from x.
         */
        private static int getTextOffset(TextView widget, Spannable buffer,
                MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            return off;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                MotionEvent event) {

            boolean ret;

            int action = event.getAction();

            // Only down and up are hit-tested. Down selects the span's text and up fires its
            // onClick; when several spans cover the offset, the first one returned is used.
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int off = getTextOffset(widget, buffer, event);

                ClickableSpan[] link = buffer.getSpans(off, off,
                        ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof WrmTextView) {
                        ((WrmTextView) widget).spanClicked = true;
                    }
                    ret = true;
                } else {
                    // A down or up outside any span clears the selection and still passes the
                    // event to Touch for scrolling, but returns false.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    ret = false;
                }
            } else {
                ret = Touch.onTouchEvent(widget, buffer, event);
            }

            return ret;
        }

    }
}

/*
 * LinearLayout that dims everything except one child, hint_search_view. Before its children draw,
 * it paints four rectangles in a semi-transparent colour around that child's bounds.
 * onFinishInflate sets up the paint and finds the child, so drawing and the listener setters
 * depend on inflation having finished. Clicking the hint child or the layout itself hides the
 * layout and then calls the given listener.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import yolu.weirenmai.R;

public class SearchHintLayout extends LinearLayout {

    private View hintView;
    private Paint maskPaint = new Paint();
    private Rect drawingRect = new Rect();
    /**
     * Bounds of the hint child, measured once on the first draw and reused afterwards.
     */
    private Rect hintRect;

    public SearchHintLayout(Context context) {
        super(context);
    }

    public SearchHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The hole comes from getLocationInWindow but is drawn in this layout's own coordinates.
        // It lines up with the child when this layout starts at the window's top-left corner.
        if (hintRect == null) {
            hintRect = new Rect();
            int[] location = new int[2];
            hintView.getLocationInWindow(location);
            hintRect.set(location[0], location[1], location[0] + hintView.getWidth(), location[1] + hintView.getHeight());
        }
        getDrawingRect(drawingRect);
        // Draws the top band, the bottom band, then the strips left and right of the hint;
        // together they cover the drawing rect except the hint rect. A 100x200 layout with the
        // hint at (10,50)-(90,80) gets the bands y 0-50 and 80-200 plus the strips x 0-10 and
        // 90-100.
        canvas.drawRect(drawingRect.left, drawingRect.top, drawingRect.right, hintRect.top, maskPaint);
        canvas.drawRect(drawingRect.left, hintRect.bottom, drawingRect.right, drawingRect.bottom, maskPaint);
        canvas.drawRect(drawingRect.left, hintRect.top, hintRect.left, hintRect.bottom, maskPaint);
        canvas.drawRect(hintRect.right, hintRect.top, drawingRect.right, hintRect.bottom, maskPaint);
        super.dispatchDraw(canvas);
    }

    private void initViews(Context context) {
        maskPaint.setColor(context.getResources().getColor(R.color.wrm_semi_transparent));
        maskPaint.setStyle(Paint.Style.FILL);
        if (hintView == null) {
            hintView = findViewById(R.id.hint_search_view);
        }
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * Both setters need hintView, which is found in onFinishInflate, so call them after inflation;
     * hide runs before the listener.
     */
    public void setOnClickSearchListener(final OnClickListener listener) {
        hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                listener.onClick(view);
            }
        });
    }

    public void setOnSkipListener(final OnClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                listener.onClick(view);
            }
        });
    }
}

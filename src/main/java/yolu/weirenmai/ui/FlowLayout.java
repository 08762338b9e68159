/*
 * Lays children out left to right and starts a new row when the next child would pass the right
 * padding edge or when the previous child asks for a line break. onMeasure does all the placement:
 * it measures each child, stores the child's left and top in its FlowLayout.LayoutParams, and adds
 * up row heights. onLayout only applies those stored positions, so it depends on a measure pass
 * having run first. drawChild adds red marker lines after children that use extra spacing or a
 * line break.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import yolu.weirenmai.R;

/**
 * A custom layout to display the children views in a flow layout 
 * 
 */
public class FlowLayout extends ViewGroup {
  /**
   * Gaps in pixels between children in a row and between rows, read from the first and second
   * attributes of the FlowLayout styleable; both default to 0.
   */
  private int horizontalSpacing;
  private int verticalSpacing;

  private Paint paint;

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return createDefaultLayoutParams();
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return createLayoutParams(attrs);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return createLayoutParams(p);
  }

  /**
   * Create a new FlowLayout
   */
  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
    try {
      horizontalSpacing = array.getDimensionPixelSize(0, 0);
      verticalSpacing = array.getDimensionPixelSize(1, 0);
    } finally {
      array.recycle();
    }

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.RED);
    paint.setStrokeWidth(2.0f);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
    // Rows wrap only when the width spec gives a bound; with UNSPECIFIED every child stays on the
    // first row.
    boolean growHeight = (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);
    int currentWidth = getPaddingLeft();
    int currentHeight = getPaddingTop() ;
    int maxRight = 0;
    int lineSpace = 0;
    int lineHeight = 0;

    int childCount = getChildCount();
    boolean lastNewLine = false;
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      FlowLayout.LayoutParams lp = (FlowLayout.LayoutParams) child.getLayoutParams();

      // The gap after this child is its own extraSpacing when positive, otherwise
      // horizontalSpacing; the int constructor leaves extraSpacing at 0 and the XML default is -1,
      // so both fall back to horizontalSpacing.
      lineSpace = horizontalSpacing;
      if (lp.extraSpacing > 0) {
        lineSpace = lp.extraSpacing;
      }

      // Example: width spec 300, padding 10 on each side, horizontalSpacing 10 and three 100-pixel
      // children. The usable width is 290, and the first two children get left 10 and 120, leaving
      // currentWidth at 230. For the third, 100 + 230 = 330 > 290, so it wraps to left 10 and
      // maxRight becomes 220.
      if (growHeight && (lastNewLine || (child.getMeasuredWidth() + currentWidth > width))) {
        currentHeight += lineHeight + verticalSpacing;
        maxRight = Math.max(maxRight, currentWidth - lineSpace);

        currentWidth = getPaddingLeft();
        lineHeight = 0;
      }

      lineHeight = Math.max(lineHeight, child.getMeasuredHeight());

      lp.left = currentWidth;
      lp.top  = currentHeight;

      currentWidth += child.getMeasuredWidth() + lineSpace;
      lastNewLine = lp.newLine;
    }    

    // Trailing spacing is removed from the last row's width and the right padding is added back;
    // in the example maxRight is max(220, 110) + 10 = 230, which resolveSize then fits to the
    // spec.
    maxRight = Math.max(maxRight, currentWidth - lineSpace) + getPaddingRight();
    currentHeight += lineHeight + getPaddingBottom();
    setMeasuredDimension(resolveSize(maxRight, widthMeasureSpec), resolveSize(currentHeight, heightMeasureSpec));
  }

  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      FlowLayout.LayoutParams lp = (FlowLayout.LayoutParams) child.getLayoutParams();
      // The stored positions are relative to this view and already include its padding.
      child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(), lp.top + child.getMeasuredHeight());
    }
  }

  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    boolean more = super.drawChild(canvas, child, drawingTime);

    FlowLayout.LayoutParams lp = (FlowLayout.LayoutParams) child.getLayoutParams();
    // Draws a horizontal bar across the extra gap after the child, with short vertical ticks at
    // both ends, at the child's vertical centre.
    if (lp.extraSpacing > 0) {
      float right = child.getRight();
      float y = child.getTop() + ((float) child.getHeight()) / 2;

      canvas.drawLine(right, y - 4.0f, right, y + 4.0f, paint);
      canvas.drawLine(right, y, right + lp.extraSpacing, y, paint);
      canvas.drawLine(right  + lp.extraSpacing, y - 4.0f, right + lp.extraSpacing, y + 4.0f, paint);
    }
    
    // Draws a small L-shaped mark at the child's right edge.
    if (lp.newLine) {
      float right = child.getRight();
      float y = child.getTop() + ((float) child.getHeight()) / 2;

      canvas.drawLine(right, y, right, y + 6.0f, paint);
      canvas.drawLine(right, y + 6.0f, right + 6.0f, y + 6.0f, paint);
    }

    return more;
  }
  
  protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
    // Returning false for other types makes ViewGroup convert them through
    // generateLayoutParams(ViewGroup.LayoutParams), which keeps only width and height.
    return lp instanceof FlowLayout.LayoutParams;
  }

  protected FlowLayout.LayoutParams createDefaultLayoutParams() {
    return new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  public FlowLayout.LayoutParams createLayoutParams(AttributeSet attrs) {
    return new FlowLayout.LayoutParams(getContext(), attrs);
  }

  protected FlowLayout.LayoutParams createLayoutParams(ViewGroup.LayoutParams lp) {
    return new FlowLayout.LayoutParams(lp.width, lp.height);
  }
 
  public static class LayoutParams extends ViewGroup.LayoutParams {
    public int extraSpacing;
    public boolean newLine;
    
    /**
     * Set by onMeasure and read by onLayout; never read from attributes.
     */
    int left;
    int top;

    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);

      TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
      try {
        extraSpacing   = a.getDimensionPixelSize(1, -1);
        newLine  = a.getBoolean(0, false);
      } finally {
        a.recycle();
      }
    }   
    
    public LayoutParams(int w, int h) {
      super(w, h);
    }
  }
}

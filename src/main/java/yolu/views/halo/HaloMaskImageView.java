/*
 * An abstract ImageView that draws its bitmap drawable center-cropped into the padded area. The
 * picture can be clipped to the shape of a mask bitmap and covered by a shadow bitmap, both picked
 * by subclasses through resource ids. Mask and shadow are loaded once per id into a static cache
 * shared by all instances. Each draw computes the source crop in updateRects, then combines mask
 * and content in an offscreen layer with SRC_IN, then draws the shadow on top.
 */
package yolu.views.halo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public abstract class HaloMaskImageView extends ImageView {

    /**
     * Static and never cleared here, so a bitmap stays in memory once loaded. All access goes
     * through the synchronized loadBitmap.
     */
    private static Map<Integer, Bitmap> bitmapCache = new HashMap<>();

    private PorterDuffXfermode xfermode;
    private Paint paint;
    private Bitmap contentBitmap;
    private Bitmap maskBitmap;
    private Bitmap shadowBitmap;
    private PaintFlagsDrawFilter drawFilter;
    private RectF bounds;
    private Rect maskSrcRect;
    private Rect contentSrcRect;
    private Rect shadowSrcRect;
    private RectF shadowBounds;

    public HaloMaskImageView(Context context) {
        super(context);
        init();
    }

    public HaloMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HaloMaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected abstract int getMaskBitmapId();

    protected abstract int getShadowBitmapId();

    private void init() {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint = new Paint();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bounds = new RectF();
        maskSrcRect = new Rect();
        contentSrcRect = new Rect();
        shadowSrcRect = new Rect();
        shadowBounds = new RectF();

        // The id getters run from the constructor, before subclass fields are initialized, so they
        // must return values that do not depend on subclass instance state.
        maskBitmap = loadBitmap(getContext(), getMaskBitmapId());
        shadowBitmap = loadBitmap(getContext(), getShadowBitmapId());
    }

    private synchronized static Bitmap loadBitmap(Context context, int id) {
        Bitmap bitmap = null;
        // An id of zero or less means no mask or shadow and gives null. A resource that is not a
        // BitmapDrawable fails the cast and is logged; it also gives null and is not cached, so it
        // is tried again on the next load.
        if (id > 0) {
            bitmap = bitmapCache.get(id);
            if (bitmap == null) {
                try {
                    bitmap = ((BitmapDrawable) context.getResources().getDrawable(id))
                            .getBitmap();
                    bitmapCache.put(id, bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void updateRects() {
        int finalLeft = 0;
        int finalTop = 0;
        int finalRight = 0;
        int finalBottom = 0;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // bounds is the view area inside the padding. It serves both as the layer rectangle and as
        // the draw destination.
        bounds.set(
                paddingLeft,
                paddingTop,
                (getWidth() - paddingRight),
                (getHeight() - paddingBottom));

        if (maskBitmap != null) {
            maskSrcRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        }

        // contentBitmap is assigned in onDraw just before this call, so updateRects must only be
        // called from there.
        float contentWidth = contentBitmap.getWidth();
        float contentHeight = contentBitmap.getHeight();
        float contentRatio = contentWidth / contentHeight;

        float boundsWidth = bounds.width();
        float boundsHeight = bounds.height();
        float boundsRatio = boundsWidth / boundsHeight;

        // A zero content or bounds height gives an infinite ratio, and a zero bounds width is
        // checked directly; in either case the whole bitmap is used uncropped.
        if (Float.isInfinite(contentRatio) || Float.isInfinite(boundsRatio) || boundsWidth == 0) {
            finalRight = contentBitmap.getWidth();
            finalBottom = contentBitmap.getHeight();
        } else if (contentRatio > boundsRatio) {
            // Content is wider than the display rectangle, clip left/right
            float selectWidth1 = boundsRatio * contentHeight;
            // For example, 400x200 content in 100x100 bounds: boundsRatio 1, selectWidth1 200,
            // selectWidth2 200, left 100. The source is columns 100 to 300 at full height.
            float selectWidth2 = contentWidth - selectWidth1;
            float left = selectWidth2 / 2;
            finalLeft = (int) left;
            finalRight = (int) (left + selectWidth1);
            finalBottom = (int) contentHeight;
        } else {
            // Content is taller than the display rectangle, clip top/bottom
            float selectedHeight = contentWidth / boundsRatio;
            // For example, 200x400 content in 100x100 bounds: selectedHeight 200, selectedHeight2
            // 200, top 100. The source is rows 100 to 300 at full width.
            float selectedHeight2 = contentHeight - selectedHeight;
            float top = selectedHeight2 / 2;
            finalTop = (int) top;
            finalBottom = (int) (top + selectedHeight);

            finalRight = (int) contentWidth;
        }

        contentSrcRect.set(finalLeft, finalTop, finalRight, finalBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            Drawable drawable = getDrawable();
            // The cast requires a BitmapDrawable. A null or recycled bitmap skips drawing
            // entirely.
            contentBitmap = ((BitmapDrawable) drawable).getBitmap();
            if (contentBitmap == null || contentBitmap.isRecycled()) {
                return;
            }
            // Smoothing comes from the draw filter on the canvas, which adds anti-aliasing and
            // bitmap filtering to every draw in this pass.
            paint.setFilterBitmap(false);
            canvas.setDrawFilter(drawFilter);

            updateRects();
            // draw bitmap
            int sc = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
            if (maskBitmap != null) {
                canvas.drawBitmap(maskBitmap, maskSrcRect, bounds, paint);
                // SRC_IN keeps content pixels only where the mask has alpha, so the mask shape
                // clips the picture. The xfermode is cleared afterwards so the shadow draws
                // normally.
                paint.setXfermode(xfermode);
                canvas.drawBitmap(contentBitmap, contentSrcRect, bounds, paint);
                paint.setXfermode(null);
            } else {
                canvas.drawBitmap(contentBitmap, contentSrcRect, bounds, paint);
            }
            if (shadowBitmap != null) {
                // The whole shadow bitmap is stretched over the same bounds as the content.
                shadowSrcRect.set(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight());
                shadowBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
                canvas.drawBitmap(shadowBitmap, shadowSrcRect, shadowBounds, paint);
            }
            // Restoring the layer puts the combined result onto the view's canvas.
            canvas.restoreToCount(sc);
        }
    }

}

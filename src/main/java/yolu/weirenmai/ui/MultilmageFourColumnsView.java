/*
 * Shows one to nine images inside this LinearLayout, either as a single sized ImageView or as a
 * grid of square cells. setImageUrls and setPictureItems fill the shared items list, which mixes
 * String URLs, PictureItem objects and an optional add marker. layoutViews then picks and sizes
 * the child view, and refreshImages starts the loads through ImageLoader. On the single-image path
 * each decoded bitmap passes through scaleBitmap, which reads the pixel edge limits that
 * layoutViews sets; grid cells come from GridViewAdapter reading the same items list and itemSize.
 * Taps are reported through MultiImgListener.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.DimenUtils;
import yolu.weirenmai.R;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.utils.WrmImageViewUtils;

/**
 * 显示一个、两个、三个、四个......九个图片
 * 不能显示更多的图片
 * <p/>
 * 该View也可以用来只显示图片列表(不显示"+"号)
 */
public class MultilmageFourColumnsView extends LinearLayout {
    /**
     * Gap between grid cells in dp, used for the GridView spacing and again when deriving the grid
     * width and the cell edge.
     */
    private final int gridSpacingDp = 5;
    /**
     * Bounds for the single-image view: its longer side is held to longEdgeDp and its shorter side
     * to shortEdgeDp, converted to pixels in layoutViews.
     */
    private final int longEdgeDp = 290;
    private final int shortEdgeDp = 163;
    /**
     * Marker appended to items when the add button is on; the adapter and the click handler
     * recognise the add cell by comparing against it with equals.
     */
    private final String addItemTag = "item_add";

    /**
     * Both child views are created lazily and reused, and layoutViews attaches at most one of them
     * at a time.
     */
    private FeedGridView gridView;
    private ImageView singleImageView;
    /**
     * Raw list holding String URLs or PictureItem objects plus the optional add marker;
     * getImageUrl turns either kind into a URL.
     */
    private List items = new ArrayList();
    private GridViewAdapter adapter;

    private int columnCount = 4;
    private boolean showAddButton = false;
    /**
     * True when the URLs are local paths, which are turned into file URIs before loading.
     */
    private boolean thumbnailMode = false;

    /**
     * 按图片来源缓存的格子边长
     */
    private static int secretItemWidth;
    /**
     * Zero means not yet computed. Being static, each width is computed once from the first
     * context's display and then reused by every instance.
     */
    private static int feedItemWidth;
    /**
     * Pixel edge of one square grid cell; GridViewAdapter reads it when creating cells, and
     * layoutViews uses it for the grid width.
     */
    private int itemSize;

    /**
     * Pixel limits for the single image, set only on the single-image path of layoutViews and read
     * by scaleBitmap.
     */
    private int longEdgeLimit;
    private int shortEdgeLimit;
    private MultiImgListener listener;

    /**
     * onAddClick fires for the add cell; onItemClick3 receives the index into items, which is 0
     * for the single image.
     */
    public interface MultiImgListener {
        void onAddClick();

        void onItemClick3(int position);
    }

    public MultilmageFourColumnsView(Context context) {
        super(context);
    }

    public MultilmageFourColumnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null, empty or over-nine list only removes the children and leaves items and the other
     * fields as they were. Otherwise the entries are copied into items, so later additions or
     * removals in the caller's list are not seen.
     */
    public void setImageUrls(List<String> items, boolean isLocalUrl, boolean showAddButton, MultiImgListener listener) {
        if (items == null || items.size() <= 0 || items.size() > 9) {
            clearViews();
        } else {
            this.thumbnailMode = isLocalUrl;
            this.showAddButton = showAddButton;
            this.listener = listener;

            this.items.clear();
            this.items.addAll(items);

            // With nine URLs no add cell is appended, so the grid never exceeds nine cells.
            // Example: three URLs with the add button give four items and a four-column grid.
            if (showAddButton && this.items.size() < 9 && this.items.size() > 0) {
                this.items.add(addItemTag);
            }

            layoutViews();
            refreshImages();
        }
    }

    /**
     * Always treated as remote images without the add button.
     */
    public void setPictureItems(List<PictureItem> list, MultiImgListener listener) {
        if (list == null || list.size() <= 0 || list.size() > 9) {
            clearViews();
        } else {
            this.thumbnailMode = false;
            this.showAddButton = false;
            this.listener = listener;

            // need relayout?
            boolean needRelayout = true;
            // Relayout is skipped only when the old and new lists each hold exactly one
            // PictureItem with the same thumbnail URL, so the single view keeps its size and only
            // the image is reloaded.
            if (list.size() == items.size() && list.size() == 1 && items.get(0) instanceof PictureItem) {
                needRelayout = !((PictureItem) items.get(0)).getThumbnailUrl().equals(list.get(0).getThumbnailUrl());
            }

            items.clear();
            items.addAll(list);

            if (needRelayout) {
                layoutViews();
            }

            refreshImages();
        }
    }

    /**
     * Removes the children only; items, listener and the cached views remain, so a later
     * refreshImages sees zero children and lays out again.
     */
    private void clearViews() {
        if (getChildCount() > 0)
            removeAllViews();
    }

    /**
     * Exactly one item without the add button gets the single ImageView sized from the picture;
     * every other case gets the grid sized from itemSize and columnCount.
     */
    private void layoutViews() {
        if (items.size() == 1 && !showAddButton) {
            shortEdgeLimit = DimenUtils.dpToPx(getContext(), shortEdgeDp);
            longEdgeLimit = DimenUtils.dpToPx(getContext(), longEdgeDp);

            if (singleImageView == null) {
                singleImageView = new ImageView(getContext());
                singleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                singleImageView.setBackgroundColor(getContext().getResources().getColor(R.color.wrm_bg_grey));
            }

            int width = 0;
            int height = 0;
            if (items.get(0) instanceof PictureItem) {
                PictureItem item = (PictureItem) items.get(0);
                int pictureWidth = item.getWidth();
                int pictureHeight = item.getHeight();
                // Landscape pictures are capped by the long limit in width and the short limit in
                // height; portrait and square ones the other way round. At density 3 the limits
                // are 870 and 489 px: a 1000x600 picture gets 870x489, and a 400x1200 one gets
                // 400x870.
                width = Math.min(pictureWidth > pictureHeight ? longEdgeLimit : shortEdgeLimit, pictureWidth);
                height = Math.min(pictureWidth > pictureHeight ? shortEdgeLimit : longEdgeLimit, pictureHeight);
            }

            // String URLs and pictures without known dimensions leave width or height at 0 and
            // fall back to wrap_content.
            if (width != 0 && height != 0) {
                singleImageView.setLayoutParams(new LayoutParams(width, height));
            } else {
                singleImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            // The listener field is read at tap time, so the listener from the latest setter call
            // is the one used.
            singleImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick3(0);
                    }
                }
            });

            // Detaching everything first matters when singleImageView is already a child here,
            // since adding a view that still has a parent throws IllegalStateException.
            clearViews();
            addView(singleImageView);

        } else {
            // The cell edge follows the first item's source; secret and feed differ only in the
            // side margin used by computeItemWidth. String URLs are recomputed on every layout
            // instead of using the cache.
            if (items.get(0) instanceof PictureItem) {
                if (((PictureItem) items.get(0)).isFromSecret()) {
                    if (secretItemWidth == 0) {
                        secretItemWidth = computeItemWidth(getContext(), PictureItem.PICTURE_TYPE.FROM_SECRET);
                    }
                    itemSize = secretItemWidth;
                } else {
                    if (feedItemWidth == 0) {
                        feedItemWidth = computeItemWidth(getContext(), PictureItem.PICTURE_TYPE.FROM_FEED);
                    }
                    itemSize = feedItemWidth;
                }
            } else {
                itemSize = computeItemWidth(getContext(), PictureItem.PICTURE_TYPE.FROM_FEED);
            }

            // 已存在GridView就不再创建新的实例
            if (gridView == null) {
                gridView = new FeedGridView(getContext());
                gridView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                gridView.setVerticalSpacing(DimenUtils.dpToPx(getContext(), gridSpacingDp));
                gridView.setHorizontalSpacing(DimenUtils.dpToPx(getContext(), gridSpacingDp));
                gridView.setHorizontalScrollBarEnabled(false);
                adapter = new GridViewAdapter(getContext());
                gridView.setAdapter(adapter);
            }

            // Two or five images without the add button use three columns, giving rows of 2 and
            // 3+2; all other counts use four. Five images plus the add cell make six items and
            // four columns.
            columnCount = !showAddButton && (items.size() == 5 || items.size() == 2) ? 3 : 4;
            gridView.setNumColumns(columnCount);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // The add marker can only match when the add button is on; otherwise the
                        // position is passed through as the item index.
                        if (showAddButton && addItemTag.equals(items.get(position))) {
                            listener.onAddClick();
                        } else {
                            listener.onItemClick3(position);
                        }
                    }
                }
            });

            // Removes whichever child was attached before, the single view or this same grid, so
            // the grid can be attached again.
            if (getChildCount() > 0)
                removeAllViews();

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(gridView, layoutParams);

            ViewGroup.LayoutParams parentLayoutParams = gridView.getLayoutParams();
            // The GridView is wrap_content, so its width is set explicitly to fit the columns.
            // With a 236 px cell and 15 px spacing, four columns give 4*236 + 3*15 = 989 px and
            // three give 3*236 + 2*15 = 738 px.
            parentLayoutParams.width = columnCount * itemSize + (columnCount - 1) * DimenUtils.dpToPx(getContext(), gridSpacingDp);
            gridView.setLayoutParams(parentLayoutParams);
        }
    }

    private void refreshImages() {
        // No children means layoutViews has not run since the last clear, and singleImageView or
        // adapter might still be null for the load below.
        if (getChildCount() == 0) {
            layoutViews();
        }

        // One item here always means the single-image layout, since setImageUrls adds the add
        // marker to any list of fewer than nine URLs when the add button is on.
        if (items.size() == 1) {
            // In thumbnail mode the local path is turned into a file URI first.
            String imageUrl = thumbnailMode ? WrmImageViewUtils.toFileUri(getImageUrl(items.get(0))) : getImageUrl(items.get(0));
            // The same grey drawable stands in while loading, for an empty URI and on failure.
            ColorDrawable holderDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.wrm_bg_grey));
            ImageLoader.getInstance().displayImage(imageUrl, singleImageView,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageOnLoading(holderDrawable)
                            .showImageForEmptyUri(holderDrawable)
                            .showImageOnFail(holderDrawable)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .postProcessor(new BitmapProcessor() {
                                @Override
                                public Bitmap process(Bitmap bitmap) {
                                    // Runs on each decoded bitmap and applies the edge limits that
                                    // layoutViews set for this view.
                                    return scaleBitmap(bitmap);
                                }
                            })
                            .build(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    }
            );
        } else {
            // The grid reloads each visible cell through GridViewAdapter.getView.
            adapter.notifyDataSetChanged();
        }
    }

    private String getImageUrl(Object imageItem) {
        // A String is returned as it stands, including the add marker, which lets getView spot it;
        // a PictureItem yields its thumbnail URL, and any other object an empty string.
        return imageItem instanceof String ? (String) imageItem : imageItem instanceof PictureItem ? ((PictureItem) imageItem).getThumbnailUrl() : "";
    }

    /**
     * Null or recycled bitmaps are returned unchanged. A short edge above its limit is scaled down
     * to it first; a long edge still above its limit is then cropped from the top-left corner,
     * otherwise the original is rescaled so its long edge meets the limit. At 489/870 px:
     * 1000x3000 scales to 489x1467 and is cropped to 489x870; 1000x1200 scales to 489x587, so the
     * original is rescaled by 870/1200 to 725x870; 300x1000 is only cropped, to 300x870.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int shortEdgeSize = Math.min(bitmapWidth, bitmapHeight);

            if (shortEdgeSize > shortEdgeLimit) {
                // 缩放短边到最大值
                float scale = (float) shortEdgeLimit / shortEdgeSize;
                Matrix matrix = new Matrix();
                matrix.preScale(scale, scale);
                Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                bitmapWidth = scaleBitmap.getWidth();
                bitmapHeight = scaleBitmap.getHeight();

                // Only one edge can exceed the long limit here, because the short edge is now
                // shortEdgeLimit, which is below longEdgeLimit.
                if (Math.max(bitmapWidth, bitmapHeight) > longEdgeLimit) {
                    // 裁切长边到最大值
                    if (bitmapWidth > longEdgeLimit) {
                        bitmapWidth = longEdgeLimit;
                    } else if (bitmapHeight > longEdgeLimit) {
                        bitmapHeight = longEdgeLimit;
                    }
                    bitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, bitmapWidth, bitmapHeight);
                } else {
                    // 缩放长边到最大值
                    float newscale = (float) longEdgeLimit / Math.max(bitmap.getWidth(), bitmap.getHeight());
                    Matrix newMatrix = new Matrix();
                    newMatrix.preScale(newscale, newscale);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), newMatrix, true);
                }
            } else {
                // 裁切长边到最大值
                if (Math.max(bitmapWidth, bitmapHeight) > longEdgeLimit) {
                    // As above, only one edge can be over the long limit, since the short edge is
                    // at most shortEdgeLimit.
                    if (bitmapWidth > longEdgeLimit) {
                        bitmapWidth = longEdgeLimit;
                    } else if (bitmapHeight > longEdgeLimit) {
                        bitmapHeight = longEdgeLimit;
                    }
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight);
                }
            }
        }
        return bitmap;
    }

    /**
     * @param context
     * @param type
     * @return item的边长
     */
    public int computeItemWidth(Context context, PictureItem.PICTURE_TYPE type) {
        // A quarter of the screen width after two side margins (12dp for secret, 15dp otherwise)
        // and three grid spacings. At 1080 px and density 3 that is (1080 - 90 - 45) / 4 = 236 px.
        // Integer division drops the remainder.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        return (dm.widthPixels
                - 2 * DimenUtils.dpToPx(context, type == PictureItem.PICTURE_TYPE.FROM_SECRET ? 12 : 15)
                - 3 * DimenUtils.dpToPx(context, gridSpacingDp))
                / 4;
    }

    /**
     * Inner class that reads the outer items, itemSize, showAddButton and thumbnailMode directly,
     * so its count includes the add cell.
     */
    public class GridViewAdapter extends BaseAdapter {
        private Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return the position itself as an Integer instead of throwing.
            return items.size() > position ? items.get(position) : position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            // Layout params are set only on new cells, so a recycled cell keeps the itemSize it
            // was created with.
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(getContext().getResources().getColor(R.color.wrm_bg_grey));
            } else {
                imageView = (ImageView) convertView;
            }

            String imageUrl = getImageUrl(items.get(position));
            if (showAddButton && addItemTag.equals(imageUrl)) {
                // Cancelling any pending load for this recycled view keeps that load from
                // overwriting the add icon.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageResource(R.drawable.ic_pic_add);
            } else if (thumbnailMode) {
                // In thumbnail mode the local path is converted to a file URI first.
                ImageLoader.getInstance().displayImage(WrmImageViewUtils.toFileUri(imageUrl),
                        imageView,
                        WrmImageViewUtils.optionsWithDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.wrm_bg_grey))));
            } else {
                ImageLoader.getInstance().displayImage(imageUrl,
                        imageView,
                        WrmImageViewUtils.optionsWithDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.wrm_bg_grey))));
            }

            return imageView;
        }
    }

    public class FeedGridView extends GridView {
        public FeedGridView(Context context) {
            super(context);
        }

        /**
         * MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE is shifted right by
         * two to stay within the size bits.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 展开全部行, 不在内部滚动
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

}

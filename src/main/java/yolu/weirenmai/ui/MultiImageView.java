/*
 * Shows one to nine pictures, given as URL strings or PictureItem objects, either as one sized
 * ImageView or as a grid of square cells. setImageUrls and setPictures fill the shared pictures
 * list and can append an add marker. buildLayout then swaps in the right child view, and
 * loadImages starts the loads through the Universal Image Loader singleton. Clicks on either
 * layout reach the MultiImgListener as an index into the list or as an add request. Input that is
 * null, empty or longer than nine removes all child views.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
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

public class MultiImageView extends LinearLayout {

	/**
	 * item之间的间隔dp
	 */
	private final int spacingDp = 5;
	/**
	 * Bounds in dp for the single image: the long side is held to singleMaxDp and the short side
	 * to singleMinDp. buildLayout turns both into pixels before the single image is sized or
	 * resized.
	 */
	private final int singleMaxDp = 290;
	private final int singleMinDp = 163;
	/**
	 * Marker entry appended to pictures to stand for the add cell. It is matched with equals
	 * against list entries and against the URLs the adapter resolves.
	 */
	private final String addTag = "item_add";

	private int singleMinPx;
	private int singleMaxPx;

	private FeedGridView gridView;
	private GridViewAdapter adapter;
	private ImageView singleImageView;
	private int itemWidth;
	/**
	 * Holds String URLs, PictureItem objects and possibly addTag, so every reader checks the
	 * element type. The adapter and the click handlers index into it by grid position.
	 */
	private List pictures = new ArrayList<>();
	private MultiImgListener listener;
	private int columnCount = 3;
	private boolean showAddButton = false;
	private boolean thumbnailMode = false;

	// feed和密信的item宽度缓存
	private static int feedWidth;
	/**
	 * Static caches of the cell width for secret and feed pictures, shared by every instance. Each
	 * is computed the first time it is needed while it is still zero.
	 */
	private static int secretWidth;

	public MultiImageView(Context context) {
		super(context);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface MultiImgListener {

		void onAddClick();

		/**
		 * Receives the index into the picture list of the tapped image; the single-image layout
		 * always reports 0.
		 */
		void onItemClick2(int i);

	}

	public void setImageUrls(List<String> multis, boolean thumbnailMode, boolean showAddButton, MultiImgListener listener) {

		// Null, empty or more than nine URLs clear the view and leave the mode, listener and list
		// fields unchanged.
		if (multis != null && multis.size() > 0 && multis.size() <= 9) {

			this.thumbnailMode = thumbnailMode;
			this.showAddButton = showAddButton;
			this.listener = listener;
			this.pictures.clear();
			this.pictures.addAll(multis);
			// The add cell is appended only while there is room under nine, so nine URLs show no
			// add cell. With one URL the marker makes two entries, which sends buildLayout to the
			// grid.
			if (showAddButton && pictures.size() < 9 && pictures.size() > 0) {
				pictures.add(addTag);
			}

			buildLayout();
			loadImages();

		} else {
			clearViews();
		}

	}

	public void setPictures(List<PictureItem> pictures, MultiImgListener listener) {

		if (pictures != null && pictures.size() > 0 && pictures.size() <= 9) {
			this.thumbnailMode = false;
			this.showAddButton = false;
			this.listener = listener;
			boolean needBuild = true;
			// A single picture with the same thumbnail URL as the one already held keeps the
			// current layout and only reloads. This skips re-sizing and re-adding the single view.
			if (pictures.size() == this.pictures.size() &&  pictures.size() ==1  && this.pictures.get(0) instanceof PictureItem && ((PictureItem)this.pictures.get(0)).getThumbnailUrl().equals(pictures.get(0).getThumbnailUrl())) {
				needBuild = false;
			}
			this.pictures.clear();
			this.pictures.addAll(pictures);

			if (needBuild) {
				buildLayout();
			}
			loadImages();

		} else {
			clearViews();
		}

	}

	private void clearViews() {
		if (getChildCount() > 0) {
			removeAllViews();
		}
	}

	private void buildLayout() {

		// Used only for one entry without an add cell. The add marker is appended to any list
		// below nine, so a one-entry list always means no add button here.
		if (pictures.size() == 1 && !showAddButton) {

			singleMinPx = DimenUtils.dpToPx(getContext(), singleMinDp);
			singleMaxPx = DimenUtils.dpToPx(getContext(), singleMaxDp);

			if (singleImageView == null) {
				singleImageView = new ImageView(getContext());
				singleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				singleImageView.setBackgroundColor(getContext().getResources().getColor(R.color.wrm_bg_grey));
			}

			int width = 0;
			int height = 0;

			if (pictures.get(0) instanceof PictureItem) {

				PictureItem picture = (PictureItem) pictures.get(0);

				width = picture.getWidth();
				height = picture.getHeight();
				boolean landscape = width > height;

				// Landscape pictures get the max bound as width and the min bound as height;
				// portrait and square ones get the reverse. Each side is then capped at the
				// picture's own size. With singleMaxPx 580 and singleMinPx 326, 1000x600 gives
				// 580x326, 400x800 gives 326x580, and 200x100 stays 200x100.
				width = landscape ? singleMaxPx : singleMinPx;
				width = Math.min(width, picture.getWidth());

				height = landscape ? singleMinPx : singleMaxPx;
				height = Math.min(height, picture.getHeight());

			}

			// String URLs carry no size, so width and height stay 0 and the view wraps its
			// content. A PictureItem that reports a zero side falls back the same way.
			if (width == 0 || height == 0) {
				singleImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			} else {
				singleImageView.setLayoutParams(new LayoutParams(width, height));
			}

			singleImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick2(0);
					}
				}
			});

			// Removing the current children first leaves exactly one child, whether the previous
			// layout was the grid or this same image view.
			clearViews();
			addView(singleImageView);

		} else {
			// multi photo
			// feed和密信宽度不同，item宽度需要算出一个初始值

			if (pictures.get(0) instanceof PictureItem) {
				PictureItem item = (PictureItem) pictures.get(0);
				if (item.isFromSecret()) {
					if (secretWidth == 0) {
						secretWidth = calcItemWidth(getContext(), PictureItem.PICTURE_TYPE.FROM_SECRET);
					}
					itemWidth = secretWidth;
				} else {
					if (feedWidth == 0) {
						feedWidth = calcItemWidth(getContext(), PictureItem.PICTURE_TYPE.FROM_FEED);
					}
					itemWidth = feedWidth;
				}
			} else {
				itemWidth = calcItemWidth(getContext(), PictureItem.PICTURE_TYPE.FROM_FEED);
			}

			if (gridView == null) {
				gridView = new FeedGridView(getContext());
				gridView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				gridView.setVerticalSpacing(DimenUtils.dpToPx(getContext(), spacingDp));
				gridView.setHorizontalSpacing(DimenUtils.dpToPx(getContext(), spacingDp));
				gridView.setHorizontalScrollBarEnabled(false);
				adapter = new GridViewAdapter(getContext());
				gridView.setAdapter(adapter);
			}

			// Two columns only for exactly two or four pictures without an add cell, giving 1x2 or
			// 2x2. Every other count, and any list with an add cell, uses three.
			if (showAddButton || (pictures.size() != 4 && pictures.size() != 2)) {
				columnCount = 3;
			} else {
				columnCount = 2;
			}

			gridView.setNumColumns(columnCount);
			// Grid positions match pictures indices. The add marker's position calls onAddClick
			// instead of onItemClick2.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					if (listener != null) {
						if (!showAddButton || !addTag.equals(pictures.get(position))) {
							listener.onItemClick2(position);
						} else {
							listener.onAddClick();
						}
					}
				}
			});

			if (getChildCount() > 0) removeAllViews();
			LayoutParams vlp = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			vlp.gravity = Gravity.CENTER;
			addView(gridView, vlp);

			final android.view.ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// Grid width is the cells plus the gaps between them. For example, itemWidth 333 px
			// and a 10 px gap give 3*333 + 2*10 = 1019 px for three columns.
			int width = columnCount * itemWidth + (columnCount - 1) * DimenUtils.dpToPx(getContext(), spacingDp);
			params.width = width;
			gridView.setLayoutParams(params);

		}
	}

	private void loadImages() {

		// A build is needed when there is no child, as when setPictures skipped buildLayout for a
		// view that had been cleared before.
		if (getChildCount() == 0) buildLayout();

		// One entry always means the single layout, because the add marker makes any add-button
		// list at least two long. Longer lists refresh the grid through the adapter.
		if (pictures.size() == 1) {
			String url = getImageUrl(pictures.get(0));
			ColorDrawable placeHolder = new ColorDrawable(getContext().getResources().getColor(R.color.wrm_bg_grey));
			// The grey placeholder shows while loading, for an empty URI and on failure. EXACTLY
			// scaling and the resizeBitmap post-processor fit the decoded image to the
			// single-image bounds.
			DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(placeHolder).showImageForEmptyUri(placeHolder).showImageOnFail(placeHolder).imageScaleType(ImageScaleType.EXACTLY)
					.postProcessor(new BitmapProcessor() {
						@Override
						public Bitmap process(Bitmap bitmap) {
							return resizeBitmap(bitmap);
						}
					}).build();

			ImageLoader.getInstance().displayImage(url, singleImageView, option, new ImageLoadingListener() {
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
			});
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private String getImageUrl(Object object) {

		String url = "";

		// Strings, including the add marker, pass through unchanged; PictureItems give their
		// thumbnail URL.
		if (object instanceof String) {
			url = (String) object;
		} else if (object instanceof PictureItem) {
			PictureItem picture = (PictureItem) object;
			url = picture.getThumbnailUrl();
		}

		return url;
	}

	/**
	 * 按照指定大小调整图片大小，最小边太大的要按比例缩小，最大边太大要裁剪
	 */
	private Bitmap resizeBitmap(Bitmap original) {

		if (original == null || original.isRecycled()) {
			return original;
		}

		int width = original.getWidth();
		int height = original.getHeight();
		int minSide = Math.min(width, height);
		float ratio;

		Bitmap result = original;

		// Relies on singleMinPx and singleMaxPx as set by the single branch of buildLayout. When
		// the short side is over the min bound, the bitmap is first scaled so its short side
		// equals that bound.
		if (minSide > singleMinPx) {
			ratio = (float) singleMinPx / minSide;
			Matrix postMatrix = new Matrix();
			postMatrix.preScale(ratio, ratio);
			result = Bitmap.createBitmap(original, 0, 0, width, height, postMatrix, true);
			int newWidth = result.getWidth();
			int newHeight = result.getHeight();
			int maxNewSide = Math.max(newWidth, newHeight);
			// If the scaled long side is still over the max bound, that side is cut to the max
			// bound from the top-left corner. With bounds 326 and 580, 800x2000 scales to 326x815
			// and is cut to 326x580.
			if (maxNewSide > singleMaxPx) {
				// 有边超出限制，裁剪掉多余的，不进行任何压缩
				if (newWidth > singleMaxPx) {
					newWidth = singleMaxPx;
				} else if (newHeight > singleMaxPx) {
					newHeight = singleMaxPx;
				}
				result = Bitmap.createBitmap(result, 0, 0, newWidth, newHeight);
			} else {
				// 未超出限制，按最大边等比例缩放原图
				width = original.getWidth();
				// Otherwise the original is scaled instead so that its long side equals the max
				// bound. With bounds 326 and 580, 800x1000 first scales to 326x407, which fits, so
				// the original is rescaled by 580/1000 to 464x580.
				height = original.getHeight();
				int maxSide = Math.max(width, height);
				ratio = (float) singleMaxPx / maxSide;
				postMatrix.reset();
				postMatrix.preScale(ratio, ratio);
				result = Bitmap.createBitmap(original, 0, 0, width, height, postMatrix, true);
			}
		} else {
			// The short side is already within the min bound, so there is no scaling. Only a side
			// above the max bound is cropped from the top left: 300x900 becomes 300x580, and
			// smaller bitmaps come back unchanged.
			int maxSide = Math.max(width, height);
			if (maxSide > singleMaxPx) {
				// 有边超出限制，裁剪掉多余的，不进行任何压缩
				if (width > singleMaxPx) {
					width = singleMaxPx;
				} else if (height > singleMaxPx) {
					height = singleMaxPx;
				}
				result = Bitmap.createBitmap(original, 0, 0, width, height);
			}
		}
		return result;
	}

	// 根据不同源动态计算图片宽度
	public int calcItemWidth(Context context, PictureItem.PICTURE_TYPE type) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		// Three cells fit across the screen width minus a 12 dp (secret) or 15 dp (feed) margin on
		// each side and two gaps. A 1080 px screen with 30 px margins and 10 px gaps gives (1080 -
		// 60 - 20) / 3 = 333 px; integer division drops any remainder.
		return (dm.widthPixels - DimenUtils.dpToPx(context, type == PictureItem.PICTURE_TYPE.FROM_SECRET ? 12 : 15) * 2 - DimenUtils.dpToPx(context, spacingDp) * 2)
				/ 3;
	}

	public class GridViewAdapter extends BaseAdapter {

		private Context context;

		public GridViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			Object ret;
			// A position past the end of the list returns the position itself as an Integer rather
			// than failing.
			if (pictures.size() > position) {
				ret = pictures.get(position);
			} else {
				ret = position;
			}
			return ret;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView;

			// Size and style are set only when a cell is first created, so a recycled cell keeps
			// the itemWidth it was created with.
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundColor(getContext().getResources().getColor(R.color.wrm_bg_grey));
			} else {
				imageView = (ImageView) convertView;
			}

			String url = getImageUrl(pictures.get(position));

			// In thumbnail mode entries are local paths turned into file URIs; otherwise they are
			// loaded as given.
			if (thumbnailMode) {
				if (showAddButton && addTag.equals(url)) {
					// Cancelling any pending load on a recycled cell stops that load from later
					// replacing the add icon.
					ImageLoader.getInstance().cancelDisplayTask(imageView);
					imageView.setImageResource(R.drawable.ic_pic_add);
				} else {
					ImageLoader.getInstance().displayImage(WrmImageViewUtils.toFileUri(url), imageView, WrmImageViewUtils.optionsWithDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.wrm_bg_grey))));
				}
			} else {
				ImageLoader.getInstance().displayImage(url, imageView, WrmImageViewUtils.optionsWithDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.wrm_bg_grey))));
			}

			return imageView;
		}
	}

	public class FeedGridView extends GridView {

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			// A huge AT_MOST height lets GridView measure every row, so the grid takes its full
			// content height rather than a scrollable one.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

		}

		public FeedGridView(Context context) {
			super(context);
		}
	}

}

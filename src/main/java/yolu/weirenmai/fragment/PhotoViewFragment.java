/*
 * Shows one picture in a zoomable PhotoView, stepping from a thumbnail to a larger image and, on
 * request, to an original. onCreate reads the three URLs and builds shared display options whose
 * post-processor shrinks pictures more than four times longer than wide, or wider than long.
 * onCreateView first looks for a locally stored original; if there is none, loadImage chains the
 * thumbnail and image loads and then offers the original button. Every completed load replaces the
 * PhotoViewAttacher, may lay tiles over very long or wide pictures, records loadedUrl and sets up
 * long-press saving again. The destroyed flag set in onDestroy keeps late loader callbacks away
 * from the views.
 */
package yolu.weirenmai.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.diegocarloslima.byakugallery.lib.TileBitmapDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.WrmImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import yolu.tools.log.L;
import yolu.tools.utils.DeviceUtils;
import yolu.weirenmai.PhotoViewActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmFragment;
import yolu.weirenmai.ui.TwoItemsDialogFragment;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class PhotoViewFragment extends WrmFragment {

  /**
   * Stays null if the host is not a PhotoViewActivity; loadImage and photo taps dereference it.
   */
  private PhotoViewActivity activity;

  @InjectView(R.id.photoview) PhotoView photoView;

  @InjectView(R.id.view_original) TextView viewOriginalText;

  @InjectView(R.id.progress) ProgressBar progressBar;

  /**
   * Thumbnail, image and original URLs, smallest first; set from the arguments in onCreate or by
   * updateUrls.
   */
  private String thumbnailUrl;

  private String imageUrl;

  private String originalUrl;

  /**
   * Built once in onCreate and shared by every load; disk caching is on because tiling and saving
   * both read the cached file.
   */
  private DisplayImageOptions displayOptions;

  private String loadedUrl;

  /**
   * Replaced after every completed load; the old one is cleaned up first, and the current one in
   * onDestroy.
   */
  private PhotoViewAttacher photoViewAttacher;

  /**
   * Set in onDestroy; loader callbacks that finish later check it before touching the views.
   */
  private boolean destroyed;


  public static PhotoViewFragment newInstance(String thumbnailUrl, String imageUrl,
      String originalUrl) {
    L.getLogger().debug("newInstance photoviewfragment");

    PhotoViewFragment fragment = new PhotoViewFragment();
    Bundle args = new Bundle();
    args.putString("contentThumbnail", thumbnailUrl);
    args.putString("contentImg", imageUrl);
    args.putString("contentOriginal", originalUrl);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Only stores the URLs and starts no load; if it runs before onCreate, onCreate overwrites them
   * with the arguments.
   */
  public void updateUrls(String thumbnailUrl, String imageUrl,
      String originalUrl) {
    L.getLogger().debug("updateInstance photoviewfragment");
    this.thumbnailUrl = thumbnailUrl;
    this.imageUrl = imageUrl;
    this.originalUrl = originalUrl;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    L.getLogger().debug("onCreate photoviewfragment");
    thumbnailUrl = getArguments().getString("contentThumbnail");
    imageUrl = getArguments().getString("contentImg");
    originalUrl = getArguments().getString("contentOriginal");
    displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.NONE_SAFE)
        .considerExifParams(true).postProcessor(new BitmapProcessor() {
          @Override public Bitmap process(Bitmap bitmap) {
            // Aspect ratios beyond 4:1 are shrunk. For example, 1000x5000 has 5000 > 4 * 1000, so
            // it is fitted into the loader's maximum bitmap size, while 1000x3000 passes through
            // unchanged.
            if (bitmap != null && (bitmap.getHeight() > 4 * bitmap.getWidth()
                || bitmap.getWidth() > 4 * bitmap.getHeight())) {
              return scaleBitmap(bitmap, getMaxBitmapSize().getWidth(), getMaxBitmapSize().getHeight());
            }

            return bitmap;
          }
        }).build();
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    L.getLogger().debug("onAttach photoviewfragment");
    // Other hosts raise no error here; the field simply stays null.
    if (activity instanceof PhotoViewActivity) {
      this.activity = (PhotoViewActivity) activity;
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    L.getLogger().debug("onCreateView photoviewfragment");
    View view = inflater.inflate(R.layout.fragment_photoview, container, false);
    Views.inject(this, view);

    // An attacher exists before any load finishes, so a tap can close the screen from the start.
    photoViewAttacher = new PhotoViewAttacher(photoView);
    photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener());

    // A locally available original needs no progressive load and no view-original button.
    File file = findLocalFile(originalUrl);
    if (file != null) {
      displayLocalFile(file.getPath());
      viewOriginalText.setVisibility(View.GONE);
    } else {
      loadImage();
    }
    return view;
  }

  /**
   * Checks the picture manager's path for the URL first, then getDiskCache().get(url). Returns null for an
   * empty URL.
   */
  private File findLocalFile(String url) {
    File file = null;
    if (!TextUtils.isEmpty(url)) {
      String picturePath = getSession().getPictureManager().getCache(url);
      if (new File(picturePath).exists()) {
        file = new File(picturePath);
      } else {
        file = ImageLoader.getInstance().getDiskCache().get(url);
      }
    }

    return file;
  }

  private void loadImage() {
    // In this mode imageUrl is a local file path, shown directly with no progress bar or original
    // button.
    if (activity.isFromSeePic()) {
      displayLocalFile(imageUrl);
    } else {
      progressBar.setVisibility(View.VISIBLE);
      // The thumbnail loads without tiles, and imageUrl is loaded only if the thumbnail succeeds;
      // either way the chain ends in updateOriginalButton.
      displayImageWithListener(thumbnailUrl, displayOptions, false, new DisplayListener() {
        @Override public void onSuccess() {
          displayImage(imageUrl, displayOptions, new DisplayListener() {
            @Override public void onSuccess() {
              progressBar.setVisibility(View.GONE);

              updateOriginalButton();
            }

            @Override public void onFailure() {
              progressBar.setVisibility(View.GONE);

              updateOriginalButton();
            }
          });
        }

        @Override public void onFailure() {
          progressBar.setVisibility(View.GONE);

          updateOriginalButton();
        }
      });
    }
  }

  private void updateOriginalButton(){
    // The button is offered only when an original URL exists, and its click listener is set at the
    // same time.
    if (!TextUtils.isEmpty(originalUrl)) {
      viewOriginalText.setVisibility(View.VISIBLE);
      setOriginalClickListener();
    } else {
      viewOriginalText.setVisibility(View.GONE);
    }
  }

  private void displayLocalFile(String filePath) {
    if (!TextUtils.isEmpty(filePath)) {
      // Empty paths are ignored; no listener is passed, so nothing reacts to the result.
      String uri = "file://" + filePath;
      displayImage(uri, displayOptions, null);
    }
  }

  private void setOriginalClickListener() {
    viewOriginalText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Hiding the button first stops a second tap from starting another load of the same
        // original.
        viewOriginalText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        displayImage(originalUrl, displayOptions, new DisplayListener() {
          @Override public void onSuccess() {
            progressBar.setVisibility(View.GONE);
          }

          @Override public void onFailure() {
            progressBar.setVisibility(View.GONE);
          }
        });
      }
    });
  }

  private void displayImage(String url, DisplayImageOptions options, final DisplayListener listener) {
    displayImageWithListener(url, options, true, listener);
  }

  private void displayImageWithListener(String url, DisplayImageOptions options, final boolean useTiles, final
      DisplayListener listener){
    ImageLoader.getInstance().displayImage(url,
        new WrmImageViewAware(photoView, new ImageSize(photoView.getWidth(), photoView.getHeight())), options,
        new ImageLoadingListener() {
          @Override public void onLoadingStarted(String imageUri, View view) {

          }

          @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (listener != null) {
              listener.onFailure();
            }
          }

          @Override public void onLoadingComplete(final String imageUri, View view, final Bitmap bitmap) {
            // Views are touched only while the fragment is alive, but the listener is still told
            // of success below.
            if (!destroyed && photoView != null) {
              loadedUrl = imageUri;

              // The old attacher is cleaned up before a new one wraps the same view, so each new
              // picture gets its own attacher, tap listener and zoom setting.
              if (photoViewAttacher != null) {
                photoViewAttacher.cleanup();
              }
              photoViewAttacher = new PhotoViewAttacher(photoView);
              photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener());
              photoViewAttacher.setZoomable(true);

              // 超长或超宽的图片改用分块加载
              if (useTiles && bitmap != null && !bitmap.isRecycled() && (bitmap.getWidth() * 4 < bitmap.getHeight()
                  || bitmap.getWidth() > bitmap.getHeight() * 4)) {
                // Tiles are decoded from the cached file, not from the bitmap in memory. If that
                // file is missing, no tiles are used and the loaded bitmap stays on screen.
                File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUri);

                FileInputStream isStream = null;
                try {
                  isStream = new FileInputStream(imageFile);
                } catch (FileNotFoundException e) {
                  isStream = null;
                }

                if (isStream != null) {
                // Tiles are attached to the attacher's image view from the cached file stream; the
                // start and error callbacks do nothing.
                TileBitmapDrawable.attachTileBitmapDrawable(photoViewAttacher.getImageView(), isStream,
                    null, new TileBitmapDrawable.OnInitializeListener() {

                      @Override
                      public void onStartInitialization() {
                      }

                      @Override
                      public void onError(Exception e) {
                      }

                      @Override
                      public void onEndInitialization() {
                        // A tall picture is fitted to the view width, a wide one to the height.
                        // For example, a 1080 px wide view and a 500x3000 bitmap give scale 2.16,
                        // zoom levels 0.864, 1.296 and 2.16, and a start at 1.728 anchored at the
                        // top centre.
                        float scale;
                        if (bitmap.getHeight() > bitmap.getWidth()) {
                          scale = photoView.getWidth() / (float) bitmap.getWidth();
                        } else {
                          scale = photoView.getHeight() / (float) bitmap.getHeight();
                        }
                        photoViewAttacher
                            .setScaleLevels(0.4F * scale, 0.6F * scale, scale);
                        photoViewAttacher.setScale(scale * 0.8F, photoView.getWidth() / 2, 0.0F, false);
                        photoViewAttacher.update();
                      }
                    });
                }
              }

              // Set again on every new attacher, because the previous attacher's listener went
              // away with it.
              attachSaveOnLongClick(photoViewAttacher);

              photoViewAttacher.update();
            }
            if (listener != null) {
              listener.onSuccess();
            }
          }

          @Override public void onLoadingCancelled(String imageUri, View view) {
            if (listener != null) {
              listener.onFailure();
            }
          }
        });
  }

  /**
   * The largest bitmap the image loader decodes (its private ImageSizeUtils.maxBitmapSize); 2048
   * square, the loader's own floor, if that field cannot be read.
   */
  private static ImageSize getMaxBitmapSize() {
    try {
      // Reads the private static field by reflection; any failure, such as a renamed field, falls
      // through to the default below.
      Field field = ImageSizeUtils.class.getDeclaredField("maxBitmapSize");
      field.setAccessible(true);
      return (ImageSize) field.get(null);
    } catch (Exception e) {
      return new ImageSize(2048, 2048);
    }
  }

  /**
   * Resizes the bitmap to fit inside the box and keeps its aspect ratio. For example, 1000x5000
   * into 2048x2048 gives scale 2048/5000 ≈ 0.41, about 410x2048.
   */
  private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
    int scaleWidth;
    int scaleHeight;
    // A positive height selects the given box; otherwise the screen size is the box.
    if (height > 0 && height > 0) {
      scaleWidth = width;
      scaleHeight = height;
    } else {
      Point size = DeviceUtils.getScreenSize(getActivity());
      scaleWidth = size.x;
      scaleHeight = size.y;
    }

    float scale = ImageSizeUtils.computeImageScale(
        new ImageSize(bitmap.getWidth(), bitmap.getHeight()),
        new ImageSize(scaleWidth, scaleHeight),
        ViewScaleType.FIT_INSIDE, true);

    Matrix m1 = new Matrix();
    m1.preScale(scale, scale);

    try {
      Bitmap scaledBitmap =
          Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m1, true);
      L.getLogger().debug("photoviewfragment scale bitmap from %d*%d to %d*%d", bitmap.getWidth(),
          bitmap.getHeight(), scaledBitmap.getWidth(), scaledBitmap.getHeight());
      // createBitmap may return the source itself, so the source is recycled only when a new
      // bitmap was made.
      if (scaledBitmap != bitmap && !bitmap.isRecycled()) {
        bitmap.recycle();
      }

      return scaledBitmap;
    } catch (OutOfMemoryError e) {
      L.getLogger().debug("scaledBitmap OutOfMemoryError", e.getMessage());
    }

    return bitmap;
  }

  private void attachSaveOnLongClick(PhotoViewAttacher photoViewAttacher) {
    photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View view) {
        // The first item saves the cached file of loadedUrl to the pictures folder and toasts the
        // result; the second item does nothing.
        TwoItemsDialogFragment.OnClickListener listener = new TwoItemsDialogFragment.OnClickListener() {
          @Override public void onItem1Click() {
            boolean result =false;
            // With nothing loaded yet, result stays false and the failure toast shows.
            if (!TextUtils.isEmpty(loadedUrl)) {
              File orgFile = ImageLoader.getInstance().getDiskCache().get(loadedUrl);
              result = WrmImageViewUtils.copyToPicturesDir(getActivity(), orgFile) != null;
            }
            WrmViewUtils.showToast(getActivity(), result?R.string.save_success :R.string.save_fail);
          }

          @Override public void onItem2Click() {
          }
        };
        TwoItemsDialogFragment dialogFragment =
            TwoItemsDialogFragment.newInstance(listener, getString(R.string.save), null);

        dialogFragment.showDialog(getActivity().getSupportFragmentManager());
        // Returning false leaves the long press unconsumed.
        return false;
      }
    });
  }

  @Override public void onDestroy() {
    super.onDestroy();
    L.getLogger().debug("onDestroy photoviewfragment");
    destroyed = true;
    if (photoViewAttacher != null) {
      photoViewAttacher.cleanup();
    }
  }

  /**
   * A tap closes the host screen unless it is in edit mode.
   */
  private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

    @Override public void onPhotoTap(View view, float x, float y) {
      if (!activity.isEditMode()) {
        activity.finish();
      }
    }
  }

  /**
   * Each load reports through exactly one of these callbacks; a cancelled load counts as a
   * failure.
   */
  public interface DisplayListener{
    public void onSuccess();
    public void onFailure();
  }

}

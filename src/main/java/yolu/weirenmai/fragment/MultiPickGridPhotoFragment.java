/*
 * Shows a grid of the device's external images, newest modified first, and lets the user tick
 * several of them. The selection itself lives in the host MultiPickActivity: each cell reads it to
 * show its tick and writes it through addPicture and removePicture. The bucket arrives through
 * newInstance arguments and is queried in onCreateView. The host can switch buckets later with
 * loadBucket, which swaps the cursor under one adapter, and can call refreshAdapter to redraw
 * ticks after it changes the selection itself.
 */
package yolu.weirenmai.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.WrmImageViewAware;

import yolu.tools.log.L;
import yolu.tools.utils.DimenUtils;
import yolu.views.halo.HaloCheckBox;
import yolu.weirenmai.MultiPickActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmFragment;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class MultiPickGridPhotoFragment extends WrmFragment {

  /**
   * Argument keys shared by newInstance and onCreate; changing only one side leaves the bucket
   * fields null.
   */
  private static final String bucketNameKey = "bucket_name";

  private static final String bucketIdKey = "bucket_id";

  private String bucketName;

  private String bucketId;

  private MultiPickActivity activity;

  @InjectView(R.id.grid_view) GridView gridView;

  /**
   * Null until the first loadBucket; later calls reuse it and only swap its cursor.
   */
  GridAdapter adapter;

  public static MultiPickGridPhotoFragment newInstance(String bucketId, String bucketName) {
    MultiPickGridPhotoFragment multiPickGridPhotoFragment = new MultiPickGridPhotoFragment();
    Bundle args = new Bundle();

    args.putString(bucketNameKey, bucketName);
    args.putString(bucketIdKey, bucketId);

    multiPickGridPhotoFragment.setArguments(args);

    return multiPickGridPhotoFragment;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Any other host aborts with a RuntimeException, because the adapter needs the activity's
    // selection methods.
    if (activity instanceof MultiPickActivity) {
      this.activity = (MultiPickActivity) activity;
    } else {
      throw new RuntimeException("error activity");
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Only a fragment built by newInstance has these arguments; without them getArguments()
    // returns null.
    Bundle args = getArguments();

    this.bucketName = args.getString(bucketNameKey);
    this.bucketId = args.getString(bucketIdKey);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_grid_photo, container, false);
    // The views must be injected first, because loadBucket writes to gridView.
    Views.inject(this, view);

    loadBucket(bucketId, bucketName);

    return view;
  }

  public void loadBucket(String bucketId, String bucketName) {
    this.bucketName = bucketName;
    this.bucketId = bucketId;
    Cursor cursor;
    // Id "-1" means all images, with no selection clause; any other id, including null or empty,
    // filters on the bucket name instead.
    if (!TextUtils.isEmpty(bucketId) && bucketId.equals("-1")) {
      // The "_id" column is kept because CursorAdapter needs it; "_data" is the file path each
      // cell shows.
      cursor = getActivity().getContentResolver()
          .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "_data" },
              null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC ");
    } else {
      String[] mSelectionArgs1 = new String[] { bucketName };
      cursor = getActivity().getContentResolver()
          .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "_data" },
              MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? ", mSelectionArgs1,
              MediaStore.Images.Media.DATE_MODIFIED + " DESC ");
    }
    if (adapter == null) {
      adapter = new GridAdapter(getActivity(), cursor);
      gridView.setAdapter(adapter);
    } else {
      // changeCursor closes the previous cursor, so repeated loads do not leak it.
      adapter.changeCursor(cursor);
    }
  }

  /**
   * Rebinds the visible cells so their ticks match the activity's selection; before the first load
   * there is nothing to refresh.
   */
  public void refreshAdapter(){
    if(adapter != null){
      adapter.notifyDataSetChanged();
    }
  }

  class GridAdapter extends CursorAdapter {

    GridAdapter(Context context, Cursor c) {
      super(context, c);
    }

    /**
     * Inflates one cell and keeps its injected views in a holder on the tag, so bindView can reuse
     * them for any row.
     */
    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
      L.getLogger().debug("newView");
      View convertView =
          LayoutInflater.from(context).inflate(R.layout.item_multi_picker_grid, null);

      ViewHolder holder = new ViewHolder();
      Views.inject(holder, convertView);

      convertView.setTag(holder);
      return convertView;
    }

    /**
     * Runs for fresh and recycled cells alike, so every piece of state below is set on each call.
     */
    @Override public void bindView(View convertView, final Context context, Cursor cursor) {
      L.getLogger().debug("bindView");

      final ViewHolder holder = (ViewHolder) convertView.getTag();

      final String path = cursor.getString(cursor.getColumnIndex("_data"));

      // Thumbnails are decoded for an 80 dp square, converted to pixels, not at full size.
      int size = DimenUtils.dpToPx(context, 80.0F);
      ImageLoader.getInstance().displayImage(WrmImageViewUtils.toFileUri(path),
          new WrmImageViewAware(holder.picView, new ImageSize(size, size)),
          WrmImageViewUtils.avatarOptions);

      // The old listener goes first, because on a recycled cell it still holds the previous row's
      // path and setChecked would add or remove that path.
      holder.checkBox.setOnCheckedChangeListener(null);
      if (activity.getSelectedPicture().contains(path)) {
        holder.checkBox.setChecked(true);
        holder.picLayout.setForeground(
            context.getResources().getDrawable(R.color.wrm_foregourd_transparent));
      } else {
        holder.checkBox.setChecked(false);
        holder.picLayout.setForeground(
            context.getResources().getDrawable(R.color.translucent));
      }

      // A click only toggles the box; the check-change listener below then does the selection
      // bookkeeping.
      holder.checkBox.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // 已选满且当前未选中时，拦截点击并提示
          if (activity.isSelectionFull() && !holder.checkBox.isChecked()) {
            WrmViewUtils.showCenterToast(getActivity(), getString(R.string.over_max_multi_picker_num,
                9));
          } else {
            holder.checkBox.toggle();
          }
        }
      });

      // This listener is added after the state is restored, so it fires only on user toggles and
      // keeps the foreground and the activity's list in step with the box.
      holder.checkBox.setOnCheckedChangeListener(new HaloCheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(HaloCheckBox checkBox, boolean isChecked) {
          if (isChecked) {
            holder.picLayout.setForeground(
                context.getResources().getDrawable(R.color.wrm_foregourd_transparent));
            activity.addPicture(path);
          } else {
            holder.picLayout.setForeground(
                context.getResources().getDrawable(R.color.translucent));
            activity.removePicture(path);
          }
        }
      });
    }

    class ViewHolder {
      @InjectView(R.id.pic) ImageView picView;
      @InjectView(R.id.pic_layout) FrameLayout picLayout;
      @InjectView(R.id.check_box) HaloCheckBox checkBox;

    }
  }
}

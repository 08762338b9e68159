/*
 * Lists albums for a multi-pick activity and reports the chosen album back to it. onAttach accepts
 * only a MultiPickActivity host, so the later calls on activity can rely on that type.
 * onCreateView binds the list and starts loading albums; when they arrive, it selects the first
 * album and fills the adapter. Tapping a row selects that album, redraws the list so the marker
 * moves, and hides the list shortly after.
 */
package yolu.weirenmai.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.MultiPickActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmFragment;
import yolu.weirenmai.model.Album;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.utils.WrmImageViewUtils;

public class MultiPickAlbumListFragment extends WrmFragment {
  @InjectView(R.id.list_view)
  ListView listView;

  private AlbumAdapter albumAdapter;
  private MultiPickActivity activity;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Any other host throws at attach time, before a view is created.
    if (activity instanceof MultiPickActivity) {
      this.activity = (MultiPickActivity) activity;
    } else {
      throw new RuntimeException("error activity");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_album_list, container, false);
    Views.inject(this, v);
    albumAdapter = new AlbumAdapter(getActivity());
    listView.setAdapter(albumAdapter);
    getSession().getFeedManager().loadAlbums(new TaskListener<List<Album>>() {
      @Override
      public void onComplete(List<Album> albums, TaskError error) {
        // A null or empty result leaves the list empty and selects nothing. Otherwise the first
        // album is selected before the rows are filled.
        if (albums != null && albums.size() > 0) {
          activity.onAlbumSelected(albums.get(0).getId(),albums.get(0).getBucketName());
          albumAdapter.setItems(albums);
        }
      }
    });
    return v;
  }

  class AlbumAdapter extends WrmBaseAdapter<Album> {

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
      final ViewHolder viewHolder;
      View v = convertView;
      if (v == null) {
        v = LayoutInflater.from(context).inflate(R.layout.item_multi_picker_album, viewGroup, false);
        viewHolder = new ViewHolder();
        Views.inject(viewHolder, v);
        v.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) v.getTag();
      }
      final Album album = items.get(i);
      // The marker is hidden first because a recycled row may still show it from another album. It
      // is shown only when the activity's selected name equals this album's bucket name, so the
      // match is by name and not by id.
      viewHolder.currentAlbumView.setVisibility(View.GONE);
      if (!TextUtils.isEmpty(activity.getSelectedAlbum()) && activity.getSelectedAlbum().equals(album.getBucketName())) {
        viewHolder.currentAlbumView.setVisibility(View.VISIBLE);
      }
      ImageLoader.getInstance().displayImage(WrmImageViewUtils.toFileUri(album.getFirstPicPath()), viewHolder.picView, WrmImageViewUtils.avatarOptions);
      viewHolder.nameView.setText(album.getBucketName());
      viewHolder.countView.setText(String.valueOf(album.getCount()));
      v.setOnClickListener(new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
          activity.onAlbumSelected(album.getId(),album.getBucketName());
          // Redraws the rows so the marker follows the new selection, then waits 200 ms before
          // hiding the list so the redraw can show first.
          notifyDataSetChanged();
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              activity.hideAlbumList();
            }
          }, 200);
        }
      });
      return v;
    }

    AlbumAdapter(Context context) {
      super(context);
    }

    class ViewHolder {
      @InjectView(R.id.pic)
      ImageView picView;
      @InjectView(R.id.name)
      TextView nameView;
      @InjectView(R.id.count)
      TextView countView;
      @InjectView(R.id.current_album)
      ImageView currentAlbumView;
    }
  }

}

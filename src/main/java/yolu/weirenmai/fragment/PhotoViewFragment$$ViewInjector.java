/*
 * Looks up the photo view, the view-original text and the progress bar by id in the source and
 * stores them in the fragment's fields. After reset nulls the same three fields, the photoView
 * null check in the fragment's load callback skips all view work.
 */
package yolu.weirenmai.fragment;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Views;

import uk.co.senab.photoview.PhotoView;

import yolu.weirenmai.R;

public class PhotoViewFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final PhotoViewFragment target, Object source) {
    target.photoView = (PhotoView) finder.findById(source, R.id.photoview);
    target.viewOriginalText = (TextView) finder.findById(source, R.id.view_original);
    target.progressBar = (ProgressBar) finder.findById(source, R.id.progress);
  }

  public static void reset(PhotoViewFragment target) {
    target.photoView = null;
    target.viewOriginalText = null;
    target.progressBar = null;
  }
}

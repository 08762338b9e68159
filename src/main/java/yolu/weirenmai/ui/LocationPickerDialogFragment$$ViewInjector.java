/*
 * Binds the dialog's title TextView and its province and city WheelViews by id, and makes the ok
 * and cancel views both call onOkCancelClick with the clicked view. reset nulls only the three
 * view fields; the click listeners stay attached to the views.
 */
package yolu.weirenmai.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import yolu.views.wheelview.WheelView;
import yolu.weirenmai.R;

public class LocationPickerDialogFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final LocationPickerDialogFragment target, Object source) {
    target.titleView = (TextView) finder.findById(source, R.id.title);
    target.provinceWheel = (WheelView) finder.findById(source, R.id.wheel_province);
    target.cityWheel = (WheelView) finder.findById(source, R.id.wheel_city);
    View view;
    // The lookup result is dereferenced directly, so the layout must contain both an ok view and a
    // cancel view.
    view = finder.findById(source, R.id.ok);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onOkCancelClick(v);
        }
      });
    view = finder.findById(source, R.id.cancel);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onOkCancelClick(v);
        }
      });
  }

  public static void reset(LocationPickerDialogFragment target) {
    target.titleView = null;
    target.provinceWheel = null;
    target.cityWheel = null;
  }
}

/*
 * Binds the dialog fragment's title, subtitle, ok and cancel views from a layout source into its
 * fields and routes clicks on both buttons to its onButtonClick; reset nulls those four fields
 * again.
 */
package yolu.weirenmai.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class WrmSimpleDialogFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.ui.WrmSimpleDialogFragment target, Object source) {
    target.titleView = (TextView) finder.findById(source, R.id.title);
    target.subTitleView = (TextView) finder.findById(source, R.id.sub_title);
    View view;
    // A shared local lets each button be stored and given a click listener; both listeners call
    // the same handler, which tells the buttons apart by view id.
    view = finder.findById(source, R.id.ok);
    target.okView = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onButtonClick(p0);
        }
      }
    );
    view = finder.findById(source, R.id.cancel);
    target.cancelView = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onButtonClick(p0);
        }
      }
    );
  }
  public static void reset(yolu.weirenmai.ui.WrmSimpleDialogFragment target) {
    target.titleView = null;
    target.subTitleView = null;
    target.okView = null;
    target.cancelView = null;
  }
}

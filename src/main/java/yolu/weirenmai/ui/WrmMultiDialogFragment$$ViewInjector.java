/*
 * Binds WrmMultiDialogFragment's five TextView fields to views in the source layout and routes
 * clicks on the three buttons to its onButtonClick. reset clears those fields again. The fragment
 * triggers this through Views.inject in onCreateView.
 */
package yolu.weirenmai.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.R;

public class WrmMultiDialogFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final WrmMultiDialogFragment target, Object source) {
    View view;
    // Title and subtitle are only bound; they get no click listener.
    target.titleView = (TextView) finder.findById(source, R.id.title);
    target.subTitleView = (TextView) finder.findById(source, R.id.sub_title);
    view = finder.findById(source, R.id.one_tv);
    target.oneView = (TextView) view;
    // All three buttons share onButtonClick, which tells them apart by view id.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View clickedView) {
        target.onButtonClick(clickedView);
      }
    });
    view = finder.findById(source, R.id.two_tv);
    target.twoView = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View clickedView) {
        target.onButtonClick(clickedView);
      }
    });
    view = finder.findById(source, R.id.cancel);
    target.cancelView = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View clickedView) {
        target.onButtonClick(clickedView);
      }
    });
  }

  /**
   * Nulls every field that inject sets, so the fragment stops referring to those views.
   */
  public static void reset(WrmMultiDialogFragment target) {
    target.titleView = null;
    target.subTitleView = null;
    target.oneView = null;
    target.twoView = null;
    target.cancelView = null;
  }
}

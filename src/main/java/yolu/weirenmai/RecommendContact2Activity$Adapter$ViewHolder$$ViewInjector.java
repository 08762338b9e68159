/*
 * Looks up the six views of one recommendation card by id through the butterknife finder and
 * stores each one, cast to its widget type, in the matching ViewHolder field. The reset method
 * nulls the same six fields. The holder's constructor reaches this through Views.inject, so these
 * ids and field names must stay in step with its annotations.
 */
package yolu.weirenmai;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.RoundedImageView;

public class RecommendContact2Activity$Adapter$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.RecommendContact2Activity.Adapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.thumbnail);
    target.thumbnail = (RoundedImageView) view;
    view = finder.findById(source, R.id.name);
    target.name = (TextView) view;
    view = finder.findById(source, R.id.job);
    target.job = (TextView) view;
    view = finder.findById(source, R.id.sub_detail1);
    target.subDetail1 = (TextView) view;
    view = finder.findById(source, R.id.sub_detail2);
    target.subDetail2 = (TextView) view;
    // The recommend_reason view is stored in the field named reason.
    view = finder.findById(source, R.id.recommend_reason);
    target.reason = (TextView) view;
  }

  public static void reset(yolu.weirenmai.RecommendContact2Activity.Adapter.ViewHolder target) {
    target.thumbnail = null;
    target.name = null;
    target.job = null;
    target.subDetail1 = null;
    target.subDetail2 = null;
    target.reason = null;
  }
}

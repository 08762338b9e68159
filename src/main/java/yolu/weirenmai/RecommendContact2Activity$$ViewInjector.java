/*
 * Binds the swipe_pager view from the given source into the activity's swipeCardView field through
 * the butterknife finder; reset sets that field back to null.
 */
package yolu.weirenmai;

import android.view.View;

import butterknife.Views;

import yolu.weirenmai.ui.SwipeCardView;

public class RecommendContact2Activity$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.RecommendContact2Activity target, Object source) {
    View view;
    view = finder.findById(source, R.id.swipe_pager);
    target.swipeCardView = (SwipeCardView) view;
  }

  public static void reset(yolu.weirenmai.RecommendContact2Activity target) {
    target.swipeCardView = null;
  }
}

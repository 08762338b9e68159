/*
 * Binds the indicator and viewPager fields of a SearchMyContactActivity to the views with ids
 * indicator and pager, found through the finder in source.
 */
package yolu.weirenmai;

import android.support.v4.view.ViewPager;

import butterknife.Views;

import com.viewpagerindicator.TabPageIndicator;

public class SearchMyContactActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.SearchMyContactActivity target, Object source) {
    target.indicator = (TabPageIndicator) finder.findById(source, R.id.indicator);
    target.viewPager = (ViewPager) finder.findById(source, R.id.pager);
  }

  /**
   * Clears both bound fields so they no longer point at the views.
   */
  public static void reset(yolu.weirenmai.SearchMyContactActivity target) {
    target.indicator = null;
    target.viewPager = null;
  }
}

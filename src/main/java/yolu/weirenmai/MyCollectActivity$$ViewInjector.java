/*
 * Binds MyCollectActivity's tab indicator and view pager to the views with matching ids in the
 * given source, and reset sets both back to null.
 */
package yolu.weirenmai;

import android.support.v4.view.ViewPager;

import butterknife.Views;

import com.viewpagerindicator.TabPageIndicator;

public class MyCollectActivity$$ViewInjector {
    public static void inject(Views.Finder finder, MyCollectActivity activity, Object source) {
        activity.indicator = ((TabPageIndicator)finder.findById(source, R.id.indicator));
        activity.viewPager = ((ViewPager)finder.findById(source, R.id.pager));
    }

    public static void reset(MyCollectActivity activity) {
        activity.indicator = null;
        activity.viewPager = null;
    }
}

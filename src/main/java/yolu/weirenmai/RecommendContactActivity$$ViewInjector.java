/*
 * Looks up four views by id on the given source through the finder, casts each to its widget type
 * and stores it in the matching field of RecommendContactActivity; reset sets the same four fields
 * back to null.
 */
package yolu.weirenmai;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.Views;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class RecommendContactActivity$$ViewInjector {
  
  public static void inject(final Views.Finder finder, final RecommendContactActivity target, Object source) {
    
    target.lstView  = (ListView) finder.findById(source, R.id.recommen_contact);
    target.ptrLayout  = (PullToRefreshLayout) finder.findById(source, R.id.ptr_layout);
    target.bg  = (ScrollView) finder.findById(source, R.id.bg);
    target.nextLayout  = (LinearLayout) finder.findById(source, R.id.next_layout);
  }
  
  public static void reset(RecommendContactActivity target) {
    
    target.lstView = null;
    target.ptrLayout = null;
    target.bg = null;
    target.nextLayout = null;
  }
}

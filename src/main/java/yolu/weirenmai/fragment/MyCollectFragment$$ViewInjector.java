/*
 * Looks up the six views MyCollectFragment uses by resource id in its inflated layout, casts each
 * one to its field's type and stores it, and reset sets the same fields back to null. The
 * fragment's onCreateView runs inject before it configures the list, the refresh layout or the
 * input box.
 */
package yolu.weirenmai.fragment;

import butterknife.Views;

import yolu.weirenmai.R;

public class MyCollectFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final yolu.weirenmai.fragment.MyCollectFragment target, Object source) {
    target.sendTxt = (android.widget.EditText) finder.findById(source, R.id.edit);
    target.send = (android.widget.ImageView) finder.findById(source, R.id.send);
    target.sendLayout = (android.widget.LinearLayout) finder.findById(source, R.id.send_layout);
    target.lstView = (android.widget.ListView) finder.findById(source, R.id.collect_lv);
    target.ptrLayout = (uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout) finder.findById(source, R.id.ptr_layout);
    // bg needs no cast because its field is a plain View.
    target.bg = finder.findById(source, R.id.bg);
  }

  public static void reset(yolu.weirenmai.fragment.MyCollectFragment target) {
    target.sendTxt = null;
    target.send = null;
    target.sendLayout = null;
    target.lstView = null;
    target.ptrLayout = null;
    target.bg = null;
  }
}

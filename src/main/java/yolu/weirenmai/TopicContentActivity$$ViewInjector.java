/*
 * Binds each of the seven view fields of TopicContentActivity to the widget with the matching id,
 * looked up through the given finder in source. reset sets those same fields back to null.
 */
package yolu.weirenmai;

import butterknife.Views;

// Generated code from Butter Knife. Do not modify!
public class TopicContentActivity$$ViewInjector {
  /**
   * Each lookup result is cast straight to the field's declared type, so an id that names a
   * different widget class fails here with a ClassCastException.
   */
  public static void inject(Views.Finder finder, final yolu.weirenmai.TopicContentActivity target, Object source) {
    target.sendTxt = (android.widget.EditText) finder.findById(source, R.id.edit);
    target.send = (android.widget.ImageView) finder.findById(source, R.id.send);
    target.sendLayout = (android.widget.LinearLayout) finder.findById(source, R.id.send_layout);
    target.lstView = (android.widget.ListView) finder.findById(source, R.id.secrets);
    target.ptrLayout = (uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout) finder.findById(source, R.id.ptr_layout);
    target.bg = (android.view.View) finder.findById(source, R.id.bg);
    target.bg_tv = (android.widget.TextView) finder.findById(source, R.id.bg_tv);
  }

  /**
   * Undoes inject one field at a time, so the target no longer holds the views.
   */
  public static void reset(yolu.weirenmai.TopicContentActivity target) {
    target.sendTxt = null;
    target.send = null;
    target.sendLayout = null;
    target.lstView = null;
    target.ptrLayout = null;
    target.bg = null;
    target.bg_tv = null;
  }
}

/*
 * Binds one list row: inject looks up the five row views by id on the given source, casts them and
 * stores them on a ContactAdpater ViewHolder, and reset sets those five fields back to null.
 */
package yolu.weirenmai;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.WrmNameView;

public class RecommendContactActivity$ContactAdpater$ViewHolder$$ViewInjector {
  
  public static void inject(final Views.Finder finder, final RecommendContactActivity.ContactAdpater.ViewHolder target, Object source) {
    
    target.user  = (ImageView) finder.findById(source, R.id.user);
    target.nameView  = (WrmNameView) finder.findById(source, R.id.name_view);
    target.org  = (TextView) finder.findById(source, R.id.org);
    target.title  = (TextView) finder.findById(source, R.id.title);
    target.send  = (TextView) finder.findById(source, R.id.send);
  }
  
  public static void reset(RecommendContactActivity.ContactAdpater.ViewHolder target) {
    
    target.user = null;
    target.nameView = null;
    target.org = null;
    target.title = null;
    target.send = null;
  }
}

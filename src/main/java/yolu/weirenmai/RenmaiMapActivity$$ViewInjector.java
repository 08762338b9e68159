/*
 * Binds RenmaiMapActivity's views from the given source. inject looks up twenty views by id, casts
 * each to its widget type and stores it in the matching field: the title, six company names, six
 * counts, the gallery layout, five pictures and the share checkbox. It also looks up the begin
 * view and gives it a click listener that forwards the clicked view to the activity's
 * onBeginClicked. reset nulls the same twenty fields. The begin view is never stored in a field,
 * so its listener is not touched by reset.
 */
package yolu.weirenmai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import yolu.views.halo.HaloCheckBox;

public class RenmaiMapActivity$$ViewInjector {
  
  public static void inject(final Views.Finder finder, final RenmaiMapActivity target, Object source) {
    
    target.title  = (TextView) finder.findById(source, R.id.title);
    target.top1  = (TextView) finder.findById(source, R.id.top1);
    target.top2  = (TextView) finder.findById(source, R.id.top2);
    target.top3  = (TextView) finder.findById(source, R.id.top3);
    target.top4  = (TextView) finder.findById(source, R.id.top4);
    target.top5  = (TextView) finder.findById(source, R.id.top5);
    target.top6  = (TextView) finder.findById(source, R.id.top6);
    target.top1Count  = (TextView) finder.findById(source, R.id.top1_count);
    target.top2Count  = (TextView) finder.findById(source, R.id.top2_count);
    target.top3Count  = (TextView) finder.findById(source, R.id.top3_count);
    target.top4Count  = (TextView) finder.findById(source, R.id.top4_count);
    target.top5Count  = (TextView) finder.findById(source, R.id.top5_count);
    target.top6Count  = (TextView) finder.findById(source, R.id.top6_count);
    target.gallery  = (LinearLayout) finder.findById(source, R.id.gallery);
    target.pic1  = (ImageView) finder.findById(source, R.id.pic1);
    target.pic2  = (ImageView) finder.findById(source, R.id.pic2);
    target.pic3  = (ImageView) finder.findById(source, R.id.pic3);
    target.pic4  = (ImageView) finder.findById(source, R.id.pic4);
    target.pic5  = (ImageView) finder.findById(source, R.id.pic5);
    target.shareCB  = (HaloCheckBox) finder.findById(source, R.id.checkbox_share);
    finder.findById(source, R.id.begin).setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          // The clicked view is passed through because onBeginClicked switches on its id and acts
          // only on R.id.begin.
          target.onBeginClicked(p0);
        }
      }
    );
  }
  
  public static void reset(RenmaiMapActivity target) {
    
    // Only the stored fields are cleared, so the activity no longer holds these views.
    target.title = null;
    target.top1 = null;
    target.top2 = null;
    target.top3 = null;
    target.top4 = null;
    target.top5 = null;
    target.top6 = null;
    target.top1Count = null;
    target.top2Count = null;
    target.top3Count = null;
    target.top4Count = null;
    target.top5Count = null;
    target.top6Count = null;
    target.gallery = null;
    target.pic1 = null;
    target.pic2 = null;
    target.pic3 = null;
    target.pic4 = null;
    target.pic5 = null;
    target.shareCB = null;
  }
}

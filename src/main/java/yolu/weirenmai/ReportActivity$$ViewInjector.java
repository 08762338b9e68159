/*
 * Looks up the report title, the reason radio group, the fifth reason button and the content input
 * by id on the source, casts them and stores them on ReportActivity; reset sets the same four
 * fields back to null.
 */
package yolu.weirenmai;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Views;

public class ReportActivity$$ViewInjector {
  
  public static void inject(final Views.Finder finder, final ReportActivity target, Object source) {
    
    target.reportTitle  = (TextView) finder.findById(source, R.id.report_title);
    target.reasonGroup  = (RadioGroup) finder.findById(source, R.id.reason_group);
    target.checkFive  = (RadioButton) finder.findById(source, R.id.check_box_five);
    target.reportContentET  = (EditText) finder.findById(source, R.id.report_content_et);
  }
  
  public static void reset(ReportActivity target) {
    
    target.reportTitle = null;
    target.reasonGroup = null;
    target.checkFive = null;
    target.reportContentET = null;
  }
}

/*
 * Butter Knife injector for WXEntryActivity: inject finds the root, panel and dismiss views in
 * source and stores them in the activity's fields, and routes clicks on the dismiss and login
 * buttons to onButtonClick; reset sets the three fields back to null.
 */
package yolu.weirenmai.wxapi;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Views;

import yolu.weirenmai.R;

public class WXEntryActivity$$ViewInjector
{
   public static void inject(Views.Finder finder, final WXEntryActivity target, Object source)
   {
    target.root = (LinearLayout)finder.findById(source, R.id.root);
    target.panel = (LinearLayout)finder.findById(source, R.id.panel);
    View view = finder.findById(source, R.id.btn_weixin_dismiss);
    // The dismiss view is stored as a field and also used as a click target, so one lookup serves
    // both.
    target.dismiss_tv = (LinearLayout)view;
    view.setOnClickListener(new View.OnClickListener()
    {
      
       public void onClick(View clicked)
       {
        target.onButtonClick(clicked);
       }
    });
    finder.findById(source, R.id.btn_weixin_login).setOnClickListener(new View.OnClickListener()
    {
      
       public void onClick(View clicked)
       {
        target.onButtonClick(clicked);
       }
    });
   }
   
   public static void reset(WXEntryActivity target)
   {
    target.root = null;
    target.panel = null;
    target.dismiss_tv = null;
   }
}

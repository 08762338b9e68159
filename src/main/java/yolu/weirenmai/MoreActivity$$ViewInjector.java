/*
 * Binds the ten view fields of MoreActivity to the views found by id in the given source, casting
 * each one to its declared widget type. reset sets every one of those fields back to null. inject
 * has to run after the layout that holds these ids is set, because each field takes whatever the
 * finder returns for its id.
 */
package yolu.weirenmai;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Views;

public class MoreActivity$$ViewInjector {
    public static void inject(Views.Finder finder, MoreActivity activity, Object source) {
        activity.label = ((TextView)finder.findById(source, R.id.textView));
        activity.feedback = ((TextView)finder.findById(source, R.id.feedback));
        activity.layout_bind_weibo = ((RelativeLayout)finder.findById(source, R.id.layout_bind_weibo));
        activity.weibo_name = ((TextView)finder.findById(source, R.id.weibo_name));
        activity.officalWeibo = ((TextView)finder.findById(source, R.id.offical_weibo));
        activity.account = ((TextView)finder.findById(source, R.id.account));
        activity.logout = ((LinearLayout)finder.findById(source, R.id.logout));
        activity.privacy = ((TextView)finder.findById(source, R.id.privacy));
        activity.agreement = ((TextView)finder.findById(source, R.id.agreement));
        activity.attentionCheck = ((TextView)finder.findById(source, R.id.attention_check));
    }

    public static void reset(MoreActivity activity) {
        activity.label = null;
        activity.feedback = null;
        activity.layout_bind_weibo = null;
        activity.weibo_name = null;
        activity.officalWeibo = null;
        activity.account = null;
        activity.logout = null;
        activity.privacy = null;
        activity.agreement = null;
        activity.attentionCheck = null;
    }
}

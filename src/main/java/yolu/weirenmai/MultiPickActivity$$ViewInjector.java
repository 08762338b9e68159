/*
 * Binds MultiPickActivity's album label, preview label and list background to the views with
 * matching ids in the given source, and reset nulls all three. inject needs the activity's layout
 * to be set already.
 */
package yolu.weirenmai;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Views;

public class MultiPickActivity$$ViewInjector {
    public static void inject(Views.Finder finder, MultiPickActivity activity, Object source) {
        activity.albumView = ((TextView)finder.findById(source, R.id.album_list));
        activity.preview = ((TextView)finder.findById(source, R.id.preview));
        activity.listBackgroundLayout = ((FrameLayout)finder.findById(source, R.id.list_background));
    }

    public static void reset(MultiPickActivity activity) {
        activity.albumView = null;
        activity.preview = null;
        activity.listBackgroundLayout = null;
    }
}

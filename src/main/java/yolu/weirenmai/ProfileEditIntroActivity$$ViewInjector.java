/*
 * Binds ProfileEditIntroActivity's two view fields: inject looks each view up by resource id in
 * the given source and casts it, and reset sets both back to null.
 */
package yolu.weirenmai;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Views;

public class ProfileEditIntroActivity$$ViewInjector {
    public static void inject(Views.Finder finder, ProfileEditIntroActivity target, Object source) {
        target.limitView = (TextView) finder.findById(source, R.id.limit);
        target.editIntro = (EditText) finder.findById(source, R.id.edit_intro);
    }

    public static void reset(ProfileEditIntroActivity target) {
        target.limitView = null;
        target.editIntro = null;
    }
}

/*
 * Binds PrivacyActivity's switcher field to the view with id switcher, and resets it to null.
 */
package yolu.weirenmai;

import android.widget.Switch;

import butterknife.Views;

public class PrivacyActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final PrivacyActivity target, Object source) {
    target.switcher = (Switch) finder.findById(source, R.id.switcher);
  }

  public static void reset(PrivacyActivity target) {
    target.switcher = null;
  }
}

/*
 * Binds ProfileEditSkillActivity's layoutFlow to the FlowLayout found by resource id in the
 * source; reset sets it back to null.
 */
package yolu.weirenmai;

import butterknife.Views;

import yolu.weirenmai.ui.FlowLayout;

public class ProfileEditSkillActivity$$ViewInjector {
    public static void inject(Views.Finder finder, ProfileEditSkillActivity target, Object source) {
        target.layoutFlow = (FlowLayout) finder.findById(source, R.id.layout_flow);
    }

    public static void reset(ProfileEditSkillActivity target) {
        target.layoutFlow = null;
    }
}

/*
 * Handles logout: it releases the session, clears the stored account, resets the per-user feed
 * share draft flag, tells other activities to finish through the event bus and opens the login
 * screen.
 */
package yolu.weirenmai.presenters;

import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.LoginActivity;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.event.FinishAllActivityEvent;
import yolu.weirenmai.views.MoreView;

public class MorePresenter extends WrmPresenter<MoreView> {

    private MoreView moreView;

    private String userId;
    private SsoHandler ssoHandler;
    private String sessionToken;
    private HaloProgressDialog progressDialog;
    private SharedPreferencesSetting draftSettings;

    public MorePresenter(MoreView v) {
        super(v);
        this.moreView = v;
        // The preference file name includes the current account's uid, so the constructor needs an
        // active session, and each user gets a separate draft store.
        draftSettings = new SharedPreferencesSetting(getActivity(), "setting_feed_draft" + getActivity().getSession().getCurrentAccount().getUid());
    }

    public void logout(){
        // draftSettings was opened in the constructor, so writing it after release still targets
        // the departing user's file.
        getActivity().getSession().release();
        getActivity().getAccountManager().clearAccount();
        draftSettings.putBoolean("setting_feed_share", false);
        getActivity().getApp().getEventBus().post(new FinishAllActivityEvent());
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

}

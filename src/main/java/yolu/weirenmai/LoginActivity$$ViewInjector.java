/*
 * Binds the login screen's eight views onto a LoginActivity's fields by looking up each resource
 * id through the supplied finder. It routes all four login buttons to the activity's single
 * onLoginButtonClick handler, which tells them apart by view id. reset nulls the same eight fields
 * that inject fills.
 */
package yolu.weirenmai;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Views;

import com.viewpagerindicator.IconPageIndicator;

public class LoginActivity$$ViewInjector {
	public static void inject(final Views.Finder finder, final LoginActivity target, Object source) {
		target.indicator = (IconPageIndicator) finder.findById(source, R.id.indicator);
		target.viewPager = (ViewPager) finder.findById(source, R.id.pager);
		// The view local is reused for each clickable button so one lookup serves both the cast
		// into the field and the click listener.
		View view = finder.findById(source, R.id.btn_weibologin);
		target.btnLogin = (LinearLayout) view;
		// Every listener forwards the clicked view itself, so the handler's switch on v.getId()
		// decides between the Weibo and WeChat paths.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.onLoginButtonClick(v);
			}
		});
		view = finder.findById(source, R.id.only_btn_weibologin);
		target.only_btn_weibologin = (LinearLayout) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.onLoginButtonClick(v);
			}
		});
		view = finder.findById(source, R.id.btn_weixin_login);
		target.btnWeiXinLogin = (LinearLayout) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.onLoginButtonClick(v);
			}
		});
		target.both_have_layout = (RelativeLayout) finder.findById(source, R.id.both_have_layout);
		target.only_have_wxlayout = (LinearLayout) finder.findById(source, R.id.only_have_wxlayout);
		view = finder.findById(source, R.id.only_btn_weixin_login);
		target.only_btn_weixin_login = (LinearLayout) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.onLoginButtonClick(v);
			}
		});
	}

	/**
	 * Drops the references inject set so the activity no longer holds the view hierarchy;
	 * listeners already attached to the views stay in place.
	 */
	public static void reset(LoginActivity target) {
		target.indicator = null;
		target.viewPager = null;
		target.btnLogin = null;
		target.only_btn_weibologin = null;
		target.btnWeiXinLogin = null;
		target.both_have_layout = null;
		target.only_have_wxlayout = null;
		target.only_btn_weixin_login = null;
	}
}

/*
 * Base fragment that reaches the application's managers, session and EventBus through its host
 * activity, which must be a WrmActivity and must be attached. Analytics page tracking is opt-in:
 * only after enableStats do resume and pause report page start and end, using the fragment's
 * simple class name.
 */
package yolu.weirenmai.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import yolu.weirenmai.manager.AccountManager;
import yolu.weirenmai.manager.FileManager;
import yolu.weirenmai.manager.JsonManager;
import yolu.weirenmai.manager.Session;

public class WrmFragment extends Fragment {
	
	/**
	 * Must be set before onResume for the first page start to be reported; enabling it between
	 * resume and pause records a page end without a start.
	 */
	private boolean statsEnabled = false;

	public void enableStats() {
		statsEnabled = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public WrmApplication getApp() {
		// Throws a ClassCastException if the host is not a WrmActivity, and a NullPointerException
		// once the fragment is detached and getActivity returns null.
		return ((WrmActivity) getActivity()).getApp();
	}

	public AccountManager getAccountManager() {
		return getApp().getAccountManager();
	}

	public Session getSession() {
		return getApp().getSession();
	}

	public EventBus getEventBus() {
		return getApp().getEventBus();
	}

	public FileManager getFileManager() {
		return getApp().getFileManager();
	}
	
	public JsonManager getJsonManager(){
		return getApp().getJsonManager();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The simple class name is the page name, so two fragments with the same class name in
		// different packages are counted as one page.
		if (statsEnabled)
			MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (statsEnabled)
			MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	public void startActivityForResultTracked(Intent intent, int code, String name) {
		// Needs an attached activity as the Umeng context; the launch itself goes through the
		// fragment so that results come back to onActivityResult.
		MobclickAgent.onEvent(getActivity(), name);
		super.startActivityForResult(intent, code);
	}

	public void startActivityTracked(Intent intent, String name) {
		MobclickAgent.onEvent(getActivity(), name);
		super.startActivity(intent);
	}

}

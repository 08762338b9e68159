/*
 * Base class for the app's screens. Each activity registers on the application's shared EventBus
 * in onCreate and unregisters in onDestroy, so a posted FinishAllActivityEvent finishes every
 * registered screen. Each setContentView overload runs toolbar setup afterwards, which installs
 * the layout's toolbar as the action bar with an up arrow that finishes the screen. Resume and
 * pause are reported to Umeng analytics, and resume also clears every notification. The getters
 * pass through to WrmApplication, which owns the managers and the session.
 */
package yolu.weirenmai.core;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import yolu.tools.utils.DeviceUtils;
import yolu.weirenmai.R;
import yolu.weirenmai.event.FinishAllActivityEvent;
import yolu.weirenmai.manager.AccountManager;
import yolu.weirenmai.manager.FileManager;
import yolu.weirenmai.manager.JsonManager;
import yolu.weirenmai.manager.Session;
import yolu.weirenmai.utils.WrmViewUtils;

public abstract class WrmActivity extends ActionBarActivity {

    /**
     * Public and defaulting to DEFAULT, so any subclass or caller may tag the screen with a
     * different type.
     */
    public Wrms.ActivityType activityType = Wrms.ActivityType.DEFAULT;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any event can be delivered and is undone in onDestroy; an
        // activity that is never unregistered stays referenced by the bus.
        getEventBus().register(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The toolbar can only be found once the layout is inflated, so setup has to run after
        // super.setContentView.
        initToolbar();
    }
    @Override
    public void setContentView(View view){
    	super.setContentView(view);
    	initToolbar();
    }
    /**
     * Call before setContentView: the keyboard resizes the window instead of covering its input.
     */
    protected void initWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    protected void initToolbar() {
        // Layouts without a view whose id is toolbar leave the field null and get no action bar
        // setup.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
        	toolbar.setTitleTextColor(getResources().getColor(R.color.text3));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar does not expose its title view, so it is read through reflection to resize the title
            TextView titleView = null;
			try {
				// The private field is looked up by name on the toolbar's runtime class; if that
				// class has no such field, the title keeps its default size.
				Field temp = toolbar.getClass().getDeclaredField("mTitleTextView");
				temp.setAccessible(true);
				titleView = (TextView) temp.get(toolbar);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				titleView = null;
			} 
			if (titleView != null)
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.action_title_size));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy pairs with the registration in onCreate.
        getEventBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng pairs this call with the onPause call below to measure the time spent on each
        // screen.
        MobclickAgent.onResume(this);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public WrmApplication getApp() {
        // The cast holds only while the manifest names WrmApplication or a subclass as the
        // application class.
        return (WrmApplication) getApplication();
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

    public JsonManager getJsonManager() {
        return getApp().getJsonManager();
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes this screen instead of opening a parent activity, and returning
        // true marks the event as handled.
        finish();
        return true;
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so finish runs there even
     * if the event was posted from a background thread.
     */
    public void onEventMainThread(FinishAllActivityEvent event) {
        finish();
    }

    /**
     * The Umeng event is logged before the launch, so it is counted even if starting the activity
     * then fails.
     */
    public void startActivityForResultTracked(Intent intent, int code, String name) {
        MobclickAgent.onEvent(this, name);
        super.startActivityForResult(intent, code);
    }

    public void startActivityTracked(Intent intent, String name) {
        MobclickAgent.onEvent(this, name);
        super.startActivity(intent);
    }

    /**
     * Uses a toast plus finish rather than an exception, so callers should return right after this
     * call when it may have closed the screen.
     */
    public void checkNetworkOrFinish() {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            WrmViewUtils.showToast(this, R.string.net_error);
            finish();
        }
    }
}

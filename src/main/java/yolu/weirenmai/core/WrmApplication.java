/*
 * Application object that configures logging, builds the Dagger object graph and image loader at
 * startup, and then serves as the single owner of the shared managers, EventBus and session.
 * Activities and fragments reach these through its getters. The @Inject fields are null until
 * onCreate calls objectGraph.inject(this), so nothing may use the getters before that point.
 * getSession restores a stored account into the session on demand.
 */
package yolu.weirenmai.core;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.analytics.MobclickAgent;

import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.jivesoftware.smack.SmackAndroid;

import yolu.tools.log.L;
import yolu.tools.storm.StormLog;
import yolu.tools.task.TaskLog;
import yolu.tools.utils.AssetProperties;
import yolu.tools.utils.SimpleAlarmTimer;
import com.android.volley.VolleyLog;
import yolu.weirenmai.manager.AccountManager;
import yolu.weirenmai.manager.FileManager;
import yolu.weirenmai.manager.JsonManager;
import yolu.weirenmai.manager.Session;
import yolu.weirenmai.manager.UpdateManager;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.modules.ApplicationModule;
import yolu.weirenmai.modules.ContextProvider;

public class WrmApplication extends Application {

	/**
	 * Package-private so the injection adapter in this package can assign them directly.
	 */
	@Inject Session session;
	@Inject AccountManager accountManager;
	@Inject UpdateManager updateManager;
	@Inject SharedPreferencesSetting accountSetting;
	@Inject EventBus eventBus;
	@Inject FileManager fileManager;
	@Inject JsonManager jsonManager;

	/**
	 * Built once in onCreate and reused by inject for other objects.
	 */
	private ObjectGraph objectGraph;

	/**
	 * Works from any Context because it goes through getApplicationContext, which returns the
	 * application instance.
	 */
	public static WrmApplication from(Context context) {
		return (WrmApplication) context.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		L.getLogger().debug("WrmApplication oncreate");
		AssetProperties config = AssetProperties.getInstance(this);
		// Debug switches are read from asset properties before the graph is built, so objects
		// created during injection already see the chosen log settings.
		VolleyLog.DEBUG = config.getBoolean("log.volley");
		TaskLog.DEBUG = config.getBoolean("log.task");
		StormLog.DEBUG = config.getBoolean("log.storm");
		SimpleAlarmTimer.DEBUG = config.getBoolean("log.alarm");
		L.setEnabled(config.getBoolean("log.l"));
		XGPushConfig.enableDebug(this, false);
		MobclickAgent.setDebugMode(config.getBoolean("log.mobclick"));
		com.nostra13.universalimageloader.utils.L.writeLogs(config.getBoolean("log.imageloader"));
		com.nostra13.universalimageloader.utils.L.writeLogs(config.getBoolean("log.imageloader"));

		// getModules is protected so that a subclass can replace or add modules, for example in
		// tests, before the graph is created.
		objectGraph = ObjectGraph.create(getModules().toArray());
		// Fills the seven @Inject fields; from here on the getters return instances from the
		// graph.
		objectGraph.inject(this);
		SmackAndroid.init(this);

		initImageLoader(this);
	}

	protected List<Object> getModules() {
		return Arrays.<Object> asList(new ContextProvider(this), new ApplicationModule());
	}

	public ObjectGraph getObjectGraph() {
		return objectGraph;
	}

	/**
	 * Lets activities and other objects inject themselves with the same graph the application
	 * uses.
	 */
	public void inject(Object object) {
		objectGraph.inject(object);
	}

	public AccountManager getAccountManager() {
		return accountManager;
	}

	public UpdateManager getUpdateManager() {
		return updateManager;
	}

	public Session getSession() {
		// When the session is not valid, the account kept by AccountManager is started into it. If
		// no account is stored, the same invalid session is still returned, so callers must check
		// validity themselves.
		if(!session.isSessionValid()){
			Account sessionData = accountManager.getSession();
			if(sessionData != null)
				session.startSession(sessionData);
		}
		return session;
	}

	public SharedPreferencesSetting getAccountSetting() {
		return accountSetting;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	public FileManager getFileManager() {
		return fileManager;
	}

	public JsonManager getJsonManager() {
		return jsonManager;
	}


	public static void initImageLoader(Context context) {
		// Thread priority 3 is below normal, and LIFO serves the most recently requested images
		// first. The disk cache holds 50 × 1024 × 1024 = 52,428,800 bytes, with files named by the
		// MD5 of the image URI, and each image is kept in memory at only one size.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
	
}

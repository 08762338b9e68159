/*
 * Holds the logged-in account and the per-account managers and services. startSession with an
 * account saves it, builds a child Dagger graph from it, injects the manager fields, binds three
 * services through one shared ServiceConnection and starts the heart manager. startSession with
 * null instead tears the session down and sends the user to login. release undoes the work of
 * startSession, so every getter returns null before the first startSession and again after
 * release, except as noted there.
 */
package yolu.weirenmai.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import yolu.tools.log.L;
import yolu.tools.storm.Setting;
import yolu.tools.task.TaskQueue;
import yolu.weirenmai.LoginActivity;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.event.FinishAllActivityEvent;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.modules.ManagerProvider;
import yolu.weirenmai.qualifiers.UserSetting;
import yolu.weirenmai.service.ImPicService;
import yolu.weirenmai.service.ImService;
import yolu.weirenmai.service.UService;
import yolu.weirenmai.utils.WrmViewUtils;

public class Session {
    /**
     * Package-private so Session$$InjectAdapter can assign them; they stay null until startSession
     * runs the injection.
     */
    @Inject
    ProfileManager profileManager;
    @Inject
    RenmaiManager renmaiManager;
    @Inject
    MessageManager messageManager;
    @Inject
    FeedManager feedManager;
    @Inject
    SecretManager secretManager;
    @Inject
    HeartManager heartManager;
    @Inject
    PushManager pushManager;
    @Inject
    VipManager vipManager;
    @Inject
    @UserSetting
    Setting setting;
    @Inject
    PictureManager pictureManager;

    /**
     * Child graph built per account in startSession; it holds the account-scoped bindings that
     * fill the fields above.
     */
    private ObjectGraph objectGraph;
    private Account account;
    private Context context;
    private ImService imService;
    private UService uService;
    private ImPicService imPicService;
    private TaskQueue taskQueue;
    private WrmApi wrmApi;
    private EventBus eventBus;
    /**
     * One flag shared by all three bindings: any connect callback sets it true and any disconnect
     * sets it false, and release uses it to decide whether to unbind.
     */
    private boolean connected;

    /**
     * The constructor injects nothing, so the managers are null until startSession is called with
     * a non-null account.
     */
    public Session(Context context, TaskQueue taskQueue, WrmApi wrmApi, EventBus eventBus) {
        this.context = context;
        this.taskQueue = taskQueue;
        this.wrmApi = wrmApi;
        this.eventBus = eventBus;
    };

    public void startSession(Account account) {
        // Null account path: it releases the application's session, clears the stored account, and
        // posts FinishAllActivityEvent before starting LoginActivity so the open screens close and
        // login stays on top.
        if (account == null) {
            WrmViewUtils.showCenterToast(context, "session失效, 请重新登录");
            WrmApplication.from(context).getSession().release();
            WrmApplication.from(context).getAccountManager().clearAccount();

            WrmApplication.from(context).getEventBus().post(new FinishAllActivityEvent());
            Intent loginIntent = new Intent(context, LoginActivity.class);
            // NEW_TASK is needed because the login activity is started from the application
            // context, not from an activity.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            WrmApplication.from(context).startActivity(loginIntent);
        } else {
            this.account = account;
            WrmApplication.from(context).getAccountManager().saveSession(account);

            // plus() extends the application graph with ManagerProvider for this account, and
            // inject(this) then fills the @Inject fields. This must come before getHeartManager
            // below, or that call would see null.
            objectGraph = ((WrmApplication) context.getApplicationContext()).getObjectGraph().plus(new ManagerProvider(account));
            objectGraph.inject(this);

            Intent it = new Intent(context, ImService.class);
            it.putExtra("id", account.getUid());
            // All three binds share serviceConnection, and its callback tells them apart by
            // component class name. Only ImService receives the uid extra.
            context.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);

            Intent uintent = new Intent(context, UService.class);
            context.bindService(uintent, serviceConnection, Context.BIND_AUTO_CREATE);

            Intent imPicIntent = new Intent(context, ImPicService.class);
            context.bindService(imPicIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            // Guards against a graph that provides no HeartManager.
            if (getHeartManager() != null) {
                getHeartManager().start();
            }

            L.getLogger().debug("init session:" + this);
        }

    }

    public boolean isSessionValid() {
        return account != null;
    }

    public Account getCurrentAccount() {
        return this.account;
    }

    /**
     * Requires a valid session: when account is null, the dereference throws NullPointerException,
     * so callers should check isSessionValid first.
     */
    public boolean isCurrentUid(long uid) {
        return uid == this.account.getUid();
    }

    /**
     * Clears the saved session, then drops the managers. HeartManager is stopped and PushManager
     * unregistered before their references are lost, since nothing could stop them afterwards.
     */
    public void release() {
        WrmApplication.from(context).getAccountManager().clearSession();
        this.account = null;
        this.profileManager = null;
        this.renmaiManager = null;
        this.messageManager = null;
        this.feedManager = null;
        this.secretManager = null;
        if (heartManager != null) {
            heartManager.stop();
        }
        this.heartManager = null;
        if (pushManager != null) {
            pushManager.unregister();
        }
        this.pushManager = null;
        this.vipManager = null;
        this.setting = null;
        // One unbindService with the shared connection object removes the bindings made with it.
        // Any exception, for example from a connection that is not registered, is caught so
        // release still finishes.
        if (connected) {
            try {
                context.unbindService(serviceConnection);
                this.imService = null;
                this.uService = null;
                this.imPicService = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        objectGraph = null;
    };

    public ProfileManager getProfileManager() {
        return profileManager;
    }

    public RenmaiManager getRenmaiManager() {
        return renmaiManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public FeedManager getFeedManager() {
        return feedManager;
    }

    public SecretManager getSecretManager() {
        return secretManager;
    }

    public ImService getImService() {
        return imService;
    }

    public HeartManager getHeartManager() {
        return heartManager;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public VipManager getVipManager() {
        return vipManager;
    }

    public Setting getSetting() {
        return setting;
    }

    public PictureManager getPictureManager() {
        return pictureManager;
    }

    public UService getUService() {
        return uService;
    }

    public ImPicService getImPicService() {
        return imPicService;
    }

    /**
     * Receives the callbacks for all three binds made in startSession.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Each check compares the connected component's class name and casts the binder to
            // that service's MyBinder. ImService is read through getService, the other two through
            // getBinder.
            if (ImService.class.getName().equals(className.getClassName())) {
                imService = ((ImService.MyBinder) service).getService();
                L.getLogger().debug("imService binded");
            }

            if (UService.class.getName().equals(className.getClassName())) {
                uService = ((UService.MyBinder) service).getBinder();
                L.getLogger().debug("uService binded");
            }

            if (ImPicService.class.getName().equals(className.getClassName())) {
                imPicService = ((ImPicService.MyBinder) service).getBinder();
                L.getLogger().debug("imPicService binded");
            }

            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The service references are left as they were, and only the flag is cleared, so a
            // later release skips unbinding.
            connected = false;
        }
    };
}

/*
 * Builds the per-account managers for dependency injection with Dagger. The Account passed to the
 * constructor is handed out by provideAccount and injected into every manager provider, while
 * Context, WrmApi, EventBus and TaskQueue come from the graph that ApplicationModule builds.
 * complete = false lets this module rely on those outside bindings, and library = true keeps
 * Dagger from flagging providers that Session never uses. The @Singleton providers give one
 * instance of each manager per graph, so the managers of one session share state only through the
 * application-wide objects they are given.
 */
package yolu.weirenmai.modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import yolu.tools.storm.Setting;
import yolu.tools.task.TaskQueue;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.manager.FeedManager;
import yolu.weirenmai.manager.HeartManager;
import yolu.weirenmai.manager.MessageManager;
import yolu.weirenmai.manager.PictureManager;
import yolu.weirenmai.manager.ProfileManager;
import yolu.weirenmai.manager.PushManager;
import yolu.weirenmai.manager.RenmaiManager;
import yolu.weirenmai.manager.SecretManager;
import yolu.weirenmai.manager.Session;
import yolu.weirenmai.manager.VipManager;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.qualifiers.ApplicationContext;
import yolu.weirenmai.qualifiers.UserSetting;

/**
 * The managers of one logged-in account. Session adds this module to the application graph with
 * plus() when a session starts, so every session gets its own managers.
 */
@Module(
        injects = {
                Session.class,
        },
        addsTo = ApplicationModule.class,
        complete = false,
        library = true
)
public class ManagerProvider {

    // Fixed for the module's lifetime; provideAccount returns this same reference every time, so
    // all managers and the user setting see one Account object.
    private final Account account;

    public ManagerProvider(Account account) {
        this.account = account;
    }

    @Provides
    Account provideAccount() {
        return account;
    }

    @Singleton
    @Provides
    ProfileManager provideProfileManager(@ApplicationContext final Context context, final WrmApi api, final EventBus bus, final TaskQueue taskQueue, final Account account) {
        // ProfileManager, MessageManager, FeedManager and PictureManager are the four providers
        // handed the shared TaskQueue; the others get only the arguments their constructor calls
        // show.
        return new ProfileManager(context, api, bus, taskQueue, account);
    }

    @Singleton
    @Provides
    RenmaiManager provideRenmaiManager(@ApplicationContext final Context context, final WrmApi api, final EventBus bus, final Account account) {
        return new RenmaiManager(context, api, bus, account);
    }

    @Singleton
    @Provides
    MessageManager provideMessageManager(@ApplicationContext final Context context, final WrmApi api, final TaskQueue taskQueue, final EventBus bus, final Account account) {
        return new MessageManager(context, api, taskQueue, bus, account);
    }

    @Singleton
    @Provides
    FeedManager provideFeedManager(@ApplicationContext final Context context, final WrmApi api, final EventBus bus, final TaskQueue taskQueue, final Account account) {
        return new FeedManager(context, api, bus, taskQueue, account);
    }

    @Singleton
    @Provides
    SecretManager provideSecretManager(@ApplicationContext final Context context, final WrmApi api, final EventBus bus, final Account account) {
        return new SecretManager(context, api, bus, account);
    }

    @Singleton
    @Provides
    HeartManager provideHeartManager(@ApplicationContext final Context context, final WrmApi api, final EventBus bus, final Account account) {
        return new HeartManager(context, api, bus, account);
    }

    @Singleton
    @Provides
    PushManager providePushManager(@ApplicationContext final Context context, final WrmApi api, final EventBus bus, final Account account) {
        return new PushManager(context, api, bus, account);
    }

    @Singleton
    @Provides
    VipManager provideVipManager(@ApplicationContext final Context context, final WrmApi api, final Account account) {
        return new VipManager(context, api, account);
    }

    @Singleton
    @Provides
    PictureManager providePictureManager(@ApplicationContext final Context context, final WrmApi api, final EventBus bus, final TaskQueue taskQueue, final Account account) {
        return new PictureManager(context, api, bus, taskQueue, account);
    }

    // The @UserSetting qualifier keeps this binding apart from an unqualified Setting; a uid of 42
    // yields the preference file setting_user_42.
    @Singleton
    @Provides
    @UserSetting
    Setting provideUserSetting(@ApplicationContext final Context context, final Account account) {
        // One preference file per user, so two accounts on one phone keep their own settings.
        return new SharedPreferencesSetting(context, "setting_user_" + account.getUid());
    }
}

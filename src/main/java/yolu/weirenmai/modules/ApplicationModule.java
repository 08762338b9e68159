/*
 * Dagger 1 module that declares three application-wide singletons, AccountManager, Session and
 * UpdateManager. Each is built from the application Context plus shared components (WrmApi,
 * EventBus, and for some a TaskQueue, settings or JsonManager) supplied through the included
 * ComponentProvider. Because each method is @Singleton, its generated adapter runs it once per
 * graph.
 */
package yolu.weirenmai.modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import yolu.tools.log.L;
import yolu.tools.task.TaskQueue;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.manager.AccountManager;
import yolu.weirenmai.manager.JsonManager;
import yolu.weirenmai.manager.Session;
import yolu.weirenmai.manager.UpdateManager;
import yolu.weirenmai.qualifiers.ApplicationContext;

/**
 * Dagger module for setting up provides statements.
 * Register all of your entry points below.
 */
@Module(
        injects = {
                WrmApplication.class,//注入WrmApplication
        },
        includes = {ComponentProvider.class},
        library = true
)
public class ApplicationModule {

    @Singleton
    @Provides
    AccountManager provideAccountManager(@ApplicationContext final Context context,
                                         final SharedPreferencesSetting setting,
                                         final WrmApi api,
                                         final EventBus bus,
                                         final JsonManager jsonManager) {
        // Logged on construction; with @Singleton this appears once per object graph, so repeats
        // point at a second graph.
        L.getLogger().debug("new AccountManager");
        return new AccountManager(context, setting, api, bus, jsonManager);
    }

    @Singleton
    @Provides
    Session provideSession(@ApplicationContext final Context context, final TaskQueue taskQueue, final WrmApi api, final EventBus bus) {
        L.getLogger().debug("new session");
        return new Session(context, taskQueue, api, bus) ;
    }

    @Singleton
    @Provides
    UpdateManager provideUpdateManager(@ApplicationContext final Context context,final WrmApi api,final EventBus bus){
        // UpdateManager's constructor takes the bus before the api, unlike this method's parameter
        // order.
        return new UpdateManager(context,bus,api);
    }
}

/*
 * Dagger 1 adapter for ApplicationModule that registers three singleton providers, for
 * AccountManager, Session and UpdateManager, each under its type-name key. The graph first calls
 * getBindings to collect the adapters, then attach on each so it can look up its dependencies by
 * key, then getDependencies, and only afterwards get. get pulls each dependency's current value
 * and passes it to the matching module method. Every dependency key here, such as the WrmApi or
 * EventBus key, must exactly match a key that this module or an included one contributes, or
 * linking fails.
 */
package yolu.weirenmai.modules;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

import yolu.tools.task.TaskQueue;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.manager.AccountManager;
import yolu.weirenmai.manager.JsonManager;
import yolu.weirenmai.manager.Session;
import yolu.weirenmai.manager.UpdateManager;

public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  /**
   * Entry point for member injection; the "members/" prefix is the key form for injecting the
   * fields of WrmApplication rather than constructing it.
   */
  private static final String[] INJECTS = {
    "members/" + "yolu.weirenmai.core.WrmApplication",
  };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  /**
   * Pulls in ComponentProvider, whose adapter supplies the WrmApi, EventBus, TaskQueue,
   * JsonManager and settings bindings requested below.
   */
  private static final Class<?>[] INCLUDES = {
    yolu.weirenmai.modules.ComponentProvider.class,    
    
  };

  /**
   * Flags in order: no overrides, complete (every dependency must resolve inside this module and
   * its includes), and library (unused bindings are not reported).
   */
  public ApplicationModule$$ModuleAdapter() {
    super(
	ApplicationModule.class,
	INJECTS,
	STATIC_INJECTIONS,
	false /*overrides*/,  //是否允许子模块override,false代表不允许
	INCLUDES,
	true /*complete*/,
	true /*library*/);
  }

  @Override public ApplicationModule newModule() {
    return new ApplicationModule();
  }

  /**
   * Keys are plain fully qualified type names because these provided types carry no qualifier; a
   * consumer asking for a qualified variant would not match them.
   */
  @Override public void getBindings(BindingsGroup map, ApplicationModule module) {
    map.contributeProvidesBinding("yolu.weirenmai.manager.AccountManager",
	new GetAccountManagerProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.Session",
        new GetSessionProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.UpdateManager",
        new GetUpdateManagerProvidesAdapter(module));
  }

  public static final class GetAccountManagerProvidesAdapter extends ProvidesBinding<AccountManager> implements Provider<AccountManager> {
    private final ApplicationModule module;

    private Binding<Context> context;
    private Binding<SharedPreferencesSetting> setting;
    private Binding<WrmApi> api;
    private Binding<EventBus> bus;
    private Binding<JsonManager> jsonManager;

    public GetAccountManagerProvidesAdapter(ApplicationModule module) {
      // Arguments: the binding key, true for singleton so the linker keeps one instance, then the
      // module class and method names that identify where the binding came from.
      super("yolu.weirenmai.manager.AccountManager", true, "yolu.weirenmai.modules.ApplicationModule", "getAccountManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The Context dependency is requested under the ApplicationContext qualifier, which is
      // encoded as an "@Qualifier()/" prefix on the type key; an unqualified Context key would
      // resolve to a different binding or to none.
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      setting = (Binding<SharedPreferencesSetting>) linker.requestBinding("yolu.weirenmai.core.SharedPreferencesSetting", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ApplicationModule.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ApplicationModule.class, getClass().getClassLoader());
      jsonManager = (Binding<JsonManager>) linker.requestBinding("yolu.weirenmai.manager.JsonManager", ApplicationModule.class, getClass().getClassLoader());
    }

    /**
     * Lists the same five bindings that attach requested; the graph uses this set to verify and
     * link them before get runs.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(setting);
      getBindings.add(api);
      getBindings.add(bus);
      getBindings.add(jsonManager);
    }

    @Override
    public AccountManager get() {
      // Argument order must follow provideAccountManager's parameter list: context, setting, api,
      // bus, jsonManager.
      return module.provideAccountManager(context.get(), setting.get(), api.get(), bus.get(), jsonManager.get());
    }
  }

  public static final class GetSessionProvidesAdapter extends ProvidesBinding<Session> implements Provider<Session> {
    private final ApplicationModule module;

    private Binding<Context> context;
    private Binding<TaskQueue> taskQueue;
    private Binding<WrmApi> api;
    private Binding<EventBus> bus;

    public GetSessionProvidesAdapter(ApplicationModule module) {
      super("yolu.weirenmai.manager.Session", true, "yolu.weirenmai.modules.ApplicationModule", "getSession");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      taskQueue = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ApplicationModule.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ApplicationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(taskQueue);
      getBindings.add(api);
      getBindings.add(bus);
    }

    @Override
    public Session get() {
      // Session gets the shared TaskQueue and no settings or JSON manager; the order matches
      // provideSession(context, taskQueue, api, bus).
      return module.provideSession(context.get(), taskQueue.get(), api.get(), bus.get());
    }
  }

  public static final class GetUpdateManagerProvidesAdapter extends ProvidesBinding<UpdateManager> implements Provider<UpdateManager> {
    private final ApplicationModule module;

    private Binding<Context> context;
    private Binding<WrmApi> api;
    private Binding<EventBus> bus;

    public GetUpdateManagerProvidesAdapter(ApplicationModule module) {
      super("yolu.weirenmai.manager.UpdateManager", true, "yolu.weirenmai.modules.ApplicationModule", "getUpdateManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ApplicationModule.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ApplicationModule.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus",ApplicationModule.class,getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(api);
      getBindings.add(bus);
    }

    @Override
    public UpdateManager get() {
      // Passes context, api and bus in provider-method order; the module method itself reorders
      // them for the UpdateManager constructor.
      return module.provideUpdateManager(context.get(),api.get(),bus.get());
    }
  }
}

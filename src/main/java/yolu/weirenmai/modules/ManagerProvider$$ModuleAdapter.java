/*
 * Tells the dependency graph how to build each object ManagerProvider supplies, with one
 * ProvidesBinding per provide method. getBindings registers each binding under its string key;
 * when the graph links, each binding's attach asks the Linker for the bindings of its parameters
 * by key, getDependencies reports them, and get reads each parameter's value and calls the
 * matching ManagerProvider method with them in that method's order. Every binding except the
 * account is a singleton, so each manager and the user setting are built once per graph, while the
 * account is asked of the module anew on each request. Every binding that has parameters needs
 * Account, which this module binds itself.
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

import yolu.tools.storm.Setting;
import yolu.tools.task.TaskQueue;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.manager.FeedManager;
import yolu.weirenmai.manager.HeartManager;
import yolu.weirenmai.manager.MessageManager;
import yolu.weirenmai.manager.PictureManager;
import yolu.weirenmai.manager.ProfileManager;
import yolu.weirenmai.manager.PushManager;
import yolu.weirenmai.manager.RenmaiManager;
import yolu.weirenmai.manager.SecretManager;
import yolu.weirenmai.manager.VipManager;
import yolu.weirenmai.model.Account;

/**
 * Registers ManagerProvider's bindings by string key: the account, the managers and the user
 * setting that Session$$InjectAdapter requests. Context, WrmApi, EventBus and TaskQueue come from
 * the application graph this module is added to.
 */
public final class ManagerProvider$$ModuleAdapter extends ModuleAdapter<ManagerProvider> {
  /**
   * The members/ prefix is the key form for field injection; naming Session here roots graph
   * validation at it and lets a Session be injected from a graph that includes this module.
   */
  private static final String[] INJECTS = {
    "members/" + "yolu.weirenmai.manager.Session",
  };
  /**
   * No static fields are injected and no other modules are pulled in, so Context, WrmApi, EventBus
   * and TaskQueue must already be bound in the graph this module joins.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ManagerProvider$$ModuleAdapter() {
    // Not complete: its dependencies are bound in the graph it is added to. No newModule, since
    // the module needs its account and is always passed as an instance.
    super(
	ManagerProvider.class,
	INJECTS,
	STATIC_INJECTIONS,
	false /*overrides*/,
	INCLUDES,
	false /*complete*/,
	true /*library*/);
  }

  /**
   * Registers eleven bindings, one per provide method. Each key is the fully qualified type name,
   * with qualified types prefixed by their qualifier annotation; a key that differs by even one
   * character from the requester's string will not match.
   */
  @Override public void getBindings(BindingsGroup map, ManagerProvider module) {
    map.contributeProvidesBinding("yolu.weirenmai.model.Account",
	new ProvideAccountProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.ProfileManager",
	new ProvideProfileManagerProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.RenmaiManager",
	new ProvideRenmaiManagerProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.MessageManager",
	new ProvideMessageManagerProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.FeedManager",
	new ProvideFeedManagerProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.SecretManager",
	new ProvideSecretManagerProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.HeartManager",
	new ProvideHeartManagerProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.PushManager",
	new ProvidePushManagerProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.VipManager",
	new ProvideVipManagerProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.PictureManager",
	new ProvidePictureManagerProvidesAdapter(module));
    // The only qualified key in this module, so a plain Setting request does not reach it.
    map.contributeProvidesBinding("@yolu.weirenmai.qualifiers.UserSetting()/yolu.tools.storm.Setting",
	new ProvideUserSettingProvidesAdapter(module));
  }

  /**
   * Not a singleton: the module returns the same account every time anyway.
   */
  public static final class ProvideAccountProvidesAdapter extends ProvidesBinding<Account> implements Provider<Account> {
    private final ManagerProvider module;

    public ProvideAccountProvidesAdapter(ManagerProvider module) {
      // The false second argument makes this binding not a singleton, so the graph calls get, and
      // therefore provideAccount, on every request instead of caching the first result.
      super("yolu.weirenmai.model.Account", false, "yolu.weirenmai.modules.ManagerProvider", "provideAccount");
      this.module = module;
      // Library mode keeps the graph from flagging this binding as unused when nothing in the
      // graph requests it; every binding below sets it for the same reason.
      setLibrary(true);
    }

    /**
     * There is no attach or getDependencies here because provideAccount takes no parameters, so
     * this binding needs nothing from the graph.
     */
    @Override
    public Account get() {
      return module.provideAccount();
    }
  }

  public static final class ProvideProfileManagerProvidesAdapter extends ProvidesBinding<ProfileManager> implements Provider<ProfileManager> {
    private final ManagerProvider module;

    private Binding<Context> context;
    private Binding<WrmApi> api;
    private Binding<EventBus> bus;
    private Binding<TaskQueue> taskQueue;
    private Binding<Account> account;

    public ProvideProfileManagerProvidesAdapter(ManagerProvider module) {
      // true makes this a singleton binding: the graph calls get once and hands every later
      // requester the same ProfileManager.
      super("yolu.weirenmai.manager.ProfileManager", true, "yolu.weirenmai.modules.ManagerProvider", "provideProfileManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Each requestBinding names the key it needs, ManagerProvider as the requester for error
      // reports, and a class loader for finding that key's adapter; the returned binding may not
      // be linked yet, so its value is read only later, in get.
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ManagerProvider.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ManagerProvider.class, getClass().getClassLoader());
      taskQueue = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ManagerProvider.class, getClass().getClassLoader());
      // Resolves to ProvideAccountProvidesAdapter above, which calls provideAccount on this same
      // module instance.
      account = (Binding<Account>) linker.requestBinding("yolu.weirenmai.model.Account", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // These five go into getBindings because get reads their values; injectMembersBindings stays
      // empty since nothing is injected into fields.
      getBindings.add(context);
      getBindings.add(api);
      getBindings.add(bus);
      getBindings.add(taskQueue);
      getBindings.add(account);
    }

    @Override
    public ProfileManager get() {
      // Must run after attach, or the binding fields are still null; arguments follow
      // provideProfileManager's order: context, api, bus, taskQueue, account.
      return module.provideProfileManager(context.get(), api.get(), bus.get(), taskQueue.get(), account.get());
    }
  }

  public static final class ProvideRenmaiManagerProvidesAdapter extends ProvidesBinding<RenmaiManager> implements Provider<RenmaiManager> {
    private final ManagerProvider module;

    private Binding<Context> context;
    private Binding<WrmApi> api;
    private Binding<EventBus> bus;
    private Binding<Account> account;

    public ProvideRenmaiManagerProvidesAdapter(ManagerProvider module) {
      // Same shape as the ProfileManager binding but without TaskQueue: four bindings requested,
      // four reported and four passed.
      super("yolu.weirenmai.manager.RenmaiManager", true, "yolu.weirenmai.modules.ManagerProvider", "provideRenmaiManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ManagerProvider.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ManagerProvider.class, getClass().getClassLoader());
      account = (Binding<Account>) linker.requestBinding("yolu.weirenmai.model.Account", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(api);
      getBindings.add(bus);
      getBindings.add(account);
    }

    @Override
    public RenmaiManager get() {
      // Argument order context, api, bus, account follows provideRenmaiManager; calling get on a
      // singleton dependency such as api builds it on its first use.
      return module.provideRenmaiManager(context.get(), api.get(), bus.get(), account.get());
    }
  }

  /**
   * Takes the same five dependencies as ProfileManager, but its provide method lists taskQueue
   * before bus, and attach, getDependencies and get all keep that order.
   */
  public static final class ProvideMessageManagerProvidesAdapter extends ProvidesBinding<MessageManager> implements Provider<MessageManager> {
    private final ManagerProvider module;

    private Binding<Context> context;
    private Binding<WrmApi> api;
    private Binding<TaskQueue> taskQueue;
    private Binding<EventBus> bus;
    private Binding<Account> account;

    public ProvideMessageManagerProvidesAdapter(ManagerProvider module) {
      super("yolu.weirenmai.manager.MessageManager", true, "yolu.weirenmai.modules.ManagerProvider", "provideMessageManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ManagerProvider.class, getClass().getClassLoader());
      taskQueue = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ManagerProvider.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ManagerProvider.class, getClass().getClassLoader());
      account = (Binding<Account>) linker.requestBinding("yolu.weirenmai.model.Account", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(api);
      getBindings.add(taskQueue);
      getBindings.add(bus);
      getBindings.add(account);
    }

    @Override
    public MessageManager get() {
      // Passes taskQueue third and bus fourth, the order in which this adapter requested them.
      return module.provideMessageManager(context.get(), api.get(), taskQueue.get(), bus.get(), account.get());
    }
  }

  public static final class ProvideFeedManagerProvidesAdapter extends ProvidesBinding<FeedManager> implements Provider<FeedManager> {
    private final ManagerProvider module;

    private Binding<Context> context;
    private Binding<WrmApi> api;
    private Binding<EventBus> bus;
    private Binding<TaskQueue> taskQueue;
    private Binding<Account> account;

    public ProvideFeedManagerProvidesAdapter(ManagerProvider module) {
      // Five dependencies in the ProfileManager order: context, api, bus, taskQueue, account.
      super("yolu.weirenmai.manager.FeedManager", true, "yolu.weirenmai.modules.ManagerProvider", "provideFeedManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ManagerProvider.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ManagerProvider.class, getClass().getClassLoader());
      taskQueue = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ManagerProvider.class, getClass().getClassLoader());
      account = (Binding<Account>) linker.requestBinding("yolu.weirenmai.model.Account", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(api);
      getBindings.add(bus);
      getBindings.add(taskQueue);
      getBindings.add(account);
    }

    @Override
    public FeedManager get() {
      // Built once per graph as a singleton; the account it receives is whatever provideAccount
      // returned at that moment, since the account binding is not cached.
      return module.provideFeedManager(context.get(), api.get(), bus.get(), taskQueue.get(), account.get());
    }
  }

  public static final class ProvideSecretManagerProvidesAdapter extends ProvidesBinding<SecretManager> implements Provider<SecretManager> {
    private final ManagerProvider module;

    private Binding<Context> context;
    private Binding<WrmApi> api;
    private Binding<EventBus> bus;
    private Binding<Account> account;

    public ProvideSecretManagerProvidesAdapter(ManagerProvider module) {
      // Needs no TaskQueue; like RenmaiManager it takes context, api, bus and account.
      super("yolu.weirenmai.manager.SecretManager", true, "yolu.weirenmai.modules.ManagerProvider", "provideSecretManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ManagerProvider.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ManagerProvider.class, getClass().getClassLoader());
      account = (Binding<Account>) linker.requestBinding("yolu.weirenmai.model.Account", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(api);
      getBindings.add(bus);
      getBindings.add(account);
    }

    @Override
    public SecretManager get() {
      // Java evaluates the arguments left to right, so context is resolved first and account last.
      return module.provideSecretManager(context.get(), api.get(), bus.get(), account.get());
    }
  }

  public static final class ProvideHeartManagerProvidesAdapter extends ProvidesBinding<HeartManager> implements Provider<HeartManager> {
    private final ManagerProvider module;

    private Binding<Context> context;
    private Binding<WrmApi> api;
    private Binding<EventBus> bus;
    private Binding<Account> account;

    public ProvideHeartManagerProvidesAdapter(ManagerProvider module) {
      // Same four dependencies, order and requester as the SecretManager binding; only the key and
      // the provide method differ.
      super("yolu.weirenmai.manager.HeartManager", true, "yolu.weirenmai.modules.ManagerProvider", "provideHeartManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ManagerProvider.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ManagerProvider.class, getClass().getClassLoader());
      account = (Binding<Account>) linker.requestBinding("yolu.weirenmai.model.Account", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(api);
      getBindings.add(bus);
      getBindings.add(account);
    }

    @Override
    public HeartManager get() {
      // A singleton like the others, so later requests for HeartManager skip this call.
      return module.provideHeartManager(context.get(), api.get(), bus.get(), account.get());
    }
  }

  public static final class ProvidePushManagerProvidesAdapter extends ProvidesBinding<PushManager> implements Provider<PushManager> {
    private final ManagerProvider module;

    private Binding<Context> context;
    private Binding<WrmApi> api;
    private Binding<EventBus> bus;
    private Binding<Account> account;

    public ProvidePushManagerProvidesAdapter(ManagerProvider module) {
      // Again context, api, bus and account; the key must match exactly the string PushManager
      // requesters use.
      super("yolu.weirenmai.manager.PushManager", true, "yolu.weirenmai.modules.ManagerProvider", "providePushManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ManagerProvider.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ManagerProvider.class, getClass().getClassLoader());
      account = (Binding<Account>) linker.requestBinding("yolu.weirenmai.model.Account", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(api);
      getBindings.add(bus);
      getBindings.add(account);
    }

    @Override
    public PushManager get() {
      return module.providePushManager(context.get(), api.get(), bus.get(), account.get());
    }
  }

  /**
   * The only manager here without EventBus: it depends on context, api and account alone, so
   * nothing else is requested or reported.
   */
  public static final class ProvideVipManagerProvidesAdapter extends ProvidesBinding<VipManager> implements Provider<VipManager> {
    private final ManagerProvider module;

    private Binding<Context> context;
    private Binding<WrmApi> api;
    private Binding<Account> account;

    public ProvideVipManagerProvidesAdapter(ManagerProvider module) {
      super("yolu.weirenmai.manager.VipManager", true, "yolu.weirenmai.modules.ManagerProvider", "provideVipManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ManagerProvider.class, getClass().getClassLoader());
      account = (Binding<Account>) linker.requestBinding("yolu.weirenmai.model.Account", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(api);
      getBindings.add(account);
    }

    @Override
    public VipManager get() {
      // Three arguments in provideVipManager's order; an EventBus in the graph is never touched by
      // this binding.
      return module.provideVipManager(context.get(), api.get(), account.get());
    }
  }

  public static final class ProvidePictureManagerProvidesAdapter extends ProvidesBinding<PictureManager> implements Provider<PictureManager> {
    private final ManagerProvider module;

    private Binding<Context> context;
    private Binding<WrmApi> api;
    private Binding<EventBus> bus;
    private Binding<TaskQueue> taskQueue;
    private Binding<Account> account;

    public ProvidePictureManagerProvidesAdapter(ManagerProvider module) {
      // Five dependencies in the same order as ProfileManager and FeedManager, TaskQueue included.
      super("yolu.weirenmai.manager.PictureManager", true, "yolu.weirenmai.modules.ManagerProvider", "providePictureManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      api = (Binding<WrmApi>) linker.requestBinding("yolu.weirenmai.core.WrmApi", ManagerProvider.class, getClass().getClassLoader());
      bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ManagerProvider.class, getClass().getClassLoader());
      taskQueue = (Binding<TaskQueue>) linker.requestBinding("yolu.tools.task.TaskQueue", ManagerProvider.class, getClass().getClassLoader());
      account = (Binding<Account>) linker.requestBinding("yolu.weirenmai.model.Account", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(api);
      getBindings.add(bus);
      getBindings.add(taskQueue);
      getBindings.add(account);
    }

    @Override
    public PictureManager get() {
      // A singleton like the other managers, so the PictureManager built on the first request is
      // shared by every later one in the graph.
      return module.providePictureManager(context.get(), api.get(), bus.get(), taskQueue.get(), account.get());
    }
  }

  /**
   * Binds Setting under the UserSetting qualifier, built from just the application Context and the
   * Account.
   */
  public static final class ProvideUserSettingProvidesAdapter extends ProvidesBinding<Setting> implements Provider<Setting> {
    private final ManagerProvider module;

    private Binding<Context> context;
    private Binding<Account> account;

    public ProvideUserSettingProvidesAdapter(ManagerProvider module) {
      // A singleton, so the setting is built once per graph from the account provideAccount
      // returns at that first request.
      super("@yolu.weirenmai.qualifiers.UserSetting()/yolu.tools.storm.Setting", true, "yolu.weirenmai.modules.ManagerProvider", "provideUserSetting");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ManagerProvider.class, getClass().getClassLoader());
      account = (Binding<Account>) linker.requestBinding("yolu.weirenmai.model.Account", ManagerProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      // Two dependencies, matching the two requested in attach and read in get.
      getBindings.add(account);
    }

    @Override
    public Setting get() {
      // Returns whatever provideUserSetting builds from the context and account; the graph caches
      // it because this binding is a singleton.
      return module.provideUserSetting(context.get(), account.get());
    }
  }
}

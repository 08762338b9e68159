/*
 * Dagger 1 adapter for ComponentProvider that contributes eight singleton bindings: account
 * settings, two Volley request queues, a task queue, the event bus, WrmApi, FileManager and
 * JsonManager. Each nested adapter looks up its dependencies by key in attach, reports them in
 * getDependencies, and in get calls the matching ComponentProvider method with their values. Most
 * adapters depend only on the ApplicationContext-qualified Context. WrmApi also depends on both
 * request queues from this same module, and EventBus has no dependencies. ApplicationModule's
 * adapter requests several of these same keys, so they form the shared lower layer of the graph.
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
import com.android.volley.RequestQueue;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.manager.FileManager;
import yolu.weirenmai.manager.JsonManager;

public final class ComponentProvider$$ModuleAdapter extends ModuleAdapter<ComponentProvider> {
  /**
   * No injection entry points: this module only supplies bindings to modules that include it.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * This adapter does not contribute the qualified Context that the adapters below request, so
   * under the complete flag it has to be resolved through this include.
   */
  private static final Class<?>[] INCLUDES = {
    yolu.weirenmai.modules.ContextProvider.class,    
    
  };

  /**
   * Same flag layout as the application module: no overrides, complete, library.
   */
  public ComponentProvider$$ModuleAdapter() {
    super(
	ComponentProvider.class,
	INJECTS,
	STATIC_INJECTIONS,
	false /*overrides*/,  //是否允许子模块override,false代表不允许
	INCLUDES,
	true /*complete*/,
	true /*library*/);
  }

  @Override public ComponentProvider newModule() {
    return new ComponentProvider();
  }

  /**
   * The two RequestQueue bindings differ only by key: the plain type name for the general queue
   * and the PicRequestQueue-qualified key for the picture queue. Each consumer therefore gets the
   * queue its key names.
   */
  @Override public void getBindings(BindingsGroup map, ComponentProvider module) {
    map.contributeProvidesBinding("yolu.weirenmai.core.SharedPreferencesSetting",
	new ProvideAccountSettingProvidesAdapter(module));
    map.contributeProvidesBinding("com.android.volley.RequestQueue",
	new ProvideRequestQueueProvidesAdapter(module));
    map.contributeProvidesBinding("@yolu.weirenmai.qualifiers.PicRequestQueue()/com.android.volley.RequestQueue",
	new ProvidePicRequestQueueProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.tools.task.TaskQueue",
	new ProvideTaskQueueProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.event.EventBus",
	new GetEventBusProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.core.WrmApi",
	new GetApiProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.FileManager",
	new GetFileManagerProvidesAdapter(module));
    map.contributeProvidesBinding("yolu.weirenmai.manager.JsonManager",
	new GetJsonManagerProvidesAdapter(module));
  }

  public static final class ProvideAccountSettingProvidesAdapter extends ProvidesBinding<SharedPreferencesSetting> implements Provider<SharedPreferencesSetting> {
    private final ComponentProvider module;

    private Binding<Context> context;

    public ProvideAccountSettingProvidesAdapter(ComponentProvider module) {
      // The key is the SharedPreferencesSetting type, and the recorded method name,
      // provideAccountSetting, is the ComponentProvider method called in get.
      super("yolu.weirenmai.core.SharedPreferencesSetting", true, "yolu.weirenmai.modules.ComponentProvider", "provideAccountSetting");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Every adapter in this file requests this same qualified Context key; a plain Context key
      // would not find that binding.
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public SharedPreferencesSetting get() {
      // Creates the settings object from the application Context; the singleton flag means this
      // runs once per graph.
      return module.provideAccountSetting(context.get());
    }
  }

  public static final class ProvideRequestQueueProvidesAdapter extends ProvidesBinding<RequestQueue> implements Provider<RequestQueue> {
    private final ComponentProvider module;

    private Binding<Context> context;

    public ProvideRequestQueueProvidesAdapter(ComponentProvider module) {
      super("com.android.volley.RequestQueue", true, "yolu.weirenmai.modules.ComponentProvider", "provideRequestQueue");
      this.module = module;
      // setLibrary(true) keeps the graph from reporting this binding if nothing ends up requesting
      // it.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public RequestQueue get() {
      return module.provideRequestQueue(context.get());
    }
  }

  public static final class ProvidePicRequestQueueProvidesAdapter extends ProvidesBinding<RequestQueue> implements Provider<RequestQueue> {
    private final ComponentProvider module;

    private Binding<Context> context;

    public ProvidePicRequestQueueProvidesAdapter(ComponentProvider module) {
      // The qualifier prefix in this key is what WrmApi's adapter requests for its third argument,
      // so both strings must stay identical.
      super("@yolu.weirenmai.qualifiers.PicRequestQueue()/com.android.volley.RequestQueue", true, "yolu.weirenmai.modules.ComponentProvider", "providePicRequestQueue");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public RequestQueue get() {
      return module.providePicRequestQueue(context.get());
    }
  }

  public static final class ProvideTaskQueueProvidesAdapter extends ProvidesBinding<TaskQueue> implements Provider<TaskQueue> {
    private final ComponentProvider module;

    private Binding<Context> context;

    public ProvideTaskQueueProvidesAdapter(ComponentProvider module) {
      // The singleton flag is true, so every consumer, Session included, shares a single
      // TaskQueue.
      super("yolu.tools.task.TaskQueue", true, "yolu.weirenmai.modules.ComponentProvider", "provideTaskQueue");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public TaskQueue get() {
      // Delegates to provideTaskQueue, which starts the queue before returning it.
      return module.provideTaskQueue(context.get());
    }
  }

  /**
   * EventBus has no dependencies, so this adapter keeps the default attach and getDependencies and
   * only overrides get.
   */
  public static final class GetEventBusProvidesAdapter extends ProvidesBinding<EventBus>
      implements Provider<EventBus> {
    private final ComponentProvider module;

    public GetEventBusProvidesAdapter(ComponentProvider module) {
      super("de.greenrobot.event.EventBus", true, "yolu.weirenmai.modules.ComponentProvider", "getEventBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public EventBus get() {
      // Calls getEventBus, which builds a new EventBus rather than reusing a global instance.
      return module.getEventBus();
    }
  }

  /**
   * WrmApi depends on three bindings: the qualified Context and both request queues, the queues
   * being contributed by this same module.
   */
  public static final class GetApiProvidesAdapter extends ProvidesBinding<WrmApi>
      implements Provider<WrmApi> {
    private final ComponentProvider module;

    private Binding<Context> context;
    private Binding<RequestQueue> requestQueue;
    private Binding<RequestQueue> picRequestQueue;

    public GetApiProvidesAdapter(ComponentProvider module) {
      super("yolu.weirenmai.core.WrmApi", true, "yolu.weirenmai.modules.ComponentProvider", "getApi");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
      // The unqualified key selects the general queue and the next line's qualified key selects
      // the picture queue; swapping them would hand WrmApi the queues in reverse roles.
      requestQueue = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", ComponentProvider.class, getClass().getClassLoader());
      picRequestQueue = (Binding<RequestQueue>) linker.requestBinding("@yolu.weirenmai.qualifiers.PicRequestQueue()/com.android.volley.RequestQueue", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(requestQueue);
      getBindings.add(picRequestQueue);
    }

    @Override
    public WrmApi get() {
      // Argument order follows getApi(context, requestQueue, picQueue); the two queues share a
      // type, so only their position tells them apart at this call.
      return module.getApi(context.get(), requestQueue.get(), picRequestQueue.get());
    }
  }

  public static final class GetFileManagerProvidesAdapter extends ProvidesBinding<FileManager>
      implements Provider<FileManager> {
    private final ComponentProvider module;

    private Binding<Context> context;

    public GetFileManagerProvidesAdapter(ComponentProvider module) {
      super("yolu.weirenmai.manager.FileManager", true, "yolu.weirenmai.modules.ComponentProvider", "getFileManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public FileManager get() {
      // Only the Context is needed here; FileManager itself is constructed in the module method.
      return module.getFileManager(context.get());
    }
  }

  public static final class GetJsonManagerProvidesAdapter extends ProvidesBinding<JsonManager>
      implements Provider<JsonManager> {
    private final ComponentProvider module;

    private Binding<Context> context;

    public GetJsonManagerProvidesAdapter(ComponentProvider module) {
      super("yolu.weirenmai.manager.JsonManager", true, "yolu.weirenmai.modules.ComponentProvider", "getJsonManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", ComponentProvider.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public JsonManager get() {
      // Returns the JsonManager built around the configured Jackson mapper; AccountManager's
      // adapter in ApplicationModule requests this key.
      return module.getJsonManager(context.get());
    }
  }
}

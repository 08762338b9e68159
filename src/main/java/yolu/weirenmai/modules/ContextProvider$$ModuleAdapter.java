package yolu.weirenmai.modules;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Registers ContextProvider's one binding, the ApplicationContext-qualified Context.
 */
public final class ContextProvider$$ModuleAdapter extends ModuleAdapter<ContextProvider> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ContextProvider$$ModuleAdapter() {
    // The module has no no-arg constructor, so newModule is not overridden: the graph must be
    // given an instance, as WrmApplication does.
    super(
	ContextProvider.class,
	INJECTS,
	STATIC_INJECTIONS,
	false /*overrides*/,
	INCLUDES,
	true /*complete*/,
	true /*library*/);
  }

  @Override public void getBindings(BindingsGroup map, ContextProvider module) {
    map.contributeProvidesBinding("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context",
	new ProvideApplicationContextProvidesAdapter(module));
  }

  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final ContextProvider module;

    public ProvideApplicationContextProvidesAdapter(ContextProvider module) {
      super("@yolu.weirenmai.qualifiers.ApplicationContext()/android.content.Context", true, "yolu.weirenmai.modules.ContextProvider", "provideApplicationContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideApplicationContext();
    }
  }
}

/*
 * Links WrmApplication to the Dagger object graph. attach looks up a binding for each of the seven
 * injected types by its class-name key, getDependencies reports them all as member dependencies,
 * and injectMembers copies one instance from each binding into the matching package-private field.
 * get builds a fresh WrmApplication and injects it. attach must run before injectMembers or get,
 * because the bindings stay null until then.
 */
package yolu.weirenmai.core;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

import yolu.weirenmai.manager.AccountManager;
import yolu.weirenmai.manager.FileManager;
import yolu.weirenmai.manager.JsonManager;
import yolu.weirenmai.manager.Session;
import yolu.weirenmai.manager.UpdateManager;

public final class WrmApplication$$InjectAdapter extends Binding<WrmApplication> implements MembersInjector<WrmApplication>, Provider<WrmApplication> {
  private Binding<Session> sessionBinding;
  private Binding<AccountManager> accountManagerBinding;
  private Binding<UpdateManager> updateManagerBinding;
  private Binding<SharedPreferencesSetting> sharedPreferencesSettingBinding;
  private Binding<EventBus> eventBusBinding;
  private Binding<FileManager> fileManagerBinding;
  private Binding<JsonManager> jsonManagerBinding;

  public WrmApplication$$InjectAdapter() {
    // The first key serves provision and the second serves members-only injection. NOT_SINGLETON
    // means each get call builds a new application object.
    super("yolu.weirenmai.core.WrmApplication", "members/yolu.weirenmai.core.WrmApplication", NOT_SINGLETON, WrmApplication.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified class name of the field's type, and WrmApplication is passed
    // as the requester for error reporting.
    sessionBinding = (Binding<Session>) linker.requestBinding("yolu.weirenmai.manager.Session", WrmApplication.class, getClass().getClassLoader());
    accountManagerBinding = (Binding<AccountManager>) linker.requestBinding("yolu.weirenmai.manager.AccountManager", WrmApplication.class, getClass().getClassLoader());
    updateManagerBinding = (Binding<UpdateManager>) linker.requestBinding("yolu.weirenmai.manager.UpdateManager", WrmApplication.class, getClass().getClassLoader());
    sharedPreferencesSettingBinding = (Binding<SharedPreferencesSetting>) linker.requestBinding("yolu.weirenmai.core.SharedPreferencesSetting", WrmApplication.class, getClass().getClassLoader());
    eventBusBinding = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", WrmApplication.class, getClass().getClassLoader());
    fileManagerBinding = (Binding<FileManager>) linker.requestBinding("yolu.weirenmai.manager.FileManager", WrmApplication.class, getClass().getClassLoader());
    jsonManagerBinding = (Binding<JsonManager>) linker.requestBinding("yolu.weirenmai.manager.JsonManager", WrmApplication.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies for bindings/providers.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding is added only to the members-injection set, because WrmApplication's
    // constructor takes no injected arguments.
    injectMembersBindings.add(sessionBinding);
    injectMembersBindings.add(accountManagerBinding);
    injectMembersBindings.add(updateManagerBinding);
    injectMembersBindings.add(sharedPreferencesSettingBinding);
    injectMembersBindings.add(eventBusBinding);
    injectMembersBindings.add(fileManagerBinding);
    injectMembersBindings.add(jsonManagerBinding);
  }

  @Override
  public WrmApplication get() {
    // The application is created with its no-argument constructor and then filled the same way as
    // an existing instance.
    WrmApplication result = new WrmApplication();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WrmApplication object) {
    // Assignment works because the fields have package access and this class sits in the same
    // package. The SharedPreferencesSetting binding fills the field named accountSetting.
    object.session = sessionBinding.get();
    object.accountManager = accountManagerBinding.get();
    object.updateManager = updateManagerBinding.get();
    object.accountSetting = sharedPreferencesSettingBinding.get();
    object.eventBus = eventBusBinding.get();
    object.fileManager = fileManagerBinding.get();
    object.jsonManager = jsonManagerBinding.get();
  }
}

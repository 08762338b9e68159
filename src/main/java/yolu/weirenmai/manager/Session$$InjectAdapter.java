/*
 * Injects the ten dependency fields of an existing Session through Dagger. attach looks up one
 * binding per field by key from the Linker, getDependencies reports the same bindings so the graph
 * can be checked, and injectMembers copies each binding's value into the matching Session field.
 * attach must run before injectMembers, because until then every binding field is null and the
 * first get() call fails.
 */
package yolu.weirenmai.manager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import yolu.tools.storm.Setting;

public final class Session$$InjectAdapter extends Binding<Session> implements MembersInjector<Session> {
  private Binding<ProfileManager> profileManagerBinding;
  private Binding<RenmaiManager> renmaiManagerBinding;
  private Binding<MessageManager> messageManagerBinding;
  private Binding<FeedManager> feedManagerBinding;
  private Binding<SecretManager> secretManagerBinding;
  private Binding<HeartManager> heartManagerBinding;
  private Binding<PushManager> pushManagerBinding;
  private Binding<VipManager> vipManagerBinding;
  private Binding<Setting> settingBinding;
  private Binding<PictureManager> pictureManagerBinding;

  public Session$$InjectAdapter() {
    // A null provide key with a members key means this binding only fills fields of a Session that
    // already exists and never constructs one, which fits Session's constructor taking arguments.
    // The false marks it as not a singleton.
    super(null, "members/yolu.weirenmai.manager.Session", false, Session.class);
  }

  /**
   * Each key is the fully qualified type name, resolved in this class's class loader with Session
   * recorded as the requester so lookup errors can name it.
   */
  @Override public void attach(Linker linker) {
    profileManagerBinding = (Binding<ProfileManager>) linker.requestBinding("yolu.weirenmai.manager.ProfileManager", Session.class, getClass().getClassLoader());
    renmaiManagerBinding = (Binding<RenmaiManager>) linker.requestBinding("yolu.weirenmai.manager.RenmaiManager", Session.class, getClass().getClassLoader());
    messageManagerBinding = (Binding<MessageManager>) linker.requestBinding("yolu.weirenmai.manager.MessageManager", Session.class, getClass().getClassLoader());
    feedManagerBinding = (Binding<FeedManager>) linker.requestBinding("yolu.weirenmai.manager.FeedManager", Session.class, getClass().getClassLoader());
    secretManagerBinding = (Binding<SecretManager>) linker.requestBinding("yolu.weirenmai.manager.SecretManager", Session.class, getClass().getClassLoader());
    heartManagerBinding = (Binding<HeartManager>) linker.requestBinding("yolu.weirenmai.manager.HeartManager", Session.class, getClass().getClassLoader());
    pushManagerBinding = (Binding<PushManager>) linker.requestBinding("yolu.weirenmai.manager.PushManager", Session.class, getClass().getClassLoader());
    vipManagerBinding = (Binding<VipManager>) linker.requestBinding("yolu.weirenmai.manager.VipManager", Session.class, getClass().getClassLoader());
    // The "@…UserSetting()/" prefix makes this a qualified key, so it only matches a Setting
    // provided under the @UserSetting qualifier, not a plain Setting.
    settingBinding = (Binding<Setting>) linker.requestBinding("@yolu.weirenmai.qualifiers.UserSetting()/yolu.tools.storm.Setting", Session.class, getClass().getClassLoader());
    pictureManagerBinding = (Binding<PictureManager>) linker.requestBinding("yolu.weirenmai.manager.PictureManager", Session.class, getClass().getClassLoader());
  }

  /**
   * All ten bindings go into dependencies and none into injectBindings, since this adapter only
   * has fields to fill and no constructor or supertype to inject.
   */
  @Override public void getDependencies(Set<Binding<?>> injectBindings, Set<Binding<?>> dependencies) {
    dependencies.add(profileManagerBinding);
    dependencies.add(renmaiManagerBinding);
    dependencies.add(messageManagerBinding);
    dependencies.add(feedManagerBinding);
    dependencies.add(secretManagerBinding);
    dependencies.add(heartManagerBinding);
    dependencies.add(pushManagerBinding);
    dependencies.add(vipManagerBinding);
    dependencies.add(settingBinding);
    dependencies.add(pictureManagerBinding);
  }

  /**
   * The fields are package-private, so this adapter in the same package assigns them directly
   * without reflection.
   */
  @Override public void injectMembers(Session object) {
    object.profileManager = profileManagerBinding.get();
    object.renmaiManager = renmaiManagerBinding.get();
    object.messageManager = messageManagerBinding.get();
    object.feedManager = feedManagerBinding.get();
    object.secretManager = secretManagerBinding.get();
    object.heartManager = heartManagerBinding.get();
    object.pushManager = pushManagerBinding.get();
    object.vipManager = vipManagerBinding.get();
    object.setting = settingBinding.get();
    object.pictureManager = pictureManagerBinding.get();
  }
}

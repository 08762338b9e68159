/*
 * Wraps an updated Profile; getProfileName returns the name from its basic info, or null when the
 * profile or the basic info is null.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.Profile;

public class ProfileUpdatedEvent {
    Profile profile;

    public ProfileUpdatedEvent(Profile profile){
        this.profile = profile;
    }

    public Profile getProfile(){
        return this.profile;
    }

    public String getProfileName(){
        if(profile != null && profile.getBasicInfo() != null)
            return profile.getBasicInfo().getName();
        return null;
    }
}

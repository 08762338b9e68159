/*
 * Carries one ProfileContact, fixed at construction and returned as the same reference, with no
 * setter.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.ProfileContact;

public class UpdateProfileContactEvent {

    private ProfileContact profileContact;

    public UpdateProfileContactEvent(ProfileContact profileContact) {
        this.profileContact = profileContact;
    }

    public ProfileContact getProfileContact() {
        return profileContact;
    }
}

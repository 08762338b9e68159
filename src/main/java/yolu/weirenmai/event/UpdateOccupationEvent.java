/*
 * Carries one ProfileOccupation, fixed at construction; unlike DeleteOccupationEvent it holds the
 * whole object, not an int.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.ProfileOccupation;

public class UpdateOccupationEvent {

    private ProfileOccupation occupation;

    public UpdateOccupationEvent(ProfileOccupation occupation) {
        this.occupation = occupation;
    }

    public ProfileOccupation getOccupation() {
        return occupation;
    }
}

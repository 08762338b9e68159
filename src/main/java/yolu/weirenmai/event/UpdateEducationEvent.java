/*
 * Carries one ProfileEducation entry, fixed at construction, with no setter to replace it.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.ProfileEducation;

public class UpdateEducationEvent {

    private ProfileEducation education;

    public UpdateEducationEvent(ProfileEducation education) {
        this.education = education;
    }

    public ProfileEducation getEducation() {
        return education;
    }
}

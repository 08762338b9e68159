/*
 * Carries one intro string, fixed at construction and returned unchanged.
 */
package yolu.weirenmai.event;

public class UpdateIntroEvent {

    private String intro;

    public UpdateIntroEvent(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }
}

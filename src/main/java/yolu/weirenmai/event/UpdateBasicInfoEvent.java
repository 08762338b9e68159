/*
 * Wraps one BasicInfo for an update; the setter can swap it and the getter returns the stored
 * reference.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.BasicInfo;

public class UpdateBasicInfoEvent {

    private BasicInfo basicInfo;

    public UpdateBasicInfoEvent(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }
}

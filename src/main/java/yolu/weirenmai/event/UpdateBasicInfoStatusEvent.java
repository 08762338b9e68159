/*
 * Carries a new BasicInfo.StatusType for the user identified by uid; both values are fixed at
 * construction and the constructor takes uid first.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.BasicInfo;

public class UpdateBasicInfoStatusEvent {

    private long uid;

    private BasicInfo.StatusType status;

    public UpdateBasicInfoStatusEvent(long uid, BasicInfo.StatusType status) {
        this.uid = uid;
        this.status = status;
    }

    public BasicInfo.StatusType getStatus() {
        return status;
    }

    public long getUid() {
        return uid;
    }
}

/*
 * Carries a picture string list and a boolean array as given; isUseOrigin returns the array
 * itself, so writes through it change the event.
 */
package yolu.weirenmai.event;

import java.util.List;

public class MultiPicDirectFinishEvent {

    private List<String> picList;

    private boolean[] useOrigin;

    public MultiPicDirectFinishEvent(List<String> picList, boolean[] useOrigin) {
        this.picList = picList;
        this.useOrigin = useOrigin;
    }

    public List<String> getPicList() {
        return picList;
    }

    public boolean[] isUseOrigin() {
        return useOrigin;
    }

}

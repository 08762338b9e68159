/*
 * Groups the small, big and original renditions of one chat picture as three ImageInfo fields,
 * each null until set. Serializing it succeeds only if ImageInfo is serializable too.
 */
package yolu.weirenmai.model;

import java.io.Serializable;

public class ChatImage implements Serializable {
    private ImageInfo smallImage;
    private ImageInfo bigImage;
    private ImageInfo originalImage;

    public ImageInfo getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(ImageInfo smallImage) {
        this.smallImage = smallImage;
    }

    public ImageInfo getBigImage() {
        return bigImage;
    }

    public void setBigImage(ImageInfo bigImage) {
        this.bigImage = bigImage;
    }

    public ImageInfo getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(ImageInfo originalImage) {
        this.originalImage = originalImage;
    }
}

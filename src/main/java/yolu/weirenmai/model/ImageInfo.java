/*
 * Holds one rendition of a picture as width, height and address; there are no setters, and the
 * three-argument constructor is the only code shown that fills the fields.
 */
package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * One size of a picture: its pixel size and address.
 */
public class ImageInfo implements Serializable {
    private int width;
    private int height;
    private String url;

    /**
     * Leaves width and height at 0 and url null until something else fills the fields.
     */
    public ImageInfo() {
    }

    public ImageInfo(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}

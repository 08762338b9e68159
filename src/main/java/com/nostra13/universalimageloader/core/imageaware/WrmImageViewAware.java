package com.nostra13.universalimageloader.core.imageaware;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * An ImageViewAware that reports a given target size, so the picture is decoded at that size even
 * before the view has been laid out. A width or height of 0 or less falls back to the view's own.
 */
public class WrmImageViewAware extends ImageViewAware {

    private final ImageSize targetSize;

    public WrmImageViewAware(ImageView imageView, ImageSize targetSize) {
        super(imageView);
        this.targetSize = targetSize;
    }

    @Override
    public int getWidth() {
        if (targetSize != null && targetSize.getWidth() > 0) {
            return targetSize.getWidth();
        }
        return super.getWidth();
    }

    @Override
    public int getHeight() {
        if (targetSize != null && targetSize.getHeight() > 0) {
            return targetSize.getHeight();
        }
        return super.getHeight();
    }
}

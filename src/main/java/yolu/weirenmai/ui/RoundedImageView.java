/*
 * Image view that gives HaloMaskImageView the ic_avatar_r drawable as its mask id and 0 as its
 * shadow bitmap id. Each constructor calls init, which is empty.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.util.AttributeSet;

import yolu.views.halo.HaloMaskImageView;
import yolu.weirenmai.R;

public class RoundedImageView extends HaloMaskImageView {

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    protected int getMaskBitmapId() {
        return R.drawable.ic_avatar_r;
    }

    @Override
    protected int getShadowBitmapId() {
        return 0;
    }
}

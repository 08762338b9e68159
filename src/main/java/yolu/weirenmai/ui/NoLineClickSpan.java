/*
 * A ClickableSpan whose clicks go to the single-method listener passed to its constructor.
 */
package yolu.weirenmai.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * An span without bottom line.
 */
public class NoLineClickSpan extends ClickableSpan {
    private OnClickListener listener;

    public NoLineClickSpan(OnClickListener clickListener) {
        this.listener=clickListener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick2();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so neither the underline nor the link colour is applied to the
        // text.
        ds.setUnderlineText(false);
    }

    public interface OnClickListener{
        void onClick2();
    }
}

/*
 * An ImageView that works as a three-state checkbox: unchecked, checked or half-checked. It shows
 * one of three icons taken from styled attributes, or a disabled icon when the view is disabled
 * and such an icon is set. A click calls toggle, which turns a half-checked box into a fully
 * checked one and otherwise flips the state through setChecked. setChecked tells the listener only
 * on a real change and then redraws the icon.
 */
package yolu.views.halo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import yolu.views.R;

public class HaloCheckBox extends ImageView {

    private Drawable disabledIcon;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(HaloCheckBox haloCheckBox, boolean isChecked);
    }

    private OnCheckedChangeListener listener = null;

    private Drawable checkIcon;
    private Drawable uncheckIcon;
    private Drawable halfCheckIcon;
    private boolean checked = false;
    private boolean halfChecked = false;

    public HaloCheckBox(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public HaloCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HaloCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Returns whether the checkbox is checked
     */
    public boolean isChecked() {
        return checked;
    }

    public boolean isHalfChecked() {
        return halfChecked;
    }

    /**
     * <p>Change the checked state of the view</p>
     *
     * @param state The new checked state.
     */
    public void setChecked(boolean state) {
        // The listener runs before the fields change, and only when the checked flag differs. A
        // half-checked box already has checked set to true, so setChecked(true) on it clears the
        // half state without a callback.
        if (listener != null && state != checked) {
            listener.onCheckedChanged(this, state);
        }
        checked = state;
        halfChecked = false;
        refreshIcon();
    }

    /**
     * Sets checked to true as well, so isChecked reports true for a half-checked box. No listener
     * call happens here.
     */
    public void halfCheck() {
        halfChecked = true;
        checked = true;
        refreshIcon();
    }

    /**
     * Change the checked state of the view to the inverse of its current state
     */
    public void toggle() {
        // Clearing checked first makes the next setChecked(true) always fire the listener, so a
        // half-checked box becomes fully checked rather than unchecked.
        if (halfChecked) {
            checked = false;
            halfChecked = false;
        }
        setChecked(!checked);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so the disabled icon, when one is set, appears or goes away with the enabled
        // state.
        refreshIcon();
    }

    private void refreshIcon() {
        // With no disabled icon, a disabled box keeps showing its checked, half-checked or
        // unchecked icon.
        if (!isEnabled() && disabledIcon != null) {
            setImageDrawable(disabledIcon);
        } else {
            // halfChecked matters only while checked is true; halfCheck and setChecked keep the
            // two flags consistent.
            setImageDrawable(checked ? (halfChecked ? halfCheckIcon : checkIcon) : uncheckIcon);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Each icon is looked up first in the layout attributes, then in the haloCheckBoxStyle
        // theme attribute, then in the Halo_CheckBox style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HaloCheckBox,
                R.attr.haloCheckBoxStyle, R.style.Halo_CheckBox);

        checkIcon = a.getDrawable(R.styleable.HaloCheckBox_halo_check_icon);
        uncheckIcon = a.getDrawable(R.styleable.HaloCheckBox_halo_uncheck_icon);
        halfCheckIcon = a.getDrawable(R.styleable.HaloCheckBox_halo_halfcheck_icon);

        if (a.hasValue(R.styleable.HaloCheckBox_halo_check_icon_disable)) {
            disabledIcon = a.getDrawable(R.styleable.HaloCheckBox_halo_check_icon_disable);
        }
        a.recycle();
        //先设置成未选中,在设置点击变成选中
        setChecked(false);
        // Installs the toggle as the click listener; a caller that sets its own OnClickListener
        // later replaces it and loses the toggle.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }
}

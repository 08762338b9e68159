/*
 * Shows a two-row dialog without a title. The row texts come from static fields and fall back to
 * the delete and cancel strings, and a tap on either row dismisses the dialog before calling the
 * OnClickListener. Callers build it with a newInstance factory, then call showDialog, which
 * replaces any fragment already shown under the shared tag in the same transaction.
 */
package yolu.weirenmai.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import yolu.weirenmai.R;

/**
 * 包括两个按键的对话框
 */
public class TwoItemsDialogFragment extends DialogFragment {

    /**
     * Held only in this field, not in the fragment arguments.
     */
    private OnClickListener listener;
    /**
     * Shared by every dialog shown through showDialog, so showing one removes another.
     */
    private static final String dialogTag = "dialog";
    /**
     * These texts are static, so they are shared by every instance. A custom text stays in effect
     * for later dialogs, except ones built with the listener-only factory, which restores the defaults.
     */
    static String deleteText = "";
    static String cancelText = "";
    @InjectView(R.id.item1)
    TextView item1;
    @InjectView(R.id.item2)
    TextView item2;

    /**
     * An empty or null text leaves the previous static value in place. For example, newInstance(l,
     * "Block", null) keeps whatever second text an earlier dialog left.
     */
    public static TwoItemsDialogFragment newInstance(OnClickListener listener, String btn1Text, String btn2Text) {
        if (!TextUtils.isEmpty(btn1Text))
            deleteText = btn1Text;
        if (!TextUtils.isEmpty(btn2Text))
            cancelText = btn2Text;
        TwoItemsDialogFragment instance = new TwoItemsDialogFragment();
        instance.setListener(listener);
        return instance;
    }

    /**
     * Clears both texts so that setupButtons falls back to the resource strings.
     */
    public static TwoItemsDialogFragment newInstance(OnClickListener listener) {
        deleteText = "";
        cancelText = "";
        TwoItemsDialogFragment instance = new TwoItemsDialogFragment();
        instance.setListener(listener);
        return instance;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_2_tiems, container, false);
        // Binds item1 and item2 through the generated injector before setupButtons uses them.
        Views.inject(this, linearLayout);
        getDialog().setCanceledOnTouchOutside(true);
        // Window features must be requested before the dialog's content is set, and DialogFragment
        // sets the returned view as content only after onCreateView.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        setupButtons();
        return linearLayout;
    }

    private void setupButtons() {
        // The resource defaults are written back into the static fields, so after the first
        // display they are no longer empty. A later three-argument newInstance with an empty text
        // keeps them.
        if (TextUtils.isEmpty(deleteText))
            deleteText = getString(R.string.delete);
        if (TextUtils.isEmpty(cancelText))
            cancelText = getString(R.string.cancel);
        item1.setText(deleteText);
        item2.setText(cancelText);

        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. Without a listener, as after the
                // system recreates the dialog, a tap only dismisses.
                getDialog().dismiss();
                if (listener != null) {
                    listener.onItem1Click();
                }
            }
        });
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                if (listener != null) {
                    listener.onItem2Click();
                }
            }
        });
    }

    /**
     * Returns the back-stack id from show. Any fragment already under the tag is removed in the
     * same transaction that adds this one.
     */
    public int showDialog(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        android.support.v4.app.Fragment prev = fragmentManager.findFragmentByTag(dialogTag);
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack means Back reverses the whole transaction, not
        // just hiding the dialog.
        ft.addToBackStack((String) null);
        return super.show(ft, dialogTag);
    }

    /**
     * onItem1Click is for the top row (item1) and onItem2Click for the bottom row (item2).
     */
    public interface OnClickListener {
        void onItem1Click();

        void onItem2Click();
    }
}

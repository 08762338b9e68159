/*
 * DialogFragment offering take photo, select photo and cancel. onCreateView inflates the layout
 * and injects item1 to item3, then setupItems labels them and wires their clicks. Every click
 * dismisses the dialog, and the first two then call the listener. show replaces any dialog already
 * shown under the shared tag.
 */
package yolu.weirenmai.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import yolu.weirenmai.R;

/**
 * 带3个选项的弹出框
 */
public class PicSelectDialogFragment extends DialogFragment {
    private static final String TAG = "dialog";

    private OnClickListener listener;

    @InjectView(R.id.item1)
    TextView item1;
    @InjectView(R.id.item2)
    TextView item2;
    @InjectView(R.id.item3)
    TextView item3;

    /**
     * The listener is kept only in a field. item1 and item2 call it only when it is set, so it
     * may be missing after the dialog is recreated.
     */
    public static PicSelectDialogFragment newInstance(OnClickListener listener) {

        PicSelectDialogFragment frag = new PicSelectDialogFragment();
        frag.setListener(listener);
        return frag;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the layout's root to be a LinearLayout.
        View view = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_3_tiems, container, false);
        // Injection must come before setupItems, which uses the item fields.
        Views.inject(this, view);
        getDialog().setCanceledOnTouchOutside(true);
        // requestFeature must run before the dialog's content view is set, which DialogFragment
        // does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setupItems();
        return view;
    }

    private void setupItems() {

        // Labels are set in code, replacing whatever text the layout holds.
        item1.setText(getString(R.string.take_photo));
        item2.setText(getString(R.string.select_photo));
        item3.setText(getString(R.string.cancel));

        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is called.
                getDialog().dismiss();
                if (listener != null) {
                    listener.onTakePhoto();
                }
            }
        });

        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                if (listener != null) {
                    listener.onSelectPhoto();
                }
            }
        });

        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the listener is not told.
                getDialog().dismiss();
            }
        });
    }

    /**
     * Uses the tag "dialog", which PopupListDialogFragment also uses. A fragment already under
     * that tag is passed to ft.remove before showing. The transaction goes on the back stack.
     */
    public int show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Returns the id of the committed transaction.
        return super.show(ft, TAG);
    }


    public static interface OnClickListener {
        void onTakePhoto();

        void onSelectPhoto();
    }
}

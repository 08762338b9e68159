/*
 * Shows a two-item dialog whose first item reads delete and whose second reads cancel. Both items
 * dismiss the dialog, and delete then calls the listener's onDelete if a listener is set.
 * onCreateView inflates the layout, binds the two items and sets up the dialog window before
 * wiring the clicks. show replaces any fragment already added under the same tag.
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
 * 评论操作对话框
 */
public class CommentDialogFragment extends DialogFragment {
    private static final String DIALOG_TAG = "dialog";

    /**
     * Set through newInstance or setListener; when it is unset, as after the system recreates the
     * dialog, the delete item only dismisses.
     */
    private OnClickListener listener;   // 事项选择点击事件

    // 选择项目1
    @InjectView(R.id.item1)
    TextView item1;

    // 选择项目2
    @InjectView(R.id.item2)
    TextView item2;


    public interface OnClickListener {
        public void onDelete();
    }

    /**
     * 建立编辑评论对话框
     * @param listener 选择点击事件
     */
    public static CommentDialogFragment newInstance(OnClickListener listener) {
        CommentDialogFragment dialog = new CommentDialogFragment();
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * 设置选择事件
     */
    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_2_tiems, container, false);
        // Fills item1 and item2 from the inflated view; setupButtons dereferences them, so it must
        // come after this call.
        Views.inject(this, view);

        getDialog().setCanceledOnTouchOutside(true);
        // requestFeature only takes effect before the dialog gets its content, which
        // DialogFragment sets after onCreateView returns, so the call is made here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setupButtons();

        return view;
    }

    private void setupButtons() {
        item1.setText(getString(R.string.delete));
        item2.setText(getString(R.string.cancel));

        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested before onDelete runs, so the callback runs while the dialog
                // is already closing.
                getDialog().dismiss();
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    /***
     * Override the default show method so we can check if the dialog has been
     * added to the activity's fragment manager.
     */
    public int show(FragmentManager manager) {
        // A fragment already added under the tag is removed in the same transaction that adds this
        // one, so the new dialog takes its place; the transaction also goes on the back stack, and
        // its commit id is returned.
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack((String) null);
        return super.show(ft, DIALOG_TAG);
    }
}

/*
 * Shows a dialog with an optional title and subtitle and three text buttons: one, two and cancel.
 * The static factories put the texts into an arguments Bundle, onCreate reads them back, and
 * onCreateView inflates the layout, injects the views and applies the texts. showDialog stores the
 * listener and shows the fragment in a back-stack transaction that first removes any fragment
 * tagged "dialog". Each button click notifies the listener, if one is set, and then dismisses the
 * dialog.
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
import android.view.Window;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import yolu.weirenmai.R;

public class WrmMultiDialogFragment extends DialogFragment {
    private String title;
    private String subTitle;
    private String actionTwoText;
    private String cancelText;
    private String btnText;
    @InjectView(R.id.title)
    TextView titleView;
    @InjectView(R.id.sub_title)
    TextView subTitleView;
    @InjectView(R.id.one_tv)
    TextView oneView;
    @InjectView(R.id.two_tv)
    TextView twoView;
    @InjectView(R.id.cancel)
    TextView cancelView;
    private OnDialogClickListener clickListener;
    private static final String TITLE_KEY = "title";
    private static final String SUB_TITLE_KEY = "sub_title";
    private static final String POSITIVE_KEY = "positive";
    private static final String NEGATIVE_KEY = "negative";
    private static final String BTN_TEXT_KEY = "btn_text";
    /**
     * showDialog removes whichever fragment already holds this tag before adding the new one, so
     * only one such dialog is attached at a time.
     */
    private static final String DIALOG_TAG = "dialog";

    /**
     * Title only. The first, second and cancel buttons read profile_call, profile_send_sms and
     * cancel.
     */
    public static WrmMultiDialogFragment newInstance(String title) {
        // Subtitle and both button texts are null, so onCreateView falls back to its defaults for
        // the cancel and second buttons.
        return newInstanceWithNegativeAndPositive(title, null, null, null);
    }


    /**
     * A non-empty btnText hides the cancel button and replaces the second button's text. An empty
     * btnText leaves the dialog in the default two-plus-cancel form.
     */
    public static WrmMultiDialogFragment newInstanceWithButton(String title, String subTitle, String btnText) {
        WrmMultiDialogFragment dialog = new WrmMultiDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(SUB_TITLE_KEY, subTitle);
        bundle.putString(BTN_TEXT_KEY, btnText);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * negative becomes the cancel button's text and positive the second button's; a null or empty
     * value keeps that button's default.
     */
    public static WrmMultiDialogFragment newInstanceWithNegativeAndPositive(String title, String subTitle, String negative, String positive) {
        WrmMultiDialogFragment dialog = new WrmMultiDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(SUB_TITLE_KEY, subTitle);
        bundle.putString(NEGATIVE_KEY, negative);
        bundle.putString(POSITIVE_KEY, positive);
        dialog.setArguments(bundle);
        return dialog;
    }

    public interface OnDialogClickListener {
        void onOneClick();

        void onTwoClick();

        void onCancelClick();
    }

    @OnClick({R.id.one_tv, R.id.two_tv, R.id.cancel})
    void onButtonClick(View v) {
        if (v.getId() == R.id.one_tv) {
            if (clickListener != null) {
                clickListener.onOneClick();
            }
            getDialog().dismiss();
        } else if (v.getId() == R.id.two_tv) {
            if (clickListener != null) {
                clickListener.onTwoClick();
            }
            getDialog().dismiss();
        } else {
            if (clickListener != null) {
                clickListener.onCancelClick();
            }
            getDialog().dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, which every factory sets.
        Bundle bundle = getArguments();
        title = bundle.getString(TITLE_KEY);
        subTitle = bundle.getString(SUB_TITLE_KEY);
        // The NEGATIVE key feeds the cancel button and the POSITIVE key the second button,
        // matching the factory's parameter roles.
        cancelText = bundle.getString(NEGATIVE_KEY);
        actionTwoText = bundle.getString(POSITIVE_KEY);
        btnText = bundle.getString(BTN_TEXT_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_multi_wrm, container, false);
        // Must run before the view fields below are touched, since they are null until injection.
        Views.inject(this, view);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }
        // btnText wins over the negative and positive texts; when it is set, those texts are
        // ignored.
        if (!TextUtils.isEmpty(btnText)) {
            cancelView.setVisibility(View.GONE);
            twoView.setText(btnText);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cancelText)) {
                cancelView.setText(cancelText);
            } else {
                cancelView.setText(getString(R.string.cancel));
            }
            if (!TextUtils.isEmpty(actionTwoText)) {
                twoView.setText(actionTwoText);
            } else {
                twoView.setText(getString(R.string.profile_send_sms));
            }
        }
        // Touching outside dismisses without going through onButtonClick, so the listener gets no
        // callback in that case.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        // Works here because DialogFragment attaches the view to the dialog only after
        // onCreateView returns, and a window feature must be requested before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * Returns the back-stack entry id from show. Because the transaction is added to the back
     * stack, pressing back pops the dialog.
     */
    public int showDialog(FragmentManager fragmentManager, OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        // The cast selects the String overload and adds the entry with no name.
        ft.addToBackStack((String) null);
        return super.show(ft, DIALOG_TAG);
    }
}

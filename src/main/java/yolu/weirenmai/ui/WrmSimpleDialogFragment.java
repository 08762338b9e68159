/*
 * Shows a small confirm-style dialog whose title, subtitle and button labels travel in the
 * fragment arguments. A static factory fills the Bundle, onCreate reads it back into fields, and
 * onCreateView hides empty texts and picks between one button or an ok/cancel pair. The caller
 * opens it through show, which stores the click listener and replaces any fragment already tagged
 * "dialog"; button clicks then reach the listener and dismiss the dialog.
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

public class WrmSimpleDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by the factories and onCreate; a key a factory never sets reads back as
     * null, which onCreateView treats like an empty string.
     */
    private static final String KEY_SUB_TITLE = "sub_title";
    private static final String KEY_NEGATIVE = "negative";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_BTN_TEXT = "btn_text";

    private static final String KEY_TITLE = "title";
    /**
     * Used both to find an earlier dialog in show and to add this one, so a dialog opened through
     * show replaces one shown before it under the same tag.
     */
    private static final String TAG_DIALOG = "dialog";

    @InjectView(R.id.title)
    TextView titleView;
    @InjectView(R.id.sub_title)
    TextView subTitleView;

    @InjectView(R.id.ok)
    TextView okView;
    @InjectView(R.id.cancel)
    TextView cancelView;

    private String title;
    private String subTitle;
    private String positiveText;
    private String negativeText;
    private String buttonText;

    /**
     * Set only by show; when it is null, button clicks just dismiss the dialog.
     */
    private OnDialogClickListener listener;

    /**
     * Passes null subtitle and button texts, so the subtitle is hidden and the buttons get the
     * default ok and cancel labels.
     */
    public static WrmSimpleDialogFragment createWithTitle(String title) {
        return createWithButtons(title, null, null, null);
    }

    /**
     * Leaves both button keys unset, so the dialog gets the default ok and cancel labels under the
     * title and subtitle.
     */
    public static WrmSimpleDialogFragment createWithSubTitle(String title,
            String subTitle) {

        WrmSimpleDialogFragment fragment = new WrmSimpleDialogFragment();

        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SUB_TITLE, subTitle);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-empty buttonText switches the dialog to a single ok button with that text; e.g.
     * ("Saved", null, "Got it") shows only the title and one button reading Got it.
     */
    public static WrmSimpleDialogFragment createWithButtonText(String title,
            String subTitle, String buttonText) {

        WrmSimpleDialogFragment fragment = new WrmSimpleDialogFragment();

        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SUB_TITLE, subTitle);
        args.putString(KEY_BTN_TEXT, buttonText);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null or empty button texts fall back to the ok and cancel string resources; e.g. ("Delete?",
     * null, null, "Delete") shows the cancel resource text and a button reading Delete.
     */
    public static WrmSimpleDialogFragment createWithButtons(String title,
            String subTitle, String negativeText, String positiveText) {

        WrmSimpleDialogFragment fragment = new WrmSimpleDialogFragment();

        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SUB_TITLE, subTitle);
        args.putString(KEY_NEGATIVE, negativeText);
        args.putString(KEY_POSITIVE, positiveText);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects arguments set by one of the factories; getArguments returns null for an instance
        // built with the bare constructor.
        Bundle args = getArguments();

        title = args.getString(KEY_TITLE);
        subTitle = args.getString(KEY_SUB_TITLE);
        negativeText = args.getString(KEY_NEGATIVE);
        positiveText = args.getString(KEY_POSITIVE);
        buttonText = args.getString(KEY_BTN_TEXT);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View v = layoutInflater.inflate(R.layout.dialog_wrm, container, false);

        // Fields must be bound here, before the visibility and text setup below uses them.
        Views.inject(this, v);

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

        // buttonText takes precedence: when it is set, the negative and positive texts are ignored
        // even if they are present.
        if (!TextUtils.isEmpty(buttonText)) {
            // only one button
            cancelView.setVisibility(View.GONE);
            okView.setText(buttonText);
        } else {
            cancelView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(negativeText)) {
                cancelView.setText(negativeText);
            } else {
                cancelView.setText(getString(R.string.cancel));
            }

            if (!TextUtils.isEmpty(positiveText)) {
                okView.setText(positiveText);
            } else {
                okView.setText(getString(R.string.ok));
            }
        }

        // Tapping outside cancels the dialog, the transparent background leaves the layout's own
        // background visible, and the no-title feature drops the platform title bar, since the
        // layout has its own title view.
        getDialog().setCanceledOnTouchOutside(true);

        getDialog().getWindow().setBackgroundDrawableResource(
                R.drawable.bg_transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return v;
    }

    /**
     * Removes any fragment tagged "dialog" and adds this one in a single transaction placed on the
     * back stack, so Back dismisses it; returns the commit identifier from DialogFragment.show.
     */
    public int show(FragmentManager fm, OnDialogClickListener listener) {
        this.listener = listener;

        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag(TAG_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack((String) null);

        return super.show(ft, TAG_DIALOG);
    }

    @OnClick({
            R.id.ok, R.id.cancel
    })
    void onButtonClick(View v) {
        // Any id other than ok counts as cancel. The listener runs before dismiss, and a null
        // listener still dismisses.
        if (v.getId() == R.id.ok) {
            if (listener != null) {
                listener.onOkClick();
            }
            getDialog().dismiss();
        } else {
            if (listener != null) {
                listener.onCancelClick();
            }
            getDialog().dismiss();
        }
    }

    public static interface OnDialogClickListener {

        public void onOkClick();

        public void onCancelClick();
    }
}

/*
 * Wraps a MultiSpinner in a table row so the user can pick several strings from a fixed options
 * list, up to a limit, with an optional header and star marker. A preselection, given as one ",
 * "-separated string, is matched against the options in createItemView to build the initial
 * boolean array and selectedList. The spinner's change callback rebuilds selectedList.
 * getItemField and getSelectedList both return that same live list. Touching the spinner also
 * hides the soft keyboard of the hosting activity.
 */
package yolu.weirenmai.ui.table;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.R;
import yolu.weirenmai.ui.MultiSpinner;

public class HaloMultiSpinnerTableItem implements HaloTableItem {

    /**
     * Used when maxSelectable is still 0 at createItemView.
     */
    private static final int DEFAULT_MAX_SELECTED = 5;

    private String title;
    private String emptyHint;
    private String headerText;
    private int titleVisibility;
    private MultiSpinner spinner;
    private TextView labelView;
    private List<String> options;
    private List<String> selectedList;
    /**
     * Preselected option texts joined by ", ", or null when there are none.
     */
    private String selectedValues;
    private String tipText;
    private String noteText;
    /**
     * 0 means no limit was given; createItemView replaces it with DEFAULT_MAX_SELECTED.
     */
    private int maxSelectable = 0;

    public HaloMultiSpinnerTableItem(String title, String emptyHint, String headerText, List<String> options, int visiblity) {

        this.title = title;
        this.emptyHint = emptyHint;
        this.headerText = headerText;

        this.titleVisibility = visiblity;
        this.options = options;

        selectedList = new ArrayList<String>();
    }

    public HaloMultiSpinnerTableItem(String title, String emptyHint, String headerText, List<String> options, int visiblity, String preSelected) {

        this.title = title;
        this.emptyHint = emptyHint;
        this.headerText = headerText;

        this.titleVisibility = visiblity;
        this.options = options;

        selectedList = new ArrayList<String>();

        this.selectedValues = preSelected;
    }

    public HaloMultiSpinnerTableItem(String title, String emptyHint, String headerText, List<String> options, int visiblity, String preSelected, int maxSelected) {

        this.title = title;
        this.emptyHint = emptyHint;
        this.headerText = headerText;

        this.titleVisibility = visiblity;
        this.options = options;

        selectedList = new ArrayList<String>();

        this.selectedValues = preSelected;
        this.maxSelectable = maxSelected;
    }

    @Override
    public int getItemId(int position) {
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup container, int position) {
        final View view = layoutInflater.inflate(R.layout.item_table_multi_spinner, container, false);
        TextView star = (TextView) view.findViewById(R.id.star_text);
        labelView = (TextView) view.findViewById(R.id.item_label);
        spinner = (MultiSpinner) view.findViewById(R.id.item_multi_spinner);

        if (TextUtils.isEmpty(emptyHint)) {
            // The string resource default is filled in only once, and the field keeps it for later
            // calls.
            emptyHint = container.getContext().getResources().getString(R.string.wait_to_choose);
        }

        // Holds one flag per option index. For example, options [A, B, C] and selectedValues "C,
        // A" give [true, false, true]. Entries not found in options are ignored, and each
        // duplicate in options is marked.
        boolean[] selected = new boolean[options.size()];
        if (!TextUtils.isEmpty(selectedValues)) {
            String[] split = selectedValues.split(", ");
            if (split.length > 0) {
                for (int i = 0; i < options.size(); i++) {
                    String tmp = options.get(i);
                    for (String preTmp : split) {
                        if (preTmp.equals(tmp)) {
                            selected[i] = true;
                            break;
                        }
                    }
                }
            }

        }

        // Cleared first so a repeated createItemView does not append the preselection twice.
        selectedList.clear();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                selectedList.add(options.get(i));
            }
        }

        if (maxSelectable == 0) {
            maxSelectable = DEFAULT_MAX_SELECTED;
        }

        spinner.setItems(options, emptyHint, selected, maxSelectable);
        spinner.setMultiSpinnerListener(new MultiSpinner.MultiSpinnerListener() {
            @Override
            public void onSelectionChanged(boolean[] selected) {
                // The list is rebuilt from the full array on each change, in options order.
                selectedList.clear();
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        selectedList.add(options.get(i));
                    } else {
                        selectedList.remove(options.get(i));
                    }
                }
            }
        });

        // titleVisibility is passed straight through, so it should be a View visibility constant.
        star.setVisibility(titleVisibility);

        if (!TextUtils.isEmpty(title)) {
            labelView.setText(title);
        }

        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Context ctx = view.getContext();
                if (ctx instanceof Activity) {
                    hideKeyboard((Activity) ctx);
                }
                // Returning false leaves the touch for the spinner's own handling after the
                // keyboard is hidden.
                return false;
            }
        });

        return view;
    }

    private void hideKeyboard(Activity activity) {
        // Any failure while hiding the keyboard is printed and swallowed, so the touch still goes
        // ahead.
        try {
            if (activity != null && activity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity
                        .getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup container) {
        final View view;
        // There is no header view when headerText is null or empty.
        if (TextUtils.isEmpty(headerText)) {
            view = null;
        } else {
            view = layoutInflater.inflate(R.layout.item_table_header, container, false);
            TextView textView = (TextView) view.findViewById(R.id.item_header_text);
            textView.setText(headerText);
        }
        return view;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public Object getItemField() {
        // Returns the list object itself, so callers see later selection changes.
        return selectedList;
    }

    public List<String> getSelectedList() {
        return selectedList;
    }

}

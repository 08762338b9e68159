/*
 * Renders a single table row with a label, an optional star marker and a spinner over a list of
 * strings, plus an optional header. When a hint is given and no value is preselected, the hint is
 * appended as the adapter's last entry, hidden from its count and selected, so the closed spinner
 * shows the hint. getItemField then reports null until a real item is picked. The selection
 * listener is attached in a posted task, and touching the spinner hides the keyboard first.
 * createItemView must run before getItemField, which reads the spinner it creates.
 */
package yolu.weirenmai.ui.table;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.R;

public class HaloSpinnerTableItem implements HaloTableItem {
    private String hintText;
    private String selectedValue;
    private String headerText;
    private String labelText;
    private TextView labelView;
    private int starVisibility;
    private Spinner spinner;
    private List<String> items;
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    /**
     * Same as the five-argument form, plus a listener attached when the view is built.
     */
    public HaloSpinnerTableItem(String labelText, String hintText, String headerText, List<String> items, int starVisibility, AdapterView.OnItemSelectedListener itemSelectedListener){
        this(labelText, hintText, headerText, items, starVisibility);
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * No preselected value.
     */
    public HaloSpinnerTableItem(String labelText, String hintText, String headerText, List<String> items, int starVisibility) {
        this(labelText, hintText, null, headerText, items, starVisibility);

    }

    public HaloSpinnerTableItem(String labelText, String hintText, String selectedValue, String headerText, List<String> items, int starVisibility) {

        this.labelText = labelText;
        this.hintText = hintText;
        this.selectedValue = selectedValue;
        this.headerText = headerText;
        this.starVisibility = starVisibility;
        this.items = items;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getItemId(int position) {
        return 0;
    }

    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public Object getItemField() {
        // Returns null while the selected item equals the hint, meaning nothing was picked.
        if (!TextUtils.isEmpty(this.hintText) && this.hintText.equals(spinner.getSelectedItem().toString())) {
            return null;
        }
        return spinner.getSelectedItem().toString();
    }

    @Override
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View v = null;
        // An empty header text yields no header view.
        if (!TextUtils.isEmpty(this.headerText)) {
            v = layoutInflater.inflate(R.layout.item_table_header, viewGroup, false);
            ((TextView) v.findViewById(R.id.item_header_text)).setText(headerText);
        }
        return v;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, int position) {
        View v = layoutInflater.inflate(R.layout.item_table_spinner, viewGroup, false);
        TextView tv = (TextView) v.findViewById(R.id.star_text);
        labelView = (TextView) v.findViewById(R.id.item_label);
        spinner = (Spinner) v.findViewById(R.id.item_spinner);

        // A plain adapter is used when there is no hint or there is a value to preselect; a value
        // not in items leaves the default selection.
        if (TextUtils.isEmpty(this.hintText) || !TextUtils.isEmpty(this.selectedValue)) {
            ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(viewGroup.getContext(), R.layout.item_guide_spinner, items);
            itemsAdapter.setDropDownViewResource(R.layout.item_guide_dropdown_spinner);
            spinner.setAdapter(itemsAdapter);
            if (!TextUtils.isEmpty(this.selectedValue)) {
                int idx = items.indexOf(this.selectedValue);
                if (idx != -1) {
                    spinner.setSelection(idx);
                }
            }
        } else {
            // 提示文字作为最后一项加入，并从可选数量中排除
            ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(viewGroup.getContext(),
                    R.layout.item_guide_spinner,
                    items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    // getCount is one less than the stored entries, so the position equal to it is
                    // the hint, drawn as a hint in the secondary color.
                    if (position == getCount()) {
                        ((TextView) v).setHint(getItem(getCount()));
                        ((TextView) v).setTextColor(v.getResources().getColor(R.color.text2));
                    } else {
                        ((TextView) v).setTextColor(v.getResources().getColor(R.color.wrm_black));
                    }
                    return v;
                }

                @Override
                public int getCount() {
                    // Hides the hint from the dropdown. Example: items [A, B] plus the hint store
                    // 3 entries and report 2.
                    return super.getCount() - 1;
                }
            };
            itemsAdapter.setDropDownViewResource(R.layout.item_guide_dropdown_spinner);
            // The adapter writes into items itself, so after a first build the list already ends
            // with the hint and it isn't added again.
            if (items.isEmpty() || !this.hintText.equals(items.get(items.size() - 1))) {
                itemsAdapter.add(this.hintText);
            }
            spinner.setAdapter(itemsAdapter);
            // Selects the hidden last entry, the hint: index 2 in the example above.
            spinner.setSelection(itemsAdapter.getCount());
        }


        // Posting defers the listener until after this call returns, so the selection set above
        // happens before any listener is attached.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (itemSelectedListener != null) {
                    spinner.setOnItemSelectedListener(itemSelectedListener);
                }
            }
        });
        // starVisibility is passed straight to setVisibility, so it takes View.VISIBLE, INVISIBLE
        // or GONE.
        tv.setVisibility(starVisibility);
        if (!TextUtils.isEmpty(this.labelText)) {
            labelView.setText(this.labelText);
        }
        // Returning false lets the spinner still handle the touch and open.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Context ctx = v.getContext();
                if (ctx instanceof Activity) {
                    hideKeyboard((Activity) ctx);
                }
                return false;
            }
        });

        return v;
    }

    private void hideKeyboard(Activity act) {
        // Any failure while hiding the keyboard is only printed.
        try {
            if (act != null && act.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}

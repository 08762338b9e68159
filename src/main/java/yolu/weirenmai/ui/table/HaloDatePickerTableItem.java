/*
 * A form row for entering a date through a picker: a label, an optional marker and a text field
 * that opens a DatePickerDialog. Tapping the field preloads the dialog with the date currently
 * shown. onDateSet writes the picked date back unless it lies in the future. getItemField reports
 * the result as a Pair of the checkbox state and the text. createItemView has to run before
 * getItemField, because it is what assigns the view fields.
 */
package yolu.weirenmai.ui.table;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import yolu.tools.utils.Pair;
import yolu.tools.utils.StringUtils;
import yolu.views.halo.HaloCheckBox;
import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.R;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.utils.WrmViewUtils;

public class HaloDatePickerTableItem implements DatePickerDialog.OnDateSetListener, HaloTableItem {

    /**
     * Holds the date text; onDateSet writes it, and the click listener and getItemField read it.
     */
    private TextView pickerView;
    private HaloCheckBox checkBox;
    private TextView labelView;
    private LinearLayout notEndLayout;

    private String label;
    private String hint;
    private String value;
    private String headerText;
    /**
     * Applied to star_text, so View.VISIBLE shows the marker and View.GONE hides it.
     */
    private int visibility;

    public HaloDatePickerTableItem(String label, String hint, String value, String headerText, int visibility) {
        this.label = label;
        this.hint = hint;
        this.value = value;
        this.headerText = headerText;
        this.visibility = visibility;

    }

    @Override
    public int getItemId(int position) {
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup group, int position) {
        View layout = layoutInflater.inflate(R.layout.item_table_picker, group, false);
        TextView starText = (TextView) layout.findViewById(R.id.star_text);
        labelView = (TextView) layout.findViewById(R.id.item_label);
        pickerView = (TextView) layout.findViewById(R.id.item_picker);
        notEndLayout = (LinearLayout) layout.findViewById(R.id.layout_notend);
        checkBox = (HaloCheckBox) layout.findViewById(R.id.checkbox);
        final Context context = group.getContext();
        Calendar c = Calendar.getInstance();
        // The dialog starts on today's date and is created once per row, then reused by every tap.
        final DatePickerDialog dialog = new DatePickerDialog(context, this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        pickerView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reads the field's current text, so reopening the picker starts from the last
                // chosen or preset date.
                String time = pickerView.getText().toString();
                SimpleDateFormat sdf;
                sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    // The yyyy-MM-dd pattern also parses the unpadded text that onDateSet writes,
                    // for example 2020-3-5. An empty or unparsable field throws, is logged and
                    // leaves the dialog on its previous date.
                    Date date = sdf.parse(time);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    dialog.updateDate(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shown whether or not parsing succeeded.
                dialog.show();
            }
        });

        starText.setVisibility(visibility);
        // An empty label, hint or value leaves whatever the layout defines.
        if (!TextUtils.isEmpty(label)) {
            labelView.setText(label);
        }
        if (!TextUtils.isEmpty(hint)) {
            pickerView.setHint(hint);
        }
        if (!TextUtils.isEmpty(value)) {
            pickerView.setText(value);
        }
        // The not-end block is hidden on every call for this row.
        notEndLayout.setVisibility(View.GONE);


        return layout;
    }


    @Override
    public void onDateSet(DatePicker picker, int year, int monthOfYear,
                          int dayOfMonth) {
        // c1 keeps the current time of day and only swaps in the picked date. Picking today is
        // therefore not later than c2, which is taken a moment afterwards, and is accepted; any
        // later day is rejected with a toast.
        Calendar c1 = Calendar.getInstance();
        c1.set(year, monthOfYear, dayOfMonth);
        Calendar c2 = Calendar.getInstance();
        if (c1.getTimeInMillis() > c2.getTimeInMillis()) {
            WrmViewUtils.showCenterToast(picker.getContext(), "请输入正确的出生日期");
        } else {
            // monthOfYear is zero-based, hence the +1. For example, picking 5 March 2020 gives
            // year 2020, monthOfYear 2 and day 5, and writes 2020-3-5 without zero padding.
            pickerView.setText(StringUtils.join("-", String.valueOf(year), String.valueOf(monthOfYear + 1), String.valueOf(dayOfMonth)));
        }
    }


    @Override
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup group) {
        // Returns null, meaning no header, when headerText is null or empty.
        View v = null;
        if (!TextUtils.isEmpty(headerText)) {
            v = layoutInflater.inflate(R.layout.item_table_header, group, false);
            TextView textView = (TextView) v.findViewById(R.id.item_header_text);
            textView.setText(headerText);
        }
        return v;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItemField() {
        // A checked box yields (true, null) whatever the date. Otherwise an empty field yields
        // (false, null) and a filled one yields (false, its text).
        return checkBox.isChecked() ? Pair.create(true, null) : (TextUtils.isEmpty(pickerView.getText()) ? Pair.create(false, null) : Pair.create(false, pickerView.getText().toString()));
    }

    @Override
    public int getBackground() {
        return 0;
    }
}

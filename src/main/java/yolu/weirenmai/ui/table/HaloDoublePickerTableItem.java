/*
 * Renders a one-row table item where the user picks a province and city from a dialog, with a
 * check box that clears the pick. createItemView inflates the row and stores the context and views
 * in fields. It wires the picker text so a tap opens the location dialog, preselected from the
 * current text. The dialog reports back through onLocationPicked, which writes the formatted
 * location and unchecks the box, while checking the box empties the text, so each action clears
 * the other. onLocationPicked, getItemField and getText all use the stored views, so
 * createItemView must run before any of them.
 */
package yolu.weirenmai.ui.table;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import yolu.tools.utils.Pair;
import yolu.views.halo.HaloCheckBox;
import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.ui.LocationPickerDialogFragment;
import yolu.weirenmai.ui.OnSingleClickListener;

public class HaloDoublePickerTableItem implements HaloTableItem, LocationPickerDialogFragment.LocationPickerListener{
    private String label;
    private String hint;
    private String initialText;
    private String headerText;
    private int starVisibility;

    private Context context;
    private TextView labelView;
    private TextView pickerView;
    private LinearLayout notEndLayout;
    private HaloCheckBox checkBox;
    private boolean notEndVisible;
    private boolean checked;
    /**
     * Province-to-cities map passed to the dialog each time it is shown; the LinkedHashMap keeps
     * provinces in insertion order.
     */
    private LinkedHashMap<String,List<String>> cityOptions;
    private LocationPickerDialogFragment locationPicker;
    /**
     * Loaded from the direct_city string array in createItemView. A province in this list whose
     * picked city equals it is shown as one name instead of "province, city".
     */
    private List<String> directCities;
    private String selectedProvince;
    private String selectedCity;

    public HaloDoublePickerTableItem(String label, String hint, String headerText, int starVisibility, LinkedHashMap<String, List<String>> cityOptions) {
        this(label, hint, null, headerText, starVisibility, cityOptions,false,false);
    }

    /**
     * initialText, notEndVisible and checked only seed the views in createItemView; after that the
     * current state lives in the views, not in these fields.
     */
    public HaloDoublePickerTableItem(String label, String hint, String initialText, String headerText, int starVisibility, LinkedHashMap<String,List<String>> cityOptions, boolean notEndVisible, boolean checked) {
        this.label = label;
        this.hint = hint;
        this.initialText = initialText;
        this.headerText = headerText;
        this.starVisibility = starVisibility;
        this.cityOptions = cityOptions;
        this.notEndVisible = notEndVisible;
        this.checked = checked;
    }

    @Override
    public int getItemId(int beiginId) {
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, final ViewGroup viewGroup, int tableId) {
        View view = layoutInflater.inflate(R.layout.item_table_picker, viewGroup, false);
        context=viewGroup.getContext();

        TextView starView = (TextView)view.findViewById(R.id.star_text);
        labelView = (TextView) view.findViewById(R.id.item_label);
        pickerView = (TextView) view.findViewById(R.id.item_picker);
        notEndLayout = (LinearLayout)view.findViewById(R.id.layout_notend);
        checkBox = (HaloCheckBox)view.findViewById(R.id.checkbox);
        directCities = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.direct_city)));
        // One dialog instance per built row view, reused for every tap on that row.
        locationPicker = LocationPickerDialogFragment.newInstance("title");

        pickerView.setOnClickListener(new OnSingleClickListener(){
            @Override
            public void onSingleClick(View view) {
                // Reverses the formatting of onLocationPicked. "ProvinceA, CityB" splits into two
                // parts and preselects both. A single name is preselected only when it is the
                // overseas label or a direct city, which is then used as both province and city.
                // Any other text opens the dialog with no preselection.
                String location = pickerView.getText().toString();
                if (!TextUtils.isEmpty(location)){
                    String[] locations = location.split(", ");
                    if (2 == locations.length)
                        locationPicker.setSelection(locations[0],locations[1]);
                    else if(1 == locations.length){
                        if (locations[0].equals(context.getString(R.string.overseas))){
                            locationPicker.setSelection(context.getString(R.string.overseas), locations[0]);
                        }else if (directCities.contains(locations[0])) {
                            locationPicker.setSelection(locations[0], locations[0]);
                        }
                    }
                }
                // The cast requires the row to sit in a WrmActivity; passing this item as listener
                // routes the choice to onLocationPicked.
                locationPicker.show(((WrmActivity)viewGroup.getContext()).getSupportFragmentManager(),HaloDoublePickerTableItem.this,cityOptions);
            }
        });

        starView.setVisibility(starVisibility);

        if (!TextUtils.isEmpty(label))
            labelView.setText(label);
        if (!TextUtils.isEmpty(hint))
            pickerView.setHint(hint);
        if (!TextUtils.isEmpty(initialText))
            pickerView.setText(initialText);
        notEndLayout.setVisibility(notEndVisible ? View.VISIBLE : View.GONE );
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new HaloCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(HaloCheckBox checkBox, boolean checked) {
                // Checking means no location is wanted, so the text is cleared; unchecking leaves
                // it empty until a new pick.
                if(checked){
                    pickerView.setText("");
                }
            }
        });

        return view;
    }

    @Override
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // No header row when headerText is null or empty.
        if (TextUtils.isEmpty(headerText)) {
            return null;
        } else {
            View view = layoutInflater.inflate(R.layout.item_table_header, viewGroup, false);
            TextView textView = (TextView) view.findViewById(R.id.item_header_text);
            textView.setText(headerText);
            return view;
        }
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
    public void onLocationPicked(String province, String city) {
        // Example: ("ProvinceA", "CityB") shows "ProvinceA, CityB". A direct city picked as ("X",
        // "X") shows just "X", and an overseas pick shows only the city. The box is then unchecked
        // so it does not contradict the new text.
        if (province.equals(context.getString(R.string.overseas))){
            pickerView.setText(city);
        }else if(directCities.contains(province)&&province.equals(city)) {
            pickerView.setText(city);
        }else
            pickerView.setText(String.format("%s, %s",province,city));
        checkBox.setChecked(false);
    }

    @Override
    public Object getItemField() {
        // Returns a Pair whose first value is the check box state. A checked box gives (true,
        // null), an empty pick gives (false, null), and otherwise the result is (false, text), so
        // callers can tell checked, empty and picked apart.
        return checkBox.isChecked()?Pair.create(true,null):(TextUtils.isEmpty(pickerView.getText()))?Pair.create(false, null):Pair.create(false,pickerView.getText().toString());
    }

    public String getText(){
        return pickerView.getText().toString();
    }
}

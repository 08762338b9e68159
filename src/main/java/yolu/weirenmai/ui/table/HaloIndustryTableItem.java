/*
 * Builds a single picker row for choosing a two-level industry entry, with an optional header and
 * an optional "not ended" checkbox area. Tapping the picker shows a progress dialog and loads the
 * industry map through the session's profile manager. It then opens LocationPickerDialogFragment
 * with this item as its listener, preselecting whatever the picker already shows. onLocationPicked
 * writes the chosen pair back as "first, second", looks up ids for it and hands an
 * IndustryFunction to the optional listener. getItemField reports the checkbox state and picker
 * text as a Pair, and it needs createItemView to have run, as getText and setText do.
 */
package yolu.weirenmai.ui.table;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import yolu.tools.utils.Pair;
import yolu.views.halo.HaloCheckBox;
import yolu.views.halo.HaloProgressDialog;
import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.R;
import yolu.weirenmai.core.UpdataBasicInfoInSkillItemListener;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.IndustryFunction;
import yolu.weirenmai.ui.LocationPickerDialogFragment;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.utils.WrmViewUtils;

public class HaloIndustryTableItem implements HaloTableItem, LocationPickerDialogFragment.LocationPickerListener{

    private TextView labelView;
    private TextView pickerView;
    private String labelText;
    private String hintText;
    private String initialText;
    private String headerText;
    private Context context;
    private UpdataBasicInfoInSkillItemListener listener;
    private LinearLayout notEndLayout;
    private HaloCheckBox checkBox;
    /**
     * Initial checkbox state, applied in createItemView; after that the checkbox itself holds the
     * live state.
     */
    private boolean checked;

    private List<String> options;
    private List<String> selectedOptions;

    private boolean showNotEnd;
    private String extraTextOne;
    private String extraTextTwo;

    public HaloIndustryTableItem(String label, String hintText,
                                 String text, String header,
                                 boolean showNotEnd, boolean checked){
        this.labelText = label;
        this.hintText = hintText;
        this.initialText = text;
        this.headerText = header;
        this.showNotEnd = showNotEnd;
        this.checked = checked;
    }


    @Override
    public int getItemId(int position) {
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, final ViewGroup container, int position) {
        final View view = layoutInflater.inflate(R.layout.item_table_picker, container, false);
        // Kept for the dialog, the toast and the id lookup in onLocationPicked, all of which run
        // after this method returns.
        context = container.getContext();
        TextView star = (TextView) view.findViewById(R.id.star_text);
        star.setVisibility(View.GONE);

        labelView = (TextView) view.findViewById(R.id.item_label);
        pickerView = (TextView) view.findViewById(R.id.item_picker);
        notEndLayout = (LinearLayout) view.findViewById(R.id.layout_notend);
        checkBox = (HaloCheckBox) view.findViewById(R.id.checkbox);

        // The checkbox is hidden whatever showNotEnd says, because showNotEnd only controls the
        // surrounding layout.
        checkBox.setVisibility(View.GONE);

        pickerView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog is dismissed in the result callback whether or not the load succeeds.
                final HaloProgressDialog dialog = new HaloProgressDialog(context);
                dialog.show();
                WrmApplication.from(context).getSession().getProfileManager().loadIndustries(
                        new WrmRequestListener<LinkedHashMap<String, List<String>>>() {
                            @Override
                            public void onResult(LinkedHashMap<String, List<String>> locations, WrmError e) {
                                dialog.dismiss();
                                if (locations != null) {
                                    LocationPickerDialogFragment fragment = LocationPickerDialogFragment.newInstance("title");
                                    // The current text is parsed to preselect the picker. "A, B"
                                    // selects both levels, a single value with no ", " selects
                                    // only the first level, and any other shape leaves the
                                    // selection unset.
                                    String exist = pickerView.getText().toString();
                                    if (!TextUtils.isEmpty(exist)) {
                                        String[] exists = exist.split(", ");
                                        if (exists.length == 2) {
                                            fragment.setSelection(exists[0], exists[1]);
                                        } else if (exists.length == 1) {
                                            fragment.setSelectedProvince(exists[0]);
                                        }
                                    }
                                    // The container's context is cast to WrmActivity to reach its
                                    // support fragment manager, so the row must be hosted in such
                                    // an activity.
                                    fragment.show(((WrmActivity) container.getContext()).getSupportFragmentManager(),
                                            HaloIndustryTableItem.this, locations);
                                } else {
                                    WrmViewUtils.showCenterToast(context, "行业获取失败, 请稍后再试！");
                                }
                            }
                        });

            }

        });

        if (!TextUtils.isEmpty(labelText)){
            labelView.setText(labelText);
        }

        if (!TextUtils.isEmpty(hintText)) {
            pickerView.setHint(hintText);
        }

        if (!TextUtils.isEmpty(initialText)){
            pickerView.setText(initialText);
        }

        notEndLayout.setVisibility(showNotEnd ? View.VISIBLE : View.GONE);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new HaloCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(HaloCheckBox checkBox, boolean isChecked) {
                // Checking the box clears the picker text; unchecking it leaves the text empty
                // rather than restoring the earlier value.
                if (isChecked)
                    pickerView.setText("");
            }
        });

        return view;
    }

    @Override
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup container) {
        final View view;
        if (TextUtils.isEmpty(headerText)){
            view = null;
        }
        else {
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
    public Object getItemField(){
        // A checked box wins: the result is (true, null) even if the picker still has text.
        // Otherwise the second element is the picker text, or null when that text is empty.
        if (checkBox.isChecked()) {
            return Pair.create(true, null);
        }
        return TextUtils.isEmpty(pickerView.getText()) ? Pair.create(false, null) :
                Pair.create(false, pickerView.getText().toString());
    }

    public void setListener(UpdataBasicInfoInSkillItemListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return pickerView.getText().toString();
    }

    /**
     * Empty or null text is ignored, so this cannot clear the picker, and pickerView must already
     * exist.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            pickerView.setText(text);
        }
    }

    @Override
    public void onLocationPicked(String location1, String location2) {
        // This "first, second" format is the one the click handler later splits to preselect the
        // dialog.
        pickerView.setText(String.format("%s, %s", location1, location2));
        String text = location1 + ", " + location2;
        Pair<Integer, Integer> pair = WrmApplication.from(context).getSession().getProfileManager().getIndustryFunctionIds(text);
        if (!TextUtils.isEmpty(text)) {
            IndustryFunction tmpObj = new IndustryFunction();

            // A name is set only when the split gives exactly two parts, and it comes from the
            // second part; the id is set either way.
            String[] split = text.split(", ");
            if (split.length == 2) {
                tmpObj.setName(split[1]);
            }
            // The id is the second value returned by getIndustryFunctionIds for the combined text.
            tmpObj.setId(pair.getSecond());
            // Without a registered listener, the built object is dropped.
            if (listener != null)
                listener.onIndustryFunctionUpdated(tmpObj);
        }
    }
}

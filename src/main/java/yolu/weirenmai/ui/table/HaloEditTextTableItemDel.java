/*
 * Same editable-or-read-only text row as HaloEditTextTableItem, plus a delete icon that clears the
 * edit field. The icon's visibility follows the text. createItemView shows it only when preset
 * text exists. A text watcher then shows or hides it on every later change, including the clear
 * done by the icon itself. Settings from the constructors and setters are applied when the view is
 * built. getItemField, setTitle and the icon's click handler all use views stored by
 * createItemView.
 */
package yolu.weirenmai.ui.table;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.R;

public class HaloEditTextTableItemDel implements HaloTableItem{
    private Context context;
    private String title;
    private String hint;
    private String text;
    private String headerText;
    private String subText;
    private boolean editable;
    private TextView labelView;
    private TextView displayView;
    private EditText editView;
    private boolean dividerVisible;
    private TextView subTextView;
    private boolean singleLine;
    private int starVisibility=View.GONE;
    private int inputType=-1;
    /**
     * Shown only while the edit field holds text, in editable mode.
     */
    private ImageView deleteIcon;

    public HaloEditTextTableItemDel(String title, String hint, String text, String subText, String headerText, int starVisibility, boolean editable, boolean dividerVisible) {
        this.title = title;
        this.hint = hint;
        this.text = text;
        this.subText = subText;
        this.headerText = headerText;
        this.starVisibility=starVisibility;
        this.editable = editable;
        this.dividerVisible=dividerVisible;
    }

    public HaloEditTextTableItemDel(String title, String hint, String text, String headerText, int starVisibility) {
        this(title,hint,text,null,headerText,starVisibility);
    }

    public HaloEditTextTableItemDel(String title, String hint, String text, String subText, String headerText, int starVisibility) {
        // Chains to the full constructor with editable and the divider both set to true.
        this(title,hint,text,subText,headerText,starVisibility,true,true);
    }

    /**
     * Returns this for chaining; read only by the next createItemView.
     */
    public HaloEditTextTableItemDel setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        return this;
    }

    @Override
    public int getItemId(int beiginId) {
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, int tableId) {
        View view = layoutInflater.inflate(R.layout.item_table_edit, viewGroup, false);
        context=viewGroup.getContext();
        TextView starView = (TextView)view.findViewById(R.id.star_text);
        labelView = (TextView) view.findViewById(R.id.item_label);
        editView = (EditText) view.findViewById(R.id.item_edit);
        subTextView = (TextView) view.findViewById(R.id.item_sub_text);
        displayView = (TextView) view.findViewById(R.id.item_text);
        View dividerView = view.findViewById(R.id.divider);
        deleteIcon = (ImageView) view.findViewById(R.id.edit_del_icon);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires the watcher added below, which then hides this icon.
                editView.setText("");
            }
        });

        dividerView.setVisibility(dividerVisible?View.VISIBLE:View.GONE);
        starView.setVisibility(starVisibility);

        if (!TextUtils.isEmpty(title))
            labelView.setText(title);
        if (editable) {
            if (!TextUtils.isEmpty(hint))
                editView.setHint(hint);
            // Preset text moves the cursor to its end and shows the icon; with no text the icon
            // starts hidden.
            if (!TextUtils.isEmpty(text)) {
                editView.setText(text);
                editView.setSelection(text.length());
                deleteIcon.setVisibility(View.VISIBLE);
            }else{
                deleteIcon.setVisibility(View.GONE);
            }
            editView.setVisibility(View.VISIBLE);
            if(inputType!=-1) {
                editView.setInputType(inputType);
            }
            editView.setSingleLine(singleLine);
            if (singleLine)
                editView.setEllipsize(TextUtils.TruncateAt.END);

            displayView.setVisibility(View.GONE);
        } else {
            // The icon's visibility is not set in this branch, so it keeps the layout's setting.
            if (!TextUtils.isEmpty(text))
                displayView.setText(text);
            editView.setVisibility(View.GONE);
            displayView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(subText)) {
            subTextView.setText(subText);
            subTextView.setVisibility(View.VISIBLE);
        } else {
            subTextView.setVisibility(View.GONE);
        }

        // Added after the preset text is set, so that setText does not reach it; the starting icon
        // state is set above instead. Each createItemView adds one watcher to the newly inflated
        // field.
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Example: deleting the last character leaves an empty sequence and hides the
                // icon; typing one character shows it again.
                if(TextUtils.isEmpty(charSequence)){
                    deleteIcon.setVisibility(View.GONE);
                }else {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }


    /**
     * Stored for later builds, and applied at once when the edit field already exists.
     */
    public void setInputType(int type){
        this.inputType=type;
        if(editView!=null){
            editView .setInputType(type);
        }
    }

    public void focusInput() {
        // Does nothing before createItemView has created the field.
        if (editView != null) {
            editView.requestFocus();
        }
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
    public Object getItemField() {
        // In read-only mode the edit field is hidden and never filled here, so the display text
        // is returned instead.
        if (!editable)
            return displayView.getText().toString();
        return editView.getEditableText().toString();
    }

    /**
     * Needs a built view, since labelView is set only in createItemView; an empty title keeps the
     * current label.
     */
    public void setTitle(String title) {
        this.title = title;
        if (!TextUtils.isEmpty(title))
            labelView.setText(title);
    }
}

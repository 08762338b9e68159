/*
 * Builds one table row with an optional star marker, a label, a main text and a sub text, plus an
 * optional section header. The strings and the star visibility are fixed in the constructor.
 * createItemView inflates the row, keeps references to its three text views, and hides each one
 * whose string is null or empty. getItemField reads back the main text view, so createItemView
 * must have run first.
 */
package yolu.weirenmai.ui.table;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.R;

public class HaloGenderTableItem implements HaloTableItem{

    private LinearLayout rootLayout;
    private TextView labelView;
    private TextView textView;
    private TextView subTextView;

    private String text;
    private String subText;
    private String label;
    private String header;
    /**
     * Passed straight to setVisibility on the star view, so it should be one of the View
     * visibility constants such as VISIBLE or GONE.
     */
    private int starVisibility;

    public HaloGenderTableItem(String label, String text, String subText, String header, int starVisibility){
        this.label = label;
        this.text = text;
        this.subText = subText;
        this.header = header;
        this.starVisibility = starVisibility;

    }

    @Override
    public int getItemId(int position) {
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup container, int position){
        // Inflated with attachToRoot false, so the table container decides where the row goes.
        final View view = layoutInflater.inflate(R.layout.item_table_gender, container, false);
        TextView star = (TextView) view.findViewById(R.id.star_text);
        labelView = (TextView) view.findViewById(R.id.item_label);
        textView = (TextView) view.findViewById(R.id.item_text);
        subTextView = (TextView) view.findViewById(R.id.item_sub_text);
        star.setVisibility(starVisibility);

        if (TextUtils.isEmpty(label)) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setText(label);
            labelView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(subText)) {
            subTextView.setVisibility(View.GONE);
        } else {
            subTextView.setText(subText);
            subTextView.setVisibility(View.VISIBLE);
        }

        return view;
    }
    @Override
    public View createHeaderView(LayoutInflater layoutInflater, ViewGroup container){
        final View view;
        // There is no header view when the header string is null or empty; the null return stands
        // for that.
        if (TextUtils.isEmpty(header)){
            view = null;
        }
        else{
            view = layoutInflater.inflate(R.layout.item_table_header, container, false);
            TextView textView = (TextView) view.findViewById(R.id.item_header_text);
            textView.setText(header);

        }
        return view;
    }
    @Override
    public int getCount(){
        return 1;
    }
    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public Object getItemField() {
        // Reads the view rather than the text field, so the result reflects the view built by the
        // most recent createItemView call.
        return textView.getText().toString();
    }
}

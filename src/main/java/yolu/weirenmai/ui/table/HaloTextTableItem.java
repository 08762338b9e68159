/*
 * Describes one text row for HaloTableView. The constructors store the texts and options,
 * createItemView inflates a single row view, fills it and keeps references to its parts, and
 * createHeaderView supplies an optional header shown above it. Because those references point at
 * the most recently created view, getItemField, setLabelText, removeLine and addLine act on that
 * view only. A click on the row reports the item's stored position and the shown content text to
 * the listener.
 */
package yolu.weirenmai.ui.table;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yolu.tools.utils.DimenUtils;
import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.R;

public class HaloTextTableItem implements HaloTableItem {
    private int position;
    private String labelText;
    private String contentText;
    private String subText;
    private String countText;
    private String headerText;
    /**
     * A View visibility constant applied as given to the star marker.
     */
    private int starVisibility;
    private LinearLayout root;
    private TextView labelView;
    private TextView contentView;
    private TextView subTextView;
    private OnHaloTableItemSelectListener selectListener;

    /**
     * Chooses between the background with a divider line and the plain one; read when the view is
     * created and changed by addLine and removeLine.
     */
    private boolean showLine = true;

    public HaloTextTableItem(int position, String labelText, String contentText, String subText, String headerText, String countText, int starVisibility, boolean showLine, OnHaloTableItemSelectListener selectListener) {
        this.position = position;
        this.showLine = showLine;
        this.labelText = labelText;
        this.contentText = contentText;
        this.subText = subText;
        this.headerText = headerText;
        this.countText = countText;
        this.starVisibility = starVisibility;
        this.selectListener = selectListener;
    }

    public HaloTextTableItem(int position, String labelText, String contentText, String subText, String headerText, String countText, int starVisibility, OnHaloTableItemSelectListener selectListener) {
        this(position, labelText, contentText, subText, headerText, countText, starVisibility, true, selectListener);
    }

    /**
     * Shorter form with no sub text; like the eight-argument form, it shows the line.
     */
    public HaloTextTableItem(int position, String labelText, String contentText, String headerText, String countText, int starVisibility, OnHaloTableItemSelectListener selectListener) {
        this(position, labelText, contentText, null, headerText, countText, starVisibility, selectListener);
    }

    @Override
    public int getItemId(int position) {
        // Every view this item creates gets id 0 when HaloTableView calls setId.
        return 0;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int position) {
        View item = inflater.inflate(R.layout.item_table_text, parent, false);
        root = (LinearLayout) item.findViewById(R.id.root);
        TextView starText = (TextView) item.findViewById(R.id.star_text);
        labelView = (TextView) item.findViewById(R.id.item_label);
        contentView = (TextView) item.findViewById(R.id.item_text);
        subTextView = (TextView) item.findViewById(R.id.item_sub_text);
        TextView countView = (TextView) item.findViewById(R.id.item_count);
        ImageView arrowView = (ImageView) item.findViewById(R.id.item_arrow);

        root.setBackgroundResource(showLine?R.drawable.bg_item_withline:R.drawable.bg_item);
        // Padding is 0 left, 10dp top and bottom and 15dp right, converted to pixels; removeLine
        // and addLine set the same values after changing the background.
        root.setPadding(0, DimenUtils.dpToPx(root.getContext(), 10.0F), DimenUtils.dpToPx(parent.getContext(), 15.0F), DimenUtils.dpToPx(root.getContext(), 10.0F));
        
        starText.setVisibility(starVisibility);
        // Each optional text is shown only when non-empty and hidden with GONE otherwise, so a
        // null or empty value takes no space in the row.
        if (!TextUtils.isEmpty(labelText)) {
            labelView.setText(labelText);
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subText)) {
            subTextView.setText(subText);
            subTextView.setVisibility(View.VISIBLE);
        } else {
            subTextView.setVisibility(View.GONE);
        }
        // Here the count text also drives the arrow, so the two are shown or hidden together.
        if (!TextUtils.isEmpty(countText)) {
            countView.setText(countText);
            countView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }

        if (selectListener != null) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the item's stored position, not the createItemView parameter of the
                    // same name, and reads the content text at click time.
                    selectListener.onItemSelect(HaloTextTableItem.this.position, getItemField());
                }
            });
        }
        return item;
    }

    @Override
    public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
        View header = null;
        if (!TextUtils.isEmpty(headerText)) {
            header = inflater.inflate(R.layout.item_table_header, parent, false);
            TextView headerTextView = (TextView) header.findViewById(R.id.item_header_text);
            headerTextView.setText(headerText);

        }
        return header;
    }

    /**
     * One view per item, so HaloTableView calls createItemView once with index 0 and puts the
     * header before it when this is the row's first item.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItemField() {
        // Reads the current text of the most recently created content view; contentView is null
        // until createItemView has run, so calling this earlier throws NullPointerException.
        return contentView.getText().toString();
    }

    @Override
    public int getBackground() {
        return 0;
    }

    /**
     * Stores the new label but updates the view only when one exists and the label is non-empty;
     * an empty label leaves the old text and visibility in place.
     */
    public void setLabelText(String labelText) {
        this.labelText = labelText;
        if (labelView == null) {
            return;
        }
        if (!TextUtils.isEmpty(labelText)) {
            labelView.setText(labelText);
            labelView.setVisibility(View.VISIBLE);
        }
    }

    public void removeLine() {
        showLine = false;
        if(root!=null){
            root.setBackgroundResource(R.drawable.bg_item);
            root.setPadding(0, DimenUtils.dpToPx(root.getContext(), 10.0F), DimenUtils.dpToPx(root.getContext(), 15.0F), DimenUtils.dpToPx(root.getContext(), 10.0F));
        }
    }

    public void addLine() {
        showLine = true;
        if(root!=null){
            root.setBackgroundResource(R.drawable.bg_item_withline);
            root.setPadding(0, DimenUtils.dpToPx(root.getContext(), 10.0F), DimenUtils.dpToPx(root.getContext(), 15.0F), DimenUtils.dpToPx(root.getContext(), 10.0F));
        }
    }

    public interface OnHaloTableItemSelectListener {
        public void onItemSelect(int position, Object field);
    }
}

/*
 * Builds a vertical stack of grouped rows from table items. Callers fill a list of rows with
 * addItem, addItems, startNewRow, setRow and clear, and only refresh turns that list into child
 * views. refresh drops empty rows, puts a gap view between rows, and adds each item's views in
 * order, with a header only before a row's first view.
 */
package yolu.weirenmai.ui.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import yolu.views.halo.HaloTableItem;
import yolu.weirenmai.R;

public class HaloTableView extends LinearLayout {
    /**
     * Holds a dimension resource id, not a pixel size; addGapView turns it into pixels each time a
     * gap is built.
     */
    private int gapHeight;
    /**
     * Rows of items, where additions always go into the last row; null until the first addItem or
     * addItems.
     */
    private List<List<HaloTableItem>> items;


    public HaloTableView(Context context){
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        initGapHeight(context);
    }
    public HaloTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        initGapHeight(context);
    }

    private HaloTableView initGapHeight(Context context) {
        gapHeight = R.dimen.gap_height;
        return this;
    }

    /**
     * Creates the first row when there is none, so an item added right after construction or clear
     * still has a row to land in.
     */
    public HaloTableView addItem(HaloTableItem item) {
        if (items == null) {
            items = new ArrayList<List<HaloTableItem>>();
        }
        if (items.size() == 0) {
            items.add(new ArrayList<HaloTableItem>());
        }
        items.get(items.size() - 1).add(item);
        return this;
    }

    /**
     * With isSingle each item is followed by startNewRow, so every item ends up alone in its own
     * row; otherwise all of them join the current last row.
     */
    public HaloTableView addItems(List<? extends HaloTableItem> itemList, boolean isSingle) {
        if (items == null) {
            items = new ArrayList<List<HaloTableItem>>();
        }
        if (items.size() == 0) {
            items.add(new ArrayList<HaloTableItem>());
        }

        for(int i = 0; i < itemList.size(); i++) {
            items.get(items.size() - 1).add(itemList.get(i));
            if (isSingle) {
                startNewRow();
            }
        }
        return this;
    }

    /**
     * Opens a new row only when the last row already holds an item, so repeated calls never stack
     * empty rows; before anything is added it does nothing.
     */
    public HaloTableView startNewRow() {
        if (items == null) {
            return this;
        }
        if (items.size() == 0) {
            return this;
        }
        if (items.get(items.size() - 1).size() == 0) {
            return this;
        }
        items.add(new ArrayList<HaloTableItem>());
        return this;
    }

    public void refresh() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        removeAllViews();
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            return;
        }

        // 删除空元素
        Iterator<List<HaloTableItem>> it = items.iterator();
        // Empty rows are removed from items itself, not just skipped, so getItems afterwards no
        // longer returns them.
        while (it.hasNext()) {
            List<HaloTableItem> item = it.next();
            if (item.size() == 0) {
                it.remove();
            }
        }

        boolean isFirst = true;
        for (List<HaloTableItem> itemList : items) {

            // 是否第一个,分开两组加矩形块
            if (isFirst) {
                isFirst = false;
            } else {
                addGapView();
            }

            // The total is the sum of each item's getCount; the loop below walks the items by
            // index and advances itertor by each item's count, so for counts 1 and 2 it runs with
            // itertor 0, then 1, stops at 3, and makes three views.
            int total = 0;
            for(int i = 0; i < itemList.size(); i++) {
                total += itemList.get(i).getCount();
            }
            int count;
            int index = 0;
            for (int itertor = 0; itertor < total; itertor += count) {
                HaloTableItem item = itemList.get(index++);
                count = item.getCount();
                for (int i = 0; i < count; i++) {
                    View child = item.createItemView(inflater, this, i);
                    int bottom = child.getPaddingBottom();
                    int top = child.getPaddingTop();
                    int left = child.getPaddingLeft();
                    int right = child.getPaddingRight();
                    // Only the very first view of a group gets the header
                    if (itertor + i == 0) {
                        View header = item.createHeaderView(inflater, this);
                        if (header != null) {
                            addView(header);
                        }
                    }
                    child.setId(item.getItemId(i));
                    if(bottom != 0 && top != 0 && left != 0 && right != 0) {
                        child.setPadding(left, top, right, bottom);
                    }
                    addView(child);

                    child.setTag(item);
                }
            }
        }
    }

    /**
     * Replaces an existing row only; an index at or past the row count is ignored, and the list is
     * stored by reference, so later edits to it appear at the next refresh.
     */
    public HaloTableView setRow(List<HaloTableItem> itemList, int rowIndex) {
        if (items == null) {
            return this;
        }
        if (items.size() <= rowIndex) {
            return this;
        }
        items.set(rowIndex, itemList);
        return this;
    }

    /**
     * Empties the rows but leaves items non-null; the existing child views stay on screen until
     * refresh.
     */
    public HaloTableView clear() {
        if (items == null) {
            return this;
        }
        if (items.size() == 0) {
            return this;
        }
        items.clear();
        return this;
    }

    public List<List<HaloTableItem>> getItems() {
        return items;
    }

    private void addGapView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, this.getContext()
                .getResources().getDimensionPixelSize(gapHeight));
        View gapView = inflater.inflate(R.layout.gap_table_view, this, false);
        addView(gapView, lp);
    }
}

/*
 * A vertical LinearLayout that shows grouped table rows. Callers append HaloTableItem entries to
 * sections with addItem, addItems and newSection, then call render to rebuild every child view.
 * render drops empty sections, puts a divider between sections and inflates as many rows per item
 * as its getCount reports. It adds a header above a section's first row. Changes to the sections
 * show only after the next render.
 */
package yolu.views.halo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import yolu.views.R;

public class HaloTableView extends LinearLayout {

    /**
     * The list of list of items.
     */
    private List<List<HaloTableItem>> sections;

    /**
     * item子选项默认背景色
     */
    private int itemBackgroundRes;

    /**
     * Section间隔区域默认高度
     */
    private int dividerHeightRes;

    public HaloTableView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        applyDefaults(context);
    }

    public HaloTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        applyDefaults(context);
    }

    /**
     * dividerHeightRes holds a dimension resource id, which is turned into pixels each time a
     * divider is added.
     */
    private HaloTableView applyDefaults(Context context) {
        itemBackgroundRes = R.drawable.halo_bg_item;

        dividerHeightRes = R.dimen.gap_height;
        return this;
    }

    public HaloTableView addItem(HaloTableItem item) {
        // Sections are created lazily. An item always goes into the last section, and one is
        // started when none exists.
        if (sections == null) sections = new ArrayList<>();

        if (sections.size() == 0) {
            sections.add(new ArrayList<HaloTableItem>());
        }
        sections.get(sections.size() - 1).add(item);
        return this;
    }

    /**
     * With newSectionForEach, each item gets its own section; otherwise all items join the current
     * last section.
     */
    public HaloTableView addItems(List<? extends HaloTableItem> items, boolean newSectionForEach) {
        if (sections == null) sections = new ArrayList<>();

        if (sections.size() == 0) {
            sections.add(new ArrayList<HaloTableItem>());
        }

        for (int i = 0; i < items.size(); i++) {
            sections.get(sections.size() - 1).add(items.get(i));
            // newSection opens a section only when the last one is non-empty, so calling it after
            // each add never leaves two empty sections in a row. render removes a trailing empty
            // one.
            if (newSectionForEach) newSection();
        }

        return this;
    }

    public HaloTableView newSection() {
        // Does nothing before any item has been added. A repeated call does nothing while the last
        // section is still empty.
        if (sections == null || sections.size() == 0) return this;

        if (sections.get(sections.size() - 1).size() != 0) {
            sections.add(new ArrayList<HaloTableItem>());
        }

        return this;
    }

    public void render() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Old rows are removed before the empty check, so rendering with no sections clears the
        // view.
        removeAllViews();

        if (sections == null || sections.size() == 0) return;

        //remove empty sections
        Iterator<List<HaloTableItem>> iter = sections.iterator();
        // Empty sections are removed from the list itself, not just skipped, so setSection indexes
        // shift after a render that drops one.
        while (iter.hasNext()) {
            if (iter.next().size() == 0) iter.remove();
        }

        // This marks wheather we processed any group in order to add divider above groups only
        boolean isFirstSection = true;

        for (List<HaloTableItem> section : sections) {
            if (!isFirstSection) {
                addDivider(); // the divider separates groups
            } else {
                isFirstSection = false;
            }

            int totalStatePositionInSection = 0;

            //计算一个section的childCount
            for (int i = 0; i < section.size(); i++) {
                totalStatePositionInSection += section.get(i).getCount();
            }
            // i counts the rows already added in this section and grows by each item's getCount,
            // so i + j is the row's position in the section. For items with counts 2 and 3, rows
            // get positions 0,1 and then 2,3,4. Only position 0 adds a header.
            for (int i = 0, k = 0; k < section.size(); k++) {
                final HaloTableItem table = section.get(k);

                int tableStatePositionInSection = table.getCount();
                for (int j = 0; j < tableStatePositionInSection; j++) {
                    final View view = table.createItemView(inflater, this, j);
                    // Padding is read before setBackgroundResource, which can replace it with the
                    // background drawable's padding. It is applied again afterwards when any side
                    // was non-zero.
                    final int paddingBottom = view.getPaddingBottom();
                    final int paddingTop = view.getPaddingTop();
                    final int paddingLeft = view.getPaddingLeft();
                    final int paddingRight = view.getPaddingRight();

                    if (i + j == 0) { // 顶部 添加HeaderView
                        final View headView = table.createHeaderView(inflater, this);
                        if (headView != null) {
                            addView(headView);
                        }
                    }

                    view.setBackgroundResource(table.getBackground());
                    // All rows of one item get the id the item returns for their inner position.
                    view.setId(table.getItemId(j));

                    if (paddingBottom != 0 || paddingTop != 0 || paddingLeft != 0 || paddingRight != 0) {
                        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                    addView(view);
                    // The tag holds the owning item, so code that holds a row view can find its
                    // item.
                    view.setTag(table);
                }
                i += tableStatePositionInSection;
            }
        }
    }

    /**
     * Replaces a section only when the index is below the size, so an index at or past the end is
     * ignored. The change shows after the next render.
     */
    public HaloTableView setSection(List<HaloTableItem> items, int groupPosition) {
        if (sections != null && sections.size() > groupPosition) {
            sections.set(groupPosition, items);
        }

        return this;
    }

    /**
     * Keeps the list object, so later addItem calls reuse it.
     */
    public HaloTableView clearSections() {
        if (sections != null && sections.size() != 0) {
            sections.clear();
        }
        return this;
    }

    private void addDivider() {
        View divider = new View(getContext());
        // The divider is a plain View with no background, spanning the full width at the
        // gap_height dimension in pixels, so whatever lies behind it shows as the gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelSize(dividerHeightRes));
        addView(divider, params);
    }
}

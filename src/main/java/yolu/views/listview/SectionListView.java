/*
 * Wraps a SectionListAdapter so that each list row is a vertical container holding the section
 * header, when the row is the first of its section, above the adapter's own view. setAdapter
 * chooses the wrapper only for a SectionListAdapter. SectionAdapter forwards count, items, ids,
 * enabled state, view types and observers to the wrapped adapter, so list positions are the
 * wrapped adapter's positions. Only getView differs: it takes or makes a SectionRow, asks the
 * wrapped adapter for the header and the item view, and binds both into the row.
 */
package yolu.views.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows are grouped in sections, with a header above the first row of each section.
 * Positions stay those of the adapter, so setSelection(position) selects the adapter's row.
 */
public class SectionListView extends ListView {

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only an adapter that supplies section ids and headers gets wrapped; any other
        // ListAdapter is shown as it is, with no headers.
        if (adapter instanceof SectionListAdapter) {
            super.setAdapter(new SectionAdapter((SectionListAdapter) adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Shows each row of the wrapped adapter in a container that puts the section header above
     * the row when the row starts a section.
     */
    private static class SectionAdapter implements ListAdapter {
        private final SectionListAdapter adapter;

        SectionAdapter(SectionListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SectionRow row;
            // The ListView hands back rows it built earlier, so a recycled SectionRow is kept and
            // its old header and item views are offered to the wrapped adapter as convert views.
            if (convertView instanceof SectionRow) {
                row = (SectionRow) convertView;
            } else {
                row = new SectionRow(parent.getContext());
            }
            View header = null;
            // A header goes on position 0 and wherever the section id differs from the row above:
            // ids 5, 5, 7 give headers at positions 0 and 2. Position 0 is tested first so
            // getSectionId(-1) is never asked for.
            if (position == 0 || adapter.getSectionId(position) != adapter.getSectionId(position - 1)) {
                // row.header is whatever header the row last held, even if its latest position had
                // none, because bind keeps the field when no header is given.
                header = adapter.getSectionView(position, row.header, row);
            }
            View item = adapter.getView(position, row.item, row);
            row.bind(header, item);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // The ListView recycles rows by these types, so a row offered back for reuse held an
            // item of the same wrapped view type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * A row: the section header, when there is one, above the adapter's own view.
     */
    private static class SectionRow extends LinearLayout {
        View header;
        View item;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void bind(View header, View item) {
            // Clearing first drops the header of a recycled row whose new position starts no
            // section; the header field is still kept for reuse.
            removeAllViews();
            if (header != null) {
                this.header = header;
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            this.item = item;
            addView(item);
        }
    }
}

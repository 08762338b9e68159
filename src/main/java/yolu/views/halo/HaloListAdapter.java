/*
 * A generic BaseAdapter base that keeps its own copy of the items and inflates one layout per row.
 * It caches a holder built by the subclass in the row's tag, so recycled rows skip holder
 * creation. Subclasses supply createHolder and bindView, and may hook onDataChanged, which
 * setItems calls before it notifies the list.
 */
package yolu.views.halo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import yolu.views.R;

public abstract class HaloListAdapter<T, HOLDER> extends BaseAdapter {

    protected Context context;
    private int layoutRes;

    // 数据列表
    protected List<T> items;

    public HaloListAdapter(Context context, int layoutRes) {
        this.context = context;
        items = new ArrayList<>();
        this.layoutRes = layoutRes;
    }

    /**
     * Copies the given list into the internal one, so later changes to the caller's list are not
     * seen. A null list empties the adapter.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        onDataChanged();
        notifyDataSetChanged();
    }

    protected void onDataChanged() {
    }

    public List<T> getItems() {
        // Returns a read-only view of the internal list, which also reflects later setItems calls.
        return Collections.unmodifiableList(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, so an item's id changes when earlier items are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            // The holder is stored under the R.id.holder tag key, which leaves the plain tag free
            // for subclasses.
            convertView.setTag(R.id.holder, createHolder(convertView));
        }
        // The unchecked cast assumes every row view came from this method, so its keyed tag holds
        // a HOLDER.
        bindView(position, convertView, (HOLDER) convertView.getTag(R.id.holder), items.get(position));
        return convertView;
    }

    /**
     * Create the layout holder
     *
     * @return ViewHolder of the layout
     */
    protected abstract HOLDER createHolder(View convertView);

    /**
     * Update the View using the provided data
     */
    protected abstract void bindView(int position, View view, HOLDER holder, T data);
}

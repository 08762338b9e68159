/*
 * Base for list adapters that keep their rows in an ArrayList they own, replaced as a whole by
 * setItems; subclasses supply the row views.
 */
package yolu.weirenmai.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class WrmBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items;

	public WrmBaseAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<T>();
	}
	
	public void setItems(List<T> items) {
		// Copies into the adapter's own list, so later edits to the caller's list do not show;
		// null leaves the adapter empty.
		this.items.clear();
		if(items!=null){
			this.items.addAll(items);
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is simply the position.
		return index;
	}
}

package yolu.views.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are texts shown in an inflated layout.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private final LayoutInflater inflater;
    // Layout of an item
    private final int itemResourceId;
    // Id of the item's TextView in that layout
    private int itemTextResourceId;

    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * The text of an item.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        ((TextView) convertView.findViewById(itemTextResourceId)).setText(getItemText(index));
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * Tells the wheels showing this adapter that its items changed.
     */
    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }
}

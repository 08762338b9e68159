package yolu.views.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a {@link WheelView}.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * The view of an item; convertView, when not null, is an earlier view of this adapter to
     * reuse.
     */
    View getItemView(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}

/*
 * The contract for one entry of a HaloTableView: its row count, the views for its rows and an
 * optional header, and a background, view id and attached object for each row.
 */
package yolu.views.halo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface HaloTableItem {

    View createHeaderView(LayoutInflater inflater, ViewGroup parent);

    View createItemView(LayoutInflater inflater, ViewGroup parent, int positionInner);

    int getCount();

    int getBackground();

    int getItemId(int positionInner);

    Object getItemField();
}

/*
 * A one-row HaloTableItem with no header that shows a logout label and a name. Clicking the row
 * reports the item id and a null attached object to the select listener declared in
 * SimpleHaloTableItem.
 */
package yolu.views.halo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import yolu.views.R;

public class LogoutHaloTableItem implements HaloTableItem {
    private int itemId;
    private int bgRes;
    private String name;

    private int logoutTextRes;
    private int extra;

    private SimpleHaloTableItem.OnHaloTableItemSelectListener listener;
    private TextView logoutView;
    private TextView nameView;

    /**
     * A logoutTextRes of zero or less, or an empty name, leaves the layout's own text in that
     * view.
     */
    public LogoutHaloTableItem(int id, int logoutTextRes, int bgRes, String name, int extra, SimpleHaloTableItem.OnHaloTableItemSelectListener listener) {
        itemId = id;
        this.logoutTextRes = logoutTextRes;
        this.bgRes = bgRes;
        this.extra = extra;
        this.name = name;
        this.listener = listener;
    }

    @Override
    public int getItemId(int positionInner) {
        return itemId;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int positionInner) {
        final View view = inflater.inflate(R.layout.halo_item_table_logout, parent, false);
        // The view fields point to the row built most recently; each render calls createItemView
        // again and overwrites them.
        logoutView = (TextView) view.findViewById(R.id.logout);
        nameView = (TextView) view.findViewById(R.id.wb_name);
        if (logoutTextRes > 0) {
            logoutView.setText(logoutTextRes);
        }
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
        // The listener is read at click time, so a null listener makes the click do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(itemId, getItemField());
                }
            }
        });
        return view;
    }

    @Override
    public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItemField() {
        return null;
    }

    @Override
    public int getBackground() {
        return bgRes;
    }
}

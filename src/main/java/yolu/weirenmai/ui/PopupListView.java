/*
 * Shows a list of strings in a modal ListPopupWindow under a given anchor view. The constructor
 * stores the context, anchor, width and listener and builds one window. Each show call builds a
 * new adapter from the items, applies every window setting again and opens the window. A row click
 * dismisses the window before the caller's listener runs. PopupAdapter binds each string to a row
 * and hides the divider only on the last row.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.util.List;

import yolu.views.halo.HaloListAdapter;
import yolu.weirenmai.R;

public class PopupListView {

    private ListPopupWindow popupWindow;

    private Context context;
    private View anchorView;
    private int popupWidth;
    private AdapterView.OnItemClickListener itemClickListener;

    public PopupListView(Context context, View anchorView, int popupWidth, AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.anchorView = anchorView;
        this.popupWidth = popupWidth;
        this.itemClickListener = itemClickListener;
        createPopupWindow();
    }

    private void createPopupWindow() {
        popupWindow = new ListPopupWindow(context);
    }

    /**
     * Can be called again on the same window; each call replaces the adapter, so the rows shown
     * are those of the list passed last.
     */
    public void show(List<String> items) {
        PopupAdapter adapter = new PopupAdapter(context);
        adapter.setItems(items);
        popupWindow.setAdapter(adapter);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popup));
        popupWindow.setAnchorView(anchorView);
        popupWindow.setContentWidth(popupWidth);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setModal(true);
        // Wraps the caller's listener. itemClickListener may be null, and then a click only runs
        // popupWindow.dismiss().
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        popupWindow.show();
    }

    class PopupAdapter extends HaloListAdapter<String, PopupAdapter.ViewHolder> {

        private PopupAdapter(Context context) {
            super(context, R.layout.item_popuplist_item);
        }

        @Override
        protected ViewHolder createHolder(View view) {
            ViewHolder holder = new ViewHolder();
            // Views.inject fills title and divider from the row view by their ids, matching the
            // @InjectView fields below.
            Views.inject(holder, view);
            return holder;
        }

        @Override
        protected void bindView(int position, View view, ViewHolder holder, String item) {
            holder.title.setText(item);
            // Only the last row loses its divider. With three items, position 2 equals getCount()
            // - 1 and is hidden, while rows 0 and 1 keep it. The else branch sets VISIBLE again,
            // so a view that was bound as the last row earlier does not stay GONE.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        class ViewHolder {
            @InjectView(R.id.title)
            TextView title;
            @InjectView(R.id.divider)
            View divider;
        }
    }

}

/*
 * Builds a new PopupWindow on each show from the WrmMenuItems added before it, one row per item,
 * and places it below the anchor with its right edge aligned to the anchor's. Each row's click
 * handler closes the current window and then passes the tapped item to the listener field. addItem
 * calls must therefore come before show, and popupWindow is only set once show has run.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.R;

/**
 * Drop-down menu of WrmMenuItems below an anchor view. The listener is read when an item is
 * tapped, so it may be set after show.
 */
public class WrmPopupMenu {

    /**
     * RightBlack: dark menu whose right edge lines up with the anchor's right edge.
     */
    public static enum MenuType {
        RightBlack
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(WrmMenuItem item);
    }

    private Context context;
    private View anchorView;
    private MenuType menuType;
    private int width;
    /**
     * Read only in show; items added afterwards appear the next time show is called.
     */
    private List<WrmMenuItem> items = new ArrayList<WrmMenuItem>();
    private OnMenuItemClickListener itemClickListener;
    private PopupWindow popupWindow;

    public WrmPopupMenu(Context context, View anchor, MenuType menuType, int width) {
        this.context = context;
        this.anchorView = anchor;
        this.menuType = menuType;
        this.width = width;
    }

    public void addItem(WrmMenuItem item) {
        items.add(item);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Builds the rows from the items added so far and shows the window.
     */
    public void show() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.evermenu_menu, null);
        LinearLayout menuLayout = (LinearLayout) contentView.findViewById(R.id.menu_layout);
        for (WrmMenuItem item : items) {
            // Every row is given the full menu width and its own height.
            menuLayout.addView(createItemView(inflater, item, menuLayout),
                    new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Passing true makes the window focusable, so it takes key input such as back while open.
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (menuType == MenuType.RightBlack) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.wrm_black)));
        }
        popupWindow.setOutsideTouchable(true);
        // The x offset aligns right edges: an anchor 300 px wide with a 200 px menu gives 100, and
        // an anchor narrower than the menu gives a negative offset that shifts the menu left.
        popupWindow.showAsDropDown(anchorView, anchorView.getWidth() - width, 0);
    }

    /**
     * An item's own view (WrmMenuProfileItem) is used as it is; other items get an icon and title
     * row.
     */
    private View createItemView(LayoutInflater inflater, final WrmMenuItem item, ViewGroup parent) {
        View itemView = item.createView(context, parent);
        // A null view from createView means the item has no view of its own and gets the default
        // row.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.evermenu_item, parent, false);
            TextView text = (TextView) itemView.findViewById(R.id.text);
            text.setText(item.getTitle());
            if (menuType == MenuType.RightBlack) {
                text.setTextColor(context.getResources().getColor(R.color.text3));
            }
            ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
            if (item.getIcon() != null) {
                icon.setImageDrawable(item.getIcon());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            View check = itemView.findViewById(R.id.check);
            if (item.isCheckable()) {
                // A checkable but unchecked item hides its check with INVISIBLE, keeping the
                // space, while a non-checkable item uses GONE.
                check.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }
            itemView.findViewById(R.id.notice).setVisibility(View.GONE);
        }
        // The item's id becomes the view id of both default and custom rows.
        itemView.setId(item.getId());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the window is closed before the listener runs.
                popupWindow.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(item);
                }
            }
        });
        return itemView;
    }
}

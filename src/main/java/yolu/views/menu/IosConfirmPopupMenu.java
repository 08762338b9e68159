/*
 * Builds a two-button confirm sheet on an IosPopupMenu: an OK item in the confirm group, which
 * IosPopupMenu draws in red, followed by a cancel item. The tap is reported to a
 * ConfirmPopupMenuListener as true for OK and false for cancel.
 */
package yolu.views.menu;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;

import yolu.views.R;

public class IosConfirmPopupMenu {

    private IosPopupMenu popupMenu;
    private String okText;
    private int okTextRes;

    public IosConfirmPopupMenu(Context context) {
        popupMenu = new IosPopupMenu(context);
    }

    public IosConfirmPopupMenu setTitle(String title) {
        popupMenu.setTitle(title);
        return this;
    }

    public IosConfirmPopupMenu setTitle(int title) {
        popupMenu.setTitle(title);
        return this;
    }

    public IosConfirmPopupMenu setMessage(String message) {
        popupMenu.setMessage(message);
        return this;
    }

    public IosConfirmPopupMenu setMessage(int message) {
        popupMenu.setMessage(message);
        return this;
    }

    public IosConfirmPopupMenu setOkText(String okText) {
        this.okText = okText;
        // Each text setter clears the other, so the last call wins.
        this.okTextRes = 0;
        return this;
    }

    public IosConfirmPopupMenu setOkTextRes(int okTextRes) {
        this.okTextRes = okTextRes;
        this.okText = null;
        return this;
    }

    public void show(final ConfirmPopupMenuListener listener) {

        // Clears the items first, so each call starts the item list from the two buttons added
        // below.
        this.popupMenu.getMenu().clear();
        // A positive resource id wins over the string; with neither set, R.string.ok is used.
        if (0 < okTextRes) {
            this.popupMenu.getMenu().add(IosPopupMenu.CONFIRM_GROUP_ID, 0, 0, okTextRes);
        } else if (!TextUtils.isEmpty(okText)) {
            this.popupMenu.getMenu().add(IosPopupMenu.CONFIRM_GROUP_ID, 0, 0, okText);
        }else {
            this.popupMenu.getMenu().add(IosPopupMenu.CONFIRM_GROUP_ID, 0, 0, R.string.ok);
        }
        // Both items have order 0, so they get the same ordering, and findInsertIndex places
        // cancel after OK.
        this.popupMenu.getMenu().add(0, 1, 0, R.string.cancel);
        this.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // OK has item id 0 and cancel has id 1. Tapping outside dismisses the window
                // without calling the listener.
                if (listener != null)
                    listener.onConfirm(item.getItemId() == 0);
                return true;
            }
        });
        this.popupMenu.show();
    }

    public interface ConfirmPopupMenuListener {

        public void onConfirm(boolean confirm);
    }
}

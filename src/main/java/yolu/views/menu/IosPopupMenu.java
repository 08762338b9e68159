/*
 * Shows an action sheet at the bottom of the screen. Items added through getMenu are read from
 * EverMenu's visible list and laid out as full-width buttons under an optional title and message
 * header inside a PopupWindow. A tap on a button closes the window and passes the item to the
 * click listener. Items in CONFIRM_GROUP_ID get a red background with white text, and the others a
 * plain one with black text. setTitle and setMessage must be called before show, which builds a
 * new content view each time it runs.
 */
package yolu.views.menu;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import yolu.tools.utils.DimenUtils;
import yolu.views.R;

public class IosPopupMenu {
	
	/**
	 * Items added with this group id are drawn with the highlighted style in createItemView.
	 */
	public static final int CONFIRM_GROUP_ID = 65534;
	
    private EverMenu menu;
    private Context context;
    private View anchorView;
    private PopupWindow popupWindow;
    private PopupMenu.OnMenuItemClickListener itemClickListener;
    private LayoutInflater inflater;
    private View contentView;

    /**
     * Both strings are resolved when set, so the int setters read resources at that moment.
     */
    private String title;
    private String message;

    /**
     * Creates a new instance for {@link IosPopupMenu}.
     */
    public IosPopupMenu(Context context) {
        anchorView = new View(context);
        this.context = context;
        menu = new EverMenu(this.context);

        popupWindow = new PopupWindow(this.context);
        // When user clicks outside of the popup window, let them auto-dismiss
        // this popup.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sets a {@link PopupMenu.OnMenuItemClickListener} that will receive notifications when a
     * menu item in clicked.
     *
     * @param listener The listener to use.
     */
    public IosPopupMenu setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * Get the menu object so that clients can add their items.
     */
    public Menu getMenu() {
        return menu;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int title) {
        this.title = context.getString(title);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage(int message) {
        this.message = context.getString(message);
    }

    /**
     * Show the {@link PopupWindow} in the screen.
     */
    public void show() {
        contentView = (ViewGroup) inflater.inflate(R.layout.evermenu_quick_slide_bar, null);

        final LinearLayout menuLayout = (LinearLayout) contentView;

        // The header holds both the title and the message, but it is added only when the title is
        // non-empty, so a message set without a title is not shown.
        if (!TextUtils.isEmpty(this.title))
            addTitleView(menuLayout);
        addMenuItems(menuLayout);


        final int SCREEN_WIDTH = DimenUtils.getScreenWidth(context);
        final int SCREEN_HEIGHT = DimenUtils.getScreenHeight(context);
        // Measuring at exactly the screen width with an unspecified height gives the natural
        // height of all rows, which is used below to place the window.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(SCREEN_WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int MENU_WIDTH = contentView.getMeasuredWidth();
        final int MENU_HEIGHT = contentView.getMeasuredHeight();

        // Set the animation for the popup menu.
        applyAnimationStyle();

        // Set up a default background.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evermenu_base_divider));
        // Properly set up parameters of the popup window.
        popupWindow.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable lets the window take key input, so back dismisses it; outside touches are also
        // caught by the interceptor set in the constructor.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);

        // Because the content is measured at screen width, the x offset is 0, and y puts the top
        // edge where the bottom meets the screen height. For a 1080 by 1920 screen and a 600 px
        // menu, x is 0 and y is 1320.
        popupWindow.showAtLocation(anchorView, Gravity.TOP, (SCREEN_WIDTH - MENU_WIDTH) >> 1, (SCREEN_HEIGHT - MENU_HEIGHT));
    }

    private void addTitleView(final ViewGroup menuLayout) {
        LinearLayout titleItem = (LinearLayout) inflater.inflate(R.layout.evermenu_quick_slide_title_item, menuLayout, false);

        TextView title = (TextView) titleItem.findViewById(R.id.title);
        title.setText(this.title);
        if (TextUtils.isEmpty(this.title))
            title.setVisibility(View.GONE);

        TextView msg = (TextView) titleItem.findViewById(R.id.msg);
        msg.setText(message);
        if (TextUtils.isEmpty(this.message))
            msg.setVisibility(View.GONE);

        final LinearLayout.LayoutParams PARAMS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int MARGIN = DimenUtils.dpToPx(context, 5.0F);
        // Adds 5 dp above and below the header, the same spacing the item buttons get.
        PARAMS.setMargins(0, MARGIN, 0, MARGIN);
        menuLayout.addView(titleItem, PARAMS);
    }

    private void addMenuItems(final ViewGroup menuLayout) {
        final ArrayList<EverMenuItem> menuItems = menu.getVisibleItems();
        final int N = menuItems.size();
        for (int i = 0; i < N; i++) {
            EverMenuItem item = menuItems.get(i);

            View itemView = createItemView(item, menuLayout);

            final LinearLayout.LayoutParams PARAMS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final int MARGIN = DimenUtils.dpToPx(context, 5.0F);
            // LinearLayout margins do not collapse, so two adjacent buttons end up 10 dp apart.
            PARAMS.setMargins(0, MARGIN, 0, MARGIN);

            menuLayout.addView(itemView, PARAMS);
        }
    }

    private View createItemView(final MenuItem item, ViewGroup parent) {
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.evermenu_quick_slide_item, parent, false);
        TextView slideButton = (TextView) itemLayout.findViewById(R.id.slide_btn);
        slideButton.setText(item.getTitle());
        slideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the window stays open; otherwise
                // the window is closed before the listener runs.
                if (itemClickListener != null) {
                    dismiss();
                    itemClickListener.onMenuItemClick(item);
                }
            }
        });

        if (item.getGroupId() == CONFIRM_GROUP_ID) {
            slideButton.setBackgroundResource(R.drawable.evermenu_slide_bar_redbg_s);
            slideButton.setTextColor(context.getResources().getColor(R.color.common_white));
        } else {
            slideButton.setBackgroundResource(R.drawable.evermenu_slide_bar_bg_s);
            slideButton.setTextColor(context.getResources().getColor(R.color.common_black));
        }

        return itemLayout;
    }

    /**
     * Apply animation from style for the displaying popup window.
     */
    private void applyAnimationStyle() {
        // Set before showAtLocation in show, so it applies to this showing.
        popupWindow.setAnimationStyle(R.style.QuickSlideBar_PopupAnimation);
    }

    private void dismiss() {
        // The window is kept, so the menu can be shown again.
        popupWindow.dismiss();
    }
}

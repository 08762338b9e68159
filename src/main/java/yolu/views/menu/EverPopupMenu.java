package yolu.views.menu;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import yolu.tools.utils.DimenUtils;
import yolu.views.R;

/**
 * A popup menu shown as a drop-down below an anchor view.
 */
public class EverPopupMenu {
	
	/**
	 * Items added with this group id show the notice view.
	 */
	public static final int NOTICE_GROUP_ID = 65533;
	
    private Context context;
    private View anchorView;
    private EverMenu menu;
    
    private MenuType menuType;
    private int minWidth;
    
    private PopupMenu.OnMenuItemClickListener itemClickListener;
    private PopupWindow.OnDismissListener dismissListener;
    
    private PopupWindow popupWindow;
    
    private LayoutInflater inflater;
    
    public static enum MenuType {
    	Left, Middle, Right
    }
    
    /**
     * Creates a popup menu anchored to the given view.
     */
    public EverPopupMenu(Context context, View anchor, MenuType menuType, int minWidth) {
    	this.context = context;
    	anchorView = anchor;
    	this.menuType = menuType;
    	this.minWidth = minWidth;
    	
    	menu = new EverMenu(this.context);
    	
    	popupWindow = new PopupWindow(this.context);
    	// When user clicks outside of the popup window, let them auto-dismiss
    	// this popup.
    	popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE only arrives because show enables outside touches. The touch is
				// consumed after dismissing.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
		           
				return false;
			}
		});
    	
    	inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/**
     * Sets a {@link PopupMenu.OnMenuItemClickListener} that will receive notifications when a
     * menu item in clicked.
     * 
     * @param listener The listener to use.
     */
	public EverPopupMenu setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
		itemClickListener = listener;
		return this;
	}

	/**
	 * Set a listener that will be called when the popup window is dismissed.
	 */
	public EverPopupMenu setOnDismissListener(PopupWindow.OnDismissListener listener) {
		dismissListener = listener;
		return this;
	}

	/**
	 * Get the menu object so that clients can add their items.
	 */
	public Menu getMenu() {
		return menu;
	}
	
	/**
	 * Show the {@link PopupWindow} in the screen.
	 */
	public void show() {
		// The content is rebuilt on every show from the items visible at that moment.
		ViewGroup contentView = buildContentView();
		
		// Set up a default background.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evermenu_base_divider));
		// Properly set up parameters of the popup window.
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Outside touches must be enabled for the interceptor to receive ACTION_OUTSIDE.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
		// The dismiss listener is copied to the window here, so setting it after show does not
		// reach the open window.
		popupWindow.setOnDismissListener(dismissListener);
		
		popupWindow.showAsDropDown(anchorView);
	}
	
	private ViewGroup buildContentView() {
		// Inflated without a parent, so the root's layout params from XML are not applied; the
		// window size comes from show.
		ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.evermenu_menu, null);
		LinearLayout menuLayout = (LinearLayout) contentView.findViewById(R.id.menu_layout);
		
		final ArrayList<EverMenuItem> menuItems = menu.getVisibleItems();
		final int N = menuItems.size();
		for (int i = 0; i < N; i++) {
			EverMenuItem item = menuItems.get(i);
			
			View itemView = createItemView(item, menuLayout);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Every type gets minWidth and a 6dp top margin. Left adds a 6dp left margin, Right a
			// 6dp right margin, Middle no side margin.
			switch (menuType) {
				case Left:
					itemView.setMinimumWidth(minWidth);
					params.setMargins(DimenUtils.dpToPx(context, 6.0F), DimenUtils.dpToPx(context, 6.0F), 0, 0);
					break;
				case Middle:
					itemView.setMinimumWidth(minWidth);
					params.setMargins(0, DimenUtils.dpToPx(context, 6.0F), 0, 0);
					break;
				case Right:
					itemView.setMinimumWidth(minWidth);
					params.setMargins(0, DimenUtils.dpToPx(context, 6.0F), DimenUtils.dpToPx(context, 6.0F), 0);
					break;
			}
			menuLayout.addView(itemView, params);
		}
		
		return contentView;
	}
	
	private View createItemView(final MenuItem item, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.evermenu_item, parent, false);
		((TextView) itemView.findViewById(R.id.text)).setText(item.getTitle());
		ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
		// With no icon the view is GONE, so it takes no space.
		if (item.getIcon() != null) {
			icon.setImageDrawable(item.getIcon());
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setImageDrawable(null);
			icon.setVisibility(View.GONE);
		}
		View checkView = itemView.findViewById(R.id.check);
		if (item.isCheckable()) {
			// An unchecked checkable item uses INVISIBLE to keep its space and stay aligned with
			// checked items. Non-checkable items use GONE.
			checkView.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
		} else {
			checkView.setVisibility(View.GONE);
		}
		View noticeView = itemView.findViewById(R.id.notice);
		if (item.getGroupId() == NOTICE_GROUP_ID) {
			noticeView.setVisibility(View.VISIBLE);
		} else {
			noticeView.setVisibility(View.GONE);
		}

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the listener runs, so the listener sees it dismissed.
				dismiss();
				if (itemClickListener != null) {
					itemClickListener.onMenuItemClick(item);
				}
			}
		});

		return itemView;
	}
	
	public void dismiss() {
		// The window is kept, so the menu can be shown again.
		popupWindow.dismiss();
	}
	
	public boolean isShowing() {
		return popupWindow != null ? popupWindow.isShowing() : false;
	}
}

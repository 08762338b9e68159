/*
 * Holds the state of one EverMenu entry. The ids, the caller's order and the category-remapped
 * ordering are fixed at construction. Title, icon, intent and shortcuts can change, and a flags
 * word holds the checkable, checked, exclusive, hidden and enabled states. Setters return this for
 * chaining, and EverMenu reads getOrder, getGroupId and isVisible to sort, group and filter items.
 * invoke handles a click, first through the click listener and then through the intent. Action
 * views, action providers and submenus are not offered: some of their methods return null or false
 * and others throw UnsupportedOperationException.
 */
package yolu.views.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A base MenuItem implementation.
 * 
 * @see EverMenu
 */
class EverMenuItem implements MenuItem {
	
	private final int itemId;
    private final int groupId;
    /**
     * rawOrder keeps the caller's value, while order holds the result of EverMenu.getOrdering: the
     * category bits are replaced by that category's priority and the low 16 bits are kept. For
     * example, 0x00010005 has category 1 and priority 4, so it becomes 0x00040005.
     */
    private final int rawOrder;
    private final int order;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Intent intent;
    private char numericShortcut;
    private char alphabeticShortcut;
    
    private Drawable icon;
    private int iconResId = NO_ICON;
    
    private Context context;
    /**
     * A new item starts with only ENABLED set, so it is enabled, visible (HIDDEN clear), not
     * checkable and not checked.
     */
    private int flags = ENABLED;

    private static final int CHECKABLE      = 0x00000001;
    private static final int CHECKED        = 0x00000002;
    private static final int EXCLUSIVE      = 0x00000004;
    /**
     * Visibility is stored inverted, so the zero default of this bit means visible.
     */
    private static final int HIDDEN         = 0x00000008;
    private static final int ENABLED        = 0x00000010;
    private static final int NO_ICON        = 0;

    private OnMenuItemClickListener menuItemClickListener;
    
    public EverMenuItem(
			Context context, int group, int id,
			int categoryOrder, int ordering, CharSequence title) {
    	this.context = context;
        itemId = id;
        groupId = group;
        rawOrder = categoryOrder;
        order = ordering;
        this.title = title;
    }

	@Override
	public boolean collapseActionView() {
		return false;
	}

	@Override
	public boolean expandActionView() {
		return false;
	}

	@Override
	public ActionProvider getActionProvider() {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public View getActionView() {
		// TODO: not yet support.
		return null;
	}

	@Override
	public char getAlphabeticShortcut() {
		return alphabeticShortcut;
	}

	@Override
	public int getGroupId() {
		return groupId;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public Intent getIntent() {
		return intent;
	}

	@Override
	public int getItemId() {
		return itemId;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public char getNumericShortcut() {
		return numericShortcut;
	}

	@Override
	public int getOrder() {
		// Returns the remapped ordering, not rawOrder. EverMenu.findInsertIndex compares this
		// value and inserts after any equal one, so items with the same ordering keep their
		// insertion order.
		return order;
	}

	@Override
	public SubMenu getSubMenu() {
		// TODO: not yet support.
		return null;
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public CharSequence getTitleCondensed() {
		return titleCondensed;
	}

	/**
	 * EverMenu.findItem searches getSubMenu only when this returns true, so with false it never
	 * recurses into a submenu.
	 */
	@Override
	public boolean hasSubMenu() {
		// TODO: not yet support.
		return false;
	}

	@Override
	public boolean isActionViewExpanded() {
		return false;
	}

	@Override
	public boolean isCheckable() {
		return (flags & CHECKABLE) != 0;
	}

	@Override
	public boolean isChecked() {
		return (flags & CHECKED) != 0;
	}

	@Override
	public boolean isEnabled() {
		return (flags & ENABLED) != 0;
	}

	@Override
	public boolean isVisible() {
		return (flags & HIDDEN) == 0;
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setActionView(int resId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setActionView(View view) {
		// TODO: not yet support
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		alphabeticShortcut = alphaChar;
		return this;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		// Clears the bit, then ORs it back only when requested, leaving the other flag bits
		// untouched; setExclusiveCheckable, setChecked and setEnabled use the same pattern.
		flags = (flags & ~CHECKABLE) | (checkable ? CHECKABLE : 0);
		return this;
	}
	
	/**
     * Sets whether the item belongs to a group in which only one item can be
     * checked.
     * 
     * @param exclusiveCheckable Whether the item is exclusively checkable.
     * @return The EverMenuItem instance for call chaining.
     */
    public MenuItem setExclusiveCheckable(boolean exclusiveCheckable) {
        flags = (flags & ~EXCLUSIVE) | (exclusiveCheckable ? EXCLUSIVE : 0);
        return this;
    }

	@Override
	public MenuItem setChecked(boolean checked) {
		flags = (flags & ~CHECKED) | (checked ? CHECKED : 0);
		return this;
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		flags = (flags & ~ENABLED) | (enabled ? ENABLED : 0);
		return this;
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
        // Resetting the resource id keeps iconResId from naming a different image than the
        // drawable just set.
        iconResId = NO_ICON;
		return this;
	}

	@Override
	public MenuItem setIcon(int iconResId) {
		this.iconResId = iconResId;
        // The drawable is loaded at once through the context's resources; an id that does not
        // exist throws Resources.NotFoundException.
        icon = context.getResources().getDrawable(iconResId);
        return this;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		this.intent = intent;
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		this.numericShortcut = numericChar;
		return this;
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		this.menuItemClickListener = menuItemClickListener;
		return this;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		this.numericShortcut = numericChar;
		this.alphabeticShortcut = alphaChar;
		return this;
	}

	public boolean invoke() {
		// A listener that returns true consumes the click. Otherwise, including when no listener
		// is set, a non-null intent is started as an activity. Returns false only when neither
		// handles the click.
		if (menuItemClickListener != null &&
				menuItemClickListener.onMenuItemClick(this)) {
			return true;
		} else if (intent != null) {
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	@Override
	public void setShowAsAction(int actionEnum) {
		// no-op, take no action
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		// Delegates to setShowAsAction, which ignores the value, and returns this for chaining.
		setShowAsAction(actionEnum);
		return this;
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	@Override
	public MenuItem setTitle(int title) {
		// The string is resolved once here; later changes to the resources do not update the
		// title.
		this.title = context.getResources().getString(title);
		return this;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		this.titleCondensed = title;
		return this;
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		// Sets HIDDEN when visible is false and clears it when true, matching the inverted test in
		// isVisible.
		flags = (flags & ~HIDDEN) | (visible ? 0 : HIDDEN);
		return this;
	}
	
}

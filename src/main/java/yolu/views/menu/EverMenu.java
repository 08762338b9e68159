package yolu.views.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

/**
 * A simple Menu implementation that keeps its items sorted by their category
 * order.
 * 
 * @see EverMenuItem
 */
class EverMenu implements Menu {
	
	/**
	 * The top 16 bits of an order select a category and the low 16 bits give the position inside
	 * that category.
	 */
	static final int CATEGORY_MASK = 0xffff0000;
    static final int CATEGORY_SHIFT = 16;
    static final int ITEM_ID_MASK = 0x0000ffff;
    static final int NONE = 0;

    // Priority of each category, indexed by the category bits of an order.
    private static final int[] CATEGORY_ORDER = new int[] {
        1,
        4,
        5,
        3,
        2,
        0
    };
    
    private final Context context;
    private final Resources resources;
    
    /**
     * items stays sorted ascending by the remapped ordering from getOrdering. visibleItems is a
     * cache of the visible subset that getVisibleItems rebuilds only while visibleDirty is true.
     */
    private ArrayList<EverMenuItem> items;
    private ArrayList<EverMenuItem> visibleItems;
    private boolean visibleDirty;

    public EverMenu(Context context) {
        this.context = context;
        resources = context.getResources();
        
        items = new ArrayList<EverMenuItem>();
        visibleItems = new ArrayList<EverMenuItem>();
        visibleDirty = true;
    }
    
	@Override
	public MenuItem add(CharSequence title) {
		// Title-only adds use group 0, id 0 and order 0, so they fall in category 0, which maps to
		// priority 1.
		return addItem(0, 0, 0, title);
	}

	@Override
	public MenuItem add(int titleRes) {
		return addItem(0, 0, 0, resources.getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		return addItem(groupId, itemId, order, title);
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return addItem(groupId, itemId, order, resources.getString(titleRes));
	}

	/**
     * Adds an item to the menu.  The other add methods funnel to this.
     */
    private MenuItem addItem(int group, int itemId, int order, CharSequence title) {
        
        // The remapped ordering, not the caller's order, decides the position. For example, order
        // 0x00010005 is category 1, which maps to priority 4, giving ordering 0x00040005.
        final int ordering = getOrdering(order);
        
        final EverMenuItem item = new EverMenuItem(context, group, itemId, order, ordering, title);

        // Insert the item at the proper position
        items.add(findInsertIndex(items, ordering), item);

        onItemsChanged(true);

        return item;
    }
    
    /**
     * Scans from the end and returns the slot after the last item whose ordering is <= the new
     * one. Items with equal ordering therefore keep their insertion order, and an empty list
     * returns 0.
     */
    private static int findInsertIndex(ArrayList<EverMenuItem> items, int ordering) {
        for (int i = items.size() - 1; i >= 0; i--) {
            EverMenuItem item = items.get(i);
            if (item.getOrder() <= ordering) {
                return i + 1;
            }
        }
        return 0;
    }
    
    /**
     * The shift is signed, so an order with the top bit set gives a negative index and is
     * rejected, as is any category of 6 or more. Example: 0x00030007 gives index 3, priority
     * CATEGORY_ORDER[3] = 3, result 0x00030007.
     */
    private static int getOrdering(int categoryOrder) {
        final int index = (categoryOrder & CATEGORY_MASK) >> CATEGORY_SHIFT;
        if (index < 0 || index >= CATEGORY_ORDER.length) {
            throw new IllegalArgumentException("order does not contain a valid category.");
        }
        return (CATEGORY_ORDER[index] << CATEGORY_SHIFT) | (categoryOrder & ITEM_ID_MASK);
    }
    
    @Override
	public SubMenu addSubMenu(CharSequence title) {
    	// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order,
			CharSequence title) {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order,
			ComponentName caller, Intent[] specifics, Intent intent,
			int outputSpecificItems, MenuItem[] outSpecificItems) {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeItem(int id) {
		// An unknown id yields -1, which removeItemAtInt ignores, so removing a missing id does
		// nothing.
		removeItemAtInt(findItemIndex(id), true);
	}

	/**
	 * Matches on item id only. When ids repeat, the first item in sorted order wins.
	 */
	private int findItemIndex(int id) {
        final int size = size();
        
        for (int i = 0; i < size; i++) {
            EverMenuItem item = items.get(i);
            if (item.getItemId() == id) {
                return i;
            }
        }
        
        return -1;
    }
    
	private void removeItemAtInt(int index, boolean updateChildrenOnMenuViews) {
        // An out-of-range index, including -1 from a failed lookup, returns without changes.
        if ((index < 0) || (index >= items.size())) return;
        
        items.remove(index);
        
        if (updateChildrenOnMenuViews) onItemsChanged(true);
    }

	// NOTED: just do nothing.
	private void onItemsChanged(boolean structureChanged) {}

	@Override
	public void removeGroup(int groupId) {
		// Only the contiguous run of the group that starts at its first item is removed. Items of
		// the same group further down stay.
		final int groupIndex = findFirstGroupIndex(groupId);
        
        if (groupIndex >= 0) {
            // Each removal shifts the next item into groupIndex, so the index stays fixed.
            // itemSize caps the loop at the number of items from there to the end.
            final int itemSize = items.size() - groupIndex;
            for (int i = 0; i < itemSize; i++) {
                if (items.get(groupIndex).getGroupId() != groupId) break;
                // Per-item notification is suppressed here and sent once after the loop.
                removeItemAtInt(groupIndex, false);
            }
            
            onItemsChanged(true);
        }
	}

    /**
     * Gets the index of the first item that matches the given group ID.
     * @param group The group ID to find.
     * @return The index of the first item matching the group, or -1 if no such
     *         item exists.
     */
    public int findFirstGroupIndex(int group) {
        return findGroupIndex(group, 0);
    }
    
    /**
     * Gets the index of the first item that matches the given group ID, starting at a
     * given index.
     * @param group The group ID to find.
     * @param start The index to start at. The start index is inclusive.
     * @return The index of the first item matching the group, or -1 if no such
     *         item exists.
     */
    public int findGroupIndex(int group, int start) {
        // A negative start is treated as 0. A start at or past the end returns -1.
        final int size = size();
        
        // If start is invalid
        if (start < 0) start = 0;

        for (int i = start; i < size; i++) {
            final EverMenuItem item = items.get(i);
            if (item.getGroupId() == group) return i;
        }
        
        return -1;
    }

	@Override
	public void clear() {
		items.clear();
		onItemsChanged(true);
	}

	@Override
	public void close() {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem findItem(int id) {
		final int size = size();
        // Returns the first item with the id in sorted order, or null when none matches.
        for (int i = 0; i < size; i++) {
            EverMenuItem item = items.get(i);
            if (item.getItemId() == id) {
                return item;
            } else if (item.hasSubMenu()) {
                MenuItem possibleItem = item.getSubMenu().findItem(id);
                if (possibleItem != null) {
                    return possibleItem;
                }
            }
        }
        
        return null;
	}

	@Override
	public MenuItem getItem(int index) {
		// The index is a position in sorted order, not insertion order. An index out of range
		// throws IndexOutOfBoundsException.
		return items.get(index);
	}

	@Override
	public boolean hasVisibleItems() {
		final int size = size();

        for (int i = 0; i < size; i++) {
            if (items.get(i).isVisible()) {
                return true;
            }
        }
        
        return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		// Shortcut keys never match, even when an item has shortcut characters set.
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable,
			boolean exclusive) {
		// Unlike removeGroup, this reaches every item of the group wherever it sits in the list.
		final int N = items.size();
        for (int i = 0; i < N; i++) {
            EverMenuItem item = items.get(i);
            if (item.getGroupId() == group) {
                item.setExclusiveCheckable(exclusive);
                item.setCheckable(checkable);
            }
        }
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		final int N = items.size();
        for (int i = 0; i < N; i++) {
            EverMenuItem item = items.get(i);
            if (item.getGroupId() == group) item.setEnabled(enabled);
        }
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		final int N = items.size();
        // The whole menu is notified once, and only when at least one item actually changed
        // visibility.
        boolean changedAtLeastOneItem = false;
        for (int i = 0; i < N; i++) {
            EverMenuItem item = items.get(i);
            if (item.getGroupId() == group) {
                // We one item change, we will notify of item
                // changes for the whole menu
                if (item.isVisible() != visible) {
                    item.setVisible(visible);
                    changedAtLeastOneItem = true;
                }
            }
        }
        
        if (changedAtLeastOneItem) onItemsChanged(true);
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
		// TODO: not yet support.
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		return items.size();
	}

    /**
     * Get the list of currently visible items.  This will rebuild the list if
     * necessary.
     */
    ArrayList<EverMenuItem> getVisibleItems() {
        // The same list instance is returned and refilled in place, so callers must not keep it
        // across changes or modify it.
        if (!visibleDirty) return visibleItems;
        
        visibleItems.clear();
        
        final int itemsSize = items.size();
        for (int i = 0; i < itemsSize; i++) {
            EverMenuItem item = items.get(i);
            if (item.isVisible()) visibleItems.add(item);
        }
        
        visibleDirty = false;
        
        return visibleItems;
    }
}

/*
 * Tracks which entries of an id-keyed source map are selected. A separate map holds each selected
 * id with the value taken from source when it was selected. The source map is held by reference,
 * so selectAll and isAllSelected see its current contents.
 */
package yolu.views.halo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Selection<T> {

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    private Map<Long, T> source;
    private Map<Long, T> selected;

    public Selection(Map<Long, T> source) {
        this.source = source;
        this.selected = new HashMap<>();
    }

    public boolean isSelected(long id) {
        return selected.containsKey(id);
    }

    public void toggle(long id) {
        // If source.get returns null for the id, a null value is stored, and the id still counts
        // as selected.
        if (!selected.containsKey(id)) {
            selected.put(id, source.get(id));
        } else {
            selected.remove(id);
        }
    }

    public void select(long id) {
        selected.put(id, source.get(id));
    }

    public void selectAll() {
        selected.clear();
        // Replaces the whole selection with the current source entries.
        selected.putAll(source);
    }

    public void clearSelection() {
        selected.clear();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<T> getSelectedItems() {
        return new ArrayList<>(selected.values());
    }

    public boolean isAllSelected() {
        // An empty source never counts as all selected. Only sizes are compared, so selected ids
        // that are missing from source still count toward the total.
        return source.size() == 0 ? false : selected.size() == source.size();
    }
}

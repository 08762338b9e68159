package yolu.views.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a {@link SectionListView}: each row belongs to a section, and the first row of each
 * section is shown under the section's header.
 */
public interface SectionListAdapter extends ListAdapter {

    /**
     * Id of the section of the row at this position. Neighbouring rows with the same id share one
     * header.
     */
    long getSectionId(int position);

    /**
     * Header view of the section that starts at this position.
     */
    View getSectionView(int position, View convertView, ViewGroup parent);
}

package yolu.tools.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Enables or disables the view and, for a group, every view inside it.
     */
    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Shows the list's last item.
     */
    public static void scrollToBottom(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * The id named name in a generated resource class such as R.drawable.class; -1 if it has no
     * such id.
     */
    public static int getResourceId(String name, Class<?> resourceClass) {
        try {
            Field field = resourceClass.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}

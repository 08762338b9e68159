/*
 * Dialog listing strings under an optional title. Title and items travel in the arguments bundle
 * set by newInstance and are read back in onCreate, while the item click listener is handed to
 * show and kept only in a field. onCreateView hides the title when it is empty and fills the list
 * through MyListAdapter. A row tap calls the listener and then dismisses the dialog.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.R;

/**
 * 带可选标题的列表弹出框
 */
public class PopupListDialogFragment extends DialogFragment {
    private static final String TAG = "dialog";
    private static final String ARG_TITLE = "title";
    private static final String ARG_LIST = "list";

    /**
     * Not stored in the arguments, so a recreated fragment has no listener and row taps only
     * dismiss.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    private List<String> items;
    private String title;

    @InjectView(R.id.list)
    ListView listView;

    @InjectView(R.id.title)
    TextView titleView;

    /**
     * No title is stored, so getString returns null in onCreate and the title view is hidden.
     */
    public static PopupListDialogFragment newInstance(ArrayList<String> items) {

        PopupListDialogFragment frag = new PopupListDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_LIST, items);
        frag.setArguments(args);
        return frag;
    }

    public static PopupListDialogFragment newInstance(String title, ArrayList<String> items) {

        PopupListDialogFragment frag = new PopupListDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArrayList(ARG_LIST, items);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from one of the newInstance factories; both keys are read from them.
        Bundle args = getArguments();
        title = args.getString(ARG_TITLE);
        items = args.getStringArrayList(ARG_LIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, container, false);
        Views.inject(this, view);

        // Null and empty titles both hide the title view with GONE, so it takes no space in the
        // layout.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        listView.setAdapter(new MyListAdapter(items, getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    // The listener runs before dismissal; position is the index into items.
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                getDialog().dismiss();
            }
        });

        getDialog().setCanceledOnTouchOutside(true);
        // Replaces the dialog window's default background with a transparent drawable.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        // Must run before the dialog's content view is set, which DialogFragment does after
        // onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * Stores the listener before the transaction is committed and returns the transaction id.
     * PicSelectDialogFragment uses the same "dialog" tag, so showing either kind removes the
     * other.
     */
    public int show(FragmentManager fragmentManager, AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        return super.show(ft, TAG);
    }

    public static class MyListAdapter extends BaseAdapter {

        /**
         * The adapter copies the given list; a null list gives an empty dialog.
         */
        private List<String> items = new ArrayList<>();
        private LayoutInflater inflater;

        public MyListAdapter(List<String> items, Context context) {
            if (items != null) {
                this.items.addAll(items);
            }
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers must use the position to tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = inflater.inflate(R.layout.item_dialog_list, parent, false);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(items.get(position));
            return v;
        }


    }
}

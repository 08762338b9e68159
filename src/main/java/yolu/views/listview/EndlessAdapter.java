package yolu.views.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import yolu.tools.log.L;

/**
 * Wraps a list adapter and adds a pending row at its end. When the pending row is first shown,
 * {@link #loadMore()} runs (in the background unless {@link #setRunInBackground(boolean)} turned
 * that off); the row stays until {@link #onDataReady()} is called or the wrapped adapter's item
 * count changes, and the next time it is shown it loads again. While appending is stopped no new
 * pending row is shown, but one that is already shown stays until the data is ready.
 */
public abstract class EndlessAdapter extends BaseAdapter {

    private final Context context;
    private final ListAdapter wrapped;
    private final int pendingResource;

    /**
     * The pending row while a load is under way, else null.
     */
    protected View pendingView;

    private boolean keepOnAppending = true;
    private boolean runInBackground = true;
    // Item count of the wrapped adapter when the pending row was made.
    private int pendingCount;

    public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
        this.context = context;
        this.wrapped = wrapped;
        this.pendingResource = pendingResource;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // New rows end the load that the pending row stood for.
                if (pendingView != null && EndlessAdapter.this.wrapped.getCount() != pendingCount) {
                    pendingView = null;
                }
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Loads the next rows. Runs when the pending row is shown.
     *
     * @return whether more rows may follow
     */
    public abstract boolean loadMore() throws Exception;

    /**
     * Adds the rows that {@link #loadMore()} loaded to the wrapped adapter. Called on the main
     * thread after a background load.
     */
    protected abstract void appendLoadedData();

    public void setRunInBackground(boolean runInBackground) {
        this.runInBackground = runInBackground;
    }

    /**
     * Stops showing a new pending row at the end.
     */
    public void stopAppending() {
        keepOnAppending = false;
        notifyDataSetChanged();
    }

    /**
     * Shows the pending row at the end again, so that the next time it is shown it loads more.
     */
    public void restartAppending() {
        keepOnAppending = true;
        notifyDataSetChanged();
    }

    /**
     * Ends the current load: the pending row goes, and a new one loads again when shown.
     */
    public void onDataReady() {
        pendingView = null;
        notifyDataSetChanged();
    }

    private boolean hasPendingRow() {
        return keepOnAppending || pendingView != null;
    }

    private boolean isPendingRow(int position) {
        return position >= wrapped.getCount();
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (hasPendingRow() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isPendingRow(position) ? null : wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isPendingRow(position) ? -1 : wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return isPendingRow(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isPendingRow(position) && wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isPendingRow(position)) {
            return wrapped.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = LayoutInflater.from(context).inflate(pendingResource, parent, false);
            pendingCount = wrapped.getCount();
            startLoading();
        }
        return pendingView;
    }

    private void startLoading() {
        if (runInBackground) {
            new LoadTask().execute();
        } else {
            // The row count does not change here: the pending row stays until the data is ready.
            keepOnAppending = load();
        }
    }

    private boolean load() {
        try {
            return loadMore();
        } catch (Exception e) {
            L.getLogger().error("load more failed: %s", e);
            return false;
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return load();
        }

        @Override
        protected void onPostExecute(Boolean more) {
            appendLoadedData();
            keepOnAppending = more;
            onDataReady();
        }
    }
}

/*
 * Lets the user search topic names from an action-bar SearchView and returns the chosen name to
 * the caller as a "topicName" extra with RESULT_OK. Each non-blank text change stores the keyword
 * and starts a search in SearchTopicNamePresenter, which was given this activity as its view;
 * setData fills the list and swaps between the list and the background scroll view. Picking a row,
 * or the keyboard's done action, finishes with that topic. The search view exists only after
 * onCreateOptionsMenu has run.
 */
package yolu.weirenmai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.util.ArrayList;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.presenters.SearchTopicNamePresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.views.SearchTopicNameView;

public class ChoseTopicTitleActivity extends WrmScrollableActivity implements WrapEndlessAdapter.OnLoadMoreListener, SearchTopicNameView {

    @InjectView(R.id.listView)
    ListView lstViewContact;
    @InjectView(R.id.flowListView)
    ListView flowLstViewContact;
    @InjectView(R.id.bg)
    ScrollView bg;

    private SearchView searchView;
    private SearchTopicNamePresenter presenter;
    private SearchAdpater searchAdapter;
    private WrapEndlessAdapter wrapAdapter;
    private ArrayList<String> topics;
    private HaloProgressDialog progressDialog;
    /**
     * Updated through setHasMore; read only in onLoadMore.
     */
    private boolean hasMore = false;
    /**
     * Current query text; starts empty so the trim in setData works before any typing.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkNetworkOrFinish();
        setContentView(R.layout.activity_search_contact);
        Views.inject(this);
        progressDialog = new HaloProgressDialog(this);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        topics = new ArrayList<>();
        presenter = new SearchTopicNamePresenter(this);
        searchAdapter = new SearchAdpater(this);
        // The endless wrapper around searchAdapter is what the list displays; this activity is its
        // load-more listener.
        wrapAdapter = new WrapEndlessAdapter(this, searchAdapter, this, true);
        // The second list stays hidden; only lstViewContact shows results.
        flowLstViewContact.setVisibility(View.GONE);
        lstViewContact.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // A finger-driven scroll hides the soft keyboard; flings and idle do
                        // nothing.
                        hideKeyboard();
                        break;

                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Uses the search view's window token, so it depends on onCreateOptionsMenu having run.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getWrmActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                searchView.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with no data, so the caller gets OK without a topicName extra.
        setResult(RESULT_OK);
        ChoseTopicTitleActivity.this.finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact_search, menu);
        SupportMenuItem searchItem = (SupportMenuItem) menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search_hottopic_hint));
        // Opens the search field expanded, with a done action on the keyboard that the editor
        // listener below handles.
        searchView.setIconified(false);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        View searchPlate = searchView.findViewById(R.id.search_plate);
        // The plate is looked up by the appcompat id first, then by the framework's
        // android:id/search_plate identifier; the background is set only if one is found.
        if (searchPlate == null) {
            int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
            searchPlate = searchView.findViewById(searchPlateId);
        }
        if (searchPlate != null) {
            searchPlate.setBackgroundResource(R.drawable.ic_edit_text_holo_dark);
        }
        ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        final EditText searchText = (EditText) searchView.findViewById(R.id.search_src_text);
        // If the close button exists, its click clears the query and empties the list.
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    searchView.setQuery("", false);
                    ArrayList<String> temp = new ArrayList<>();
                    setData(temp);
                }
            });
        } else {
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    ArrayList<String> temp = new ArrayList<>();
                    setData(temp);
                    return true;
                }
            });
        }
        // Registered in both cases, so closing the search view also empties the list.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                ArrayList<String> temp = new ArrayList<>();
                setData(temp);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                keyword = newText;
                // Blank or whitespace-only text skips the request and shows the background instead
                // of the list.
                if (!TextUtils.isEmpty(newText.trim())) {
                    progressDialog.show();
                    // The callback passed here only closes the progress dialog.
                    presenter.searchTopics(new WrmPresenter.PresenterFunction() {
                        @Override
                        public void call() {
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    bg.setVisibility(View.VISIBLE);
                    lstViewContact.setVisibility(View.GONE);
                    topics = new ArrayList<>();
                    searchAdapter.setItems(topics);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        if (searchText != null) {
            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The done action returns the typed text, trimmed, as the topic, even if it
                    // matches no result.
                    Intent intent = new Intent(ChoseTopicTitleActivity.this, SendFeedActivity.class);
                    intent.putExtra("topicName", searchText.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    ChoseTopicTitleActivity.this.finish();
                    return true;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public WrmActivity getWrmActivity() {
        return ChoseTopicTitleActivity.this;
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
        }
    }

    @Override
    public void setData(ArrayList<String> data) {
        // The raw list is kept for getData; the adapter gets a copy.
        this.topics = data;
        ArrayList<String> data2 = new ArrayList<>();
        if (this.topics != null && this.topics.size() > 0) {
            data2.addAll(this.topics);
        } else {
            // With no results, a non-blank keyword becomes the only row so it can be picked as a
            // new topic. Example: keyword "travel" with empty data shows one row, travel; a
            // keyword of only spaces shows none.
            if (!TextUtils.isEmpty(keyword.trim())) {
                data2.add(keyword);
            }
        }

        // The wrapper is reattached on every call before the items change.
        lstViewContact.setAdapter(wrapAdapter);
        searchAdapter.setItems(data2);

        // The list shows only when there is at least one row; otherwise the background returns.
        if (data2.size() > 0) {
            bg.setVisibility(View.GONE);
            lstViewContact.setVisibility(View.VISIBLE);
        } else {
            bg.setVisibility(View.VISIBLE);
            lstViewContact.setVisibility(View.GONE);
        }
    }

    @Override
    public ArrayList<String> getData() {
        return topics;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    protected class SearchAdpater extends WrmBaseAdapter<String> {

        public SearchAdpater(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String topic = items.get(position);
            // Rows are inflated once and then recycled; the holder travels in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_topic, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The row text wraps the topic in the topicname_middle string; a null or empty topic
            // skips the update.
            if (topic != null && !TextUtils.isEmpty(topic)) {
                holder.topictext.setText(getString(R.string.topicname_middle, topic));
            }

            // The listener is set again on every bind so a recycled row returns its current topic,
            // not the one it was first built for.
            convertView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(context, SendFeedActivity.class);
                    intent.putExtra("topicName", topic);
                    setResult(RESULT_OK, intent);
                    ChoseTopicTitleActivity.this.finish();
                }
            });
            return convertView;
        }

        /**
         * Its field is filled by the generated injector when a row is inflated.
         */
        class ViewHolder {
            @InjectView(R.id.item_text)
            TextView topictext;

            ViewHolder(View view) {
                Views.inject(this, view);
            }
        }
    }
}

/*
 * Shows the signed-in user's incoming relation requests in a list, newest first, with
 * pull-to-refresh fetching newer entries and the endless adapter fetching older ones. Both fetch
 * paths and the update event write into one shared requests list, then call refreshViews to hand
 * it to the row adapter and to switch between the list and an empty background. Each row shows the
 * requester and, depending on its show type, accept and ignore buttons or a result label.
 * Accepting first checks that the current profile is complete and then opens an agreement dialog,
 * while ignoring calls removeRelation directly.
 */
package yolu.weirenmai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.event.UpdateRequestEvent;
import yolu.weirenmai.model.ListInfo;
import yolu.weirenmai.model.RelationRequest;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmAgreeContactDialog;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.utils.DateUtils;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;

/**
 * Acts as its own refresh listener and load-more listener, so both network paths extend the same
 * requests list.
 */
public class ContactRequestActivity extends WrmScrollableActivity implements
        OnRefreshListener, WrapEndlessAdapter.OnLoadMoreListener {

    @InjectView(R.id.contact)
    ListView listView;

    @InjectView(R.id.ptr_layout)
    PullToRefreshLayout ptrLayout;
    /**
     * Shown in place of the list whenever requests is empty.
     */
    @InjectView(R.id.bg)
    ScrollView bg;

    /**
     * Wraps requestAdapter and triggers onLoadMore; after each fetch it is told whether another
     * page may follow.
     */
    private WrapEndlessAdapter endlessAdapter;
    private RequestAdapter requestAdapter;
    /**
     * Ordered with the newest cursor id at index 0 and the oldest at the end: refresh prepends,
     * load-more appends, and the adapter is given this same list.
     */
    private List<RelationRequest> requests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_request);
        // Must run before the lines below use listView, ptrLayout or bg.
        Views.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created before the first fetch because both callbacks read and extend it.
        requests = new ArrayList<>();
        requestAdapter = new RequestAdapter(this);
        endlessAdapter = new WrapEndlessAdapter(this, requestAdapter, this, true);
        WrmViewUtils.setupPullToRefresh(this, this, ptrLayout);
        listView.setAdapter(endlessAdapter);
        // Starts the first load by hand with a null view; with an empty list the since cursor is
        // 0.
        onRefreshStarted(null);
    }

    @Override
    public void onRefreshStarted(View view) {
        // Requests only entries newer than the current head; for example, a head with cursor id
        // 120 passes 120, and an empty list passes 0.
        long sinceId = requests.size() > 0 ?
                requests.get(0).getCursorId() : 0;

        // Arguments are the since cursor, a page size of 25 and a third value of 0, against 1 in
        // onLoadMore.
        getSession().getRenmaiManager()
                .getRelationRequests(sinceId, 25, 0, new WrmRequestListener<ListInfo<RelationRequest>>() {
                    @Override
                    public void onResult(ListInfo<RelationRequest> listInfo, WrmError error) {
                        if (listInfo != null) {
                            List<RelationRequest> newList = listInfo.getList();
                            // A null page is treated as empty, so the steps below still run and
                            // load-more is turned off.
                            if (newList == null) {
                                newList = new ArrayList<>();
                            }

                            // Drop entries that are not newer than the current first one
                            List<RelationRequest> dup = new ArrayList<RelationRequest>();
                            // Only the head's cursor is compared; for example, with head 120 and a
                            // page of 125, 121 and 120, the 120 is dropped and 125 and 121 are
                            // kept. With an empty list nothing is dropped.
                            for (RelationRequest request : newList) {
                                if (requests.size() > 0) {
                                    if (requests.get(0).getCursorId() >= request.getCursorId()) {
                                        dup.add(request);
                                    }
                                }
                            }
                            newList.removeAll(dup);
                            // The remaining page is inserted as one block at index 0, in the order
                            // it arrived.
                            requests.addAll(0, newList);

                            refreshViews();
                            // Load-more stays on only when the server reports more and this page
                            // added at least one entry.
                            endlessAdapter.setLoadMoreComplete(
                                    listInfo.isHasMore() && newList.size() != 0);
                        } else if (error != null) {
                            // Errors without a message are dropped silently.
                            if (!TextUtils.isEmpty(error.getMessage())) {
                                WrmViewUtils.showCenterToast(ContactRequestActivity.this, error.getMessage());
                            }
                        }
                        // Runs after success, error and the case where both are null, so the pull
                        // indicator stops in each case.
                        ptrLayout.setRefreshComplete();
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Continues from the oldest loaded request; for example, a tail cursor of 40 passes 40,
        // and an empty list also passes 0.
        long sinceId = requests.size() > 0 ?
                requests.get(requests.size() - 1).getCursorId() : 0;
        getSession().getRenmaiManager()
                .getRelationRequests(sinceId, 25, 1, new WrmRequestListener<ListInfo<RelationRequest>>() {
                    @Override
                    public void onResult(ListInfo<RelationRequest> listInfo, WrmError error) {
                        if (listInfo != null) {
                            List<RelationRequest> newList = listInfo.getList();
                            List<RelationRequest> dup = new ArrayList<RelationRequest>();
                            if (newList != null) {
                                for (RelationRequest request : newList) {
                                    // Unlike refresh, duplicates are found across the whole list
                                    // through contains, which relies on RelationRequest.equals.
                                    if (requests.contains(request)) {
                                        dup.add(request);
                                    }
                                }
                                newList.removeAll(dup);
                                // Appended after the current oldest entry.
                                requests.addAll(newList);
                                refreshViews();
                            }

                            // A null page turns load-more off, just as an empty one does; this
                            // path never touches ptrLayout.
                            endlessAdapter.setLoadMoreComplete(
                                    listInfo.isHasMore() && newList != null && newList.size() != 0);
                        } else if (error != null) {
                            if (!TextUtils.isEmpty(error.getMessage())) {
                                WrmViewUtils.showCenterToast(ContactRequestActivity.this, error.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Applies an UpdateRequestEvent: every request from the event's uid takes the new show type,
     * and then the rows are redrawn.
     */
    public void onEventMainThread(UpdateRequestEvent event) {
        long uid = event.getUid();
        int showType = event.getShowType();
        for (RelationRequest request : requests) {
            if (request.getUid() == uid) {
                request.setShowType(showType);
            }
        }
        refreshViews();
    }

    /**
     * Hands the shared list to the adapter and picks which view to show; for example, with zero
     * requests bg becomes visible and listView is hidden.
     */
    private void refreshViews() {
        requestAdapter.setItems(requests);
        if (requests.size() > 0 ) {
            bg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            bg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Row adapter over RelationRequest; items and context come from WrmBaseAdapter, and
     * getSession, getString and startActivity resolve to the enclosing activity.
     */
    class RequestAdapter extends WrmBaseAdapter<RelationRequest> {
        public RequestAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RelationRequest request = items.get(position);
            final ViewHolder holder;
            // Inflates a row and tags a holder only when no view is recycled. Recycled rows reuse
            // the tagged holder, so every view below is set again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_contact_request, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WrmImageViewUtils.displayAvatar(context, holder.user, request.getPictureThumbnail(), request.getPicture());
            // An empty or null reason hides the content line, so a recycled row never shows the
            // previous item's reason.
            if (!TextUtils.isEmpty(request.getReason())) {
                holder.content.setText(request.getReason());
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setVisibility(View.GONE);
            }
            // The first argument is the current account's uid; the remaining ones describe the
            // requester.
            holder.nameView.setUserInfo(getSession().getCurrentAccount().getUid(),request.getUid(), request.getName(), request.isVip(),
                    request.isWeiboV(), 0, request.getRole(), null);
            holder.org.setText(request.getOrg());
            holder.title.setText(request.getTitle());
            // A time of 0 clears the text, so a recycled row does not keep the previous item's
            // time.
            if (request.getTime() != 0) {
                holder.time.setText(DateUtils.formatSecondsAgo(context, request.getTime()));
            } else {
                holder.time.setText("");
            }
            // Both the avatar and the whole row open ProfileActivity with the requester's uid
            // under the extra "uid".
            holder.user.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("uid", request.getUid());
                    startActivity(intent);
                }
            });
            // 0: pending, 1: accepted, 2: ignored
            switch (request.getShowType()) {
                case 0:
                    holder.accept.setVisibility(View.VISIBLE);
                    holder.ignore.setVisibility(View.VISIBLE);
                    holder.result.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.accept.setVisibility(View.GONE);
                    holder.ignore.setVisibility(View.GONE);
                    holder.result.setText(getString(R.string.accept_already));
                    holder.result.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.accept.setVisibility(View.GONE);
                    holder.ignore.setVisibility(View.GONE);
                    holder.result.setText(getString(R.string.ignore_already));
                    holder.result.setVisibility(View.VISIBLE);
                    break;
                // Any unknown show type falls back to the pending buttons.
                default:
                    holder.accept.setVisibility(View.VISIBLE);
                    holder.ignore.setVisibility(View.VISIBLE);
                    holder.result.setVisibility(View.GONE);
                    break;
            }
            // The progress dialog covers only the profile-completeness check, not the agreement
            // dialog that follows.
            holder.accept.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    final HaloProgressDialog dialog = new HaloProgressDialog(context);
                    dialog.show();
                    getSession().getProfileManager()
                            .checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
                                @Override
                                public void onResult(Boolean b, WrmError error) {
                                    dialog.dismiss();
                                    // A null result counts as incomplete and leads to the
                                    // complete-profile prompt, as an error does.
                                    if (b != null && b) {
                                        WrmAgreeContactDialog agreeContactDialog =
                                            new WrmAgreeContactDialog(ContactRequestActivity.this);
                                        agreeContactDialog.showAgreeContact(request.getUid(),
                                                getSupportFragmentManager(),
                                                new WrmAgreeContactDialog.AgreeContactListener() {
                                            @Override
                                            public void onAgreed() {
                                                // Setting the model's show type keeps the accepted
                                                // label when this row is bound again; the view
                                                // changes show it at once.
                                                request.setShowType(1);
                                                holder.accept.setVisibility(View.GONE);
                                                holder.ignore.setVisibility(View.GONE);
                                                holder.result.setText(getString(R.string.accept_already));
                                                holder.result.setVisibility(View.VISIBLE);
                                                MobclickAgent.onEvent(ContactRequestActivity.this, "accept_request");
                                            }
                                        });
                                    } else {
                                        WrmActivityUtils.showCompleteProfileDialog(ContactRequestActivity.this,
                                                R.string.perfectbasicnfo_3);
                                    }
                                }
                            });
                }
            });

            holder.ignore.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    final HaloProgressDialog dialog = new HaloProgressDialog(context);
                    dialog.show();
                    // Only a true result marks the row as ignored; a false or null result shows
                    // the error message, if there is one.
                    WrmApplication.from(context).getSession().getRenmaiManager()
                            .removeRelation(request.getUid(), new WrmRequestListener<Boolean>() {
                                @Override
                                public void onResult(Boolean b, WrmError error) {
                                    dialog.dismiss();
                                    if (b != null && b) {
                                        // Stored on the model so that later getView calls for this
                                        // position take case 2 of the switch.
                                        request.setShowType(2);
                                        holder.accept.setVisibility(View.GONE);
                                        holder.ignore.setVisibility(View.GONE);
                                        holder.result.setText(getString(R.string.ignore_already));
                                        holder.result.setVisibility(View.VISIBLE);
                                        MobclickAgent.onEvent(ContactRequestActivity.this, "ignore_request");
                                    } else if (error != null) {
                                        if (!TextUtils.isEmpty(error.getMessage())) {
                                            WrmViewUtils.showCenterToast(context, error.getMessage());
                                        }
                                    }
                                }
                            });
                }
            });

            convertView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("uid", request.getUid());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.user)
            ImageView user;

            @InjectView(R.id.name_view)
            WrmNameView nameView;

            @InjectView(R.id.org)
            TextView org;

            @InjectView(R.id.title)
            TextView title;

            @InjectView(R.id.time)
            TextView time;

            @InjectView(R.id.content)
            TextView content;

            @InjectView(R.id.accept)
            TextView accept;

            @InjectView(R.id.ignore)
            TextView ignore;

            @InjectView(R.id.result)
            TextView result;

            ViewHolder(View view) {
                // Fills the nine annotated fields from this row's views.
                Views.inject(this, view);
            }
        }
    }
}

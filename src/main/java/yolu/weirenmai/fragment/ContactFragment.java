/*
 * Shows a contact list in a pull-to-refresh ListView, topped by a header that shows first and
 * second degree counts. A ContactPresenter loads the data and calls back into the ContactView
 * methods here. onCreate must run before onCreateView, because the view setup uses the presenter
 * and adapter that onCreate builds. onCreateView then wraps contactAdapter in a WrapEndlessAdapter
 * and starts the first refresh. The presenter sends rows through setData, paging state through
 * setHasMore and counts through setFirstCount and setSecondCount; reaching the end of the list
 * asks for more only while hasMore is true.
 */
package yolu.weirenmai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.utils.DeviceUtils;
import yolu.views.halo.HaloProgressDialog;
import yolu.weirenmai.ContactActivity;
import yolu.weirenmai.ImActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.SearchContactActivity;
import yolu.weirenmai.adapter.WrapEndlessAdapter;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmFragment;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.core.Wrms;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.presenters.ContactPresenter;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.utils.WrmActivityUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.ContactView;

public class ContactFragment extends WrmFragment implements OnRefreshListener, WrapEndlessAdapter.OnLoadMoreListener, ContactView {

  /**
   * Row adapter over UserInfo items. Each row shows an avatar, a name, an org/title line and a
   * second line whose content depends on whether the entry is a helper, plus a send button and a
   * tap handler that opens the profile.
   */
  protected class ContactAdapter extends WrmBaseAdapter<UserInfo> {

    public ContactAdapter(Context context) {
      super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final UserInfo info = items.get(position);
      final ViewHolder viewHolder;
      View v = convertView;
      // Rows are recycled: a row is inflated and its holder stored as the tag only when
      // convertView is null, otherwise the stored holder is reused. Every field below must
      // therefore be set on every call, or a row would keep the previous user's values.
      if (v == null) {
        v = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        viewHolder = new ViewHolder(v);
        v.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) v.getTag();
      }
      WrmImageViewUtils.displayAvatar(context, viewHolder.user, info.getPictureThumbnail(), info.getPicture());
      // The first argument is the current account's uid, passed next to this row's uid; the 0 and
      // null values are passed as they are.
      viewHolder.nameView.setUserInfo(
          getSession().getCurrentAccount().getUid(),
          info.getUid(),
          info.getName(), info.isVip(), info.isWeiboVerified(), 0, info.getRole(), null);
      int commonFriendCount = info.getCommonFriendsCount();
      int weight = info.getInfluence();
      // Helper entries (getHelper() == 1) show org and title on separate lines. All other entries
      // merge org and title into one line and use the second line for the common-friend and
      // influence counts.
      if (info.getHelper() == 1) {
        viewHolder.org.setText(info.getOrg());
        viewHolder.title.setText(info.getTitle());
      } else {
        String org = "";
        if (TextUtils.isEmpty(info.getOrg())) {
          org = info.getTitle();
        } else {
          // Example: org "A" and title "B" give "A,B"; org "A" with an empty title gives "A"; an
          // empty org gives just the title, which may itself be empty.
          org = info.getOrg() + (TextUtils.isEmpty(info.getTitle()) ? "" : "," + info.getTitle());
        }
        viewHolder.org.setText(org);
        // With 3 common friends the line is the common-friends string for 3, a comma, then the
        // influence string; with 0 common friends only the influence string is shown.
        if (commonFriendCount > 0) {
          viewHolder.title.setText(context.getResources().getString(R.string.title_common_friends, commonFriendCount) + "," + context.getResources().getString(R.string.affect_count, weight));
        } else {
          viewHolder.title.setText(context.getResources().getString(R.string.affect_count, weight));
        }
      }
      // Both listeners are set again on each bind, so the captured info belongs to the row now
      // shown and not to the one the recycled view last held.
      viewHolder.send.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          final HaloProgressDialog dialog = new HaloProgressDialog(context);
          dialog.show();
          // The progress dialog stays up until the basic-info check answers. A null result counts
          // as not complete.
          getSession().getProfileManager().checkBasicInfoComplete(new WrmRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean result, WrmError error) {
              dialog.dismiss();
              // Helper entries open the chat even when the profile check fails. For other entries
              // a failed check shows the complete-profile dialog instead of opening a chat.
              if ((result != null && result.booleanValue()) || info.getHelper() == 1) {
                Intent intent = new Intent(context, ImActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("uid", info.getUid());
                intent.putExtra("name", info.getName());
                intent.putExtra("pic", info.getPicture());
                context.startActivity(intent);
              } else {
                WrmActivityUtils.showCompleteProfileDialog(getWrmActivity(), R.string.perfectbasicnfo_4);
              }
            }
          });
        }
      });
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The profile opens only when isNotFastClick returns true; other taps are dropped.
          if (WrmViewUtils.isNotFastClick()) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("uid", info.getUid());
            ContactFragment.this.startActivity(intent);
          }
        }
      });
      return v;
    }

    /**
     * Holds one row's views. The constructor injects the annotated fields from the given
     * item_contact row, so the fields are set once construction finishes.
     */
    class ViewHolder {
      @InjectView(R.id.user)
      ImageView user;

      @InjectView(R.id.name_view)
      WrmNameView nameView;

      @InjectView(R.id.org)
      TextView org;
      @InjectView(R.id.title)
      TextView title;
      @InjectView(R.id.send)
      TextView send;

      ViewHolder(View view) {
        Views.inject(this, view);
      }
    }
  }

  @InjectView(R.id.contact)
  ListView lstView;

  private ContactPresenter presenter;
  private ContactAdapter contactAdapter;
  private PullToRefreshLayout pullToRefreshLayout;

  /**
   * Wraps contactAdapter and calls onLoadMore. It is created in onCreateView, so setHasMore needs
   * the view to exist first.
   */
  private WrapEndlessAdapter endlessAdapter;
  /**
   * Starts false, so onLoadMore does nothing until the presenter reports more pages through
   * setHasMore.
   */
  private boolean hasMore = false;
  /**
   * Holds the last list passed to setData, which getData returns; it is an empty list until then.
   */
  private List<UserInfo> users;
  private LinearLayout headerView;
  private LinearLayout findSecondView;
  private TextView secondCountView;
  private TextView firstCountView;



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, onCreateOptionsMenu is not called and the search item never appears.
    setHasOptionsMenu(true);
    presenter = new ContactPresenter(this);
    contactAdapter = new ContactAdapter(getWrmActivity());
    users = new ArrayList<UserInfo>();
    enableStats();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The pull-to-refresh layout is the fragment's root view, and the ListView is injected from
    // inside it, so injection has to come after this inflate.
    pullToRefreshLayout = (PullToRefreshLayout) inflater.inflate(R.layout.fragment_contact, container, false);
    WrmViewUtils.setupPullToRefresh(getWrmActivity(), this, pullToRefreshLayout);
    Views.inject(this, pullToRefreshLayout);
    headerView = (LinearLayout) inflater.inflate(R.layout.item_contact_header, null);
    secondCountView = (TextView) headerView.findViewById(R.id.second_count);
    firstCountView = (TextView) headerView.findViewById(R.id.first_count);
    findSecondView = (LinearLayout) headerView.findViewById(R.id.find_second);
    findSecondView.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        Intent intent = new Intent(getWrmActivity(), ContactActivity.class);
        intent.putExtra("activityTitle", getString(R.string.contact_second_network));
        intent.putExtra("activityType", Wrms.ActivityType.SECOND.getId());
        startActivityTracked(intent, "check_second_connection");
      }
    });
    // The header is added before setAdapter, so it sits above the contact rows.
    lstView.addHeaderView(headerView);
    endlessAdapter = new WrapEndlessAdapter(getWrmActivity(), contactAdapter, this, true);
    lstView.setAdapter(endlessAdapter);
    // Loads first-degree contacts each time the view is created; the callback stops the refresh
    // indicator once the presenter finishes.
    presenter.refreshContacts(new WrmPresenter.PresenterFunction() {
      @Override
      public void call() {
        pullToRefreshLayout.setRefreshComplete();
      }
    }, ContactPresenter.Type.FIRST);
    return pullToRefreshLayout;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // After detach, the presenter reference is cleared only when the host activity is finishing.
    presenter.detach();
    if (getActivity() != null && getActivity().isFinishing()) {
      presenter = null;
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.contact, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returns true even when the tap is dropped or the item is not search, so the menu event is
    // always consumed here.
    if (WrmViewUtils.isNotFastClick()) {
      switch (item.getItemId()) {
        case R.id.search:
          startActivityTracked(new Intent(getWrmActivity(), SearchContactActivity.class), "goto_search");
          break;
      }
    }
    return true;
  }

  @Override
  public void onLoadMore() {
    if (hasMore) {
      presenter.loadMoreContacts(ContactPresenter.Type.FIRST);
    }
  }

  @Override
  public WrmActivity getWrmActivity() {
    return (WrmActivity) getActivity();
  }

  @Override
  public long getUid() {
    // This view answers 0 for the uid the ContactView contract asks for; getFeedId does the same
    // for the feed id.
    return 0;
  }

  @Override
  public void onRefreshStarted(View view) {
    // With no network no request is made, and the refresh indicator is stopped at once so the one
    // started by the pull does not keep spinning.
    if (DeviceUtils.isNetworkAvailable(getWrmActivity())) {
      presenter.refreshContacts(new WrmPresenter.PresenterFunction() {
        @Override
        public void call() {
          pullToRefreshLayout.setRefreshComplete();
        }
      }, ContactPresenter.Type.FIRST);
    } else {
      WrmViewUtils.showCenterToast(getWrmActivity(), "当前网络不可用");
      pullToRefreshLayout.setRefreshComplete();
    }
  }

  @Override
  public void setData(List<UserInfo> items) {
    // getData returns the list last given here, whatever the adapter does with it.
    this.users = items;
    contactAdapter.setItems(items);
  }

  @Override
  public List<UserInfo> getData() {
    return this.users;
  }

  @Override
  public long getFeedId() {
    return 0;
  }

  @Override
  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
    // Passes the flag on to the endless adapter as well. endlessAdapter exists only after
    // onCreateView has run.
    endlessAdapter.setLoadMoreComplete(hasMore);
  }

  @Override
  public void setTotalCount(int count) {

  }
  /**
   设置第2度人脉总人数
   */
  @Override
  public void setSecondCount(int count){
    // The text is updated first. A count of 0 then hides the label and any other count shows it.
    secondCountView.setText(getString(R.string.contact_count, count));
    if (count == 0) {
      secondCountView.setVisibility(View.GONE);
    } else {
      secondCountView.setVisibility(View.VISIBLE);
    }
  }
  @Override
  public void setFirstCount(int count){
    // Same rule as setSecondCount, applied to the first-count label.
    firstCountView.setText(getString(R.string.contact_count, count));
    if (count == 0) {
      firstCountView.setVisibility(View.GONE);
    } else {
      firstCountView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Scrolls to the top. When fetch is true it also shows the refresh indicator and follows the
   * same path as a manual pull. Does nothing while lstView is still null, that is before
   * onCreateView has injected it.
   */
  public void setTopSelection(boolean fetch) {
    if (lstView != null) {
      lstView.setSelection(0);
      if (fetch) {
        pullToRefreshLayout.setRefreshing(true);
        // Passing null works because onRefreshStarted never reads its view argument.
        onRefreshStarted(null);
      }
    }
  }
}

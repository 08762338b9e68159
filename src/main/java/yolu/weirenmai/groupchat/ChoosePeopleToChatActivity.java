/*
 * Lets the user pick contacts and acts on the pick according to the option-type extra: 0 opens a
 * direct chat or creates a group, 1 adds members to an existing room, and 2 removes members.
 * onCreate loads and pinyin-sorts the contacts, or uses the passed-in members for removal, and
 * hands them to setData, which feeds ContactsAdapter and the letter index. Checking a row updates
 * the adapter's selection lists and calls updateSelection, which keeps the avatar strip and the
 * button count in step. onOkClick then sends the request and, on success, posts a notify message
 * to the room.
 */
package yolu.weirenmai.groupchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import yolu.tools.utils.DimenUtils;
import yolu.tools.utils.ViewUtils;
import yolu.views.halo.HaloCheckBox;
import yolu.views.halo.HaloProgressDialog;
import yolu.views.listview.SectionListAdapter;
import yolu.views.listview.SectionListView;
import yolu.weirenmai.ChatActivity;
import yolu.weirenmai.ImActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.event.EnterLeaveChatRoomEvent;
import yolu.weirenmai.adapter.WrmBaseAdapter;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.model.UserInfoList;
import yolu.weirenmai.ui.AssortView;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.WrmNameView;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;

public class ChoosePeopleToChatActivity extends WrmActivity {

    @InjectView(R.id.listView)
    SectionListView listView;

    /**
     * Holds both the shown (possibly filtered) rows and the selection state; onOkClick,
     * showRemoveConfirm and removeMembers all read adapter.selectedUids.
     */
    ContactsAdapter adapter;

    public static final String EXTRA_SELECTED_IDS_OR_USERINFOS = "selected_ids_or_userinfos";
    public static final String EXTRA_OPTION_TYPE = "option_type";

    /**
     * Read once in onCreate from EXTRA_OPTION_TYPE, defaulting to 0. It also decides whether rows
     * can be preselected and which count text the button shows.
     */
    int optionType;

    @InjectView(R.id.selected_head_layout)
    LinearLayout selectedLayout;

    @InjectView(R.id.bottom_layout)
    View bottom;

    @InjectView(R.id.ok)
    TextView ok;

    // 记录已选择项的名字,以及头像的Url
    LongSparseArray<String> selectedNames = new LongSparseArray<String>();
    /**
     * Keyed by uid, like selectedNames above, and distinct from ContactsAdapter.selectedNames,
     * which is a plain list of names. Both maps are only written by updateSelection and never
     * shrink, so lookups for a uid still work after it is deselected; buildIdsAndNames depends on
     * the name map.
     */
    LongSparseArray<String> selectedPictures = new LongSparseArray<String>();

    // 尺寸
    private int avatarSize;

    @InjectView(R.id.scroll_view)
    HorizontalScrollView scrollView;

    private HaloProgressDialog progressDialog;

    private SearchView searchView;

    @InjectView(R.id.bg)
    View bg;

    @InjectView(R.id.assort)
    AssortView assortView;

    /**
     * One label per item, built in setData for AssortView with the same rule as
     * ContactsAdapter.sectionLabels.
     */
    private String[] sectionTitles;

    // optionType == 1的时候用preselectedIds
    long[] preselectedIds;
    // optionType == 2的时候用preselectedUserInfos
    List<UserInfo> preselectedUserInfos;

    /**
     * Taken from the "room_id" extra (0 if absent) for adding or removing members. In mode 0 it is
     * replaced by the id of the newly created group before the invite notify is built.
     */
    long roomId;
    /**
     * Taken from "now_membercount". onOkClick refuses to add members once this is 200 or more,
     * without calling the server.
     */
    int memberCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_to_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Views.inject(this);
        // 40 dp converted to pixels for the current display; used as the width and height of each
        // selected-avatar view.
        avatarSize = DimenUtils.dpToPx(this, 40.0F);

        progressDialog = new HaloProgressDialog(this);

        adapter = new ContactsAdapter(this);
        listView.setAdapter(adapter);

        roomId = getIntent().getLongExtra("room_id", 0);

        optionType = getIntent().getIntExtra(EXTRA_OPTION_TYPE, 0);

        memberCount = getIntent().getIntExtra("now_membercount", 0);

        // Mode 1 keeps the preselected ids so getView can lock existing members as checked. Mode 2
        // instead receives the members themselves as the candidate list.
        if (optionType == 1) {
            preselectedIds = getIntent().getLongArrayExtra(EXTRA_SELECTED_IDS_OR_USERINFOS);
            setTitle(R.string.groupchat_add_member);
        } else if (optionType == 2) {
            // Read as Object[] and cast element by element into a fresh list. A null extra leaves
            // preselectedUserInfos null, and then setData is never called.
            Object[] infos = (Object[]) getIntent().getSerializableExtra(EXTRA_SELECTED_IDS_OR_USERINFOS);
            if (infos != null) {
                preselectedUserInfos = new ArrayList<UserInfo>();
                for (Object each : infos) {
                    preselectedUserInfos.add((UserInfo) each);
                }
            }
            ok.setBackgroundResource(R.drawable.btn_login);
            setTitle(R.string.groupchat_remove_member);
        }

        // Modes 0 and 1 fetch every contact from the server behind the progress dialog. A null
        // response still reaches setData, with an empty list, which shows R.id.bg in place of the
        // list.
        if (optionType != 2) {
            progressDialog.show();
            getSession().getRenmaiManager().getAllUserInfoList(new WrmRequestListener<UserInfoList>() {
                @Override
                public void onResult(UserInfoList response, WrmError e) {
                    List<UserInfo> dataFinal = new ArrayList<UserInfo>();
                    if (response != null) {
                        dataFinal = response.getList();
                        // Ordering by getPinyin with String.compareTo puts contacts with the same
                        // initial next to each other. That makes onLetterSelected's first match
                        // the start of that letter's run.
                        Collections.sort(dataFinal, new Comparator() {
                            @Override
                            public int compare(Object obj1, Object obj2) {
                                return comparePinyin(
                                        (UserInfo) obj1,
                                        (UserInfo) obj2);
                            }

                            private int comparePinyin(UserInfo prin1,
                                                      UserInfo prin2) {
                                return prin1.getPinyin().compareTo(prin2.getPinyin());
                            }
                        });
                    }
                    setData(dataFinal);
                    progressDialog.dismiss();
                }
            });
        } else if (preselectedUserInfos != null) {
            // Same pinyin ordering for the removal list, done locally because mode 2 makes no
            // server fetch.
            Collections.sort(preselectedUserInfos, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return comparePinyin(
                            (UserInfo) obj1,
                            (UserInfo) obj2);
                }

                private int comparePinyin(UserInfo prin1,
                                          UserInfo prin2) {
                    return prin1.getPinyin().compareTo(prin2.getPinyin());
                }
            });
            setData(preselectedUserInfos);
        }

        // Stays disabled until updateSelection sees at least one selected uid.
        ViewUtils.setViewEnabled(ok, false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //强制隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token comes from searchView, which is only assigned in
                // onCreateOptionsMenu.
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onLetterSelected(String letter) {
                // sectionLetters has one entry per row, so the index of the first match is
                // directly a list position. With letters [A, A, B] and letter "B", the loop stops
                // at i = 2 and the list jumps to row 2. A letter with no rows leaves -1, and
                // nothing moves.
                int selectPosition = -1;
                //遍历所有字母判断与当前传递过来的字母是否相等
                int sectionCount = adapter.getSectionLetters().size();
                if (sectionCount > 0) {
                    for (int i = 0; i < sectionCount; i++) {//遍历所有的字母
                        String key = adapter.getSectionLetters().get(i);
                        if (letter.equals(key)) {
                            selectPosition = i;
                            break;
                        }
                    }
                }

                // 跳到第一个匹配的位置
                if (selectPosition != -1) {
                    listView.setSelection(selectPosition);
                }
            }

            @Override
            public void onReleased() {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact_search, menu);

        SupportMenuItem searchItem = (SupportMenuItem) menu.findItem(R.id.menu_search);
        searchView =
                (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.group_member_search_hint));
        searchView.setIconified(true);
        searchView.clearFocus();

        // Looks up the search field's background first by the app's own id and, if that is absent,
        // by the platform id "android:id/search_plate". If neither view exists, the background is
        // left unchanged.
        View search_plate = searchView.findViewById(R.id.search_plate);
        if (null == search_plate) {// get resource from system
            int search_plateId = searchView.getContext().getResources()
                    .getIdentifier("android:id/search_plate", null, null);
            search_plate = searchView.findViewById(search_plateId);
        }
        if (null != search_plate) {
            search_plate.setBackgroundResource(R.drawable.ic_edit_text_holo_dark);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty query passes null, which filterUsers treats like any empty keyword,
                // restoring the full contact list. Submitting is consumed without action because
                // filtering already happens on each change.
                if (s.length() == 0) {
                    adapter.filterUsers(null);
                } else {
                    adapter.filterUsers(s);
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @OnClick(R.id.ok)
    public void onOkClick(View v) {
        // Mode 0 with two or more picks creates a group, with exactly one it opens a direct chat,
        // and with none it does nothing.
        if (optionType == 0) {
            if (adapter.selectedUids.size() > 1) {
                progressDialog.show();
                // The name starts with the user's own name, then adds up to three picked names
                // joined by "、", stopping once past 10 chars. Example: a 4-char own name plus a
                // 4-char pick gives 9; a further 3-char pick gives 13, so the loop breaks and the
                // name is cut to 10 chars plus "...". Picks with an empty stored name are skipped.
                StringBuilder groupname = new StringBuilder();
                String myname = getSession().getProfileManager().getBasicInfo().getName();
                groupname.append(myname);
                // 选择0~2个人的名字
                for (int i = 0; i < adapter.selectedUids.size() && i < 3; i++) {
                    Long id = adapter.selectedUids.get(i);
                    String name = selectedNames.get(id);

                    if (!TextUtils.isEmpty(name)) {
                        if (groupname.length() > 0) {
                            groupname.append("、");
                        }
                        groupname.append(name);
                        if (groupname.length() > 10)
                            break;
                    }
                }
                if (groupname.length() > 10) {
                    groupname.delete(10, groupname.length());
                    groupname.append("...");
                }
                final String groupNameFinal = groupname.toString();

                getSession().getMessageManager().createGroup(groupNameFinal,
                        adapter.selectedUids,
                        new WrmRequestListener<Long>() {
                            @Override
                            public void onResult(Long response, WrmError e) {
                                // On failure the dialog is dismissed and the user stays on this
                                // screen.
                                if (response != null && response != 0) {//群聊创建成功
                                    getSession().getImService().rejoinRoom(response);
                                    // as an invite does for the others: the room list reloads
                                    getEventBus().post(new EnterLeaveChatRoomEvent(response, true));
                                    roomId = response;
                                    String myName = getSession().getProfileManager().getBasicInfo().getName();
                                    long myId = getSession().getProfileManager().getBasicInfo().getUid();
                                    // The invite carries the picked ids and names as comma-joined
                                    // strings from buildIdsAndNames, sent from the current user's
                                    // id and name into the new room.
                                    Pair<String, String> idAndNames = buildIdsAndNames(adapter.selectedUids);
                                    String text = getSession().getMessageManager().generateMessageId();
                                    PersonalMessage msg = getSession().getImService().createNotifyMessage(text, roomId, myId, myName);
                                    getSession().getImService().sendNotifyAction(roomId, msg, "invite", idAndNames.first, idAndNames.second, null);


                                    // Opens the new room with type 2, its id as "uid" and the
                                    // built group name, then closes this chooser.
                                    Intent group_chat = new Intent(ChoosePeopleToChatActivity.this, ImActivity.class);
                                    group_chat.putExtra("type", 2);
                                    group_chat.putExtra("uid", response);
                                    group_chat.putExtra("name", groupNameFinal);
                                    startActivity(group_chat);


                                    finish();

                                }
                                progressDialog.dismiss();
                            }
                        });
            } else if (adapter.selectedUids.size() == 1) {
                // For a single pick, the name and picture come from the uid-keyed maps filled by
                // updateSelection.
                long uid = adapter.selectedUids.get(0);
                startActivity(ChatActivity.createIntent(this, uid, selectedNames.get(uid), selectedPictures.get(uid), null));
                finish();
            }
        } else if (optionType == 1) {
            MobclickAgent.onEvent(this, "add_group_chat_member");
            // The limit is checked against the count passed in by the caller, which does not
            // include the new picks; at 200 or more, only a toast is shown.
            if (memberCount >= 200) {
                WrmViewUtils.showCenterToast(ChoosePeopleToChatActivity.this, getString(R.string.add_member_overcount));
            } else {
                progressDialog.show();
                getSession().getMessageManager().addChatRoomMembers(roomId,
                        adapter.selectedUids,
                        new WrmRequestListener<List<Long>>() {
                            @Override
                            public void onResult(List<Long> response, WrmError e) {
                                // A non-null list means the add succeeded. The result is set and
                                // the activity finished before the notify is sent, and the invite
                                // names only the uids the server returned; it is skipped if that
                                // list is empty.
                                progressDialog.dismiss();
                                if (response != null) {
                                    setResult(RESULT_OK);
                                    ChoosePeopleToChatActivity.this.finish();
                                    if (response.size() > 0) {
                                        String myName = getSession().getProfileManager().getBasicInfo().getName();
                                        long myId = getSession().getProfileManager().getBasicInfo().getUid();
                                        Pair<String, String> idAndNames = buildIdsAndNames(response);
                                        String text = getSession().getMessageManager().generateMessageId();
                                        PersonalMessage msg = getSession().getImService().createNotifyMessage(text, roomId, myId, myName);
                                        getSession().getImService().sendNotifyAction(roomId, msg, "invite", idAndNames.first, idAndNames.second, null);
                                    }
                                } else {
                                    // A null response with an error picks the toast from the error
                                    // code (713, 710 or any other) and closes the screen. A null
                                    // response with no error leaves the screen open.
                                    if (e != null) {
                                        if (e.getCode() == 713) {
                                            WrmViewUtils.showCenterToast(ChoosePeopleToChatActivity.this, getString(R.string.add_member_false));
                                        } else if (e.getCode() == 710) {
                                            WrmViewUtils.showCenterToast(ChoosePeopleToChatActivity.this, TextUtils.isEmpty(e.getMessage()) ? getString(R.string.add_member_false) : getString(R.string.add_member_overcount));
                                        } else {
                                            WrmViewUtils.showCenterToast(ChoosePeopleToChatActivity.this, getString(R.string.add_member_false));
                                        }
                                        ChoosePeopleToChatActivity.this.finish();
                                    }
                                }
                            }
                        });
            }
        } else if (optionType == 2) {
            // Removal first needs a confirm dialog; the request itself is made by removeMembers.
            MobclickAgent.onEvent(this, "remove_group_chat_member");
            showRemoveConfirm();
        }
    }


    /**
     * Comma-joins at most the first three names: ["a","b","c","d"] gives "a,b,c", an empty list
     * gives "" and null gives null. The caller adds the total count when more than three are
     * picked.
     */
    public static String joinNames(List<String> data) {
        if (data == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        if (data.size() <= 3) {
            boolean started = false;
            for (String s : data) {
                if (started) {
                    builder.append(",");
                } else {
                    started = true;
                }
                builder.append(s);
            }
        } else {
            boolean started = false;
            for (int i = 0; i < 3; i++) {
                String s = data.get(i);
                if (started) {
                    builder.append(",");
                } else {
                    started = true;
                }
                builder.append(s);
            }
        }
        return builder.toString();
    }

    private void showRemoveConfirm() {
        // Up to three picks use the first title string with the joined names. More picks use the
        // second string, which also receives the full count, since joinNames shows only three
        // names.
        WrmSimpleDialogFragment.createWithButtons(adapter.selectedUids.size() <= 3 ?
                        getString(R.string.room_removemember_title, joinNames(adapter.selectedNames))
                        : getString(R.string.room_removemember_title_2, joinNames(adapter.selectedNames), adapter.selectedUids.size()), null,
                getString(R.string.cancel), getString(R.string.ok)
        ).show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
            @Override
            public void onOkClick() {
                removeMembers();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * On a true response, sets RESULT_OK, finishes and sends a "kick" notify listing the removed
     * ids and names. A false response only dismisses the dialog.
     */
    private void removeMembers() {
        progressDialog.show();
        getSession().getMessageManager().removeChatRoomMembers(roomId,
                adapter.selectedUids,
                new WrmRequestListener<Boolean>() {
                    @Override
                    public void onResult(Boolean response, WrmError e) {
                        progressDialog.dismiss();
                        if (response) {
                            setResult(RESULT_OK);
                            ChoosePeopleToChatActivity.this.finish();
                            String myName = getSession().getProfileManager().getBasicInfo().getName();
                            long myId = getSession().getProfileManager().getBasicInfo().getUid();
                            Pair<String, String> idAndNames = buildIdsAndNames(adapter.selectedUids);
                            String text = getSession().getMessageManager().generateMessageId();
                            PersonalMessage msg = getSession().getImService().createNotifyMessage(text, roomId, myId, myName);
                            getSession().getImService().sendNotifyAction(roomId, msg, "kick", idAndNames.first, idAndNames.second, null);
                        }
                    }
                });
    }

    /**
     * Builds two aligned comma-separated strings from the activity's uid-to-name map, skipping any
     * uid without a non-empty name so both lists stay the same length. For example, uids [5, 7]
     * where only 5 has the name "x" give ("5", "x").
     */
    private Pair<String, String> buildIdsAndNames(List<Long> uids) {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (Long uid : uids) {
            String name = selectedNames.get(uid);
            if (!TextUtils.isEmpty(name)) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                if (names.length() > 0) {
                    names.append(",");
                }
                ids.append(uid);
                names.append(name);
            }
        }
        return new Pair<String, String>(ids.toString(), names.toString());
    }


    /**
     * Keeps the avatar strip and the button in step with a check change. Checking appends an
     * avatar tagged with the uid, and clicking that avatar calls back here with check false.
     * Unchecking removes every avatar with that tag and drops the name and uid from the adapter's
     * lists. The adapter refreshes only when that uid removal found something, which happens when
     * the uncheck came from the avatar, since a row uncheck has already removed the uid.
     */
    private void updateSelection(final long uid, String name, String picture, boolean check) {
        // An empty name never overwrites a stored one. The picture, however, is always put, so an
        // avatar click, which passes null, stores null for that uid.
        if (!TextUtils.isEmpty(name)) {
            selectedNames.put(uid, name);
        }

        selectedPictures.put(uid, picture);

        if (check) {
            final ImageView head = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            lp.setMargins(5, 0, 5, 0);
            selectedLayout.addView(head, lp);

            WrmImageViewUtils.showAvatarWithVisibility(this, picture, picture, head);

            head.setTag(uid);
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelection((Long) v.getTag(), selectedNames.get(uid), null, false);
                }
            });
            // The scroll waits 500 ms so the new avatar has been laid out and getRight reports its
            // real edge, bringing it into view at the end of the strip.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(head.getRight(), 0);
                }
            }, 500);
        } else {
            for (int i = 0; i < selectedLayout.getChildCount(); i++) {
                View eachHead = selectedLayout.getChildAt(i);
                // The tag is unboxed to a long, so the comparison is by value.
                if (((Long) eachHead.getTag()) == uid) {
                    selectedLayout.removeView(eachHead);
                    adapter.selectedNames.remove(name);
                }
            }
            // uid is a primitive long, which cannot become an int index, so this calls
            // List.remove(Object) and removes by value; the boolean result says whether the uid
            // was present.
            if (adapter.selectedUids.remove(uid)) {
                adapter.notifyDataSetChanged();
            }
        }
        // The button text shows the current selection count, with delete wording in mode 2. The
        // button is enabled only while at least one uid is selected.
        if (optionType == 2) {
            ok.setText(getString(R.string.del_count, adapter.selectedUids.size()));
        } else {
            ok.setText(getString(R.string.ok_count, adapter.selectedUids.size()));
        }
        ViewUtils.setViewEnabled(ok, adapter.selectedUids.size() > 0);
    }

    /**
     * Builds the index labels from each item's uppercased pinyin initial, with "#" for anything
     * outside A–Z: pinyin "zhang" gives "Z", while a leading digit gives "#". An empty or null
     * list leaves the old index letters, shows R.id.bg and hides the list. The list then goes to
     * the adapter.
     */
    public void setData(List<UserInfo> list) {
        if ((list != null) && (list.size() > 0)) {
            assortView.setVisibility(View.VISIBLE);
            sectionTitles = new String[list.size()];
            for (int index = 0; index < list.size(); index++) {
                char sectionName = list.get(index).getPinyin().toUpperCase().charAt(0);
                if (sectionName <= 'Z' && sectionName >= 'A') {
                    sectionTitles[index] = "" + sectionName;
                } else {
                    sectionTitles[index] = "#";
                }
            }
            assortView.setLetters(sectionTitles);
        }
        if (list == null || list.size() == 0) {
            bg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            bg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        }
        adapter.setItems(list);
    }

    /**
     * Caches one row's views; Views.inject fills these fields by id from the row view.
     */
    class ViewHolder {
        @InjectView(R.id.user)
        ImageView head;
        @InjectView(R.id.name_view)
        WrmNameView nameView;
        @InjectView(R.id.org)
        TextView org;
        @InjectView(R.id.title)
        TextView title;
        @InjectView(R.id.check_box)
        HaloCheckBox checkBox;

        ViewHolder(View v) {
            Views.inject(this, v);
        }
    }

    /**
     * Backs the contact list: it holds all loaded users, the current filter result, the selection
     * as parallel uid and name lists in selection order, and per-row section labels.
     */
    class ContactsAdapter extends WrmBaseAdapter<UserInfo> implements SectionListAdapter {
        /**
         * A copy taken on the first setItems while no filter is active. Later setItems calls,
         * filtered or not, leave it alone, so filterUsers always searches the first loaded list.
         */
        List<UserInfo> allUsers;
        String filterKeyword;
        List<UserInfo> filteredUsers = new ArrayList<UserInfo>();
        List<Long> selectedUids = new ArrayList<Long>();
        /**
         * Parallel to selectedUids; read only for the removal confirm text.
         */
        List<String> selectedNames = new ArrayList<String>();
        String[] sectionLabels;

        // 每一项的首字母，下标与列表位置对应
        private List<String> sectionLetters;

        public ContactsAdapter(Context context) {
            super(context);
        }

        public List<String> getSectionLetters() {
            return sectionLetters;
        }

        @Override
        public void setItems(List<UserInfo> items) {
            super.setItems(items);
            if (filterKeyword == null && allUsers == null) {
                allUsers = new ArrayList<UserInfo>(this.items);
            }

            // Rebuilt on every setItems, so labels and letters always match the current positions,
            // including after filtering.
            sectionLabels = new String[this.items.size()];

            if (sectionLetters == null) {
                sectionLetters = new ArrayList<String>();
            }
            sectionLetters.clear();

            for (int index = 0; index < this.items.size(); index++) {
                char sectionName = this.items.get(index).getPinyin().toUpperCase().charAt(0);
                if (sectionName <= 'Z' && sectionName >= 'A') {
                    sectionLabels[index] = "" + sectionName;
                } else {
                    sectionLabels[index] = "#";
                }

                // This stores the same label as sectionLabels, so items outside A-Z get "#".
                sectionLetters.add(sectionLabels[index]);

            }
        }

        @Override
        public long getItemId(int position) {
            return this.items.get(position).getUid();
        }

        /**
         * Matches the uppercased keyword against the uppercased name, org and title, and against
         * the pinyin as stored; any one hit keeps the user, in allUsers order. For example, "li"
         * becomes "LI". If allUsers is null or empty, the method returns before setItems, leaving
         * the current rows.
         */
        public void filterUsers(String keyword) {
            if (TextUtils.isEmpty(keyword)) {
                filterKeyword = null;
                setItems(allUsers);
            } else {
                keyword = keyword.toUpperCase();
                filterKeyword = keyword;
                filteredUsers.clear();
                if (allUsers == null || allUsers.size() == 0)
                    return;
                for (UserInfo userInfo : allUsers) {
                    boolean match = false;
                    // 以下判断，有一项符合就应该放到filteredUser里
                    if (
                            (userInfo.getName().toUpperCase().contains(keyword))
                                    || (userInfo.getOrg().toUpperCase().contains(keyword))
                                    || (userInfo.getTitle().toUpperCase().contains(keyword))
                                    || (userInfo.getPinyin().contains(keyword))
                            ) {
                        match = true;
                    }
                    if (match) {
                        filteredUsers.add(userInfo);
                    }
                }
                // Because filterKeyword is now set, this setItems leaves allUsers untouched.
                setItems(filteredUsers);
            }
        }

        @Override
        public long getSectionId(int sectionIndex) {
            // The section id is the label's char code, so rows with the same label share an id:
            // "A" gives 65 and "#" gives 35.
            return sectionLabels[sectionIndex].charAt(0);
        }

        @Override
        public View getSectionView(int sectionIndex, View view, ViewGroup parentView) {
            View sectionView;
            sectionView = new TextView(parentView.getContext());
            ((TextView) sectionView).setText(String.valueOf((char) getSectionId(sectionIndex)));
            ((TextView) sectionView).setTextColor(ChoosePeopleToChatActivity.this.getResources().getColor(R.color.wrm_black));
            ((TextView) sectionView).setTextSize(19);
            sectionView.setBackgroundResource(R.color.wrm_bg_grey);
            sectionView.setPadding(15, 3, 3, 3);
            return sectionView;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewgroup) {
            final UserInfo user = items.get(i);

            final long uid = user.getUid();
            final boolean preselected;
            // Only mode 1 locks rows: a uid found in preselectedIds is shown checked, disabled and
            // unclickable.
            if (optionType == 1 && isPreselected(uid)) {
                preselected = true;
            } else {
                preselected = false;
            }

            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_select_contact, viewgroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
                // A row click only toggles the check box; the selection itself changes in the
                // check box listener below. The listener reads the holder from the clicked view's
                // tag, so it stays correct when the view is recycled.
                view.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ViewHolder holder = (ViewHolder) v.getTag();
                        holder.checkBox.toggle();
                    }
                });
            } else {
                holder = (ViewHolder) view.getTag();
            }

            WrmImageViewUtils.showAvatarWithVisibility(
                    ChoosePeopleToChatActivity.this,
                    user.getPictureThumbnail(),
                    null,
                    holder.head);

            holder.nameView.setUserInfo(
                    getSession().getCurrentAccount().getUid(),
                    user.getUid(),
                    user.getName(),
                    user.isVip(),
                    user.isWeiboVerified(),
                    0,
                    user.getRole(),
                    null);

            int commonFriendsCount = user.getCommonFriendsCount();
            int affect = user.getInfluence();
            // When getHelper() is 1, org and title go on separate lines. Otherwise they are merged
            // as "org,title" (just title if org is empty, just org if title is empty), and the
            // second line shows the common-friend count and influence.
            if (user.getHelper() == 1) {
                holder.org.setText(user.getOrg());
                holder.title.setText(user.getTitle());
            } else {
                holder.org.setText(
                        TextUtils.isEmpty(user.getOrg()) ? user.getTitle() :
                                user.getOrg() + (TextUtils.isEmpty(user.getTitle()) ? "" : ("," + user.getTitle())));

                if (commonFriendsCount > 0) {
                    holder.title.setText(context.getResources().getString(R.string.title_common_friends, commonFriendsCount) + "," +
                            context.getResources().getString(R.string.affect_count, affect));

                } else {
                    holder.title.setText(context.getResources().getString(R.string.affect_count, affect));
                }
            }

            // Cleared before setChecked, so restoring a recycled row's state does not fire the
            // previous row's listener and change the selection.
            holder.checkBox.setOnCheckedChangeListener(null);

            if (preselected) {
                holder.checkBox.setEnabled(false);
                holder.checkBox.setChecked(true);
            } else {
                // The checked state comes from selectedUids, so it survives recycling and reflects
                // removals made from the avatar strip.
                holder.checkBox.setChecked(selectedUids.contains(uid));
                holder.checkBox.setEnabled(true);
                holder.checkBox.setOnCheckedChangeListener(new HaloCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(HaloCheckBox buttonView, boolean isChecked) {
                        // The contains check keeps a uid from being added twice. On uncheck, the
                        // uid is removed by value (remove(Object), since uid is a long) and the
                        // name by its first equal entry.
                        if (isChecked && !selectedUids.contains(uid)) {
                            selectedUids.add(uid);
                            selectedNames.add(user.getName());
                        } else if (!isChecked) {
                            selectedUids.remove(uid);
                            selectedNames.remove(user.getName());
                        }
                        notifyDataSetChanged();
                        // Runs after the lists are updated, so updateSelection's count and enabled
                        // state see the new selection.
                        updateSelection(uid, user.getName(), user.getPictureThumbnail(), isChecked);
                    }
                });
            }

            view.setClickable(!preselected);
            return view;
        }

        /**
         * Linear search of the ids passed in mode 1; a null array means nothing is preselected.
         */
        private boolean isPreselected(long uid) {
            if (preselectedIds != null) {
                for (long id : preselectedIds) {
                    if (id == uid) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}

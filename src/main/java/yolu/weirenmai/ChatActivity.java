/*
 * Hosts a single chat screen, either one-to-one or group, inside a fragment container. Callers
 * build the launch intent with createIntent or createGroupIntent; onCreate reads those extras into
 * fields, and startFragment turns them into a ChatFragment or ChatRoomFragment once the user's own
 * basic info, which supplies the user's thumbnail, is available from cache or from a fetch. Back
 * presses go to the fragment first, and on destroy the fragment's unsent text is posted as an
 * ImDraftEvent.
 */
package yolu.weirenmai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import yolu.tools.log.L;
import yolu.tools.utils.Pair;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.ImDraftEvent;
import yolu.weirenmai.fragment.ChatFragment;
import yolu.weirenmai.fragment.ChatFragmentBase;
import yolu.weirenmai.fragment.ChatRoomFragment;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.ChatType;
import yolu.weirenmai.utils.WrmViewUtils;

// 聊天Activity
public class ChatActivity extends WrmActivity {
    /**
     * Extra keys shared by the two intent builders, onCreate and createFragment.
     */
    private static final String UID_EXTRA = "chat_uid";
    private static final String NAME_EXTRA = "chat_name";
    private static final String PIC_EXTRA = "chat_pic";
    private static final String DRAFT_EXTRA = "chat_draft";
    private static final String GROUP_FLAG_EXTRA = "chat_type_is_group";
    private static final String JOIN_GROUP_EXTRA = "should_join_group";

    private static final String FRAGMENT_TAG = "tag_chat_fragment";

    private String picUrl;
    private String draft;
    private ChatFragmentBase chatFragment;
    private long chatUid;
    private String chatName;
    private boolean isGroup;

    // 私聊
    public static Intent createIntent(Context context, long uid, String name, String picUrl, String draft) {
        // One-to-one chats carry a picture URL and no group flag, so isGroup reads false.
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra(UID_EXTRA, uid);
        i.putExtra(NAME_EXTRA, name);
        i.putExtra(PIC_EXTRA, picUrl);
        i.putExtra(DRAFT_EXTRA, draft);
        return i;
    }

    // 群聊
    public static Intent createGroupIntent(Context context, long groupUid, String name, String draft, boolean shouldJoinGroup) {
        // Group chats set the group and join flags but no picture, so picUrl reaches the fragment
        // as null.
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra(UID_EXTRA, groupUid);
        i.putExtra(NAME_EXTRA, name);
        i.putExtra(DRAFT_EXTRA, draft);
        i.putExtra(GROUP_FLAG_EXTRA, true);
        i.putExtra(JOIN_GROUP_EXTRA, shouldJoinGroup);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Extras are read on every creation. After recreation the restored fragment is looked up
        // in the container instead of being created again.
        // The uid is 0 when the extra is missing.
        chatUid = getIntent().getLongExtra(UID_EXTRA, 0);
        chatName = getIntent().getStringExtra(NAME_EXTRA);
        picUrl = getIntent().getStringExtra(PIC_EXTRA);
        draft = getIntent().getStringExtra(DRAFT_EXTRA);
        isGroup = getIntent().getBooleanExtra(GROUP_FLAG_EXTRA, false);
        setTitle(chatName);
        if (savedInstanceState == null) {
            startFragment();
        } else {
            chatFragment = (ChatFragmentBase) getSupportFragmentManager().findFragmentById(R.id.fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped while no fragment exists, such as before the basic-info fetch returns or after
        // it fails; then no draft is posted.
        if (chatFragment != null)
            getEventBus().post(new ImDraftEvent(chatUid, isGroup ? ChatType.GroupChat : ChatType.Chat, chatFragment.getEditText()));
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes the press when handleBackPressed returns true; the activity goes
        // back only otherwise, or when there is no fragment.
        if (chatFragment != null && !chatFragment.handleBackPressed()) {
            super.onBackPressed();
        } else if (chatFragment == null) {
            super.onBackPressed();
        }
    }

    private void startFragment() {
        L.getLogger().debug(toString() + "startFragment", new Object[0]);
        BasicInfo myBasicInfo = getSession().getProfileManager().getBasicInfo();
        if (myBasicInfo != null) {
            L.getLogger().debug(toString() + "startFragment myBasicInfo != null", new Object[0]);
            String myPicUrl = myBasicInfo.getPictureThumbnail();
            // 创建fragment
            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (chatFragment == null) {
                L.getLogger().debug(toString() + "startFragment myBasicInfo != null chatFragment == null", new Object[0]);
                chatFragment = createFragment(isGroup, myPicUrl);
                // commitAllowingStateLoss lets the transaction go through even after the state has
                // been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, chatFragment, FRAGMENT_TAG).commitAllowingStateLoss();
            } else {
                L.getLogger().debug(toString() + "startFragment myBasicInfo != null chatFragment != null", new Object[0]);
            }
        } else {
            L.getLogger().debug(toString() + "startFragment myBasicInfo == null", new Object[0]);
            // No cached info: fetch it and build the fragment in the callback, showing a
            // network-unavailable toast if the response or its first element is null.
            getSession().getProfileManager().fetchBasicInfo(new WrmRequestListener<Pair<BasicInfo, Integer>>() {
                @Override
                public void onResult(Pair<BasicInfo, Integer> response, WrmError error) {
                    if (response != null && response.getFirst() != null) {
                        L.getLogger().debug(ChatActivity.this.toString() + "startFragment myBasicInfo == null response != null", new Object[0]);
                        String myPicUrl = response.getFirst().getPictureThumbnail();
                        chatFragment = createFragment(isGroup, myPicUrl);
                        // Added without FRAGMENT_TAG; after recreation onCreate locates it by
                        // container id rather than by tag.
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, chatFragment).commitAllowingStateLoss();
                    } else {
                        L.getLogger().debug(ChatActivity.this.toString() + "startFragment myBasicInfo == null response == null", new Object[0]);
                        WrmViewUtils.showCenterToast(ChatActivity.this, "当前网络不可用");
                    }
                }
            });
        }
    }

    /**
     * Chooses the fragment type from isGroup and passes the chat uid, peer picture and draft taken
     * from the intent.
     */
    ChatFragmentBase createFragment(boolean isGroup, String myPicUrl) {
        ChatFragmentBase fragment;
        if (isGroup) {
            // The join flag is read from the intent here rather than kept in a field.
            boolean shouldJoinGroup = getIntent().getBooleanExtra(JOIN_GROUP_EXTRA, false);
            fragment = ChatRoomFragment.newInstance(myPicUrl, chatUid, picUrl, draft, shouldJoinGroup);
        } else {
            fragment = ChatFragment.newInstance(myPicUrl, chatUid, picUrl, draft);
        }
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up button goes through onBackPressed so the fragment gets the same first
                // chance at the press.
                onBackPressed();
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }
}

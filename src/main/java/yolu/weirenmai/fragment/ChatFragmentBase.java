/*
 * Drives a one-to-one or group chat screen: it keeps the loaded messages in one list, shows them
 * through ChatAdapter, and sends text and pictures. Messages enter that list from the local store
 * on load and when paging back, from incoming events, and from the send paths. Every change ends
 * in chatAdapter.updateMessages, which sorts the shared list by time in place and redraws. Each
 * send builds a message marked Sending, hands it to the message manager, then gets a chat through
 * createChat before calling the IM or picture service, whose callbacks change the status and
 * redraw. EmojiPagerAdapter and GridAdapter build the emoji panel, which writes into the edit box.
 */
package yolu.weirenmai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.WrmImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import yolu.tools.log.L;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.DimenUtils;
import yolu.tools.utils.ViewUtils;
import yolu.views.halo.HaloProgressDialog;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import yolu.weirenmai.PhotoViewActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmFragment;
import yolu.weirenmai.event.ChatDataNeedRelaodEvent;
import yolu.weirenmai.event.ClearUnreadChatMessageEvent;
import yolu.weirenmai.event.ImPicSendSuccessEvent;
import yolu.weirenmai.event.ReceiveXmppMessageEvent;
import yolu.weirenmai.groupchat.ChatWrapper;
import yolu.weirenmai.model.ChatImage;
import yolu.weirenmai.model.ChatType;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.presenters.ChatPresenter;
import yolu.weirenmai.presenters.PicSelectPresenter;
import yolu.weirenmai.service.ImPicService;
import yolu.weirenmai.service.ImService;
import yolu.weirenmai.ui.OnSingleClickListener;
import yolu.weirenmai.ui.TwoItemsDialogFragment;
import yolu.weirenmai.utils.DateUtils;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmStringUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.ChatView;
import yolu.weirenmai.views.PicSelectView;

/**
 * Implements ChatView and PicSelectView so the two presenters can call back into it. Picture
 * results come back through saveCroppedPic, and onActivityResult forwards picker results to the
 * picture presenter.
 */
public abstract class ChatFragmentBase extends WrmFragment implements OnRefreshListener, ChatView, PicSelectView {

    static final public  String KEY_CHAT_UID = "chat_uid";
    static final public  String KEY_MY_PIC   = "chat_my_pic";
    static final public  String KEY_PIC      = "chat_pic";
    static final public  String KEY_DRAFT    = "chat_draft";
    static final public  String KEY_JOINED   = "chat_joined";
    /**
     * Rows asked for in each local fetch, both by loadMessages and by onRefreshStarted.
     */
    static final public  int    PAGE_SIZE    = 12;
    /**
     * Threshold for the time label: a row shows its time only when it is the first row or is more
     * than 60000 ms after the row above.
     */
    static final public  long   MESSAGE_TIME_GAP_MS = 60000L;


    protected String               myPicUrl;
    /**
     * The peer's uid in a one-to-one chat, or the room id in a group chat. The send paths put it
     * in either uid or roomId to match.
     */
    protected long                 chatUid;
    protected long                 myUid;
    protected String               draft;
    /**
     * Longest side, in pixels, for chat pictures. onCreateView sets it to 160 dp, for example 320
     * px at a density of 2.0. resizeImageView and the image loader both use it.
     */
    protected int                  picSize;
    /**
     * This class reads chatType but never assigns it. It must be set before onCreateView passes it
     * to the presenter; a null value makes every GroupChat test false, so the chat is treated as
     * one-to-one.
     */
    protected ChatType             chatType;
    protected ChatAdapter          chatAdapter;
    /**
     * The one list that every path edits. ChatAdapter.updateMessages sorts this same list in
     * place, so after each update its indexes match the adapter positions that getView passes to
     * resendText and resendPic.
     */
    protected List<PersonalMessage> messages = new ArrayList<PersonalMessage>();
    @InjectView(R.id.edit) EditText       edit;
    @InjectView(R.id.send) ImageView      send;
    @InjectView(R.id.list) ListView       listView;
    @InjectView(R.id.ptr_layout) PullToRefreshLayout ptrLayout;
    @InjectView(R.id.emoji_layout) LinearLayout   emojiLayout;
    @InjectView(R.id.view_pager) ViewPager      viewPager;
    @InjectView(R.id.indicator) IconPageIndicator indicator;
    @InjectView(R.id.emoji) ImageView      iconEmojiView;

    protected ChatPresenter    chatPresenter;
    /**
     * Chat cached by createChat. It stays null until a start succeeds and is then reused by every
     * later send; onDestroyView closes it but does not clear the field.
     */
    protected ChatWrapper      chatWrapper;
    protected PicSelectPresenter picSelectPresenter;

    protected HaloProgressDialog progressDialog;

    /**
     * A single counter shared by every pending SendPicThread, so pictures that wait at the same
     * time advance and reset the same count.
     */
    private int imServiceCheckTimes = 0;
    /**
     * SendPicThread is posted and reposts itself through this handler, so every check runs on
     * this handler's thread.
     */
    private Handler handler = new Handler();

    /**
     * getView calls this before it sets the picture, time, avatar click, status icons and text
     * itself, so anything a subclass puts into those views is replaced afterwards.
     */
    abstract protected void bindSendView(ChatAdapter.SendViewHolder holder, PersonalMessage message);
    abstract protected void bindReceiveView(ChatAdapter.ReceiveViewHolder holder, PersonalMessage message);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // getArguments must not be null. Missing keys leave the strings null and chatUid 0.
        Bundle bundle       = getArguments();
        myPicUrl            = bundle.getString(KEY_MY_PIC);
        chatUid             = bundle.getLong(KEY_CHAT_UID);
        draft               = bundle.getString(KEY_DRAFT);
        // Needs a logged-in account in the session. Group messages carry this id as their uid.
        myUid               = getSession().getCurrentAccount().getUid();

        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers keep
        // running while the view is destroyed and recreated.
        getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(this);
    }

    @Override
    public WrmActivity getWrmActivity() {
        return (WrmActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // Fills the @InjectView fields and wires the send, pic and emoji clicks through
        // ChatFragmentBase$$ViewInjector. This must run before any of those fields is used below.
        Views.inject(this, view);

        // Without an activity, none of the setup below runs, so the presenters, adapter and
        // listeners stay null.
        if (getActivity() == null) {
            return view;
        }

        chatPresenter   = new ChatPresenter(this);
        chatPresenter.setChat(chatUid, chatType);
        picSelectPresenter = new PicSelectPresenter(this);
        chatAdapter = new ChatAdapter(getActivity());
        listView.setAdapter(chatAdapter);
        picSize = DimenUtils.dpToPx(getActivity(), 160.0F);
        progressDialog = new HaloProgressDialog(getActivity());

        // Send starts disabled. The watcher below enables it once the box holds non-blank text.
        ViewUtils.setViewEnabled(send, false);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means a box that holds only spaces keeps send disabled.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    ViewUtils.setViewEnabled(send, false);
                }
                else {
                    ViewUtils.setViewEnabled(send, true);
                }
            }
        });
        // Tapping the box while the emoji panel is showing goes through toggleEmojiPanel, which
        // hides the panel and asks for the keyboard.
        edit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (emojiLayout.isShown()) {
                    toggleEmojiPanel();
                }
            }
        });
        // Restores the draft with its emoji turned into images. setText also runs the watcher, so
        // a non-blank draft enables send.
        edit.setText(getSession().getMessageManager().buildEmojiSpannable(draft, getActivity(), R.drawable.class));

        viewPager.setAdapter(new EmojiPagerAdapter(getSession().getMessageManager().getEmojiCount()));
        indicator.setViewPager(viewPager);

        // Registers this fragment as the refresh listener, so onRefreshStarted handles refreshes.
        WrmViewUtils.setupPullToRefresh(getActivity(), this, ptrLayout);
        listView.setOnScrollListener(new OnAutoRefreshListener());

        // The pull gesture is off. Older pages load instead through OnAutoRefreshListener when
        // scrolling stops at the top.
        ptrLayout.setEnabled(false);

        loadMessages();
        // Starts or reuses the chat for this screen. createChat stores the wrapper itself and
        // rebuilds the options menu when the wrapper changes.
        createChat(getApp(), new ImService.XmppCreateChatListener() {
            @Override
            public void onCreated(ChatWrapper chatWrapper) {
                if (ChatFragmentBase.this.chatWrapper != chatWrapper) {
                    getActivity().invalidateOptionsMenu();
                }
                ChatFragmentBase.this.chatWrapper = chatWrapper;
            }
        });

        return view;
    }

    /**
     * Gives listener the chat for this conversation. A cached wrapper comes back at once.
     * Otherwise, if the context, session or ImService is missing, it logs which one and passes
     * null. Else ImService.startChat runs, and its answer is forwarded only while the fragment is
     * still added; if the fragment has left, the listener is not called and the send waiting on it
     * does not happen.
     */
    protected void createChat(Context context, final ImService.XmppCreateChatListener listener) {
        if (chatWrapper == null) {
            if (context == null || WrmApplication.from(context).getSession() == null || WrmApplication.from(context).getSession().getImService() == null) {
                if (context == null) {
                    L.getLogger().debug("createChat application == null");
                } else if (WrmApplication.from(context).getSession() == null) {
                    L.getLogger().debug("createChat getSession() == null");
                } else {
                    L.getLogger().debug("createChat getSession().getImService() == null");
                }
                listener.onCreated(null);
                return;
            }

            // The first argument picks a group start or a one-to-one start.
            WrmApplication.from(context).getSession().getImService().startChat(chatType == ChatType.GroupChat, myUid, chatUid, new ImService.XmppCreateChatListener() {
                @Override
                public void onCreated(ChatWrapper chatWrapper) {
                    if (isAdded()) {
                        if (chatWrapper != null) {
                            if (ChatFragmentBase.this.chatWrapper != chatWrapper) {
                                getActivity().invalidateOptionsMenu();
                            }
                            // The wrapper is cached before the listener runs, so listeners that
                            // read the field see it already set.
                            ChatFragmentBase.this.chatWrapper = chatWrapper;
                            listener.onCreated(chatWrapper);
                        } else {
                            listener.onCreated(null);
                        }
                    }
                }
            });
        } else {
            listener.onCreated(chatWrapper);
        }
    }

    /**
     * Reloads through the presenter, then restores the picture-selection state that onSaveInstanceState saved.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        chatPresenter.loadMessages();
        picSelectPresenter.restoreState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenters are detached each time the view goes away, but the fields are nulled only
        // when the activity is finishing.
        chatPresenter.detach();
        picSelectPresenter.detach();

        if (getActivity() != null && getActivity().isFinishing()) {
            chatPresenter = null;
            picSelectPresenter = null;
        }
        // A failure to close the chat is printed and swallowed, so teardown goes on.
        if (chatWrapper != null) {
            try {
                chatWrapper.closeChat();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the picture-selection state that onActivityCreated restores.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        picSelectPresenter.saveState(outState);
    }

    /**
     * Applies an incoming or updated message, but only for this chat. A message whose id is
     * already in the list replaces it at the same index. The list is then redrawn and scrolled
     * toward the newest row, and the presenter reloads unless getSilent() returns 1.
     */
    public void onEventMainThread(ReceiveXmppMessageEvent event) {
        // Events can arrive after the view is gone, because the bus registration lasts until
        // onDestroy.
        if (getActivity() == null) {
            return;
        }

        PersonalMessage message = event.getPersonalMessage();
        if (event.getChat().getChatId()!= chatUid) {
            return;
        }
        String messageId = message.getMessageId();

        // i counts the rows visited, so on a match it holds that row's index. Removing inside the
        // for-each loop is only safe because break follows at once.
        int i = -1;
        for (PersonalMessage msg : messages) {
            i++;
            if (msg.getMessageId().equals(messageId)) {
                messages.remove(msg);
                break;
            }
        }

        if (i >= 0) {
            messages.add(i, message);
        } else {
            // insert before the first later message, or append
            int insertAt = messages.size();
            for (i = 0; i < messages.size(); i++) {
                if (messages.get(i).getTime() > message.getTime()) {
                    insertAt = i;
                    break;
                }
            }
            messages.add(insertAt, message);
        }

        chatAdapter.updateMessages(messages);
        listView.setSelection(messages.size());

        if (event.getSilent() != 1) {
            chatPresenter.loadMessages();
        }
    }

    /**
     * Never returns null: a missing view or missing text gives the empty string.
     */
    public String getEditText() {
        return (edit != null && edit.getText() != null) ? edit.getText().toString() : "";
    }

    /**
     * Reloads the newest page from the local store. The list is cleared at once, and the callback
     * puts the page in front of anything added meanwhile, such as an incoming message. It then
     * selects the first row after the page. A null or empty response leaves the list as it is, and
     * the refresh indicator is stopped in every case.
     */
    protected void loadMessages() {
        messages.clear();
        getSession().getMessageManager().getMessages(chatUid, chatType == ChatType.GroupChat, 0L, PAGE_SIZE, 0,
                new TaskListener<List<PersonalMessage>>() {
                    @Override
                    public void onComplete(List<PersonalMessage> response, TaskError error) {
                        // error is not checked; a null response is handled the same as an empty
                        // page.
                        if (response != null && response.size() > 0) {

                            if (response.size()< ChatFragmentBase.PAGE_SIZE) {
                                listView.setOnScrollListener(new OnAutoRefreshListener());
                            }
                            List<PersonalMessage> messageList = new ArrayList<PersonalMessage>();
                            messageList.addAll(response);
                            messageList.addAll(messages);
                            messages.clear();
                            messages.addAll(messageList);
                            chatAdapter.updateMessages(messages);
                            listView.setSelection(response.size());
                        }
                        ptrLayout.setRefreshComplete();
                    }
                });
    }

    @Override
    public void onRefreshStarted(View view) {
        // Pages in older rows. The start time is the oldest loaded row's time, which is row 0
        // because the list is kept sorted, or 0 when the list is empty. The fetch passes 1 where
        // loadMessages passes 0.
        long startTime = 0;
        if (messages != null && messages.size() > 0) {
            startTime = messages.get(0).getTime();
        }

        ptrLayout.setRefreshing(true);
        // 1 is TRANSCRIPT_MODE_NORMAL: the list follows new rows only when its bottom is already
        // showing, so prepended rows do not drag the view down.
        listView.setTranscriptMode(1);
        getSession().getMessageManager().getMessages(chatUid, chatType == ChatType.GroupChat, startTime, PAGE_SIZE, 1,
                new TaskListener<List<PersonalMessage>>() {
                    @Override
                    public void onComplete(List<PersonalMessage> response, TaskError error) {
                        ptrLayout.setRefreshComplete();
                        if (response != null && response.size() > 0) {

                            if (response.size() < ChatFragmentBase.PAGE_SIZE) {
                                listView.setOnScrollListener(new OnAutoRefreshListener());
                            }
                            // Prepending and then selecting response.size() keeps the row that was
                            // on top in place. With 12 older rows, the old row 0 becomes row 12
                            // and is the one selected.
                            messages.addAll(0, response);
                            chatAdapter.updateMessages(messages);
                            listView.setSelection(response.size());
                        }
                    }
                });
    }

    /**
     * Keeps its own copy of the rows, refilled by updateMessages, and draws three row types:
     * received (0), sent (1) and notify (2).
     */
    class ChatAdapter extends BaseAdapter {

        private Context          context;
        private List<PersonalMessage> messages;
        private LayoutInflater inflater;
        /**
         * A raw Comparator over PersonalMessage that orders rows by time, oldest first.
         */
        private Comparator     comparator = new MessageComparator();

        public ChatAdapter(Context context) {
            this.context  = context;
            this.messages = new ArrayList<PersonalMessage>();
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so nothing can rely on item ids.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three values that getItemViewType returns, so ListView recycles each
            // layout only into rows of the same type.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // The Notify type is checked before the status. Any status other than Receive, such as
            // Sending, Success or Error, counts as a sent row.
            return messages.get(position).getType() == PersonalMessage.MessageType.Notify ? 2 : (messages.get(position).getStatus() == PersonalMessage.MessageStatus.Receive ? 0 : 1);
        }

        /**
         * Sorts the caller's list in place before copying it, so the fragment's list becomes
         * sorted too. Collections.sort is stable, so rows with equal times keep their order. A
         * null list empties the adapter.
         */
        public void updateMessages(List<PersonalMessage> messages) {
            this.messages.clear();
            if (messages != null) {
                Collections.sort(messages, comparator);
                this.messages.addAll(messages);
            }
            notifyDataSetChanged();
        }

        /**
         * Binds one row by type. Each type keeps its holder under its own tag key, set when that
         * layout is first inflated, and the holder then finds the row's views without another
         * lookup.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PersonalMessage message = messages.get(position);
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_chat_receive, parent, false);
                    ReceiveViewHolder viewHolder = new ReceiveViewHolder();
                    Views.inject(viewHolder, convertView);
                    convertView.setTag(R.id.holder_receive, viewHolder);
                }

                ReceiveViewHolder holder = (ReceiveViewHolder)convertView.getTag(R.id.holder_receive);
                bindReceiveView(holder, message);
                // A recycled row may still show an earlier picture or time label, so both are
                // reset before the checks below.
                holder.picContent.setImageBitmap(null);
                holder.time.setVisibility(View.GONE);
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (WrmViewUtils.isNotFastClick()) {
                            Intent intent = new Intent(getActivity(), ProfileActivity.class);
                            intent.putExtra("uid", message.getUid());
                            startActivity(intent);
                        }
                    }
                });

                // The time label shows on the first row, or when this row is more than
                // MESSAGE_TIME_GAP_MS after the row above. For example, 10:00:00 then 10:01:30
                // differ by 90000 ms and show the label; a gap of exactly 60000 ms does not.
                if (position == 0) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(DateUtils.formatMillisAgo(context, message.getTime()));
                }
                else {
                    PersonalMessage preMessage = messages.get(position - 1);
                    if (message.getTime() - preMessage.getTime() > MESSAGE_TIME_GAP_MS) {
                        holder.time.setVisibility(View.VISIBLE);
                        holder.time.setText(DateUtils.formatMillisAgo(context, message.getTime()));
                    }
                }

                // A received picture body is parsed as ChatImage JSON. The small image sets the
                // view size and the thumbnail, and a tap opens the viewer only when a big or
                // original URL exists.
                if (message.getType() == PersonalMessage.MessageType.Pic) {
                    final ChatImage image = WrmApplication.from(context).getJsonManager().toChatImageFromString(message.getMessage());
                    // If parsing gives null, no picture is loaded for this row.
                    if (image != null) {

                        if (image.getSmallImage() != null && !TextUtils.isEmpty(image.getSmallImage().getUrl())) {
                            resizeImageView(image.getSmallImage().getWidth(), image.getSmallImage().getHeight(), holder.picContent);
                            ImageLoader.getInstance().displayImage(image.getSmallImage().getUrl(),
                                              new WrmImageViewAware(holder.picContent, new ImageSize(picSize, picSize)), WrmImageViewUtils.getOptionsIm());
                        }

                        holder.picContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if ((image.getBigImage() != null && !TextUtils.isEmpty(image.getBigImage().getUrl())) ||
                                    (image.getOriginalImage() != null && !TextUtils.isEmpty(image.getOriginalImage().getUrl()))) {
                                    Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                                    if (image.getSmallImage() != null) {
                                        intent.putExtra("contentThumbnail", image.getSmallImage().getUrl());
                                    }
                                    if (image.getBigImage() != null) {
                                        intent.putExtra("contentImg",       image.getBigImage().getUrl());
                                    }
                                    if (image.getOriginalImage() != null && !TextUtils.isEmpty(image.getOriginalImage().getUrl())) {
                                        intent.putExtra("contentOriginal", image.getOriginalImage().getUrl());
                                    }
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    holder.content.setVisibility(View.GONE);
                    holder.picContent.setVisibility(View.VISIBLE);
                }
                else {
                    // Text rows get emoji images and links before display. The movement method
                    // makes those links respond to taps.
                    String content = message.getMessage();
                    SpannableString spannableString = getSession().getMessageManager().buildEmojiSpannable(content, context, R.drawable.class);
                    WrmStringUtils.addLinks(getActivity(), spannableString, content, 2);
                    holder.content.setText(spannableString);
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.content.setVisibility(View.VISIBLE);
                    holder.picContent.setVisibility(View.GONE);
                }

                // A long press offers a single Copy item. Copying is skipped for picture rows, and
                // returning false leaves the long press unconsumed.
                holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        TwoItemsDialogFragment.newInstance(new TwoItemsDialogFragment.OnClickListener() {
                            @Override
                            public void onItem1Click() {
                                if (message.getType() != PersonalMessage.MessageType.Pic) {
                                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(message.getMessage());
                                }
                            }

                            @Override
                            public void onItem2Click() {

                            }
                        }, getString(R.string.copy), null).showDialog(getActivity().getSupportFragmentManager());

                        return false;
                    }
                });
            }
            else if (getItemViewType(position) == 1) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_chat_send, parent, false);
                    SendViewHolder viewHolder = new SendViewHolder();
                    Views.inject(viewHolder, convertView);
                    convertView.setTag(R.id.holder_send, viewHolder);
                }

                SendViewHolder holder = (SendViewHolder)convertView.getTag(R.id.holder_send);
                bindSendView(holder, message);
                holder.picContent.setImageBitmap(null);
                // Every sent row takes its avatar from myPicUrl. An empty URL skips the load.
                if (!TextUtils.isEmpty(myPicUrl)) {
                    ImageLoader.getInstance().displayImage(myPicUrl, holder.avatar, WrmImageViewUtils.avatarOptions);
                }

                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (WrmViewUtils.isNotFastClick()) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra("uid", getSession().getCurrentAccount().getUid());
                            startActivity(intent);
                        }

                    }
                });

                holder.time.setVisibility(View.GONE);
                if (position == 0) {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(DateUtils.formatMillisAgo(context, message.getTime()));
                }
                else {
                    PersonalMessage preMessage = messages.get(position - 1);
                    if (message.getTime() - preMessage.getTime() > MESSAGE_TIME_GAP_MS) {
                        holder.time.setVisibility(View.VISIBLE);
                        holder.time.setText(DateUtils.formatMillisAgo(context, message.getTime()));
                    }
                }

                // The spinner shows only while the status is Sending, and the fail icon only for
                // Error; Success shows neither.
                holder.progressBar.setVisibility(message.getStatus() == PersonalMessage.MessageStatus.Sending ? View.VISIBLE : View.GONE);
                holder.fail.setVisibility(message.getStatus() == PersonalMessage.MessageStatus.Error ? View.VISIBLE : View.GONE);

                // Retry resets the time to now, so the next sort moves the row to the end. It then
                // runs the matching resend with this row's position.
                holder.fail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (message.getType() == PersonalMessage.MessageType.Pic) {
                            message.setTime(System.currentTimeMillis());
                            resendPic(position, message);
                        }
                        else {
                            message.setTime(System.currentTimeMillis());
                            resendText(position, message);
                        }
                    }
                });

                if (message.getType() == PersonalMessage.MessageType.Pic) {
                    // A sent picture whose body is still a local file path loads straight from
                    // disk and sizes the view from the decoded bitmap. Otherwise the body is read
                    // as ChatImage JSON, as for a received picture.
                    if (isPicFileExist(message)) {
                        ImageLoader.getInstance().displayImage(WrmImageViewUtils.toFileUri(message.getMessage()), new WrmImageViewAware(holder.picContent, new ImageSize(picSize, picSize)), WrmImageViewUtils.getOptionsIm(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                resizeImageView(bitmap.getWidth(), bitmap.getHeight(), view);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });

                        holder.picContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                                intent.putExtra("contentImg", message.getMessage());
                                // The extra sent with the path tells PhotoViewActivity that
                                // contentImg holds a local file path here rather than a URL.
                                intent.putExtra("see_pic_from", true);
                                startActivity(intent);
                            }
                        });
                    }
                    else {
                        final ChatImage image = WrmApplication.from(context).getJsonManager().toChatImageFromString(message.getMessage());
                        if (image != null) {

                            if (image.getSmallImage() != null && !TextUtils.isEmpty(image.getSmallImage().getUrl())) {
                                resizeImageView(image.getSmallImage().getWidth(), image.getSmallImage().getHeight(), holder.picContent);
                                // Uses the cached copy of the thumbnail URL on disk when there is
                                // one, and falls back to the network URL otherwise.
                                File file = getPicFile(image.getSmallImage().getUrl());
                                if (file != null) {
                                    ImageLoader.getInstance().displayImage("file://" + file.getPath(), new WrmImageViewAware(holder.picContent, new ImageSize(picSize, picSize)), WrmImageViewUtils.getOptionsIm());
                                }
                                else {
                                    ImageLoader.getInstance().displayImage(image.getSmallImage().getUrl(), new WrmImageViewAware(holder.picContent, new ImageSize(picSize, picSize)), WrmImageViewUtils.getOptionsIm());
                                }
                            }

                            holder.picContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if ((image.getBigImage() != null && !TextUtils.isEmpty(image.getBigImage().getUrl())) ||
                                        (image.getOriginalImage() != null && !TextUtils.isEmpty(image.getOriginalImage().getUrl()))) {
                                        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                                        if (image.getSmallImage() != null) {
                                            intent.putExtra("contentThumbnail", image.getSmallImage().getUrl());
                                        }
                                        if (image.getBigImage() != null) {
                                            intent.putExtra("contentImg", image.getBigImage().getUrl());
                                        }
                                        if (image.getOriginalImage() != null && !TextUtils.isEmpty(image.getOriginalImage().getUrl())) {
                                            intent.putExtra("contentOriginal", image.getOriginalImage().getUrl());
                                        }
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }

                    holder.content.setVisibility(View.GONE);
                    holder.picContent.setVisibility(View.VISIBLE);
                }
                else {
                    String content = message.getMessage();
                    SpannableString spannableString = getSession().getMessageManager().buildEmojiSpannable(content, context, R.drawable.class);
                    WrmStringUtils.addLinks(getActivity(), spannableString, content, 2);
                    holder.content.setText(spannableString);
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());

                    holder.content.setVisibility(View.VISIBLE);
                    holder.picContent.setVisibility(View.GONE);
                }

                holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        TwoItemsDialogFragment.newInstance(new TwoItemsDialogFragment.OnClickListener() {
                            @Override
                            public void onItem1Click() {
                                if (message.getType() != PersonalMessage.MessageType.Pic) {
                                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(message.getMessage());
                                }
                            }

                            @Override
                            public void onItem2Click() {

                            }
                        }, getString(R.string.copy), null).showDialog(getActivity().getSupportFragmentManager());

                        return false;
                    }
                });
            }
            else {

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_chat_notify, parent, false);
                    NotifyViewHolder viewHolder = new NotifyViewHolder();
                    Views.inject(viewHolder, convertView);
                    convertView.setTag(R.id.holder_notify, viewHolder);
                }

                NotifyViewHolder holder = (NotifyViewHolder)convertView.getTag(R.id.holder_notify);
                // The null check lets a view without the notify tag stay blank instead of
                // throwing.
                if (holder != null) {
                    holder.notifyView.setText(message.getMessage());
                }
            }

            return convertView;
        }

        /**
         * Maps a URL to its cache path through the picture manager and returns the file only if it
         * exists. An empty URL, a missing file or an exception, for example a null path, all give
         * null.
         */
        private File getPicFile(String fileStr) {
            if (!TextUtils.isEmpty(fileStr)) {
                String imagePath = getSession().getPictureManager().getCache(fileStr);
                try {
                    if (new File(imagePath).exists()) {
                        return new File(imagePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Sizes the view so its longer side is picSize and the aspect ratio is kept, then adds the
         * padding. With picSize 320, an 800x400 image gets 320 by 400*320/800 = 160, and a 300x600
         * image gets 300*320/600 = 160 by 320. A square falls in the else branch, and width and
         * height must not both be 0, since that branch divides by height. The view must already
         * have layout params, because only their fields are edited.
         */
        private void resizeImageView(int width, int height, View view) {

            int scaledHeight;
            int scaledWidth;

            if (width > height) {
                scaledHeight = height * picSize / width + view.getPaddingTop() + view.getPaddingBottom();
                scaledWidth  = picSize + view.getPaddingLeft() + view.getPaddingRight();
            }
            else {
                scaledHeight = picSize +  view.getPaddingTop() + view.getPaddingBottom();
                scaledWidth  = width * picSize / height + view.getPaddingLeft() + view.getPaddingRight();
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width  = scaledWidth;
            layoutParams.height = scaledHeight;
        }

        public class ReceiveViewHolder {
            @InjectView(R.id.name)        TextView  name;
            @InjectView(R.id.time)        TextView  time;
            @InjectView(R.id.avatar)      ImageView avatar;
            @InjectView(R.id.content)     TextView  content;
            @InjectView(R.id.pic_content) ImageView picContent;
        }

        class SendViewHolder {
            @InjectView(R.id.name)        TextView  name;
            @InjectView(R.id.avatar)      ImageView avatar;
            @InjectView(R.id.fail)        ImageView fail;
            @InjectView(R.id.time)        TextView  time;
            @InjectView(R.id.content)     TextView  content;
            @InjectView(R.id.pic_content) ImageView picContent;
            @InjectView(R.id.progress)    ProgressBar progressBar;
        }

        class NotifyViewHolder {
            @InjectView(R.id.notify)    TextView notifyView;
        }

        /**
         * compareTime returns -1, 0 or 1 by comparing the two times rather than subtracting them,
         * so a large gap between two long times cannot overflow the int result.
         */
        private class MessageComparator implements Comparator {
            @Override
            public int compare(Object o1, Object o2) {
                return compareTime((PersonalMessage)o1, (PersonalMessage)o2);
            }

            public int compareTime(PersonalMessage m1, PersonalMessage m2) {
                return (m1.getTime() > m2.getTime()) ? 1 : (m1.getTime() == m2.getTime() ? 0 : -1);
            }
        }
    }

    /**
     * One handler for the send, picture and emoji buttons, wired through the injector. The pic
     * branch passes 2 to the presenter's selection dialog.
     */
    @OnClick({R.id.send, R.id.pic, R.id.emoji})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send:
                sendTextMessage();
                break;
            case R.id.pic:
                picSelectPresenter.showSelectDialog(2);
                break;
            case R.id.emoji:
                toggleEmojiPanel();
                break;
        }
    }

    /**
     * Reloads from the local store only when the event names this chat with the same group flag.
     */
    public void onEventMainThread(ChatDataNeedRelaodEvent event) {
        if (event.hasChat(chatUid, chatType == ChatType.GroupChat)) {
            loadMessages();
        }
    }

    /**
     * Copies the event's status onto the message with the same id. The list is redrawn even when
     * no message matches, and an empty id is ignored.
     */
    public void onEventMainThread(ImPicSendSuccessEvent event) {
        if (TextUtils.isEmpty(event.getMessageId())) {
            return;
        }

        PersonalMessage findMessage = findMessageById(event.getMessageId());
        if (findMessage != null) {
            findMessage.setStatus(event.getType());
        }
        chatAdapter.updateMessages(messages);
    }

    /**
     * Linear search by id in which the first match wins. An empty id returns null without
     * scanning.
     */
    private PersonalMessage findMessageById(String messageId) {
        if (!TextUtils.isEmpty(messageId)) {
            for (PersonalMessage message : messages) {
                if (message.getMessageId().equals(messageId)) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Sends the text in the box. Without a network it only shows a toast and keeps the text.
     * Otherwise the send button is hidden while the method builds a Sending message, hands it to
     * the message manager, starts or reuses the chat to send it, adds the row, redraws and clears
     * the box. Clearing the box runs the watcher, which disables send again.
     */
    protected void sendTextMessage() {

        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            WrmViewUtils.showCenterToast(getActivity(), "网络不可用!");
            return;
        }

        send.setVisibility(View.GONE);

        long time = System.currentTimeMillis();
        String content = edit.getText().toString();

        final PersonalMessage message = new PersonalMessage();
        // Group messages carry this user's uid and the room id; one-to-one messages carry the
        // peer's uid and room 0.
        message.setUid(chatType == ChatType.GroupChat ? myUid : chatUid);
        message.setRoomId(chatType == ChatType.GroupChat ? chatUid : 0);
        message.setIsOutGoing(1);
        message.setStatus(PersonalMessage.MessageStatus.Sending);
        message.setMessageId(getSession().getMessageManager().generateMessageId());
        message.setType(PersonalMessage.MessageType.Chat);
        message.setMessage(content);
        message.setTime(time);
        getSession().getMessageManager().sendMessage(message);

        // ALWAYS_SCROLL keeps the list following new rows to the bottom until onRefreshStarted
        // sets the mode back.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // When a chat is already cached, createChat calls back at once, so the send can finish
        // before the row is added below. The status lives on the message object, so the later
        // redraw still shows the result.
        createChat(getApp(), new ImService.XmppCreateChatListener() {
            @Override
            public void onCreated(ChatWrapper chatWrapper) {
                sendMessage(message);
            }
        });

        messages.add(message);
        chatAdapter.updateMessages(messages);
        listView.setSelection(messages.size() + 1);
        edit.getText().clear();
        send.setVisibility(View.VISIBLE);
    }

    /**
     * Sends through ImService with the cached chat, which may be null if createChat passed null.
     * When no ImService exists, the message is marked Error at once. The callbacks act only when
     * the returned id equals this message's id: an error marks Error, and a success redraws
     * without changing the status.
     */
    private void sendMessage(final PersonalMessage message) {
        if (getSession().getImService() == null) {
            message.setStatus(PersonalMessage.MessageStatus.Error);
            chatAdapter.updateMessages(messages);
            return;
        }
        getSession().getImService().sendMessage(chatWrapper, message, new ImService.XmppSendListener() {
            @Override
            public void onSuccess(String s) {
                if (s.equals(message.getMessageId())) {
                    chatAdapter.updateMessages(messages);
                }
            }

            @Override
            public void onError(String s) {
                if (s.equals(message.getMessageId())) {
                    message.setStatus(PersonalMessage.MessageStatus.Error);
                    chatAdapter.updateMessages(messages);
                }
            }
        });
    }

    /**
     * paths and imgOrigin are paired by index, so imgOrigin must hold at least paths.size()
     * entries.
     */
    private void sendPics(List<String> paths, boolean[] imgOrigin) {
        for (int i = 0; i < paths.size(); i++) {
            sendPic(paths.get(i), imgOrigin[i]);
        }
    }

    /**
     * Queues one picture, with its local path as the message body. With no activity or session,
     * the message is marked Error. With no picture service yet, it goes to SendPicThread to wait.
     * Otherwise the chat is started or reused and the picture uploaded. In every case the row is
     * then added and the list redrawn.
     */
    private void sendPic(String path, final boolean originalImg) {
        L.getLogger().debug(getActivity().toString() + "sendPic");

        long time = System.currentTimeMillis();
        final PersonalMessage message = new PersonalMessage();
        message.setUid(chatType == ChatType.GroupChat ? myUid : chatUid);
        message.setRoomId(chatType == ChatType.GroupChat ? chatUid : 0);
        message.setIsOutGoing(1);
        message.setStatus(PersonalMessage.MessageStatus.Sending);
        message.setMessageId(getSession().getMessageManager().generateMessageId());
        message.setType(PersonalMessage.MessageType.Pic);
        message.setMessage(path);
        message.setTime(time);
        getSession().getMessageManager().sendMessage(message);

        if (getActivity() == null || getSession() == null) {
            if (getSession() == null) {
                L.getLogger().debug("sendPic getActivity() == null");
            } else {
                L.getLogger().debug("sendPic getSession() == null");
            }
            message.setStatus(PersonalMessage.MessageStatus.Error);
        }
        else if (getSession().getImPicService() == null) {
            L.getLogger().debug("sendPic getSession().getImPicService() == null");
            // Posted rather than started as a thread, so run() executes on handler's thread.
            handler.post(new SendPicThread(getApp(), message, originalImg));
        }
        else {
            L.getLogger().debug("sendPic else");
            createChat(getApp(), new ImService.XmppCreateChatListener() {
                @Override
                public void onCreated(ChatWrapper chatWrapper) {
                    sendPicViaPicService(getApp(), message, originalImg);
                }
            });
        }

        messages.add(message);
        chatAdapter.updateMessages(messages);
        listView.setSelection(messages.size());
    }

    /**
     * Uploads through ImPicService.sendImage. Success marks the message Success, and both error
     * and failure mark it Error. Only an error with code 10001 shows its message in a toast.
     */
    private void sendPicViaPicService(Context context, final PersonalMessage message, boolean originalImg) {

        WrmApplication.from(context).getSession().getImPicService().sendImage(chatWrapper, message, originalImg, new ImPicService.PicSendListener() {
            @Override
            public void onSendSuccess() {
                message.setStatus(PersonalMessage.MessageStatus.Success);
                chatAdapter.updateMessages(messages);
            }
            @Override
            public void onSendError(WrmError wrmError) {
                message.setStatus(PersonalMessage.MessageStatus.Error);
                chatAdapter.updateMessages(messages);

                if (wrmError != null && wrmError.getCode() == 10001) {
                    WrmViewUtils.showCenterToast(getActivity(), wrmError.getMessage());
                }
            }
            @Override
            public void onSendFailure() {
                message.setStatus(PersonalMessage.MessageStatus.Error);
                chatAdapter.updateMessages(messages);
            }
        });
    }

    /**
     * Moves a failed text row to the end and sends it again. position must still index the same
     * message in messages. Because updateMessages sorted this list in place, adapter positions
     * match it until the list changes.
     */
    public void resendText(final int position, final PersonalMessage message) {
        message.setStatus(PersonalMessage.MessageStatus.Sending);
        // The fail handler already set the time to now, so after this remove and add the sort
        // keeps the row last.
        messages.remove(position);
        messages.add(message);
        chatAdapter.updateMessages(messages);

        getSession().getMessageManager().sendMessage(message);
        createChat(getApp(), new ImService.XmppCreateChatListener() {
            @Override
            public void onCreated(ChatWrapper chatWrapper) {
                sendXmppMessage(message);
            }
        });
    }

    /**
     * Unlike sendMessage, these callbacks do not check the id; a failure marks the message Error,
     * and success only redraws.
     */
    private void sendXmppMessage(final PersonalMessage message) {
        if (getSession().getImService() == null) {
            message.setStatus(PersonalMessage.MessageStatus.Error);
            chatAdapter.updateMessages(messages);
            return;
        }
        getSession().getImService().sendMessage(chatWrapper, message, new ImService.XmppSendListener() {
            @Override
            public void onSuccess(String messageId) {
                chatAdapter.updateMessages(messages);
            }

            @Override
            public void onError(String messageId) {
                message.setStatus(PersonalMessage.MessageStatus.Error);
                chatAdapter.updateMessages(messages);
            }
        });
    }

    /**
     * True only when the body names an existing regular file. A JSON body or a deleted file gives
     * false.
     */
    private boolean isPicFileExist(PersonalMessage message) {
        File filePath = new File(message.getMessage());
        if (filePath.isFile()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Marks the message Sending, hands it to the message manager, and resends it through
     * resendMessage once the chat is ready. When no picture service exists, it marks the message
     * Error instead. Either way the row moves to the end, as in resendText.
     */
    public void resendPic(final int position, final PersonalMessage message) {
        message.setStatus(PersonalMessage.MessageStatus.Sending);
        getSession().getMessageManager().sendMessage(message);

        if (getSession() == null || getSession().getImPicService() == null) {
            message.setStatus(PersonalMessage.MessageStatus.Error);
        }
        else {
            createChat(getApp(), new ImService.XmppCreateChatListener() {
                @Override
                public void onCreated(ChatWrapper chatWrapper) {
                    resendMessage(message);
                }
            });
        }

        messages.remove(position);
        messages.add(message);
        chatAdapter.updateMessages(messages);
    }

    /**
     * A picture whose local file still exists is uploaded again; otherwise the message goes back
     * through ImService.sendImageMessage, or is marked Error when no ImService is bound. originImg
     * is true only when the file lies under the picture cache directory.
     */
    private void resendMessage(final PersonalMessage message) {
        boolean isPicFileExist = isPicFileExist(message);
        if (isPicFileExist) {

            boolean originImg = false;
            if (message.getMessage().startsWith(WrmImageViewUtils.getPicCacheDir(getActivity()).getAbsolutePath())) {
                originImg = true;
            }

            // queueImage is used here rather than sendImage. No callback sets Success, and
            // onSendFailure only redraws.
            getSession().getImPicService().queueImage(chatWrapper, message, originImg, new ImPicService.PicSendListener() {
                @Override
                public void onSendSuccess() {
                    chatAdapter.updateMessages(messages);
                }
                @Override
                public void onSendError(WrmError wrmError) {
                    message.setStatus(PersonalMessage.MessageStatus.Error);
                    chatAdapter.updateMessages(messages);

                    if (wrmError != null && wrmError.getCode() == 10001) {
                        WrmViewUtils.showCenterToast(getActivity(), wrmError.getMessage());
                    }
                }
                @Override
                public void onSendFailure() {
                    chatAdapter.updateMessages(messages);
                }
            });
        }
        else if (getSession().getImService() == null) {
            message.setStatus(PersonalMessage.MessageStatus.Error);
            chatAdapter.updateMessages(messages);
        }
        else {
            // Both callbacks only redraw; the status is not changed here.
            getSession().getImService().sendImageMessage(chatWrapper, message, new ImService.XmppSendListener() {
                @Override
                public void onSuccess(String s) {
                    chatAdapter.updateMessages(messages);
                }
                @Override
                public void onError(String s) {
                    chatAdapter.updateMessages(messages);
                }
            });
        }
    }

    /**
     * Loads older rows when scrolling stops with the first row at the top, and hides the keyboard
     * when a touch scroll starts.
     */
    private class OnAutoRefreshListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    if (absListView.getFirstVisiblePosition() <= 0) {
                        onRefreshStarted(ptrLayout);
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    hideKeyboard();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i2, int i3) {

        }
    }

    /**
     * isShown is true only when the panel and all its ancestors are visible.
     */
    private void toggleEmojiPanel() {
        if (emojiLayout.isShown()) {
            hideEmojiPanel();
        } else {
            showEmojiPanel();
        }
    }

    /**
     * Hides the keyboard, then 100 ms later switches the icon to the keyboard one, shows the panel
     * and scrolls to the bottom. Any later touch on the list hides the panel and restores the
     * icon. Returning false lets the list still scroll.
     */
    private void showEmojiPanel() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
        // A new local Handler rather than the handler field used by SendPicThread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iconEmojiView.setImageResource(R.drawable.ic_chat_keyboard);
                emojiLayout.setVisibility(View.VISIBLE);
                ViewUtils.scrollToBottom(listView);
            }
        }, 100);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                iconEmojiView.setImageResource(R.drawable.ic_chat_emoji);
                emojiLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Hides the panel, asks for the keyboard, and scrolls to the bottom after 100 ms. It replaces
     * the list's touch listener: a touch now hides the keyboard and resets the icon 100 ms later.
     */
    private void hideEmojiPanel() {
        iconEmojiView.setImageResource(R.drawable.ic_chat_emoji);
        emojiLayout.setVisibility(View.GONE);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.scrollToBottom(listView);
            }
        }, 100);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iconEmojiView.setImageResource(R.drawable.ic_chat_emoji);
                    }
                }, 100);
                return false;
            }
        });
    }

    /**
     * Each call reloads through the presenter and posts ClearUnreadChatMessageEvent for this chat.
     * It returns true only when it closed the emoji panel, so the back press counts as handled
     * only then.
     */
    public boolean handleBackPressed() {
        chatPresenter.loadMessages();
        getEventBus().post(new ClearUnreadChatMessageEvent(chatUid, chatType));
        if (emojiLayout.isShown()) {
            iconEmojiView.setImageResource(R.drawable.ic_chat_emoji);
            emojiLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Only OK results are handled. Request 16 shows the progress dialog and passes the data to the
     * gallery handler. Request 32 takes the image Uri from the "output" extra, falls back to
     * data.getData(), and passes it, possibly null, to the camera handler. Request 48 sends the
     * paths in "contentImg" with the flags in "imgOrigin".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 16:
                progressDialog.show();
                picSelectPresenter.handleGalleryResult(data);
                break;
            case 32:
                L.getLogger().debug(getActivity()==null ? "" : getActivity().toString()+"REQUEST_CODE_CAPTURE_CAMERA");
                Uri cropImageUri = null;
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        cropImageUri = (Uri) bundle.getParcelable("output");
                        if (cropImageUri == null) {
                            cropImageUri = data.getData();
                        }
                    }
                    else {
                        cropImageUri = data.getData();
                    }
                }
                picSelectPresenter.handleCameraResult(cropImageUri);
                break;
            case 48:
                List<String>  pathLst = new ArrayList<String>();
                // data and its "contentImg" list must be present, or addAll throws.
                pathLst.addAll(data.getStringArrayListExtra("contentImg"));
                sendPics(pathLst, data.getBooleanArrayExtra("imgOrigin"));
                break;
        }
    }

    @Override
    public void saveCroppedPic(Bitmap photoBitmap, File originUri, File cropImageUri) {
        if (photoBitmap == null || originUri == null) {
            return;
        }

        L.getLogger().debug("onSelectPicResult");
        sendPic(cropImageUri.getAbsolutePath(), true);
    }

    @Override
    public int getMultiPicMaxSize() {
        // The largest number of pictures that can be picked at once, reported to the picture
        // presenter.
        return 9;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chat, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public ArrayList<String> getSelectedPicList() {
        return null;
    }

    /**
     * Any failure, such as a missing activity, is printed and ignored.
     */
    private void hideKeyboard() {
        try {
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the emoji set into pages of 20. Each page is a GridView filled by a GridAdapter, and
     * every indicator dot uses the same icon.
     */
    class EmojiPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        private int emojiPerPage = 20;

        private int emojiCount;
        private int pageCount;

        /**
         * 0 emoji give (0 - 1) / 20 = 0, because Java division truncates toward zero, so there is
         * still one page, holding only the delete cell.
         */
        public EmojiPagerAdapter(int emojiCount) {
            this.emojiCount   = emojiCount;
            // Integer division: 45 emoji give pageCount 2, so getCount() reports 3 pages and the last
            // holds 45 % 20 = 5.
            this.pageCount    = (emojiCount - 1) / emojiPerPage;
        }

        // number of pages; the last page holds the remaining emoji
        @Override
        public int getCount() {
            return pageCount + 1;
        }

        public View instantiatePage(ViewGroup container, int position) {
            GridView gridView = (GridView) LayoutInflater.from(container.getContext()).inflate(R.layout.emoji_grid, container, false);

            GridAdapter adapter = null;
            // The last page takes the remainder and the others take 20 each. With 40 emoji,
            // pageCount is 1 and page 1 gets 40 - 20 = 20, a full page; the minus one is what
            // prevents an empty third page.
            if (position == getCount() - 1) {
                adapter = new GridAdapter(position, emojiPerPage, emojiCount - position * emojiPerPage);
            }
            else {
                adapter = new GridAdapter(position, emojiPerPage, emojiPerPage);
            }

            gridView.setAdapter(adapter);
            int height = DimenUtils.dpToPx(container.getContext(), 120.0F);
            // Adds the grid at full width, since -1 is MATCH_PARENT, and 120 dp tall; destroyItem
            // removes the same view.
            container.addView(gridView, -1, height);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getIconResId(int position) {
            return R.drawable.ic_emoji_indicator;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiatePage(container, position);
        }
    }

    /**
     * Shows one page of emoji keys plus a delete cell. startIndex is the page number, not an emoji
     * index.
     */
    class GridAdapter extends BaseAdapter {
        private int startIndex;
        private int pageSize;
        private int itemCount;

        GridAdapter(int startIndex, int pageSize, int itemCount) {
            this.startIndex = startIndex;
            this.pageSize   = pageSize;
            this.itemCount  = itemCount;
        }

        // one extra cell for the delete key
        @Override
        public int getCount() {
            return itemCount + 1;
        }

        @Override
        public Object getItem(int position) {
            // Emoji keys are numbered from 1. On page 1 with 20 per page, position 0 maps to 1*20
            // + 1 + 0 = 21.
            int absolutePosition = startIndex * pageSize + 1 + position;
            return getSession().getMessageManager().getEmojiKey(absolutePosition);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_emoji, parent, false);
                holder = new ViewHolder();
                Views.inject(holder, convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            int resId;
            // The last cell is the delete key. Every other cell shows the emoji's drawable when
            // one exists, and its text otherwise.
            if (position == getCount() - 1) {
                resId = R.drawable.emoji_del;
            }
            else {
                resId = ViewUtils.getResourceId((String) getItem(position), R.drawable.class);
            }

            // A resId of -1 falls back to showing text.
            if (resId != -1) {
                holder.imageView.setImageResource(resId);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
            }
            else {
                String text = getSession().getMessageManager().getEmojiText((String) getItem(position));
                holder.textView.setText(text);
                holder.imageView.setVisibility(View.GONE);
                holder.textView.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == getCount() - 1) {
                        // Sends a DEL key-down through an input connection on the box, so the box
                        // handles it as a delete key press.
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        BaseInputConnection conn = new BaseInputConnection(edit, true);
                        conn.sendKeyEvent(event);
                    }
                    else {
                        // Appends the emoji text, turned into an image span, at the end of the box
                        // rather than at the cursor.
                        edit.append(getSession().getMessageManager().buildEmojiSpannable(getSession().getMessageManager().getEmojiText((String)getItem(position)), getActivity(), R.drawable.class));
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.image) ImageView imageView;
            @InjectView(R.id.text) TextView  textView;
        }
    }

    // Waits for the picture service to be bound and gives up after five checks.
    private class SendPicThread extends Thread {
        private Context app;
        private PersonalMessage message;
        private boolean originalImage;

        /**
         * Holds the application context. The shown code only posts this object to handler and
         * never calls start().
         */
        SendPicThread(WrmApplication app, PersonalMessage message, boolean originalImage) {
            this.app   = app;
            this.message  = message;
            this.originalImage = originalImage;
        }

        @Override
        public void run() {

            if (app == null) return;

            // Every check runs on handler, 1000 ms apart.
            // Checks 1 to 4 repost; check 5 marks the message Error and saves it, about four
            // seconds after the first.
            imServiceCheckTimes = imServiceCheckTimes + 1;
            L.getLogger().debug(getActivity()== null ? "" : getActivity().toString()+"checkImServiceBindedTimes:" +  imServiceCheckTimes);
            if (imServiceCheckTimes >= 5) {
                imServiceCheckTimes = 0;

                message.setStatus(PersonalMessage.MessageStatus.Error);
                chatAdapter.updateMessages(messages);
                // The failed message is still handed to the message manager, so its Error status
                // reaches it.
                WrmApplication.from(app).getSession().getMessageManager().sendMessage(message);
            }
            else if (WrmApplication.from(app).getSession() != null && WrmApplication.from(app).getSession().getImPicService() != null) {
                L.getLogger().debug("createChat:" + imServiceCheckTimes);
                createChat(app, new ImService.XmppCreateChatListener() {
                    @Override
                    public void onCreated(ChatWrapper chatWrapper) {
                        sendPicViaPicService(app, message, originalImage);
                    }
                });
                imServiceCheckTimes = 0;
            }
            else {
                // Reposts itself for another check one second later.
                handler.postDelayed(this, 1000);

                if (WrmApplication.from(app).getSession() == null) {
                    L.getLogger().debug("getSession() == null");
                }
                else {
                    L.getLogger().debug("getSession().getImPicService() == null");
                }
            }
        }
    }
}

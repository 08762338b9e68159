/*
 * Keeps one account's chat state: it writes messages, chat-list rows and room data to a
 * per-account SQLite database through transactions queued on the shared task queue, and reports
 * changes to the UI as EventBus events. Sending and receiving both store the message, post an
 * event, then enrich the chat row with user or room details before writing it. Incoming messages
 * marked pending are buffered and written as one batch on a shared background handler thread,
 * which also runs the debounced chat updates. Emoji keys map to bracketed text or unicode
 * characters that are turned into inline images in message text. Room notify flags are cached in
 * memory and refreshed from the database or changed through the server API.
 */
package yolu.weirenmai.manager;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import yolu.tools.storm.Storm;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.tools.task.TaskQueue;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.MapUtils;
import yolu.tools.utils.Pair;
import yolu.tools.utils.StringUtils;
import yolu.tools.utils.ViewUtils;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import yolu.weirenmai.R;
import yolu.weirenmai.asmackxx.OfflineRequest;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmMultipartRequestInfo;
import yolu.weirenmai.core.WrmMultipartRequestListener;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.ChatDataNeedRelaodEvent;
import yolu.weirenmai.event.ClearUnreadChatMessageEvent;
import yolu.weirenmai.event.ReceiveXmppMessageEvent;
import yolu.weirenmai.event.SendXmppMessageEvent;
import yolu.weirenmai.event.UnreadCountUpdateEvent;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.Chat;
import yolu.weirenmai.model.ChatImage;
import yolu.weirenmai.model.ChatRoomInfo;
import yolu.weirenmai.model.ChatType;
import yolu.weirenmai.model.ListInfo;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.persist.WrmDb;
import yolu.weirenmai.transaction.ClearChatUnreadTransaction;
import yolu.weirenmai.transaction.DeleteChatRoomsTransaction;
import yolu.weirenmai.transaction.DeleteChatTransaction;
import yolu.weirenmai.transaction.GetChatListTransaction;
import yolu.weirenmai.transaction.GetChatRoomInfoTransaction;
import yolu.weirenmai.transaction.GetChatRoomNotifyTransaction;
import yolu.weirenmai.transaction.GetMessagesTransaction;
import yolu.weirenmai.transaction.InsertMessageTransaction;
import yolu.weirenmai.transaction.InsertMessagesTransaction;
import yolu.weirenmai.transaction.InsertOrUpdateChatListTransaction;
import yolu.weirenmai.transaction.InsertOrUpdateChatRoomInfoTransaction;
import yolu.weirenmai.transaction.SetUploadingMessageToFailTransaction;
import yolu.weirenmai.transaction.UpdateChatListUnreadCountsTransaction;
import yolu.weirenmai.transaction.UpdateChatRoomNotifyTransaction;
import yolu.weirenmai.transaction.UpdateDbTables;
import yolu.weirenmai.utils.WrmImageViewUtils;

/**
 * Every database-backed method returns as soon as its transaction is queued; results arrive later
 * through TaskListener or WrmRequestListener callbacks, and several follow-up writes are queued
 * from inside those callbacks.
 */
public class MessageManager {

    /**
     * Maps emoji keys such as emoji_001 to their text: "[name]" for the resource-array entries and
     * the raw unicode character for the built-in set. Values are searched in reverse to turn
     * message text back into a key.
     */
    private Map<String, String> emojiTextMap = new HashMap<>();

    /**
     * Built-in unicode emojis in key order, scanned by buildEmojiSpannable after the bracket pass.
     */
    private List<String> unicodeEmojis = new ArrayList<>();

    private Context context;

    private WrmApi api;

    private Account account;

    private TaskQueue taskQueue;

    private EventBus eventBus;

    /**
     * Per-account helper, so each account reads and writes its own database file.
     */
    private SQLiteOpenHelper database;

    /**
     * In-memory cache of room id to notify flag (1 on, 0 off); replaced as a whole by
     * loadRoomNotifyFlags and changed entry by entry by setRoomNotify and queryRoomNotifyFlag.
     */
    private LongSparseArray<Integer> roomNotifyFlags = new LongSparseArray<Integer>();

    private SharedPreferencesSetting settings;

    /**
     * Created on first use and kept, under a preference name that carries the account uid so
     * offline-message times are stored per account.
     */
    private SharedPreferencesSetting getSettings() {
        if (settings == null) {
            settings = new SharedPreferencesSetting(context, "setting_messages_" + account.getUid());
        }
        return settings;
    }

    /**
     * Needs an account with a uid, because the database helper and the settings name are derived
     * from it.
     */
    public MessageManager(
            Context context,
            WrmApi api,
            TaskQueue taskQueue,
            EventBus eventBus,
            final Account account) {
        this.context = context;
        this.api = api;
        this.eventBus = eventBus;
        this.account = account;
        this.taskQueue = taskQueue;
        this.database = Storm.getHelper(context, WrmDb.class, account.getUid());
        // Fills the emoji tables before anything can ask for emoji keys or spans.
        initEmojis(context);

        // The schema-update transaction is queued here, before any transaction this instance
        // queues later.
        migrateDbTables();

        // 设置handler
        synchronized (MessageManager.class) {
            // The lock on the class makes sure that when several managers are built on different
            // threads, only one of them creates the static thread.
            if (sharedWorkThread == null) {
                sharedWorkThread = new HandlerThread("Work Thread");
                // The work thread is started once and never quit; every manager shares it for
                // debounced chat updates and pending flushes.
                sharedWorkThread.start();
            }
        }
        // Each manager has its own Handler but all post to the shared thread's looper. The
        // message's arg2 picks the job: 0 is a chat update from scheduleChatUpdate and 1 is a
        // pending-message flush from receiveMessage.
        workHandler = new Handler(sharedWorkThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg2) {
                    case 0:
                        Chat chat = (Chat)msg.obj;
                        // arg1 carries the sender uid that scheduleChatUpdate packed in; the
                        // chat's own unread count becomes the increment written to the chat list.
                        updateChatInfo(chat, msg.arg1, chat.getUnreadCount(), null);
                        break;
                    case 1:
                        // 插入pending消息
                        flushPendingMessages();
                        break;
                }
            }
        };
    }

    /**
     * Reads the stored chat list from the local database only; no server call is made.
     */
    public Task getChatList(
            TaskListener<List<Chat>> listener) {
        return taskQueue.enqueue(new GetChatListTransaction(database, listener));
    }

    public Task getChatRoomInfo(
            long roomId,
            TaskListener<ChatRoomInfo> listener) {
        return taskQueue.enqueue(new GetChatRoomInfoTransaction(database, roomId, listener));
    }

    /**
     * Passes the paging arguments through unchanged; messageId, limit and range are read by
     * GetMessagesTransaction.
     */
    public Task getMessages(
            long chatId,
            boolean isGroupChat,
            long messageId,
            int limit,
            int range,
            TaskListener<List<PersonalMessage>> listener) {
        GetMessagesTransaction trans = new GetMessagesTransaction(
                database,
                chatId,
                isGroupChat,
                messageId,
                limit,
                range,
                listener);
        return taskQueue.enqueue(trans);
    }

    public Task setUploadingMessagesToFail(
            TaskListener<Boolean> listener) {
        return taskQueue.enqueue(new SetUploadingMessageToFailTransaction(database, listener));
    }

    /**
     * Returns null when no file can be prepared; the future then already holds error 10001.
     * Otherwise it returns the upload request, and the future is completed from the upload
     * callback.
     */
    public Request sendImageMessage(
            final PersonalMessage message,
            final boolean isOriginal,
            final RequestFuture<PersonalMessage> future) {
        final String path = message.getMessage();
        final File file;
        // A path already inside the picture cache dir comes from an earlier attempt of this
        // message, so the file is reused as it is instead of being copied or scaled again.
        if (path.startsWith(WrmImageViewUtils.getPicCacheDir(context).getAbsolutePath())) {
            file = new File(path);
            if (!file.exists()) {
                future.onErrorResponse(new WrmError(
                        10001,
                        context.getString(R.string.original_was_delete)));
                return null;
            }
        } else {
            // The original choice copies the picture untouched; otherwise the bitmap is loaded
            // scaled and re-encoded into the cache dir.
            if (isOriginal) {
                file = WrmImageViewUtils.copyToPicDir(context, new File(path));
            } else {
                Bitmap scaledBitmap = WrmImageViewUtils.loadBitmapFromUri(
                        context, Uri.fromFile(new File(path)), path);
                file = WrmImageViewUtils.saveBitmapToPicDir(context, scaledBitmap);
            }
            if (file == null) {
                future.onErrorResponse(new WrmError(
                        10001,
                        context.getString(R.string.original_was_delete)));
                return null;
            }
            // The message now points at the cache-dir file, so a resend takes the reuse branch
            // above.
            message.setMessage(file.getAbsolutePath());
        }
        // Effectively final copy of file so the anonymous listener can delete it after upload.
        final File sendFile = file;
        return api.postImPic(
                account.getSid(), isOriginal, file, new WrmMultipartRequestListener() {
            @Override
            public void onResult(
                    WrmMultipartRequestInfo info, JSONObject response, WrmError wrmError) {
                if (response != null) {
                    try {
                        String responseString = response.toString();
                        // On success the message body changes from a local path to the server's
                        // JSON image description, and sendMessage stores and announces that
                        // version.
                        message.setMessage(responseString);
                        sendMessage(message);

                        // 改名，缓存到新的path中
                        ChatImage image = WrmApplication.from(context)
                                .getJsonManager().toChatImageFromString(responseString);
                        if (isOriginal) {
                            if (image.getOriginalImage() != null) {
                                if (!TextUtils.isEmpty(image.getOriginalImage().getUrl())) {
                                    WrmApplication.from(context)
                                            .getSession().getPictureManager()
                                            .putCache(image.getOriginalImage().getUrl(), path);
                                }
                            }
                        }
                        if (image.getSmallImage() != null) {
                            if (!TextUtils.isEmpty(image.getSmallImage().getUrl())) {
                                WrmApplication.from(context)
                                        .getSession().getPictureManager()
                                        .putCache(image.getSmallImage().getUrl(), path);
                            }
                        }
                        if (image.getBigImage() != null) {
                            if (!TextUtils.isEmpty(image.getBigImage().getUrl())) {
                                WrmApplication.from(context)
                                        .getSession().getPictureManager()
                                        .putCache(image.getBigImage().getUrl(), path);
                            }
                        }
                        // The prepared upload file is deleted only after the message was recorded
                        // and the URLs cached.
                        sendFile.delete();
                        future.onResponse(message);
                    } catch (Exception e) {
                        // Any exception while handling the response, such as failed parsing of the
                        // image JSON, marks the message as failed like an empty response does.
                        markMessageFailed(message, future, wrmError);
                    }
                } else {
                    markMessageFailed(message, future, wrmError);
                }
            }
        });
    }

    /**
     * Saves the message again with status Error so the chat shows it as failed, then fails the
     * future with the upload's error.
     */
    private void markMessageFailed(
            PersonalMessage message, RequestFuture future, WrmError wrmError) {
        message.setStatus(PersonalMessage.MessageStatus.Error);
        sendMessage(message);
        future.onErrorResponse(wrmError);
    }

    /**
     * Messages waiting for the batched flush; every access is synchronized on this list because
     * receiveMessage and the work thread both use it.
     */
    private final List<PersonalMessage> pendingMessages = new ArrayList<>();
    private Handler workHandler;
    private static HandlerThread sharedWorkThread;

    /**
     * unread is 0 for a message arriving live; a non-zero value is passed straight to the event.
     * When pending is set, the message is only buffered and the batch insert happens on the work
     * thread.
     */
    public void receiveMessage(final PersonalMessage message, final int unread, boolean pending) {
        // 收到消息，应用内提示
        if (!pending) {
            insertMessage(message, null);
            final Chat chat = new Chat();
            chat.updateFromMessage(message);
            // A live message counts as one unread in the chat row; otherwise the count from
            // Chat.updateFromMessage is kept.
            if (unread == 0) {
                chat.setUnreadCount(1);
            }
            eventBus.post(new ReceiveXmppMessageEvent(chat, message, unread));
            updateChatInfo(chat, message.getUid(), chat.getUnreadCount(), null);
        } else {
            synchronized (pendingMessages) {
                pendingMessages.add(message);
            }
            // Cancelling the queued flush and posting a new one debounces the batch: messages at
            // 0, 200 and 400 ms give a single flush about 1000 ms, which is 400 plus 600, after
            // the first one.
            workHandler.removeMessages(0);
            workHandler.sendMessageDelayed(workHandler.obtainMessage(0, 0, 1),
                    600);
        }
        // A notification is raised only for live messages while the app is in the background,
        // whether or not they were buffered.
        if (unread == 0 && DeviceUtils.isAppInBackground(context)) {
            // Room id 0 means a one-to-one message; others are group messages.
            if (message.getRoomId() == 0) {
                String name = message.getName();
                // Without a sender name the profile is looked up first; if the lookup fails the
                // notification still shows, with an empty name.
                if (TextUtils.isEmpty(name)) {
                    // 向服务器查询
                    WrmApplication.from(context).getSession()
                            .getProfileManager()
                            .getUserInfo(message.getUid(), false,
                                    new WrmRequestListener<UserInfo>() {

                                @Override
                                public void onResult(UserInfo item, WrmError error) {
                                    String name = "";
                                    if (item != null) {
                                        name = item.getName();
                                    }
                                    if (message.getType() == PersonalMessage.MessageType.Pic) {
                                        showNotification(
                                                name + ": " + context.getString(R.string.pic));
                                    } else {
                                        showNotification(name + ": " + message.getMessage());
                                    }
                                }
                            });
                } else {
                    if (message.getType() == PersonalMessage.MessageType.Pic) {
                        showNotification(name + ": " + context.getString(R.string.pic));
                    } else {
                        showNotification(name + ": " + message.getMessage());
                    }
                }
            } else {
                loadChatRoomInfo(message.getRoomId(), new WrmRequestListener<ChatRoomInfo>() {

                    @Override
                    public void onResult(ChatRoomInfo item, WrmError error) {
                        // Group notifications depend on the room's notify flag; an unknown room or
                        // notify off shows nothing.
                        if (item != null && item.isNotify()) {
                            String name = message.getName();
                            if (TextUtils.isEmpty(name)) {
                                name = "";
                            }
                            if (!TextUtils.isEmpty(item.getRoomName())) {
                                // The room name is appended in parentheses, so sender Sam in room
                                // Dev with text hi gives "Sam(Dev): hi".
                                name += String.format("(%s)", item.getRoomName());
                            }
                            if (message.getType() == PersonalMessage.MessageType.Pic) {
                                showNotification(name + ": " + context.getString(R.string.pic));
                            } else {
                                showNotification(name + ": " + message.getMessage());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows a local notification through the XG push manager with the app name as title; the
     * custom pairs type=1 and fromlocal=1 travel with it.
     */
    private void showNotification(final String content) {
        // 推送到通知
        XGLocalMessage xgLocalMessage = new XGLocalMessage();
        xgLocalMessage.setTitle(context.getString(R.string.app_name));
        xgLocalMessage.setContent(content);
        final HashMap custom = new HashMap<>();
        custom.put("type", "1");
        custom.put("fromlocal", "1");
        xgLocalMessage.setCustomContent(custom);
        XGPushManager.addLocalNotification(context, xgLocalMessage);
    }

    /**
     * Stores the message, posts SendXmppMessageEvent, then refreshes the chat row with an unread
     * increment of 0, since the user's own messages never count as unread. Also used to save
     * upload results and failures.
     */
    public void sendMessage(PersonalMessage message) {
        insertMessage(message, null);
        // 设置字段
        if (message.getRoomId() > 0 && message.getName() == null) {
            message.setName(WrmApplication.from(context).getSession().getImService()
                    .getCurrentChatName());
        }
        final Chat chat = new Chat();
        chat.updateFromMessage(message);
        eventBus.post(new SendXmppMessageEvent(chat, message));
        updateChatInfo(chat, message.getUid(), 0, null);
    }

    /**
     * Runs on the work thread after the debounce delay; it queues one batch insert and then
     * empties the buffer while still holding the lock, so no message added meanwhile is dropped
     * unqueued.
     */
    public void flushPendingMessages() {
        synchronized (pendingMessages) {
        taskQueue.enqueue(new InsertMessagesTransaction(
                database, pendingMessages, new TaskListener<List<Chat>>() {

            // The batch transaction hands back the touched chats, so the chat list is reloaded
            // with them and unread counts are refreshed once per batch.
            @Override public void onComplete(List<Chat> result, TaskError error) {
                eventBus.post(new ChatDataNeedRelaodEvent(result, true, true));
                eventBus.post(new UnreadCountUpdateEvent(true));
            }
        }));
        pendingMessages.clear();
        }
    }

    /**
     * The chat row is written only once user or room details are known; if the lookup returns
     * nothing, neither the database nor the listener is touched. unreadCount is the increment
     * handed to the chat-list transaction.
     */
    public void updateChatInfo(final Chat chat, final long msgFromUid,
                                final int unreadCount,
                                final WrmRequestListener<Chat> listener) {
        if (!chat.isGroupChat()) {
            WrmApplication.from(context).getSession().getProfileManager()
                    .getUserInfo(msgFromUid, false, new WrmRequestListener<UserInfo>() {

                        @Override
                        public void onResult(UserInfo info, WrmError error) {
                            if (info != null) {
                                chat.setUid(info.getUid());
                                chat.setPicThumb(info.getPictureThumbnail());
                                chat.setVip(info.isVip());
                                chat.setWeiboV(info.isWeiboVerified());
                                // Role 1 marks the hunter flag.
                                chat.setHunter(info.getRole() == 1);
                                chat.setName(info.getName());
                                // Description is org and title joined with a comma and space, for
                                // example "Acme, Engineer".
                                chat.setDesc(StringUtils.join(
                                        ", ", info.getOrg(), info.getTitle()));
                                insertOrUpdateChatList(chat, unreadCount, null);
                                if (listener != null) {
                                    listener.onResult(chat, null);
                                }
                            }
                        }
                    });
        } else {
            // 获取chatroom info
            loadChatRoomInfo(chat.getRoomId(), new WrmRequestListener<ChatRoomInfo>() {

                @Override
                public void onResult(ChatRoomInfo item, WrmError error) {
                    if (item != null) {
                        // Group rows are rebuilt from the room info, and only the last-message
                        // fields and unread count are copied from the chat made from the message.
                        Chat newChat = item.toChat();
                        newChat.setMessageId(chat.getMessageId());
                        newChat.setTimestamp(chat.getTimestamp());
                        newChat.setMessage(chat.getMessage());
                        newChat.setStatus(chat.getStatus());
                        newChat.setMessageType(chat.getMessageType());
                        newChat.setUnreadCount(chat.getUnreadCount());
                        insertOrUpdateChatList(newChat, unreadCount, null);
                        if (listener != null) {
                            listener.onResult(newChat, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Debounces per chat: the handler's what code is the chat id cast to int, so another call for
     * the same chat within 100 ms replaces the earlier one and only the last chat object is
     * written. arg2 is 0 so the handler takes the chat-update branch.
     */
    public void scheduleChatUpdate(final Chat chat, long msgFromUid) {
        // 100ms无操作之后才更新
        workHandler.removeMessages((int)chat.getChatId());
        Message msg = workHandler.obtainMessage((int)chat.getChatId(), (int)msgFromUid, 0, chat);
        workHandler.sendMessageDelayed(msg, 100);
    }

    public Task insertMessage(
            PersonalMessage message, TaskListener<Boolean> listener) {
        return taskQueue.enqueue(new InsertMessageTransaction(database, message, listener));
    }

    public Task insertOrUpdateChatList(
            Chat chat, int unreadInc, TaskListener<Boolean> listener) {
        return taskQueue.enqueue(new InsertOrUpdateChatListTransaction(
                database, chat, unreadInc, listener));
    }

    /**
     * The clear event is posted only when the transaction reports true; the caller's listener,
     * when given, is told about both outcomes.
     */
    public Task clearChatUnread(
            final long chatId,
            final ChatType chatType,
            final TaskListener<Boolean> listener) {
        ClearChatUnreadTransaction trans = new ClearChatUnreadTransaction(
                database, chatId, chatType == ChatType.GroupChat, new TaskListener<Boolean>() {
            @Override public void onComplete(Boolean result, TaskError error) {
                if (result != null && result) {
                    eventBus.post(new ClearUnreadChatMessageEvent(chatId, chatType));
                }
                if (listener != null) {
                    listener.onComplete(result, error);
                }
            }
        });
        return taskQueue.enqueue(trans);
    }

    public Task deleteChat(
            long chatId,
            ChatType chatType,
            final TaskListener<Boolean> listener) {
        return taskQueue.enqueue(new DeleteChatTransaction(
                database, chatId, chatType == ChatType.GroupChat, listener));
    }

    /**
     * Current milliseconds followed by a random 0 to 999 suffix without padding, e.g.
     * 1700000000000 and 42 give "170000000000042"; the id length therefore varies.
     */
    public String generateMessageId() {
        return String.valueOf(System.currentTimeMillis()) + Math.abs((new Random().nextInt()) % 1000);
    }

    /**
     * Keys are numbered from 1: the resource-array entries come first, then the 39 unicode emojis.
     * With a 12-entry array, emoji_001 to emoji_012 map to "[entry]" and emoji_013 to emoji_051 to
     * unicode.
     */
    private void initEmojis(Context context) {
        // 初始化emoji资源
        String[] emojis = context.getResources().getStringArray(R.array.emoji);
        int emojiCount = 1;
        for (int i = 1; i <= emojis.length; i++) {
            String key;
            // Indexes below 10 get two leading zeros and the rest one, giving emoji_007 and
            // emoji_012.
            if (emojiCount < 10) {
                key = "emoji_00" + emojiCount;
            } else {
                key = "emoji_0" + emojiCount;
            }

            emojiTextMap.put(key, "[" + emojis[i - 1] + "]");
            ++emojiCount;
        }

        String[] unicodeEmojiSet = {
                "\uD83D\uDE04", // 1
                "\uD83D\uDE0D", // 2
                "\uD83D\uDE18", // 3
                "\uD83D\uDE1C", // 4
                "\uD83D\uDE1D", // 5
                "\uD83D\uDE01", // 6
                "\uD83D\uDE02", // 7
                "\uD83D\uDE2D", // 8
                "\uD83D\uDE13", // 9
                "\uD83D\uDE31", // 10
                "\uD83D\uDE21", // 11
                "\uD83D\uDE0B", // 12
                "\uD83D\uDE37", // 13
                "\uD83D\uDE34", // 14
                "\uD83D\uDE08", // 15
                "\uD83D\uDE07", // 16
                "\uD83D\uDC7C", // 17
                "\uD83D\uDC78", // 18
                "\uD83D\uDE35", // 19
                "\uD83D\uDCA9", // 20
                "\uD83D\uDE48", // 21
                "\uD83D\uDC44", // 22
                "\uD83D\uDC4D", // 23
                "\uD83D\uDC4E", // 24
                "\uD83D\uDC4C", // 25
                "\uD83D\uDE4F", // 26
                "\uD83D\uDC48", // 27
                "\uD83D\uDC49", // 28
                "\u2764\uFE0F", // 29
                "\uD83D\uDC94", // 30
                "\uD83D\uDC4F", // 31
                "\uD83D\uDC4A", // 32
                "\uD83D\uDCAA", // 33
                "\u261D\uFE0F", // 34
                "\uD83D\uDC8F", // 35
                "\uD83D\uDC91", // 36
                "\uD83D\uDC59", // 37
                "\uD83D\uDC7D", // 38
                "\uD83D\uDC51"  // 39
        };

        unicodeEmojis.addAll(Arrays.asList(unicodeEmojiSet));

        // i continues from the last array index, and i minus (array length plus 1) maps it back to
        // the unicode array's 0-based position.
        for (int i = emojis.length + 1, end = i + unicodeEmojiSet.length;
             i < end; ++i) {
            String key;
            if (i < 10) {
                key = "emoji_00" + i;
            } else {
                key = "emoji_0" + i;
            }
            emojiTextMap.put(key, unicodeEmojiSet[i - (emojis.length + 1)]);
        }
    }

    /**
     * Equals the array length plus 39, since each index gives a distinct key.
     */
    public int getEmojiCount() {
        return emojiTextMap.size();
    }

    /**
     * Same 1-based numbering and zero padding as initEmojis, so index 3 gives emoji_003.
     */
    public String getEmojiKey(int index) {
        if (index < 10) {
            return "emoji_00" + index;
        }
        return "emoji_0" + index;
    }

    public String getEmojiText(String emojiKey) {
        return emojiTextMap.get(emojiKey);
    }

    /**
     * Two passes over the text: bracketed "[name]" runs, then each unicode emoji. Each match is
     * resolved to the drawable named after its key plus "_small" in the given R class and laid
     * over the text as an ImageSpan. The text itself is never changed.
     */
    public SpannableString buildEmojiSpannable(String message, Context context, Class R) {
        if (message == null) {
            message = "";
        }
        SpannableString spannableString = new SpannableString(message);
        int lEmoji = 0, rEmoji = 0;
        // Loops while both an opening and a closing bracket remain; each round takes the next "["
        // at or after the last "]" and the first "]" after it.
        while (message.indexOf("[", lEmoji) != -1 &&
                message.indexOf("]", rEmoji) != -1) {
            lEmoji = message.indexOf("[", rEmoji);
            rEmoji = message.indexOf("]", lEmoji);
            if (rEmoji < 0) {
                // 非法的格式
                return spannableString;
            }

            // For "hi[smile]": l is 2, r is 8, the text is "[smile]" and the span covers 2 to 9;
            // the indexes then move to 3 and 9, no "[" is found from 3, and the loop ends.
            String emojiText = message.substring(lEmoji, rEmoji + 1);
            // 通过emoji文本反查资源名
            int emojiIcon = ViewUtils.getResourceId(
                    MapUtils.getKeyByValue(emojiTextMap, emojiText) + "_small", R);
            try {
                Drawable drawable = context.getResources().getDrawable(emojiIcon);
                if (drawable != null) {
                    drawable.setBounds(0, 0,
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                    spannableString.setSpan(
                            new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                            lEmoji, rEmoji + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ++lEmoji;
                    ++rEmoji;
                }
            } catch (Exception e) {
                return spannableString;
            }
        }

        for (String emoji: unicodeEmojis) {
            int pos = 0;
            while ((pos = message.indexOf(emoji, pos)) != -1) {
                // pos is advanced before use so the next search starts after this match; the span
                // then starts at pos - 1.
                ++pos;
                String val = MapUtils.getKeyByValue(emojiTextMap, emoji);
                // An emoji without a key is skipped; pos has already moved past it.
                if (TextUtils.isEmpty(val)) continue;

                int emojiIcon = ViewUtils.getResourceId(val + "_small", R);
                try {
                    Drawable drawable = context.getResources().getDrawable(emojiIcon);
                    if (drawable != null) {
                        drawable.setBounds(
                                0,
                                0,
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                        spannableString.setSpan(
                                new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                                pos - 1, pos - 1 + emoji.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    break;
                }
            }
        }
        return spannableString;
    }

    /**
     * Replaces the whole cache with the flags stored in the database; a null result keeps the old
     * cache.
     */
    public void loadRoomNotifyFlags() {
        taskQueue.enqueue(new GetChatRoomNotifyTransaction(
                database, new TaskListener< LongSparseArray<Integer>>() {
            @Override
            public void onComplete(LongSparseArray<Integer> result, TaskError error) {
                if (result != null) {
                    roomNotifyFlags = result;
                }
            }
        }));
    }

    /**
     * Called by ImService with the ids of the rooms joined after each (re)connect: reloads the
     * stored notify flags of the rooms.
     */
    public void updateRooms(List<Long> roomIds) {
        loadRoomNotifyFlags();
    }

    /**
     * Rooms with no cached flag count as 1, so notifications are on by default.
     */
    public int getRoomNotifyFlag(long roomId) {
        Integer ret = roomNotifyFlags.get(roomId);
        if (ret == null) {
            return 1;
        }
        return ret;
    }

    /**
     * The new id is read from group_id, with 0 when missing; the listener is called only when a
     * response body arrives.
     */
    public Request createGroup(
            String name, List<Long> initialUids, final WrmRequestListener<Long> listener) {
        return api.createGroupChat(account.getSid(), name, initialUids, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject item, WrmError error) {
                if (item != null) {
                    Long groupId = item.optLong("group_id", 0);
                    listener.onResult(groupId, null);
                }
            }
        });
    }

    /**
     * Both variants go through fetchChatRoom; only the isLatest flag sent to the API differs.
     */
    public Request fetchChatRoomInfo(
            long roomId, WrmRequestListener<ChatRoomInfo> listener) {
        return fetchChatRoom(roomId, false, listener);
    }

    public Request fetchChatRoomInfoRemote(
            long roomId, WrmRequestListener<ChatRoomInfo> listener) {
        return fetchChatRoom(roomId, true, listener);
    }

    /**
     * After the listener gets the parsed room (or null), a parsed room is also written to the
     * database, announced for the chat list and its members saved as user profiles.
     */
    private Request fetchChatRoom(
            long roomId, boolean isLatest, final WrmRequestListener<ChatRoomInfo> listener) {
        return api.chatRoomInfo(account.getSid(), roomId, isLatest,
                new WrmRequestListener<JSONObject>() {

                    @Override
                    public void onResult(JSONObject item, WrmError error) {
                        ChatRoomInfo chatRoomInfo = null;
                        if (item != null && error == null) {
                            JSONObject groupInfo = item.optJSONObject("group");
                            JsonManager jsonManager = WrmApplication.from(context)
                                    .getJsonManager();
                            // A missing group object or a parse failure leaves chatRoomInfo null,
                            // so the listener gets null together with the request's error.
                            try {
                                chatRoomInfo = jsonManager.getMapper().readValue(
                                        groupInfo.toString(), ChatRoomInfo.class);
                            } catch (Exception e) {
                            }
                        }

                        if (listener != null) {
                            listener.onResult(chatRoomInfo, error);
                        }
                        if (chatRoomInfo != null) {
                            // 写入db
                            taskQueue.enqueue(new InsertOrUpdateChatRoomInfoTransaction(
                                    database, chatRoomInfo, null));
                            // 更新chatlist
                            eventBus.post(new ChatDataNeedRelaodEvent(
                                    chatRoomInfo.toChat(), false, false));
                            // 更新其他人的信息
                            if (chatRoomInfo.getMembers() != null &&
                                    chatRoomInfo.getMembers().size() > 0) {
                                WrmApplication.from(context).getSession()
                                        .getProfileManager()
                                        .saveUserInfos(chatRoomInfo.getMembers());
                            }
                        }
                    }
                });
    }

    /**
     * Reads group_ids as longs; a body without that array calls the listener with nothing at all.
     */
    public Request fetchChatRoomIds(
            final WrmRequestListener<List<Long>> listener) {
        return api.getChatRoomIds(account.getSid(), new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject item, WrmError error) {
                if (item != null) {
                    JSONArray groupIds = item.optJSONArray("group_ids");
                    if (groupIds != null) {
                        List<Long> ids = new ArrayList<>();
                        for (int i = 0; i < groupIds.length(); ++i) {
                            ids.add(groupIds.optLong(i));
                        }
                        listener.onResult(ids, null);
                    }
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    /**
     * Parses group_list into a ListInfo and gives it to the listener before each room is written
     * to the database.
     */
    public Request fetchChatRoomList(
            long timestamp, int start, int count,
            final WrmRequestListener<ListInfo<ChatRoomInfo>> listener) {
        return api.getChatRooms(
                account.getSid(), timestamp, start, count,
                new WrmRequestListener<JSONObject>() {

                    @Override
                    public void onResult(JSONObject item, WrmError error) {
                        if (item != null) {
                            JSONObject listObject = item.optJSONObject("group_list");
                            JsonManager jsonManager = WrmApplication.from(context)
                                    .getJsonManager();
                            ListInfo<ChatRoomInfo> chatRoomInfos =
                                    jsonManager.toListInfo(listObject, ChatRoomInfo.class);
                            listener.onResult(chatRoomInfos, null);

                            // 插入db
                            if (chatRoomInfos != null) {
                                for (ChatRoomInfo chatRoomInfo: chatRoomInfos.getList()) {
                                    taskQueue.enqueue(new InsertOrUpdateChatRoomInfoTransaction(
                                            database, chatRoomInfo, null));
                                }
                            }
                        } else {
                            listener.onResult(null, error);
                        }
                    }
                });
    }

    /**
     * Returns the uids listed in the response's success array, which can be fewer than requested.
     */
    public Request addChatRoomMembers(
            long roomId,
            List<Long> uids,
            final WrmRequestListener<List<Long>> listener) {
        return api.chatRoomAddMember(account.getSid(), roomId, uids, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject item, WrmError error) {
                if (error == null) {
                    JSONArray array = item.optJSONArray("success");
                    List<Long> ids = new ArrayList<>();
                    for (int i = 0, size = array.length(); i < size; ++i) {
                        ids.add(array.optLong(i));
                    }
                    listener.onResult(ids, null);
                } else {
                    listener.onResult(null, error);
                }
            }
        });
    }

    public Request removeChatRoomMembers(
            long roomId,
            List<Long> users,
            final WrmRequestListener<Boolean> listener) {
        return api.chatRoomRemoveMember(account.getSid(), roomId, users, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject item, WrmError error) {
                listener.onResult(error == null, error);
            }
        });
    }

    /**
     * Local database first; a stored room without a thumbnail counts as incomplete and is fetched
     * from the server with the latest flag, which also updates the stored row.
     */
    public void loadChatRoomInfo(
            final long roomId, final WrmRequestListener<ChatRoomInfo> listener) {
        getChatRoomInfo(roomId, new TaskListener<ChatRoomInfo>() {

            @Override
            public void onComplete(ChatRoomInfo result, TaskError error) {
                if (result == null || TextUtils.isEmpty(result.getPicThumb())) {
                    fetchChatRoomInfoRemote(roomId, listener);
                } else {
                    listener.onResult(result, null);
                }
            }
        });
    }

    public Request renameChatRoom(
            long roomId,
            String name,
            final WrmRequestListener<Boolean> listener) {
        return api.changeChatRoomName(account.getSid(), roomId, name, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject item, WrmError error) {
                // Only a rename that the server confirmed with a body counts as done.
                listener.onResult(item != null && error == null, error);
            }
        });
    }

    /**
     * Success is judged by the absence of an error alone.
     */
    public Request quitChatRoom(long chatId, final WrmRequestListener<Boolean> listener) {
        return api.exitChatRoom(account.getSid(), chatId, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject item, WrmError error) {
                listener.onResult(error == null, error);
            }
        });
    }

    public void deleteChatRooms(List<Long> roomIds) {
        taskQueue.enqueue(new DeleteChatRoomsTransaction(
                database, roomIds, null));
    }

    private void migrateDbTables() {
        taskQueue.enqueue(new UpdateDbTables(database, null));
    }

    /**
     * The cache changes at once so getRoomNotifyFlag reflects the choice immediately; the database
     * row is written only after the server accepts the change.
     */
    public void setRoomNotify(final long roomId, final boolean notify) {
        roomNotifyFlags.put(roomId, notify ? 1 : 0);
        api.updateRoomNotify(
                account.getSid(), roomId, notify ? 1 : 0, new WrmRequestListener<JSONObject>() {
                    @Override
                    public void onResult(JSONObject item, WrmError error) {
                        if (error == null) {
                            // also update db
                            taskQueue.enqueue(new UpdateChatRoomNotifyTransaction(
                                    database, roomId, notify ? 1 : 0, null));
                        }
                    }
                });
    }

    /**
     * Reads one room's flag from the database and caches it; when the database returns nothing,
     * the flag is cached and reported as 1.
     */
    public void queryRoomNotifyFlag(
            final long roomId, final TaskListener<Integer> listener) {
        taskQueue.enqueue(new GetChatRoomNotifyTransaction(
                database, roomId, new TaskListener<LongSparseArray<Integer>>() {

            @Override
            public void onComplete(LongSparseArray<Integer> result, TaskError error) {
                if (result != null) {
                    roomNotifyFlags.put(roomId, result.get(roomId));
                    listener.onComplete(result.get(roomId), error);
                } else {
                    roomNotifyFlags.put(roomId, 1);
                    listener.onComplete(1, error);
                }
            }
        }));
    }

    public Request joinChatRoom(
            long chatId,
            String key,
            final WrmRequestListener<Pair<Boolean, ChatRoomInfo>> listener) {
        return api.joinGroup(account.getSid(), chatId, key, new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject item, WrmError error) {
                // joined_before is read even on error, but only when a body exists; without one it
                // is false.
                boolean beforeJoined = item != null && item.optBoolean("joined_before");
                ChatRoomInfo chatRoomInfo = null;
                if (error == null) {
                    JSONObject chatRoomInfoJson = item.optJSONObject("group");
                    JsonManager jsonManager = WrmApplication.from(context).getJsonManager();
                    try {
                        chatRoomInfo = jsonManager.getMapper().readValue(
                                chatRoomInfoJson.toString(), ChatRoomInfo.class);
                    } catch (Exception e) {
                    }
                }
                // The listener always gets a pair; its room part is null when there was an error
                // or parsing failed.
                listener.onResult(Pair.create(beforeJoined, chatRoomInfo), error);

                if (chatRoomInfo != null) {
                    taskQueue.enqueue(new InsertOrUpdateChatRoomInfoTransaction(
                            database, chatRoomInfo, null));
                }
            }
        });
    }

    public void reconnectImService() {
        WrmApplication.from(context).getSession()
                .getImService().reconnect();
    }

    /**
     * Returns 0 when no time has been saved yet.
     */
    public long getOfflineMessageMinTime() {
        return getSettings().getLong("min_time", 0L);
    }

    public void updateOfflineMessageTime() {
        // Stored in units of ten seconds, not milliseconds: 1,700,000,000,000 ms is saved as
        // 170,000,000.
        long minTime = System.currentTimeMillis() / 10000;
        getSettings().putLong("min_time", minTime);
    }

    /**
     * Both events are posted whatever the transaction's result, so the chat list and badges reload
     * even after a failed write.
     */
    public void updateUnreadCounts(
            OfflineRequest.Count counts) {
        // save to db
        taskQueue.enqueue(new UpdateChatListUnreadCountsTransaction(
                database, counts, new TaskListener<Integer>() {

            @Override public void onComplete(Integer result, TaskError error) {
                // 刷新数据
                eventBus.post(new ChatDataNeedRelaodEvent(true));
                // 未读数更新
                eventBus.post(new UnreadCountUpdateEvent(true));
            }
        }));
    }
}

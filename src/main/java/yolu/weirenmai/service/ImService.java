/*
 * Keeps one Smack XMPP connection open for the bound user, joins that user's group chat rooms and
 * turns incoming stanzas into PersonalMessage records for the session's message manager. onBind
 * reads the user id and session sid, builds the connection settings and starts XmppConnectThread,
 * which retries connect() with growing delays until a log-in succeeds. connect() installs a packet
 * listener, pings, delivery receipts and a reconnection hook, then loads and joins the rooms. The
 * packet listener runs off the main thread and hands results to the main-thread handler as MSG_*
 * codes with Bundles. Outgoing sends are tracked by packet id in two maps until an echo, an IQ
 * result, an error or a 15-second timeout settles them.
 */
package yolu.weirenmai.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.delay.packet.DelayInfo;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.xmlpull.v1.XmlPullParser;

import yolu.tools.log.L;
import yolu.tools.utils.StringUtils;
import yolu.weirenmai.R;
import yolu.weirenmai.asmackxx.OfflineRequest;
import yolu.weirenmai.asmackxx.WrmMessageExtension;
import yolu.weirenmai.core.ServerConfig;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.EnterLeaveChatRoomEvent;
import yolu.weirenmai.event.ImPicSendSuccessEvent;
import yolu.weirenmai.event.ProfileUpdatedEvent;
import yolu.weirenmai.groupchat.ChatWrapper;
import yolu.weirenmai.model.ChatImage;
import yolu.weirenmai.model.ImageInfo;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.model.PersonalMessage.MessageStatus;
import yolu.weirenmai.model.PersonalMessage.MessageType;
import yolu.weirenmai.utils.Encrypt;

/**
 * xmpp im 长连接服务
 */
public class ImService extends Service {
    /**
     * Intent extra holding the user's numeric id as a long; onBind reads it with default -1, so an
     * intent without it binds as user "-1".
     */
    public static final String EXTRA_ID = "id";

    /**
     * Seconds between PingManager pings; a failed ping drops the connection and calls reconnect().
     */
    private static final int PING_INTERVAL_SECONDS = 30;

    /**
     * Handler codes; the packet listener and the connect listeners run on other threads and post
     * these so that message-manager and listener callbacks run on the main thread.
     */
    private static final int MSG_OPEN_CHAT = 100;
    private static final int MSG_CHAT_FAILED = 101;
    private static final int MSG_NEW_MESSAGE = 102;
    private static final int MSG_SEND_SUCCESS = 103;
    private static final int MSG_SEND_ERROR = 104;

    /**
     * Sub type values of WrmMessageExtension: "image" makes the receiver rebuild a ChatImage from
     * the extension's image attributes, and "notify" marks a membership or rename notice.
     */
    private static final String SUB_TYPE_IMAGE = "image";
    private static final String SUB_TYPE_NOTIFY = "notify";

    /**
     * Action names, matched both against the sub type of incoming messages (invite and kick are
     * handled at once) and against the action type of group notices, where each selects a string
     * resource.
     */
    private static final String ACTION_KICK = "kick";
    private static final String ACTION_INVITE = "invite";
    private static final String ACTION_EXIT = "exit";
    private static final String ACTION_ENTER = "enter";
    private static final String ACTION_CHANGE_NAME = "change_name";


    static {
        // Runs once when the class loads, so the providers below are registered globally with
        // ProviderManager before any connection exists.
        try {
            // loads the class so that its static initializer runs
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (ClassNotFoundException ex) {
        }

        // Replies to OfflineRequest in this element and namespace are parsed into
        // OfflineRequest.Count, which the packet listener passes to updateUnreadCounts.
        ProviderManager.addIQProvider("offline", "groupchat:offline:count",
                new IQProvider() {
                    @Override
                    public IQ parseIQ(XmlPullParser xpp) throws Exception {
                        OfflineRequest.Count count = null;

                        // Walks parser events until the closing offline tag; the Count made at the
                        // start tag is returned there, filled only when both attributes are
                        // present.
                        while (true) {
                            int eventType = xpp.getEventType();
                            if (eventType == XmlPullParser.START_TAG) {
                                if (xpp.getName().equals("offline")) {
                                    count = new OfflineRequest.Count();

                                    String rooms = xpp.getAttributeValue(null, "rooms");
                                    String counts = xpp.getAttributeValue(null, "counts");

                                    if (counts != null && rooms != null) {
                                        try {
                                            // Counts are set before room ids, so if setRoomIds
                                            // throws, the Count still keeps its counts.
                                            count.setCounts(counts);
                                            count.setRoomIds(rooms);
                                        } catch (Exception e) {
                                            // malformed attributes are ignored
                                        }
                                    }
                                }
                            }
                            else if (eventType == XmlPullParser.END_TAG) {
                                if (xpp.getName().equals("offline")) {
                                    return count;
                                }
                            }
                            // Advancing at the bottom of every pass is what moves the loop toward
                            // the end tag.
                            xpp.next();
                        }
                    }
                }
        );
        // Lets incoming Message packets carry the app's extension, read later with
        // WrmMessageExtension.from.
        ProviderManager.addExtensionProvider(WrmMessageExtension.ELEMENT_NAME, WrmMessageExtension.NAMESPACE,
                new WrmMessageExtension.Provider());
    }

    /**
     * String form of the bound user id: the XMPP user name, and compared with the resource of
     * group senders to spot one's own messages; null until the first onBind, which makes
     * reconnect() do nothing.
     */
    private String userId;
    /**
     * Same id as a long; used when joining or leaving rooms and to store received messages from
     * oneself as Success.
     */
    private long myUid;
    /**
     * Session id of the current account; its MD5 goes to login as the third argument, which in
     * Smack's login signature is the resource.
     */
    private String sid;

    /**
     * Handed to every client; getService gives the caller this instance directly.
     */
    private IBinder binder = new MyBinder();

    /**
     * Current connection, shared by the main, connect, room-join, ping and closing threads; null
     * means not connected and makes startChat and both offline requests go through the connect
     * thread.
     */
    private XMPPConnection connection;
    /**
     * Rebuilt on each onBind before the connect thread starts; every XMPPTCPConnection that thread
     * creates uses it.
     */
    private ConnectionConfiguration connectionConfig;

    /**
     * Both maps are keyed by packet id, which equals the message id; entries are added after a
     * send and removed on success, on error or by the timeout. The timeout acts only while the
     * listener entry is non-null.
     */
    private WeakHashMap<String, XmppSendListener> sendListeners;
    private WeakHashMap<String, PersonalMessage> pendingMessages;

    /**
     * The one thread allowed to keep retrying; its run loop ends as soon as this field points
     * elsewhere, which is how disconnect and a new onBind stop an older thread.
     */
    private XmppConnectThread connectThread;

    /**
     * Nickname used when joining rooms; read from the "name" setting on each connect and replaced
     * on ProfileUpdatedEvent.
     */
    private String chatName;
    /**
     * Listener of the latest startChat; also given the result of the anonymous rejoin after a room
     * MODIFY error, and null on MSG_CHAT_FAILED.
     */
    private XmppCreateChatListener createChatListener;

    /**
     * Created together with the service on the main thread, so every case runs there; msg.obj is a
     * Bundle for every code except MSG_CHAT_FAILED, which carries nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Replays a request that waited for the connect thread: "offline" true means an
                // offline fetch, otherwise a startChat with the saved arguments.
                case MSG_OPEN_CHAT:
                    Bundle b = (Bundle) msg.obj;
                    boolean offline = b.getBoolean("offline", false);
                    long chatId = b.getLong("chatId", 0);
                    if(offline) {
                        long maxTime = b.getLong("maxTime");
                        int msgCount = b.getInt("size");
                        // Both values must be positive to fetch one room's backlog;
                        // requestOfflineCount defers with (0, 0, 0), so it lands in the else
                        // branch and asks for counts again.
                        if(chatId > 0 && msgCount > 0) {
                            requestOffline(chatId, maxTime, msgCount);
                        }
                        else {
                            requestOfflineCount();
                        }
                    }
                    else {
                        boolean isAnonymous = b.getBoolean("isGroupChat", false);
                        long myUid = b.getLong("myUid", 0);
                        // The connect thread set the connection before calling its listener, so
                        // while it is still set startChat opens or joins directly instead of
                        // deferring again.
                        startChat(isAnonymous, myUid, chatId, createChatListener);
                    }
                    break;

                // The deferred connect attempt failed, so the waiting chat request is answered
                // with null.
                case MSG_CHAT_FAILED:
                    if (createChatListener != null) {
                        createChatListener.onCreated(null);
                    }
                    break;

                // Reads the keys the packet listener put in; a key renamed on one side silently
                // yields defaults here.
                case MSG_NEW_MESSAGE:
                    Bundle bun = (Bundle) msg.obj;

                    long msgId = bun.getLong("id");
                    long roomId = bun.getLong("room_id");
                    String msg_txt = bun.getString("body");
                    String messageId = bun.getString("packet_id");
                    int msgType = bun.getInt("type");
                    // Defaults to 0; the listener forces "1" for group notices.
                    int silent = bun.getInt("silent", 0);
                    long time = bun.getLong("time");
                    String name = bun.getString("name");
                    boolean offlineMsg = bun.getBoolean("offline", false);
                    String subType = bun.getString("wrm_sub_type");

                    // Stays null when there is no session, in which case the message is dropped
                    // without being stored.
                    MessageType type = null;
                    if (!TextUtils.isEmpty(subType) && subType.equals(SUB_TYPE_IMAGE)) {
                        // The text becomes the ChatImage JSON written by the listener; when the
                        // image attributes were incomplete that key is absent and the text is
                        // null.
                        msg_txt = bun.getString("chat_image");

                        if (((WrmApplication) getApplicationContext()).getSession() != null) {
                            type = MessageType.Pic;
                        }
                    }
                    else {
                        if (((WrmApplication) getApplicationContext()).getSession() != null) {
                            type = MessageType.fromCode(msgType);
                        }
                    }

                    if (type != null) {
                        PersonalMessage pm = new PersonalMessage();
                        // The id is the sender's id; when it equals our own, the record is an echo
                        // of our own message, such as an offline copy, and is stored as already
                        // sent.
                        MessageStatus status = msgId == ImService.this.myUid ? MessageStatus.Success : MessageStatus.Receive;

                        pm.setUid(msgId);
                        pm.setMessageId(messageId);
                        pm.setType(type);
                        pm.setTime(time);
                        pm.setMessage(msg_txt);
                        pm.setIsOutGoing(0);
                        pm.setStatus(status);
                        pm.setRoomId(roomId);
                        pm.setName(name);
                        pm.setSilent(silent);

                        //通知群组和会话列表刷新消息
                        ((WrmApplication) getApplicationContext()).getSession().getMessageManager().receiveMessage(pm, silent, offlineMsg);
                    }

                    break;

                // The packet id comes from our own live group message echoed back or from any
                // RESULT IQ; both entries are read and removed, so a later timeout finds nothing
                // and does nothing.
                case MSG_SEND_SUCCESS:
                    String packetId = ((Bundle) msg.obj).getString("packet_id");

                    XmppSendListener l = sendListeners.get(packetId);
                    PersonalMessage pm = pendingMessages.get(packetId);

                    sendListeners.remove(packetId);
                    pendingMessages.remove(packetId);

                    // Ids that match no pending send still post the event below, with a null
                    // message and listener skipped.
                    if (pm != null) {
                        pm.setStatus(MessageStatus.Success);
                        //通知群组和会话列表刷新消息
                        ((WrmApplication) getApplicationContext()).getSession().getMessageManager().sendMessage(pm);
                    }

                    if (l != null) {
                        l.onSuccess(packetId);
                    }

                    ((WrmApplication) getApplicationContext()).getEventBus().post(new ImPicSendSuccessEvent(packetId, MessageStatus.Success));

                    break;
                // Shares markSendError with the timeout, so both routes end the same way.
                case MSG_SEND_ERROR:
                    packetId = ((Bundle) msg.obj).getString("packet_id");

                    markSendError(packetId);


                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Runs on each bind: rebuilds settings and empties both send maps, so sends still pending from
     * an earlier bind are never settled. Example: an intent without the extra gives userId "-1"
     * and myUid -1.
     */
    @Override
    public IBinder onBind(Intent intent) {
        userId = String.valueOf(intent.getLongExtra(EXTRA_ID, -1));
        myUid = Long.parseLong(userId);

        sid = WrmApplication.from(this).getSession().getCurrentAccount().getSid();
        // Host and port can be overridden by the system properties wrm.im.host and wrm.im.port;
        // the third argument is the service name.
        connectionConfig = new ConnectionConfiguration(System.getProperty("wrm.im.host", "xmpp.chatservice.example"), Integer.getInteger("wrm.im.port", 5222), "chatservice.example");
        connectionConfig.setDebuggerEnabled(false);
        // Lets Smack's ReconnectionManager, loaded in the static block, restore dropped
        // connections; the listener added in connect rejoins rooms when it succeeds.
        connectionConfig.setReconnectionAllowed(true);
        sendListeners = new WeakHashMap<String, XmppSendListener>();
        pendingMessages = new WeakHashMap<String, PersonalMessage>();

        // Stops the earlier thread and connection before the new thread takes the field, so only
        // one thread retries.
        if (connectThread != null) {
            disconnect();
        }
        connectThread = new XmppConnectThread(userId, sid);
        connectThread.start();

        // Receipt elements parse into their extension types, which the auto receipts enabled after
        // log-in rely on.
        ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
        ProviderManager.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When the last client unbinds, the connection is dropped; returning the default asks for
        // no onRebind call.
        L.getLogger().debug("imService onUnbind");
        disconnect();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onEventMainThread receive ProfileUpdatedEvent; onDestroy undoes it.
        WrmApplication.from(this).getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.getLogger().debug("imService onDestroy");
        disconnect();
        WrmApplication.from(this).getEventBus().unregister(this);
    }

    /**
     * Returns at once; the socket is closed on a new thread because closing does network I/O,
     * which Android does not allow on the main thread.
     */
    private void disconnect() {
        // a connect thread still trying stops: let go of first, then woken
        XmppConnectThread stopping = connectThread;
        connectThread = null;
        if (stopping != null) {
            stopping.interrupt();
        }
        if (connection != null) {
            // the field may hold the next connection by the time this thread runs
            final XMPPConnection closing = connection;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (closing.isConnected()) {
                            closing.disconnect();
                        }
                        // Clears the field only if it still holds the closed connection, so one
                        // made meanwhile by a new thread stays.
                        if (connection == closing) {
                            connection = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Connects again when the service is bound but not connected: restarts the retry count of a
     * running connect thread, or starts a new one when the last has ended.
     */
    public void reconnect() {
        // Before the first bind there is no user to log in, and a live connection needs nothing.
        if (userId == null || (connection != null && connection.isConnected())) {
            return;
        }
        if (connectThread != null && connectThread.isAlive()) {
            // A live thread may be sleeping up to 450 seconds (base 15 times 30); resetRetry wakes
            // it for an immediate try.
            connectThread.resetRetry();
        } else {
            connectThread = new XmppConnectThread(userId, sid);
            connectThread.start();
        }
    }

    /**
     * Loads the nickname lazily from settings; null if none was ever saved.
     */
    public String getCurrentChatName() {
        if(chatName == null) {
            chatName = WrmApplication.from(this).getSession().getSetting().getString("name", (String)null);
        }

        return chatName;
    }

    /**
     * Fetches the user's room ids through the message manager, then resets ChatWrapper's room set,
     * optionally asks for offline counts, posts a room event, saves the rooms and joins them on an
     * EnterRoomThread; called with true after each log-in and each Smack reconnection.
     */
    private void loadRoomIds(final boolean openChat) {
        ((WrmApplication) getApplicationContext()).getSession().getMessageManager().fetchChatRoomIds(new WrmRequestListener<List<Long>>() {
            @Override
            public void onResult(List<Long> result, WrmError error) {
                // The session may have ended (and this service been unbound) while the ids were on
                // their way.
                if(result != null && ((WrmApplication) getApplicationContext()).getSession().isSessionValid()) {
                    // Clearing before setting makes ChatWrapper.isInRoom reflect only the fresh
                    // list, and the packet listener drops group messages from rooms outside it.
                    ChatWrapper.clearRooms();
                    ChatWrapper.setRoomIds(result);

                    if (openChat) {
                        requestOfflineCount();
                    }

                    ((WrmApplication) getApplicationContext()).getEventBus().post(new EnterLeaveChatRoomEvent(0, true));

                    ((WrmApplication) getApplicationContext()).getSession().getMessageManager().updateRooms(result);
                    enterRooms(result);
                }
            }
        });
    }

    /**
     * Remembers the listener, then either defers to the connect thread, which replays the call
     * through MSG_OPEN_CHAT, or opens a single chat synchronously or joins a group chat on a
     * worker thread; the listener gets a ChatWrapper or null.
     */
    public void startChat(final boolean isGroupChat, final long uid, final long chatId, final XmppCreateChatListener listener) {
        this.createChatListener = listener;

        if (connection == null) {
            connectAndOpenChat(isGroupChat, uid, chatId);
        }
        else {
            if (!isGroupChat) {
                openChat(uid, chatId, listener);
            }
            else {
                joinChatAsync(uid, chatId, false, listener);
            }
        }
    }

    /**
     * Replaces any earlier connect listener, so only the latest deferred request is replayed, and
     * resetRetry forces an immediate try; the listener runs on the connect thread and only packs
     * its arguments for the handler.
     */
    private void connectAndOpenChat(final boolean isGroupChat, final long uid, final long chatId) {
        if (connectThread != null) {
            connectThread.setConnectListener(new XmppConnectListener() {
                @Override
                public void onConnected(XMPPConnection conn) {
                    if (conn != null) {
                        Message m = new Message();
                        m.what = MSG_OPEN_CHAT;

                        Bundle b = new Bundle();
                        b.putBoolean("isGroupChat", isGroupChat);
                        b.putLong("myUid", uid);
                        b.putLong("chatId", chatId);
                        b.putBoolean("offline", false);
                        m.obj = b;

                        handler.sendMessage(m);
                    }
                    else {
                        Message m = new Message();
                        m.what = MSG_CHAT_FAILED;

                        handler.sendMessage(m);
                    }
                }
            });
            connectThread.resetRetry();
        }
    }

    /**
     * Same deferral for offline fetches; chatId or size 0 makes the replay ask for counts instead
     * of a backlog.
     */
    private void connectAndFetchOffline(final long chatId, final long maxTime, final int size) {
        if (connectThread != null) {
            connectThread.setConnectListener(new XmppConnectListener() {
                @Override
                public void onConnected(XMPPConnection conn) {
                    if (conn != null) {
                        Message m = new Message();
                        m.what = MSG_OPEN_CHAT;

                        Bundle b = new Bundle();
                        b.putLong("maxTime", maxTime);
                        b.putInt("size", size);
                        b.putLong("chatId", chatId);
                        b.putBoolean("offline", true);
                        m.obj = b;

                        handler.sendMessage(m);
                    }
                    else {
                        Message m = new Message();
                        m.what = MSG_CHAT_FAILED;

                        handler.sendMessage(m);
                    }
                }
            });
            connectThread.resetRetry();
        }
    }

    /**
     * Runs on the caller's thread; any exception from ChatWrapper becomes a null callback, and the
     * listener must not be null here.
     */
    private void openChat(final long uid, final long chatId, final XmppCreateChatListener listener) {
        try {
            final ChatWrapper cw = ChatWrapper.openChat(connection, uid, chatId);
            listener.onCreated(cw);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onCreated(null);
        }
    }

    /**
     * The rejoin waits for server replies, so it runs on a new thread, and both outcomes are
     * posted to the handler so the listener runs on the main thread; isAnonymous is true only for
     * the rejoin after a room MODIFY error.
     */
    private void joinChatAsync(final long uid, final long chatId, final boolean isAnonymous, final XmppCreateChatListener listener) {
        new Thread(){
            @Override
            public void run() {
                try {
                    final ChatWrapper cw = ChatWrapper.rejoinRoom(connection, uid, chatId, isAnonymous, chatName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // a room error can come before any chat has set its listener
                            if (listener != null) {
                                listener.onCreated(cw);
                            }
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCreated(null);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The packet id equals the message id, so later confirmations match the maps; entries are
     * added only after the send call returns. Must run on a thread with a Looper, such as the main
     * thread, because of new Handler().
     */
    public void sendMessage(ChatWrapper chatWrapper, final PersonalMessage message, final XmppSendListener listener) {
        final org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message();
        m.setPacketID(String.valueOf(message.getMessageId()));
        m.setBody(message.getMessage());

        try {
            chatWrapper.sendMessage(m);
            sendListeners.put(message.getMessageId(), listener);
            pendingMessages.put(message.getMessageId(), message);
            // Example: sent at time t with no echo or RESULT by t plus 15000 ms, SetErrorRunnable
            // still finds the listener and marks the send failed.
            new Handler().postDelayed(new SetErrorRunnable(m.getPacketID()),15000);
        } catch (Exception e) {
            // On a failed send, after 500 ms the message is stored as Error and the listener told,
            // with the same packet id.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendListeners.remove(message.getMessageId());
                    pendingMessages.remove(message.getMessageId());
                    message.setStatus(MessageStatus.Error);
                    ((WrmApplication) getApplicationContext()).getSession().getMessageManager().sendMessage(message);
                    listener.onError(m.getPacketID());
                }
            },500);
            e.printStackTrace();
        }
    }

    /**
     * The message text is ChatImage JSON; the body becomes the localized "pic" string and image
     * sizes and URLs go into the extension, with the original image optional.
     */
    public void sendImageMessage(ChatWrapper chatWrapper, final PersonalMessage message, final XmppSendListener listener) {
        final org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message();
        m.setPacketID(String.valueOf(message.getMessageId()));
        m.setBody(getString(R.string.pic));
        WrmMessageExtension.attach(m).setSubType(SUB_TYPE_IMAGE);

        try {
            // A parse error here, or a missing small or big image, goes to the same delayed error
            // path as a failed send.
            ChatImage chatImage = WrmApplication.from(this).getJsonManager().toChatImageFromString(message.getMessage());

            WrmMessageExtension.attach(m).setSmallImage(String.valueOf(chatImage.getSmallImage().getWidth()),
                    String.valueOf(chatImage.getSmallImage().getHeight()),
                    chatImage.getSmallImage().getUrl());

            WrmMessageExtension.attach(m).setBigImage(String.valueOf(chatImage.getBigImage().getWidth()),
                    String.valueOf(chatImage.getBigImage().getHeight()),
                    chatImage.getBigImage().getUrl());

            if (chatImage.getOriginalImage() != null) {
                WrmMessageExtension.attach(m).setOriginalImage(String.valueOf(chatImage.getOriginalImage().getWidth()),
                        String.valueOf(chatImage.getOriginalImage().getHeight()),
                        chatImage.getOriginalImage().getUrl());
            }

            chatWrapper.sendMessage(m);
            sendListeners.put(message.getMessageId(), listener);
            pendingMessages.put(message.getMessageId(), message);
            new Handler().postDelayed(new SetErrorRunnable(m.getPacketID()),15000);
        } catch (Exception e) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendListeners.remove(message.getMessageId());
                    pendingMessages.remove(message.getMessageId());
                    message.setStatus(MessageStatus.Error);
                    ((WrmApplication) getApplicationContext()).getSession().getMessageManager().sendMessage(message);
                    listener.onError(m.getPacketID());
                }
            },500);
            e.printStackTrace();
        }
    }

    /**
     * Leaves on the caller's thread and then posts a room event with false; the packet listener
     * also calls this for kicks.
     */
    public void leaveRoom(long chatId) {
        ChatWrapper.leaveRoom(connection, myUid, chatId);
        WrmApplication.from(this).getEventBus().post(new EnterLeaveChatRoomEvent(chatId, false));
    }

    public void rejoinRoom(long chatId) {
        try {
            // Joins with the current nickname; every failure is only logged.
            ChatWrapper.joinRoom(connection, myUid, chatId, false, chatName);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the nickname is loaded before the thread reads it, then joins all rooms one after
     * another on one thread; userId must be set, since Long.parseLong(null) throws
     * NumberFormatException.
     */
    public void enterRooms(List<Long> roomIds) {
        long myUid = Long.parseLong(userId);
        if(chatName == null) {
            chatName = WrmApplication.from(this).getSession().getSetting().getString("name", (String)null);
        }

        new EnterRoomThread(myUid, roomIds).start();
    }

    /**
     * Sends an OfflineRequest to the room's JID built from chatId, carrying maxTime and msgCount;
     * without a connection it defers to the connect thread.
     */
    public void requestOffline(final long chatId, long maxTime, int msgCount) {
        if(connection == null) {
            connectAndFetchOffline(chatId, maxTime, msgCount);
        }
        else {
            String to  = chatId + "@muc.chatservice.example";
            OfflineRequest request = new OfflineRequest(to, maxTime, msgCount);

            try {
                connection.sendPacket(request);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for per-room offline counts; the static provider parses the reply into
     * OfflineRequest.Count.
     */
    public void requestOfflineCount() {
        if (connection == null) {
            connectAndFetchOffline(0, 0, 0);
        } else {
            OfflineRequest request = new OfflineRequest();

            try {
                connection.sendPacket(request);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a local notice record dated now with Success status; sendNotifyAction fills in its
     * text.
     */
    public PersonalMessage createNotifyMessage(String messageId, long roomId, long uid, String name) {
        MessageType type = MessageType.Notify;

        PersonalMessage pm = new PersonalMessage();
        MessageStatus status = MessageStatus.Success;

        pm.setUid(uid);
        pm.setMessageId(messageId);
        pm.setType(type);
        pm.setTime(System.currentTimeMillis());
        pm.setIsOutGoing(0);
        pm.setStatus(status);
        pm.setRoomId(roomId);
        pm.setName(name);

        return pm;
    }

    /**
     * Joins the room first on a worker thread, then on the main thread stores a local notice with
     * "你" as actor and sends a notify packet with the action details. If the join failed,
     * chatWrapper is null, the send throws and is only logged, and the local notice is already
     * stored.
     */
    public void sendNotifyAction(final long roomId, final PersonalMessage notifyMessage, final String action,
                                 final String actorsId, final String target, final String newName) {
        joinChatAsync(myUid, roomId, false, new XmppCreateChatListener() {
            @Override
            public void onCreated(final ChatWrapper chatWrapper) {
                String text = null;
                String targetName = null;
                int resId = 0;

                // Example: action "change_name" with newName "Team" formats
                // notify_action_change_name with "你" and "Team"; an unknown action leaves resId 0,
                // so no local notice is stored but the packet is still sent.
                if(ACTION_KICK.equals(action)) {
                    resId = R.string.notify_action_kick;
                    targetName = target;
                }
                else if(ACTION_INVITE.equals(action)) {
                    resId = R.string.notify_action_invite;
                    targetName = target;
                }
                else if(ACTION_CHANGE_NAME.equals(action)) {
                    resId = R.string.notify_action_change_name;
                    targetName = newName;
                }
                else if(ACTION_ENTER.equals(action)) {
                    resId = R.string.notify_action_enter;
                }
                else if(ACTION_EXIT.equals(action)) {
                    resId = R.string.notify_action_exit;
                }

                if(resId > 0) {
                    if (targetName != null) {
                        text = getString(resId, "你", targetName);
                    }
                    else {
                        text = getString(resId, "你");
                    }
                }

                if(text != null) {
                    notifyMessage.setMessage(text);
                    WrmApplication.from(ImService.this).getSession().getMessageManager().sendMessage(notifyMessage);
                }

                final org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message();
                m.setPacketID(String.valueOf(notifyMessage.getMessageId()));
                // Renames send the new name both as body and as action value; receivers read that
                // value as the new name.
                m.setBody(newName == null ? action : newName);
                WrmMessageExtension.attach(m).setAction(action, myUid, actorsId, notifyMessage.getName(), target, newName == null ? action : newName);
                WrmMessageExtension.attach(m).setSubType(SUB_TYPE_NOTIFY);
                WrmMessageExtension.attach(m).setName(notifyMessage.getName());

                try {
                    chatWrapper.sendMessage(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Leaving only after the send lets the exit notice reach the room first.
                if(ACTION_EXIT.equals(action)) {
                    leaveRoom(roomId);
                }

            }
        });
    }

    /**
     * Reads and removes both entries, then stores the message as Error, calls the listener and
     * posts an Error event; a second call for the same id finds nothing and only posts the event.
     */
    private void markSendError(String packetId) {
        XmppSendListener l = sendListeners.get(packetId);
        PersonalMessage pm = pendingMessages.get(packetId);

        sendListeners.remove(packetId);
        pendingMessages.remove(packetId);

        if (pm != null) {
            pm.setStatus(MessageStatus.Error);
            ((WrmApplication) getApplicationContext()).getSession().getMessageManager().sendMessage(pm);
        }

        if (l != null) {
            l.onError(packetId);
        }

        ((WrmApplication) getApplicationContext()).getEventBus().post(new ImPicSendSuccessEvent(packetId, MessageStatus.Error));
    }


    /**
     * EventBus delivers this method on the main thread; the new name is saved and used as the
     * nickname for later joins.
     */
    public void onEventMainThread(ProfileUpdatedEvent event) {
        WrmApplication.from(ImService.this).getSession().getSetting().putString("name", event.getProfileName());
        chatName = event.getProfileName();
    }

    /**
     * Binder for clients in this process; it exposes the running service itself.
     */
    public class MyBinder extends Binder {
        public ImService getService() {
            return ImService.this;
        }
    }

    /**
     * Copies userId and sid when created; keeps calling connect until the shared connection is
     * connected or another thread replaces it.
     */
    private class XmppConnectThread extends Thread {
        private String userId;
        private String sid;
        private int retryCount = 0;
        /**
         * Random base of 5 to 15 seconds, since nextInt(11) yields 0 to 10.
         */
        private int retryBase = new Random().nextInt(11) + 5;
        private XmppConnectListener connectListener;

        XmppConnectThread(String userId, String sid) {
            this.userId = userId;
            this.sid = sid;
        }

        public void setConnectListener(XmppConnectListener connectListener) {
            this.connectListener = connectListener;
        }

        /**
         * Example with base 8: tries one to seven wait 8 seconds (the first is forced to 0 in
         * run), tries eight to thirteen wait 48, later ones 240.
         */
        private int nextDelay() {
            retryCount++;
            if (retryCount > 13) {
                return (retryBase * 6 * 5);
            }
            if (retryCount > 7) {
                return (retryBase * 6);
            } else {
                return retryBase;
            }
        }

        public void resetRetry() {
            // the next try is the immediate first one, and a sleeping thread wakes for it
            this.retryCount = 0;
            interrupt();
        }

        @Override
        public void run() {
            L.getLogger().debug("run");

            // Stops once connect leaves a connected connection; a failed connect sets it to null,
            // so the loop goes on, and a later drop needs reconnect to start a new thread.
            while (shouldReconnect()) {
                int i = nextDelay();
                if (retryCount == 1) {
                    // 立刻开始第一次重连
                    i = 0;
                }
                try {
                    // An interrupt ends the sleep early and the loop goes on to the replacement
                    // check and an immediate try.
                    sleep(i * 1000);
                    L.getLogger("WrmSmack").debug("will reconnect in %d seconds", i);
                } catch (InterruptedException e) {
                    L.getLogger("WrmSmack").debug("Sleeping thread interrupted");
                    // 如果线程中断，再次尝试重连
                }
                // After disconnect or a newer onBind this thread is no longer the field, so it
                // exits without connecting.
                if (connectThread != this) {
                    break;
                }

                connect(userId, sid, connectListener);
            }
        }

        /**
         * Reads the shared field, so a connection made by another thread also ends this loop.
         */
        private boolean shouldReconnect() {
            return connection == null || !connection.isConnected();
        }

        /**
         * Blocking; makes a new connection each call, logs in, installs listeners, notifies l,
         * then loads rooms and sets up reconnection, pings and receipts. Any exception
         * disconnects, clears the field and calls l with null. EnterRoomThread also calls it
         * directly.
         */
        private void connect(String userId, String sid, XmppConnectListener l) {
            try {
                chatName = WrmApplication.from(ImService.this).getSession().getSetting().getString("name", (String)null);

                // Global Smack default: blocking requests such as room joins wait at most 10
                // seconds for a reply.
                SmackConfiguration.setDefaultPacketReplyTimeout(10000);
                // The field is set before connecting; a failure below resets it to null in the
                // catch.
                connection = new XMPPTCPConnection(connectionConfig);
                connection.connect();
                // The password is derived from the user id by ServerConfig.encryptImName, and the
                // MD5 of the sid is sent as the third log-in argument.
                String id = ServerConfig.encryptImName(userId);
                String sid0 = Encrypt.md5(sid);
                L.getLogger().debug("id:%s", userId);
                connection.login(userId, id, sid0);

                // Runs on Smack's reader thread for every packet (the filter accepts all of them);
                // most paths hand off to the handler, but room joins, leaves and kick notices run
                // right here. Any exception drops the packet.
                connection.addPacketListener(new PacketListener() {
                    @Override
                    public void processPacket(Packet packet) {
                        try {
                            if (packet instanceof org.jivesoftware.smack.packet.Message) {
                                Bundle msgBundle = new Bundle();
                                org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
                                WrmMessageExtension wrmExt = WrmMessageExtension.from(msg);
                                String body = msg.getBody();
                                String name = wrmExt.getName();
                                String from = msg.getFrom();
                                String messageId = msg.getPacketID();
                                String silent = wrmExt.getSilent();
                                String chatMsgType = wrmExt.getSubType();
                                PacketExtension offlineTime = msg.getExtension("urn:xmpp:delay");
                                // The sender's local part; a from without "@" makes substring
                                // throw, and the packet is dropped by the catch.
                                String fromId = from.substring(0, from.indexOf("@"));

                                if (msg.getType() == org.jivesoftware.smack.packet.Message.Type.error) {
                                    XMPPError error = msg.getError();
                                    // A MODIFY error from a room address is answered by rejoining
                                    // that room, whose id is the local part, with isAnonymous
                                    // true; every other error marks the packet id's send as
                                    // failed.
                                    if (error.getType() == XMPPError.Type.MODIFY
                                            && from.contains("@muc.chatservice.example")) {
                                        long fUserId = Long.parseLong(fromId);
                                        long myUserId = Long.parseLong(ImService.this.userId);
                                        joinChatAsync(myUserId, fUserId, true, createChatListener);
                                    }
                                    else {
                                        Message m = new Message();
                                        Bundle b = new Bundle();
                                        b.putString("packet_id", packet.getPacketID());
                                        m.obj = b;
                                        m.what = MSG_SEND_ERROR;

                                        handler.sendMessage(m);
                                    }
                                }
                                else {
                                    // A delay extension means the message was stored offline; its
                                    // stamp becomes the message time.
                                    boolean isMsgOffline = offlineTime != null;
                                    // A notice is recognised either by the extension's own check
                                    // or by the "notify" sub type.
                                    boolean hasAction = wrmExt.isNotify()
                                                        || SUB_TYPE_NOTIFY.equals(chatMsgType);
                                    boolean isGroupMsg = msg.getType() == org.jivesoftware.smack.packet.Message.Type.groupchat;
                                    long time = offlineTime != null ?
                                            ((DelayInfo) offlineTime).getStamp().getTime() : System.currentTimeMillis();

                                    //只处理单聊、群聊和通知消息
                                    if (msg.getType() == org.jivesoftware.smack.packet.Message.Type.chat
                                        || msg.getType() == org.jivesoftware.smack.packet.Message.Type.groupchat
                                        || hasAction) {

                                        // Image, invite and kick sub types are handled first;
                                        // invite and kick finish the packet here.
                                        if(!TextUtils.isEmpty(chatMsgType)) {
                                            //处理格式不同的消息
                                            if(SUB_TYPE_IMAGE.equals(chatMsgType)) {
                                                // An image without both small and big parts goes on
                                                // as a plain message with its body.
                                                if(wrmExt.getBigImage() != null && wrmExt.getSmallImage() != null) {
                                                    WrmMessageExtension.Image imageSmall = wrmExt.getSmallImage();
                                                    WrmMessageExtension.Image imageBig = wrmExt.getBigImage();
                                                    WrmMessageExtension.Image imageOriginal = wrmExt.getOriginalImage();

                                                    // Sizes arrive as strings; a non-numeric one throws
                                                    // and the packet is dropped.
                                                    ImageInfo imageInfoSmall = new ImageInfo(Integer.parseInt(imageSmall.getWidth()),
                                                            Integer.parseInt(imageSmall.getHeight()),
                                                            imageSmall.getUrl());

                                                    ImageInfo imageInfoBig = new ImageInfo(Integer.parseInt(imageBig.getWidth()),
                                                            Integer.parseInt(imageBig.getHeight()),
                                                            imageBig.getUrl());

                                                    ChatImage chatImage = new ChatImage();
                                                    chatImage.setSmallImage(imageInfoSmall);
                                                    chatImage.setBigImage(imageInfoBig);

                                                    if(imageOriginal != null) {
                                                        ImageInfo imageInfoOriginal = new ImageInfo(Integer.parseInt(imageOriginal.getWidth()),
                                                                Integer.parseInt(imageOriginal.getHeight()),
                                                                imageOriginal.getUrl());
                                                        chatImage.setOriginalImage(imageInfoOriginal);
                                                    }

                                                    // The handler reads this JSON back as the text of a
                                                    // Pic message.
                                                    msgBundle.putString("wrm_sub_type", chatMsgType);

                                                    String imageMsg = WrmApplication.from(ImService.this).getJsonManager()
                                                            .getMapper().writeValueAsString(chatImage);

                                                    msgBundle.putString("chat_image", imageMsg);
                                                }
                                            }
                                            else if(ACTION_INVITE.equals(chatMsgType)) {
                                                // The action value is the room id; the join blocks
                                                // this thread, its errors are only logged, and the
                                                // room event is posted either way.
                                                long chatId = Long.parseLong(wrmExt.getAction().getValue());
                                                try {
                                                    ChatWrapper.joinRoom(connection, Long.parseLong(ImService.this.userId), chatId, true, name);
                                                } catch (SmackException.NotConnectedException e1) {
                                                    e1.printStackTrace();
                                                } catch (XMPPException.XMPPErrorException e1) {
                                                    e1.printStackTrace();
                                                } catch (SmackException.NoResponseException e1) {
                                                    e1.printStackTrace();
                                                }
                                                ((WrmApplication) getApplicationContext()).getEventBus().post(new EnterLeaveChatRoomEvent(chatId, true));
                                                return;
                                            }
                                            else if(ACTION_KICK.equals(chatMsgType)) {
                                                // Leaves the kicked room and stores a silent notice
                                                // with fixed uid 1 straight from this thread,
                                                // bypassing the handler.
                                                long roomId = Long.parseLong(wrmExt.getAction().getValue());

                                                leaveRoom(roomId);

                                                // The actor comes from the action and the target is
                                                // "你".
                                                String msgBody = getString(R.string.notify_action_kick, wrmExt.getAction().getActor(), "你");
                                                PersonalMessage pm = new PersonalMessage();
                                                MessageStatus status = MessageStatus.Receive;

                                                pm.setUid(1);
                                                pm.setMessageId(messageId);
                                                pm.setType(MessageType.Notify);
                                                pm.setTime(time);
                                                pm.setMessage(msgBody);
                                                pm.setIsOutGoing(0);
                                                pm.setStatus(status);
                                                pm.setRoomId(roomId);
                                                pm.setName(name);
                                                pm.setSilent(1);

                                                //通知群组和会话列表刷新消息
                                                ((WrmApplication) getApplicationContext()).getSession().getMessageManager().receiveMessage(pm, 1, false);
                                                return;
                                            }
                                        }


                                        L.getLogger().debug("PacketFilter Received body: " + body);
                                        L.getLogger().debug("PacketFilter Received from: " + from);
                                        L.getLogger().debug("PacketFilter Received packetId: " + messageId);
                                        L.getLogger().debug("PacketFilter Received type: " + msg.getType());
                                        L.getLogger().debug("PacketFilter Received silent: " + silent);

                                        long roomId = 0;
                                        // Example: from "42@muc…/1007" as groupchat gives roomId
                                        // 42 and objId 1007; a chat from "1007@…/x" gives objId
                                        // 1007. Without "/", lastIndexOf is -1 and the whole
                                        // string is taken; parse failures keep roomId 0 and objId
                                        // -1.
                                        String strRoleId = from.substring(from.lastIndexOf('/') + 1);
                                        long objId = -1;
                                        boolean isSelfMsg = false;

                                        try {
                                            if (isGroupMsg) {
                                                roomId = Long.parseLong(fromId);
                                                objId = Long.parseLong(strRoleId);
                                            } else {
                                                objId = Long.parseLong(fromId);
                                            }
                                        } catch (NumberFormatException ignored) {

                                        }

                                        // Compares the resource with our id, for chat and group
                                        // messages alike.
                                        if (ImService.this.userId.equals(strRoleId)) {
                                            isSelfMsg = true;
                                        }

                                        // Group traffic from rooms outside ChatWrapper's current
                                        // list is ignored.
                                        if (isGroupMsg && !ChatWrapper.isInRoom(roomId)) {
                                            return;
                                        }

                                        // Group notices get a localized body built from the
                                        // action, and silent is forced to "1" below.
                                        if (isGroupMsg && hasAction) {
                                            String actionType = wrmExt.getAction().getType();
                                            String actorName = isSelfMsg ? "你" : wrmExt.getAction().getActor();
                                            String targetName = wrmExt.getAction().getTargets();

                                            // Example: ids "3, 7", targets "A, B" and our id "7":
                                            // asList finds no exact "7" because the element is "
                                            // 7", the trimmed search gives position 1, and targets
                                            // become "A, 你".
                                            if(!TextUtils.isEmpty(wrmExt.getAction().getIds()) && wrmExt.getAction().getIds().contains(ImService.this.userId)) { //操作对象包含我，把我的名字替换为"你"
                                                String[] names = wrmExt.getAction().getTargets().split(",");
                                                String[] ids = wrmExt.getAction().getIds().split(",");
                                                int index = Arrays.asList(ids).indexOf(ImService.this.userId);
                                                if(index < 0) {
                                                    // ids may carry spaces around the separator
                                                    int position = -1;
                                                    for(String id : Arrays.asList(ids)) {
                                                        position++;
                                                        if(TextUtils.equals(id.trim(), ImService.this.userId)) {
                                                            // The position must fit names, so names[index] stays
                                                            // in bounds.
                                                            if (position < names.length) {
                                                                index = position;
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                                if(index >= 0) {
                                                    names[index] = "你";
                                                }
                                                targetName = StringUtils.join(", ", names);
                                            }

                                            int resId = 0;

                                            if(ACTION_KICK.equals(actionType)) {
                                                resId = R.string.notify_action_kick;
                                            }
                                            else if(ACTION_INVITE.equals(actionType)) {
                                                resId = R.string.notify_action_invite;
                                            }
                                            else if(ACTION_CHANGE_NAME.equals(actionType)) {
                                                resId = R.string.notify_action_change_name;
                                                // For renames the displayed target is the new name
                                                // carried in the action value.
                                                targetName = wrmExt.getAction().getValue();

                                                // A rename by someone else refreshes the room's
                                                // member info; our own does not.
                                                if(!isSelfMsg) {
                                                    //更新群成员
                                                    WrmApplication.from(ImService.this).getSession().getMessageManager().fetchChatRoomInfo(roomId, (WrmRequestListener) null);
                                                }
                                            }
                                            else if(ACTION_ENTER.equals(actionType)) {
                                                // Enter and exit texts take the actor only, so the
                                                // target is cleared.
                                                resId = R.string.notify_action_enter;
                                                targetName = null;
                                            }
                                            else if(ACTION_EXIT.equals(actionType)) {
                                                resId = R.string.notify_action_exit;
                                                targetName = null;
                                            }

                                            // An unknown action type keeps the original body.
                                            if(resId > 0) {
                                                if(targetName != null) {
                                                    body = getString(resId, actorName, targetName);
                                                }
                                                else {
                                                    body = getString(resId, actorName);
                                                }
                                            }

                                            silent = "1";
                                        } else if (isGroupMsg && !isMsgOffline && isSelfMsg) {
                                            //会是用户自己发出的消息，发送成功通知
                                            Message m = new Message();
                                            Bundle b = new Bundle();
                                            b.putString("packet_id", packet.getPacketID());
                                            m.obj = b;
                                            m.what = MSG_SEND_SUCCESS;

                                            // This echo confirms our own send and is not stored
                                            // again; offline copies of our own messages skip this
                                            // branch and are stored as Success by the handler.
                                            handler.sendMessage(m);

                                            //自己发的不用再显示
                                            return;
                                        }

                                        Message m = new Message();

                                        // Every key the handler reads must be put here with the
                                        // same name.
                                        msgBundle.putBoolean("is_me", isSelfMsg);

                                        msgBundle.putLong("id", objId);

                                        if (isGroupMsg) {
                                            msgBundle.putBoolean("is_group_message", true);
                                            msgBundle.putLong("room_id", roomId);
                                        }

                                        msgBundle.putString("body", body);
                                        msgBundle.putString("name", name);
                                        msgBundle.putString("packet_id", messageId);
                                        // 1 marks a notice and 0 a plain message; the handler
                                        // turns it into a type with MessageType.fromCode unless
                                        // the sub type is image.
                                        msgBundle.putInt("type", hasAction ? 1 : 0);
                                        msgBundle.putLong("time", time);
                                        // A non-numeric silent value throws and drops the packet.
                                        msgBundle.putInt("silent", TextUtils.isEmpty(silent) ? 0 : Integer.parseInt(silent));
                                        msgBundle.putBoolean("offline", isMsgOffline);
                                        m.obj = msgBundle;
                                        m.what = MSG_NEW_MESSAGE;

                                        handler.sendMessage(m);
                                    }
                                }
                            }
                            else if (packet instanceof IQ) {
                                IQ iq = (IQ) packet;
                                L.getLogger().debug("PacketFilter Received IQ: " + iq.getType());
                                L.getLogger().debug("PacketFilter Received IQ: " + packet.getPacketID());

                                // Count objects come from the provider registered in the static
                                // block.
                                if (iq instanceof OfflineRequest.Count) {
                                    //处理离线消息数量
                                    WrmApplication.from(ImService.this).getSession().getMessageManager().updateUnreadCounts(((OfflineRequest.Count) iq));
                                }
                                else if(iq.getType() != null && iq.getType() == IQ.Type.RESULT) {
                                    //处理消息发送成功
                                    Message m = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("packet_id", packet.getPacketID());
                                    m.obj = b;
                                    m.what = MSG_SEND_SUCCESS;

                                    handler.sendMessage(m);
                                }
                                else if(iq.getType() != null && iq.getType() == IQ.Type.ERROR) {
                                    //处理消息发送失败
                                    Message m = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("packet_id", packet.getPacketID());
                                    m.obj = b;
                                    m.what = MSG_SEND_ERROR;

                                    handler.sendMessage(m);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new PacketTypeFilter(Packet.class));

                // l is told before rooms load; both connect listeners only post to the handler.
                if (l != null) {
                    l.onConnected(connection);
                }

                //加入房间，同时加载离线消息
                loadRoomIds(true);
                // Smack's own reconnection logs in again but joins no room: join them as after a log-in.
                connection.addConnectionListener(new AbstractConnectionListener() {
                    @Override
                    public void reconnectionSuccessful() {
                        // Rejoins rooms and asks for offline counts again after Smack's own
                        // reconnection.
                        loadRoomIds(true);
                    }
                });

                // Pings every 30 seconds; on failure the connection is closed on the pinging
                // thread, the field cleared and reconnect called, which starts a new thread since
                // the old one ended after its success.
                PingManager pingManager = PingManager.getInstanceFor(connection);
                pingManager.setPingInterval(PING_INTERVAL_SECONDS);
                pingManager.registerPingFailedListener(new PingFailedListener() {
                    @Override
                    public void pingFailed() {
                        L.getLogger("WrmSmack").debug("pingFailed");
                        try {
                            if (connection.isConnected()) {
                                connection.disconnect();
                            }
                            // Clearing makes reconnect's connected check pass and shouldReconnect
                            // true.
                            connection = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        reconnect();
                    }
                });

                // Incoming messages that request a receipt are answered automatically.
                DeliveryReceiptManager.getInstanceFor(connection).enableAutoReceipts();
            } catch (Exception e) {
                // a failed log-in leaves its socket connected
                try {
                    if (connection != null && connection.isConnected()) {
                        connection.disconnect();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Clearing keeps the retry loop going; l then gets null, which turns into
                // MSG_CHAT_FAILED when a chat request was waiting.
                connection = null;
                if (l != null) {
                    l.onConnected(null);
                }
                e.printStackTrace();
            }

        }


    }

    /**
     * Joins each listed room one after another with the current nickname; the field named chatId
     * holds the user's id.
     */
    private class EnterRoomThread extends Thread{
        long chatId;
        final List<Long> roomIds;

        private EnterRoomThread(long myUid, List<Long> roomList) {
            super();
            this.roomIds = roomList;
            this.chatId = myUid;
        }

        @Override
        public void run() {
            // Without a connection or a list there is nothing to join.
            if(connection == null || roomIds == null) {
                return;
            }

            for (long id : roomIds) {
                try {
                    if(connection != null) {
                        // XMPP errors and timeouts for one room are logged and the loop goes on to
                        // the next room.
                        ChatWrapper.joinRoom(connection, chatId, id, false, chatName);
                    }
                    else {
                        break;
                    }
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    // A dropped connection ends the loop: the field is cleared so shouldReconnect
                    // sees it.
                    connection = null;
                    // none once the service has let the connection go
                    XmppConnectThread thread = connectThread;
                    if (thread == null) {
                        break;
                    }
                    thread.resetRetry();
                    // connect runs here on this thread; on success it loads room ids again, which
                    // starts a new EnterRoomThread for the whole list.
                    thread.connect(userId, sid, new XmppConnectListener() {
                        @Override
                        public void onConnected(XMPPConnection conn) {

                        }
                    });
                    break;
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Posted 15 seconds after a send; it acts only while the send's listener is still registered,
     * so a send already settled is left alone.
     */
    private class SetErrorRunnable implements Runnable {
        private String packetId;

        private SetErrorRunnable(String packetId) {
            this.packetId = packetId;
        }

        @Override
        public void run() {
            if(sendListeners.get(packetId) != null) {
                markSendError(packetId);
            }
        }
    }

    /**
     * Told the outcome of a send by packet id, through the main-thread handler or a Handler on the
     * sending thread.
     */
    public interface XmppSendListener {
        void onSuccess(String packetId);

        void onError(String packetId);
    }

    /**
     * Receives the opened or joined chat, or null when the connect, open or join failed.
     */
    public interface XmppCreateChatListener {
        void onCreated(ChatWrapper chat);
    }

    /**
     * Called on the connect thread with the new connection after a successful log-in, or with null
     * after a failed try.
     */
    private interface XmppConnectListener {
        void onConnected(XMPPConnection connection);
    }

}

/*
 * Robolectric tests that drive a signed-in phone against the test servers and check the chat
 * rules, often with a plain XMPP client standing in as the other person. Small helpers carry the
 * shared steps: session() reaches the running app's Session, unread() reads one room's count from
 * the chat list, and waitInRoom and waitOccupant wait for a room membership to change.
 * pointAtNothing moves the chat port named by the wrm.im.port system property to a closed port,
 * and Gate can later forward that port to the real server. Every test that moves the property puts
 * the saved value back in its finally block.
 */
package yolu.weirenmai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static yolu.weirenmai.chat.ChatJobsTest.api;
import static yolu.weirenmai.chat.ChatJobsTest.openChat;
import static yolu.weirenmai.chat.ChatJobsTest.person;
import static yolu.weirenmai.chat.ChatJobsTest.roomOf;
import static yolu.weirenmai.chat.ChatJobsTest.signIn;
import static yolu.weirenmai.chat.ChatJobsTest.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.User;
import yolu.weirenmai.R;
import yolu.weirenmai.TestServers;
import yolu.weirenmai.asmackxx.WrmMessageExtension;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.groupchat.ChangeChatRoomNameActivity;
import yolu.weirenmai.groupchat.ChatWrapper;
import yolu.weirenmai.manager.Session;
import yolu.weirenmai.model.Chat;
import yolu.weirenmai.model.PersonalMessage;
import yolu.weirenmai.service.ImService;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

/**
 * The rules the chat jobs rest on: the send failure without the server's ack, unread counts per
 * room, being kicked, the connection coming back into the rooms, a chat opened while the server
 * was away, signing out while it is away, the room-name limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class ChatRulesTest extends TestServers {

    /**
     * Looked up on each call rather than kept, so a test always reaches the Session the running
     * application holds at that moment.
     */
    static Session session() {
        return WrmApplication.from(RuntimeEnvironment.getApplication()).getSession();
    }

    /** Waits until the phone's chat connection is in the room (joined through the invite). */
    static void waitInRoom(Device phone, final long room, final boolean in) throws Exception {
        // The label reads, for example, "in room 42" or "out of room 42", so a timeout names the
        // state that never came.
        waitFor(phone, (in ? "in" : "out of") + " room " + room, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatWrapper.isInRoom(room) == in;
            }
        });
    }

    @Test
    public void messageWithoutAckFailsAfterFifteenSeconds() throws Exception {
        // The peer signs in as bob on its own connection, which lets the test hand the service a
        // chat the phone's connection did not open.
        User bob = person("bob-noack");
        ChatPeer peer = new ChatPeer(bob.getUid());
        try {
            Device phone = signIn("alice-noack");
            // A chat on another connection: the server's ack never reaches the phone's service.
            ChatWrapper elsewhere = ChatWrapper.openChat(peer.connection, bob.getUid(), bob.getUid());
            // An outgoing chat message, already in Sending status, so the test can watch the
            // status move to Error.
            final PersonalMessage message = new PersonalMessage();
            message.setMessageId(session().getMessageManager().generateMessageId());
            message.setUid(bob.getUid());
            message.setType(PersonalMessage.MessageType.Chat);
            message.setMessage("没人确认");
            message.setStatus(PersonalMessage.MessageStatus.Sending);
            message.setIsOutGoing(1);
            // One-slot array because the anonymous listener can only write to an effectively final
            // local; it stays null until onError runs.
            final String[] failed = new String[1];
            session().getImService().sendMessage(elsewhere, message, new ImService.XmppSendListener() {
                @Override
                public void onSuccess(String packetId) {
                }

                @Override
                public void onError(String packetId) {
                    failed[0] = packetId;
                }
            });
            // Lets the phone run so the send goes out before the looper's clock is moved.
            phone.run("wait 500");
            // 14 000 ms of main-looper time, just under the fifteen seconds in the test's name, so
            // no error may have been reported yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14000));
            assertNull(failed[0]);
            assertEquals(PersonalMessage.MessageStatus.Sending, message.getStatus());
            // One more second makes fifteen: the listener must now have the message's own id, and
            // the status must be Error.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(message.getMessageId(), failed[0]);
            assertEquals(PersonalMessage.MessageStatus.Error, message.getStatus());
        } finally {
            peer.close();
        }
    }

    /**
     * Reads the unread count of one room from the chat list the message manager returns.
     */
    static int unread(Device phone, final long room) throws Exception {
        // -1 marks "no answer yet"; the listener always writes 0 or more, which is what the wait
        // below checks for.
        final int[] unread = {-1};
        session().getMessageManager().getChatList(new TaskListener<List<Chat>>() {
            @Override
            public void onComplete(List<Chat> result, TaskError error) {
                // A room missing from the list reads as 0; if several chats carry the room id, the
                // last one wins. For example, a list holding room 7 with 3 unread gives 3.
                unread[0] = 0;
                for (Chat chat : result) {
                    if (chat.getRoomId() == room) {
                        unread[0] = chat.getUnreadCount();
                    }
                }
            }
        });
        waitFor(phone, "the chat list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unread[0] >= 0;
            }
        });
        return unread[0];
    }

    @Test
    public void unreadCountsAddTheRoomMessagesSaidWhileAway() throws Exception {
        User bob = person("bob-unread");
        ChatPeer peer = new ChatPeer(bob.getUid());
        try {
            final Device phone = signIn("alice-unread");
            // Signing in by the same name again gives alice's uid for the invite and the occupant
            // check.
            final long alice = server.getState().signInWeibo("alice-unread").getUid();
            phone.run("wait 500");
            // The uids value "%5B" + alice + "%5D" is the URL-encoded form of a JSON array holding
            // alice's uid, so she is invited when the group is created.
            final long room = roomOf(api(bob, "/im/create-group-v150", "name=r&uids=%5B" + alice + "%5D"));
            waitInRoom(phone, room, true);
            final MultiUserChat muc = new MultiUserChat(peer.connection, room + "@muc.chatservice.example");
            muc.join(String.valueOf(bob.getUid()));
            // Waits until bob's side sees alice as an occupant, so the first message is said while
            // she is in the room.
            waitFor(phone, "alice in the room", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return muc.getOccupant(muc.getRoom() + "/" + alice) != null;
                }
            });
            muc.sendMessage("一");
            // The first message has to be counted before the baseline is taken, or the later
            // comparison would also take it in.
            waitFor(phone, "the first message", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return unread(phone, room) > 0;
                }
            });
            int before = unread(phone, room);

            // Alice leaves the room, so the next two messages are said while she is away and reach
            // her only as an offline count.
            session().getImService().leaveRoom(room);
            phone.run("wait 500");
            muc.sendMessage("二");
            muc.sendMessage("三");
            phone.run("wait 500");
            // Asks the server for the counts kept while away; the wait below ends on any change
            // from the baseline.
            session().getImService().requestOfflineCount();
            waitFor(phone, "the counts", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return unread(phone, room) != before;
                }
            });
            // Both messages are added on top of the earlier count: a baseline of 1 must become 3.
            assertEquals(before + 2, unread(phone, room));
            // Counted once: asking again adds nothing.
            session().getImService().requestOfflineCount();
            // Gives a second answer time to arrive, so a count added twice would show here.
            phone.run("wait 1000");
            assertEquals(before + 2, unread(phone, room));
        } finally {
            peer.close();
        }
    }

    @Test
    public void messagesSentWhileAwayArriveInOneBatchAtLogIn() throws Exception {
        User bob = person("bob-away");
        final long alice = person("alice-away").getUid();
        ChatPeer peer = new ChatPeer(bob.getUid());
        try {
            for (String text : new String[] {"第一句", "第二句"}) {
                // Addressed to alice's bare JID before she has signed in, so the server has to
                // keep both messages for her.
                Message message = new Message(alice + "@chatservice.example", Message.Type.chat);
                message.setBody(text);
                message.setThread("chattest" + bob.getUid());
                peer.send(message);
            }
            // A short pause so the server has stored both messages before alice connects.
            Thread.sleep(300);
            Device phone = signIn("alice-away");
            final List<PersonalMessage> stored = new ArrayList<PersonalMessage>();
            final long bobUid = bob.getUid();
            waitFor(phone, "the messages kept while away", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The look-up runs asynchronously, so each check may see the result of an
                    // earlier call; the wait repeats until two messages have been stored.
                    session().getMessageManager().getMessages(bobUid, false, 0L, 12, 0, new TaskListener<List<PersonalMessage>>() {
                        @Override
                        public void onComplete(List<PersonalMessage> result, TaskError error) {
                            stored.clear();
                            stored.addAll(result);
                        }
                    });
                    return stored.size() >= 2;
                }
            });
            List<String> texts = new ArrayList<String>();
            for (PersonalMessage message : stored) {
                texts.add(message.getMessage());
                // Stamped with the time the server kept them, not the time they arrived.
                assertTrue(message.getTime() < System.currentTimeMillis() - 200);
            }
            // Exactly two: a message delivered both from storage and live would make three.
            assertEquals(2, texts.size());
            assertTrue(texts.toString(), texts.contains("第一句") && texts.contains("第二句"));
        } finally {
            peer.close();
        }
    }

    @Test
    public void invitedJoinsAndKickedLeavesWithANotice() throws Exception {
        User bob = person("bob-kick");
        Device phone = signIn("alice-kick");
        final long alice = server.getState().signInWeibo("alice-kick").getUid();
        phone.run("wait 500");
        final long room = roomOf(api(bob, "/im/create-group-v150", "name=k&uids=%5B" + alice + "%5D"));
        waitInRoom(phone, room, true);

        // A code of 0 in the answer marks a removal the server accepted.
        assertEquals(0, api(bob, "/im/remove-group-members-v150", "group_id=" + room + "&uids=%5B" + alice + "%5D")
                .path("code").asInt());
        // The phone's connection must leave the room on its own once the server removes alice.
        waitInRoom(phone, room, false);
        final PersonalMessage[] notice = new PersonalMessage[1];
        // Polls the room's messages until one of type Notify appears, the kick notice.
        waitFor(phone, "the notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                session().getMessageManager().getMessages(room, true, 0L, 12, 0, new TaskListener<List<PersonalMessage>>() {
                    @Override
                    public void onComplete(List<PersonalMessage> result, TaskError error) {
                        // a look-up still queued when the test ends completes without its store
                        for (PersonalMessage message : result == null ? List.<PersonalMessage>of() : result) {
                            if (message.getType() == PersonalMessage.MessageType.Notify) {
                                notice[0] = message;
                            }
                        }
                    }
                });
                return notice[0] != null;
            }
        });
        // The notice has to name the person who removed alice.
        assertTrue(notice[0].getMessage(), notice[0].getMessage().contains("bob-kick"));
        // The check runs on the JSON text of group_ids, so any id containing the room's digits
        // would also match.
        assertFalse(api(server.getState().findByUid(alice), "/im/list-group-ids-v150", "")
                .path("result").path("group_ids").toString().contains(String.valueOf(room)));

        // bob's app tells the room of the removal, as the app does; asked in again, alice sees
        // the room's earlier messages and her removal once
        ChatPeer peer = new ChatPeer(bob.getUid());
        try {
            MultiUserChat muc = new MultiUserChat(peer.connection, room + "@muc.chatservice.example");
            muc.join(String.valueOf(bob.getUid()));
            // A kick notice built as bob's app sends it: the action extension names both people,
            // and the subtype marks it as a notify.
            Message kick = muc.createMessage();
            kick.setBody("kick");
            WrmMessageExtension.attach(kick).setAction("kick", bob.getUid(), String.valueOf(alice), "bob-kick", "alice-kick", "kick");
            WrmMessageExtension.attach(kick).setSubType("notify");
            muc.sendMessage(kick);
            // A plain message after the kick, which alice must see among the room's earlier
            // messages once she is back.
            muc.sendMessage("欢迎回来");
            // Adding alice again sends her a new invite, and the phone joins through it.
            api(bob, "/im/add-group-members-v150", "group_id=" + room + "&uids=%5B" + alice + "%5D");
            waitInRoom(phone, room, true);
            final ListView list = (ListView) ChatJobsTest.openRoom(phone, room).findViewById(R.id.list);
            waitFor(phone, "the room's earlier messages", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ChatJobsTest.texts(list).contains("欢迎回来");
                }
            });
            String shown = ChatJobsTest.texts(list);
            // indexOf equals lastIndexOf only when the removal text appears at most once, so a
            // notice shown twice fails here.
            assertEquals(shown, shown.indexOf("移出了群聊"), shown.lastIndexOf("移出了群聊"));
        } finally {
            peer.close();
        }
    }

    /** Waits until the room has (or has not) the person among its occupants, as another member sees it. */
    static void waitOccupant(Device phone, final MultiUserChat muc, final long uid, final boolean in) throws Exception {
        // Occupants are looked up by nickname; the peers here join with the uid as their nickname.
        waitFor(phone, uid + (in ? " in " : " out of ") + muc.getRoom(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (muc.getOccupant(muc.getRoom() + "/" + uid) != null) == in;
            }
        });
    }

    @Test
    public void droppedConnectionComesBackIntoThePersonsRooms() throws Exception {
        User bob = person("bob-drop");
        long alice = person("alice-drop").getUid();
        // The room is created through the API before anyone connects, so alice has to rejoin it as
        // part of signing in.
        long room = roomOf(api(bob, "/im/create-group-v150", "name=d&uids=%5B" + alice + "%5D"));
        ChatPeer peer = new ChatPeer(bob.getUid());
        try {
            MultiUserChat muc = new MultiUserChat(peer.connection, room + "@muc.chatservice.example");
            // Bob joins first, so his side sees alice's presence arrive and leave.
            muc.join(String.valueOf(bob.getUid()));
            Device phone = signIn("alice-drop");
            waitOccupant(phone, muc, alice, true);
            // the network goes away under the app's connection; Smack connects again in 5 to 15 s
            Object connection = ReflectionHelpers.getField(session().getImService(), "connection");
            ((Socket) ReflectionHelpers.getField(connection, "socket")).close();
            // Closing the socket drops alice out of the room once the server notices the broken
            // stream.
            waitOccupant(phone, muc, alice, false);
            // Covers the five-second lower bound on the reconnect before the final wait.
            phone.run("wait 5000");
            waitOccupant(phone, muc, alice, true);
        } finally {
            peer.close();
        }
    }

    @Test
    public void openingAChatWhileTheServerWasAwayConnectsAtOnce() throws Exception {
        final User bob = person("bob-offline");
        // Keeps the real chat port so the finally block can restore it.
        int prosody = Integer.getInteger("wrm.im.port", 5222);
        int port = pointAtNothing();
        Gate gate = null;
        try {
            Device phone = signIn("alice-offline");
            // a chat asked for tries at once, and is told it failed
            final boolean[] failed = new boolean[1];
            final long me = server.getState().signInWeibo("alice-offline").getUid();
            // onCreated with a null chat means the attempt failed.
            session().getImService().startChat(false, me, bob.getUid(), new ImService.XmppCreateChatListener() {
                @Override
                public void onCreated(ChatWrapper chat) {
                    failed[0] = chat == null;
                }
            });
            // At most 40 × 50 ms, two seconds, to hear of the failure.
            for (int i = 0; i < 40 && !failed[0]; i++) {
                phone.run("wait 50");
            }
            assertTrue(failed[0]);
            // the server is back before the next timed try, 5 to 15 s off
            gate = new Gate(port, prosody);
            // Opening the chat screen must connect at once instead of waiting for the timed retry.
            openChat(phone, bob.getUid(), "bob-offline");
            // Two seconds again, well short of the five to fifteen seconds of a timed try, so
            // connecting here comes from opening the chat.
            for (int i = 0; i < 40 && !connected(); i++) {
                phone.run("wait 50");
            }
            assertTrue(connected());
        } finally {
            // Restored even when an assertion fails, so later tests reach the real server.
            System.setProperty("wrm.im.port", String.valueOf(prosody));
            if (gate != null) {
                gate.close();
            }
        }
    }

    @Test
    public void signingOutWhileTheServerIsAwayEndsTheTries() throws Exception {
        int prosody = Integer.getInteger("wrm.im.port", 5222);
        pointAtNothing();
        try {
            Device phone = signIn("alice-out");
            // The service's background connect thread, read by reflection.
            final Thread tries = ReflectionHelpers.getField(session().getImService(), "connectThread");
            // TIMED_WAITING means the thread is sleeping between two tries, the state signing out
            // must break.
            waitFor(phone, "the wait for the next try", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return tries.getState() == Thread.State.TIMED_WAITING;
                }
            });
            session().release();
            phone.run("wait 500");
            // Waits up to two seconds for the thread to end before checking whether it is still
            // alive.
            tries.join(2000);
            assertFalse(tries.isAlive());
        } finally {
            System.setProperty("wrm.im.port", String.valueOf(prosody));
        }
    }

    /** Points the app's chat connection at a port where nothing listens yet, and gives it. */
    static int pointAtNothing() throws IOException {
        // Port 0 lets the system pick a free loopback port; closing it right away leaves nothing
        // listening there.
        ServerSocket free = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        // Read when the chat connection is made, so later connects go to the empty port.
        System.setProperty("wrm.im.port", String.valueOf(port));
        return port;
    }

    static boolean connected() {
        // Null until the service has made a connection; otherwise connected only once logged in.
        Object connection = ReflectionHelpers.getField(session().getImService(), "connection");
        return connection != null && ((XMPPConnection) connection).isAuthenticated();
    }

    /** Listens on the port and hands each connection on to Prosody's, both ways. */
    static class Gate implements Runnable {
        /**
         * Closing this socket makes accept throw, which ends the loop in run.
         */
        final ServerSocket server;
        final int to;
        /**
         * Copy-on-write because the accept thread adds sockets while close may go through the list
         * on the test thread.
         */
        final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();

        Gate(int port, int to) throws IOException {
            this.to = to;
            server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            // Accepting runs on its own thread, so the constructor returns as soon as the port is
            // open.
            new Thread(this).start();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    Socket in = server.accept();
                    // Each accepted client gets its own connection to the target port.
                    Socket out = new Socket("127.0.0.1", to);
                    sockets.add(in);
                    sockets.add(out);
                    // Two pipes, one per direction, each on its own thread, so traffic flows both
                    // ways at once.
                    pipe(in, out);
                    pipe(out, in);
                }
            } catch (IOException closed) {
                // the gate is closed
            }
        }

        /**
         * Copies everything from one socket to the other until the input ends.
         */
        static void pipe(final Socket from, final Socket to) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        from.getInputStream().transferTo(to.getOutputStream());
                        // Passes the end of input on as a half-close, so the other side sees the
                        // stream end.
                        to.shutdownOutput();
                    } catch (IOException closed) {
                        // either end is closed
                    }
                }
            }).start();
        }

        void close() throws IOException {
            // Stops new connections, then closes every socket, which ends the pipe threads through
            // their IOException.
            server.close();
            for (Socket socket : sockets) {
                socket.close();
            }
        }
    }

    @Test
    public void roomNameIsCutAtFifteenCharacters() throws Exception {
        Device phone = signIn("alice-rename");
        User alice = server.getState().signInWeibo("alice-rename");
        long bob = person("bob-rename").getUid();
        // Alice creates the room, so she is allowed to rename it.
        long room = roomOf(api(alice, "/im/create-group-v150", "name=old&uids=%5B" + bob + "%5D"));
        Intent intent = new Intent(phone.current(), ChangeChatRoomNameActivity.class);
        // The screen takes the room id and the current name from these extras.
        intent.putExtra("id", room);
        intent.putExtra("name", "old");
        phone.current().startActivity(intent);
        phone.run("wait 500");
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof ChangeChatRoomNameActivity);

        // Twenty characters are typed; only the first fifteen may be saved.
        phone.run("type name 一二三四五六七八九十甲乙丙丁戊己庚辛壬癸");
        phone.run("menu 保存");
        phone.run("wait 1000");
        // The name the server stores is the first fifteen typed characters.
        assertEquals("一二三四五六七八九十甲乙丙丁戊", api(alice, "/im/get-group-without-members-v150", "group_id=" + room)
                .path("result").path("group").path("name").asText());

        // Up leaves without renaming.
        phone.current().startActivity(intent);
        // The same intent opens the screen a second time with the old extras.
        phone.run("wait 500");
        phone.run("type name 新名字");
        // The home menu item leaves the screen without saving the typed name.
        phone.run("menu home");
        phone.run("wait 1000");
        assertFalse(String.valueOf(phone.current()), phone.current() instanceof ChangeChatRoomNameActivity);
        // The name stays as saved before, so leaving by home sent no rename.
        assertEquals("一二三四五六七八九十甲乙丙丁戊", api(alice, "/im/get-group-without-members-v150", "group_id=" + room)
                .path("result").path("group").path("name").asText());
    }
}

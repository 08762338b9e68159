/*
 * Runs the chat screens on a Robolectric phone against the in-process API server and the Prosody
 * that TestServers points the app at. person makes a user on the server with a profile, a mobile
 * and an uploaded address book. signIn does the same for the phone's user, logs in through the
 * account manager, then starts the app and waits for the main screen. The other side acts either
 * through api, form POSTs that carry a user's session id, or through a ChatPeer XMPP connection
 * that each test closes in finally. waitFor, texts and shown poll the phone and read its views.
 * openChat and openRoom start ChatActivity as the app's own rows would.
 */
package yolu.weirenmai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.Profiles;
import yolu.stubs.server.Relations;
import yolu.stubs.server.State;
import yolu.stubs.server.User;
import yolu.weirenmai.ChatActivity;
import yolu.weirenmai.ImGroupActivity;
import yolu.weirenmai.MoreActivity;
import yolu.weirenmai.MultiPickActivity;
import yolu.weirenmai.groupchat.ChatRoomInfoActivity;
import yolu.weirenmai.groupchat.ChoosePeopleToChatActivity;
import yolu.weirenmai.groupchat.ChatWrapper;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.TestServers;
import yolu.weirenmai.asmackxx.WrmMessageExtension;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;

/**
 * The chat jobs through the app's screens against the in-process API server and the test Prosody:
 * one person on the phone, the other a plain XMPP client (ChatPeer) or acting through the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class ChatJobsTest extends TestServers {

    static User person(String name) {
        // The name serves as both the Weibo sign-in and the profile name, so screens can be
        // searched for it.
        User user = server.getState().signInWeibo(name);
        user.setProfile(name, 1, name + "公司", "职位");
        // The mobile is 139 followed by 10000000 plus the uid; for example, uid 5 gives
        // 13910000005. The number keeps eleven digits for uids below 90000000.
        user.bindMobile("139" + (10000000 + user.getUid()));
        user.setContactsUploaded(true);
        return user;
    }

    /** A phone signed in as the person, on the main screen. */
    static Device signIn(String name) throws Exception {
        person(name);
        System.setProperty("wrm.signin.user", name);
        final Device phone = new Device();
        final Account[] account = new Account[1];
        // Login goes straight through the account manager with the name's Weibo uid, a token made
        // from the name and an expiry of 3600. It must come before start, so that the phone starts
        // signed in.
        WrmApplication.from(RuntimeEnvironment.getApplication()).getAccountManager().loginByWeibo(
                String.valueOf(State.weiboUid(name)), "token-" + name, null, "3600", name,
                new WrmRequestListener<Account>() {
                    @Override
                    public void onResult(Account result, WrmError error) {
                        // Only a result is kept. A failed login leaves it null, and the wait below
                        // then times out.
                        account[0] = result;
                    }
                });
        waitFor(phone, "login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account[0] != null;
            }
        });
        phone.run("start");
        waitFor(phone, "main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.current() instanceof MainActivity;
            }
        });
        return phone;
    }

    /** Lets the phone run until the condition holds, for twenty seconds at most. */
    static void waitFor(Device phone, String what, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, while each round lets the phone run 50 ms. The
        // condition is checked first, so one that already holds costs no wait.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what + " on " + phone.current(), System.currentTimeMillis() < end);
            phone.run("wait 50");
        }
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // A view that is not VISIBLE adds nothing, and neither does anything beneath it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Texts are gathered depth first in child order, each followed by a newline. For
            // example, a row holding a name and a time gives name, newline, time, newline.
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Opens the one-to-one chat with the uid, as a contact's "send" does. */
    static Activity openChat(final Device phone, long uid, String name) throws Exception {
        // Started from the current activity with only the uid and name set, as a contact's send
        // would start it.
        phone.current().startActivity(ChatActivity.createIntent(phone.current(), uid, name, null, null));
        waitFor(phone, "chat screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.current() instanceof ChatActivity;
            }
        });
        return phone.current();
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also needs every ancestor to be visible, so a view hidden by its parent does not
        // count.
        return view != null && view.getVisibility() == View.VISIBLE && view.isShown();
    }

    /** Calls the API server as the user (a form POST), as the app would; returns the envelope. */
    static JsonNode api(User user, String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // The session goes in the WRM-Sid header. The form is written as UTF-8 before the response
        // is read.
        http.setRequestProperty("WRM-Sid", user.getSid());
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on an error status, so a failing call fails the test instead of
        // returning an envelope.
        try (InputStream in = http.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    /** Opens the room, as a row of the room list does. */
    static Activity openRoom(final Device phone, long roomId) throws Exception {
        // The room's title is fixed here; the id alone chooses the room.
        phone.current().startActivity(ChatActivity.createGroupIntent(phone.current(), roomId, "群聊", null, false));
        waitFor(phone, "room screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.current() instanceof ChatActivity;
            }
        });
        return phone.current();
    }

    static long roomOf(JsonNode created) {
        // A code other than 0 fails with the whole envelope as the message. A missing group id
        // reads as 0.
        assertEquals(created.toString(), 0, created.path("code").asInt());
        return created.path("result").path("group_id").asLong();
    }

    @Test
    public void invitedIntoRoomFetchesEarlierMessagesSendsAndReceives() throws Exception {
        User bob = person("bob-room");
        ChatPeer peer = new ChatPeer(bob.getUid());
        try {
            final Device phone = signIn("alice-room");
            final long alice = server.getState().signInWeibo("alice-room").getUid();
            phone.run("wait 500");
            // Bob creates the room through the server, with alice among the uids.
            long room = roomOf(api(bob, "/im/create-group-v150", "name=%E8%80%81%E5%8F%8B&uids=%5B" + alice + "%5D"));
            // Prosody pushes the invite; the app joins the room at once.
            MultiUserChat muc = new MultiUserChat(peer.connection, room + "@muc.chatservice.example");
            muc.join(String.valueOf(bob.getUid()));
            waitFor(phone, "alice in the room", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return muc.getOccupant(muc.getRoom() + "/" + alice) != null;
                }
            });
            // Sent before alice opens the room, so the screen must fetch it from the room's
            // history.
            muc.sendMessage("早先的一句话");
            phone.run("wait 500");

            final Activity chat = openRoom(phone, room);
            final ListView list = (ListView) chat.findViewById(R.id.list);
            waitFor(phone, "the earlier message", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(list).contains("早先的一句话");
                }
            });
            // the sender's name, company and title, cut at 13 characters
            waitFor(phone, "the sender's name", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The 13 characters are bob-room, a space, and bob- from the company
                    // bob-room公司, then the ellipsis.
                    return texts(list).contains("bob-room bob-...");
                }
            });
            phone.run("wait 1000");
            // Received live and again from the room's store: the batch insert keeps one.
            String shown = texts(list);
            // The first and last index agree only when the text occurs once; a second copy would
            // make them differ.
            assertEquals(shown, shown.indexOf("早先的一句话"), shown.lastIndexOf("早先的一句话"));

            phone.run("type edit 大家好");
            phone.run("tap send");
            Message got;
            // Bob's connection may deliver other messages first, so they are skipped until the
            // sent text arrives. A null means nothing more came.
            do {
                got = peer.next(phone);
                assertNotNull("bob got nothing", got);
            } while (!"大家好".equals(got.getBody()));
            // It comes from the room's JID, with alice's uid as her nickname.
            assertEquals(room + "@muc.chatservice.example/" + alice, got.getFrom());
            // The room's echo of her own message turns her row to sent.
            waitFor(phone, "the echo", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !shown(chat, R.id.progress) && !shown(chat, R.id.fail);
                }
            });
        } finally {
            peer.close();
        }
    }

    static void waitForScreen(final Device phone, final Class<? extends Activity> type) throws Exception {
        waitFor(phone, type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isInstance is false for null, so having no screen on top keeps the wait going.
                return type.isInstance(phone.current());
            }
        });
    }

    static boolean inRoomOnServer(User user, long room) throws Exception {
        // Room ids are matched as whole words in the list's JSON text, so room 12 is not found in
        // [123].
        return api(user, "/im/list-group-ids-v150", "").path("result").path("group_ids").toString()
                .matches(".*\\b" + room + "\\b.*");
    }

    @Test
    public void roomListFromTheMenuShowsTheRooms() throws Exception {
        User bob = person("bob-list");
        final Device phone = signIn("alice-list");
        long alice = server.getState().signInWeibo("alice-list").getUid();
        // Bob makes two rooms with alice in them. The room list opened from the main menu must
        // show both, each only once.
        roomOf(api(bob, "/im/create-group-v150", "name=%E7%AC%AC%E4%B8%80%E7%BE%A4&uids=%5B" + alice + "%5D"));
        roomOf(api(bob, "/im/create-group-v150", "name=%E7%AC%AC%E4%BA%8C%E7%BE%A4&uids=%5B" + alice + "%5D"));
        phone.run("menu more");
        phone.run("tap 群聊");
        waitForScreen(phone, ImGroupActivity.class);
        final View list = phone.current().getWindow().getDecorView();
        waitFor(phone, "the rooms", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).contains("第一群") && texts(list).contains("第二群");
            }
        });
        // the list's first load-more, racing its refresh, adds no room twice
        phone.run("wait 500");
        String shown = texts(list);
        assertEquals(shown, shown.indexOf("第一群"), shown.lastIndexOf("第一群"));
        // Tapping a room's row opens its chat.
        phone.run("tap 第二群");
        waitForScreen(phone, ChatActivity.class);
    }

    @Test
    public void chooserMakesARoomOfTheChosenContactsThatTheRoomListShows() throws Exception {
        User bob = person("bob-choose");
        User carol = person("carol-choose");
        User alice = person("alice-choose");
        // Alice's card gets a location and her sign-up fields are set. She is connected to bob and
        // carol, so the chooser lists them.
        Profiles.of(server.getState()).card(alice.getUid()).location =
                JsonNodeFactory.instance.objectNode().put("province", "北京").put("city", "北京");
        alice.setSignup(1, 101, false);
        Relations.of(server.getState()).connect(alice.getUid(), bob.getUid());
        Relations.of(server.getState()).connect(alice.getUid(), carol.getUid());
        final Device phone = signIn("alice-choose");
        phone.run("menu more");
        phone.run("tap 群聊");
        waitForScreen(phone, ImGroupActivity.class);
        phone.run("menu chat_create_room");
        waitForScreen(phone, ChoosePeopleToChatActivity.class);
        final View list = phone.current().getWindow().getDecorView();
        waitFor(phone, "the contacts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).contains("carol-choose");
            }
        });
        phone.run("tap bob-choose");
        phone.run("tap carol-choose");
        phone.run("tap ok");
        waitForScreen(phone, ChatActivity.class);
        // The room made from the two picks exists on the server, which shows carol in exactly one
        // room.
        JsonNode rooms = api(carol, "/im/list-group-ids-v150", "");
        assertEquals(rooms.toString(), 1, rooms.path("result").path("group_ids").size());
        // back in the room list, the room just made is there
        phone.run("back");
        waitFor(phone, "the new room in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Back in the list, the new row shows alice-choose cut to ten characters,
                // alice-choo, followed by an ellipsis.
                return phone.current() instanceof ImGroupActivity && texts(phone.current().getWindow().getDecorView()).contains("alice-choo...");
            }
        });
    }

    @Test
    public void roomInfoShowsMembersAndSwitchesNotifyOff() throws Exception {
        User bob = person("bob-info");
        final Device phone = signIn("alice-info");
        final User alice = server.getState().signInWeibo("alice-info");
        final long room = roomOf(api(bob, "/im/create-group-v150", "name=info&uids=%5B" + alice.getUid() + "%5D"));
        Intent intent = new Intent(phone.current(), ChatRoomInfoActivity.class);
        // The info screen takes the room id from its extra.
        intent.putExtra(ChatRoomInfoActivity.EXTRA_ROOM_ID, room);
        phone.current().startActivity(intent);
        waitForScreen(phone, ChatRoomInfoActivity.class);
        final View members = phone.current().findViewById(R.id.member_layout);
        waitFor(phone, "the members", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(members).contains("bob-info") && texts(members).contains("alice-info");
            }
        });
        // The switch turns notify off, polled on the server until get-group returns notify 0.
        phone.run("tap switcher");
        waitFor(phone, "notify off on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return api(alice, "/im/get-group-v150", "group_id=" + room).path("result").path("group").path("notify").asInt() == 0;
            }
        });
    }

    @Test
    public void ownerRemovesAMemberWhoIsKicked() throws Exception {
        User bob = person("bob-rm");
        long carol = person("carol-rm").getUid();
        ChatPeer peer = new ChatPeer(bob.getUid());
        try {
            final Device phone = signIn("alice-rm");
            User alice = server.getState().signInWeibo("alice-rm");
            // Alice creates the room herself, so it is hers, with bob and carol in it.
            final long room = roomOf(api(alice, "/im/create-group-v150", "name=rm&uids=%5B" + bob.getUid() + "," + carol + "%5D"));
            Intent intent = new Intent(phone.current(), ChatRoomInfoActivity.class);
            intent.putExtra(ChatRoomInfoActivity.EXTRA_ROOM_ID, room);
            phone.current().startActivity(intent);
            waitForScreen(phone, ChatRoomInfoActivity.class);
            final View members = phone.current().findViewById(R.id.member_layout);
            waitFor(phone, "the members", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(members).contains("bob-rm");
                }
            });
            // Removing goes through the chooser: bob is picked, then confirmed with ok, then with
            // the dialog's button once it opens.
            phone.run("tap remove_member");
            waitForScreen(phone, ChoosePeopleToChatActivity.class);
            phone.run("tap bob-rm");
            phone.run("tap ok");
            phone.run("wait 300");
            phone.run("tap 确定");
            // Bob must first drop out of the server's room list. Then his connection must get a
            // message of subtype kick whose action carries the room id.
            waitFor(phone, "bob out of the room", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return !inRoomOnServer(bob, room);
                }
            });
            Message kick;
            do {
                kick = peer.next(phone);
                assertNotNull("bob got no kick", kick);
            } while (!"kick".equals(WrmMessageExtension.from(kick).getSubType()));
            assertEquals(String.valueOf(room), WrmMessageExtension.from(kick).getAction().getValue());
        } finally {
            peer.close();
        }
    }

    @Test
    public void roomLinkJoinsTheRoom() throws Exception {
        User bob = person("bob-link");
        long carol = person("carol-link").getUid();
        final Device phone = signIn("alice-link");
        final User alice = server.getState().signInWeibo("alice-link");
        // Alice is not among the room's uids, so only the link joins her, both on the server and
        // in the chat connection.
        final long room = roomOf(api(bob, "/im/create-group-v150", "name=link&uids=%5B" + carol + "%5D"));
        phone.run("link weirenmai://imgroup/" + room);
        waitForScreen(phone, ChatActivity.class);
        waitFor(phone, "the member on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return inRoomOnServer(alice, room);
            }
        });
        waitFor(phone, "in the chat room", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatWrapper.isInRoom(room);
            }
        });
    }

    @Test
    public void linkToAMissingRoomSaysSoAndCloses() throws Exception {
        final Device phone = signIn("alice-nolink");
        // An id the server has no room for: the app shows the server's message and returns to the
        // main screen.
        phone.run("link weirenmai://imgroup/999999");
        waitFor(phone, "the server's word", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "群聊不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        phone.run("wait 100");
        assertEquals(MainActivity.class, phone.current().getClass());
    }

    @Test
    public void feedbackChatReachesTheServiceAccount() throws Exception {
        // The peer connects with the service account's uid, so feedback sent from the settings
        // screen reaches it.
        ChatPeer service = new ChatPeer(State.SERVICE_UID);
        try {
            final Device phone = signIn("alice-feedback");
            phone.run("menu more");
            phone.run("tap 设置");
            waitForScreen(phone, MoreActivity.class);
            phone.run("tap feedback");
            waitForScreen(phone, ChatActivity.class);
            phone.run("type edit 有个建议");
            phone.run("tap send");
            Message got;
            do {
                got = service.next(phone);
                assertNotNull("the service account got nothing", got);
            } while (!"有个建议".equals(got.getBody()));
            // With the row's progress and failure marks both gone, the send has been acknowledged.
            waitFor(phone, "the ack", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !shown(phone.current(), R.id.progress) && !shown(phone.current(), R.id.fail);
                }
            });
        } finally {
            service.close();
        }
    }

    @Test
    public void pictureFromTheCameraIsUploadedAndSent() throws Exception {
        long bob = person("bob-pic").getUid();
        ChatPeer peer = new ChatPeer(bob);
        try {
            final Device phone = signIn("alice-pic");
            openChat(phone, bob, "bob-pic");
            // One picture on the phone, taken through the first item of the picture menu.
            phone.run("picture");
            phone.run("tap pic");
            phone.run("item 0");
            phone.run("pick");
            Message got = peer.next(phone);
            assertNotNull("bob got nothing", got);
            WrmMessageExtension picture = WrmMessageExtension.from(got);
            assertEquals("image", picture.getSubType());
            // The big image's URL must answer 200, and the small image must carry a positive
            // width.
            HttpURLConnection big = (HttpURLConnection) new URL(picture.getBigImage().getUrl()).openConnection();
            assertEquals(200, big.getResponseCode());
            assertTrue(Integer.parseInt(picture.getSmallImage().getWidth()) > 0);
        } finally {
            peer.close();
        }
    }

    @Test
    public void picturesPickedAfterThePreviewAreAllSent() throws Exception {
        long bob = person("bob-pics").getUid();
        ChatPeer peer = new ChatPeer(bob);
        try {
            final Device phone = signIn("alice-pics");
            openChat(phone, bob, "bob-pics");
            phone.run("picture");
            // Two pictures on the phone. The second menu item opens the gallery picker, which must
            // show both before any tap.
            phone.run("picture");
            phone.run("tap pic");
            phone.run("item 1");
            waitFor(phone, "the gallery's pictures", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // The phone also runs inside the condition, so the grid has time to lay out
                    // between checks.
                    phone.run("wait 20");
                    return phone.current() instanceof MultiPickActivity
                            && ((GridView) phone.current().findViewById(R.id.grid_view)).getChildCount() == 2;
                }
            });
            // The first picture is checked before the preview and the second after it. Both must
            // reach bob, one message each.
            phone.run("tap check_box 0");
            phone.run("tap preview");
            phone.run("back");
            phone.run("tap check_box 1");
            phone.run("menu finish");
            assertNotNull("bob got nothing", peer.next(phone));
            assertNotNull("bob got one picture", peer.next(phone));
        } finally {
            peer.close();
        }
    }

    @Test
    public void messageInTheBackgroundPostsANotificationThatOpensTheApp() throws Exception {
        long bob = person("bob-bg").getUid();
        ChatPeer peer = new ChatPeer(bob);
        try {
            final Device phone = signIn("alice-bg");
            long alice = server.getState().signInWeibo("alice-bg").getUid();
            // After a second's run, backing out until nothing is on top leaves no screen, so the
            // message must arrive as a notification.
            phone.run("wait 1000");
            // The app goes to the background: back past its last screen.
            while (phone.current() != null) {
                phone.run("back");
            }
            // The message goes to alice's JID, with a thread named after bob's uid.
            Message message = new Message(alice + "@chatservice.example", Message.Type.chat);
            message.setBody("在吗");
            message.setThread("chattest" + bob);
            peer.send(message);
            final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(phone, "the notification", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (StatusBarNotification shown : notifications.getActiveNotifications()) {
                        // String.valueOf turns a missing text into the string null, so such a
                        // notification simply does not match.
                        if (String.valueOf(shown.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)).contains("在吗")) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            // The tap reaches the app's push receiver, which brings the app up at its main screen.
            phone.run("notification 在吗");
            waitForScreen(phone, MainActivity.class);
            // The extra wait checks that the main screen stays on top.
            phone.run("wait 500");
            assertEquals(MainActivity.class, phone.current().getClass());
        } finally {
            peer.close();
        }
    }

    @Test
    public void oneToOneChatSendsIsAckedAndReceives() throws Exception {
        long bob = person("bob-121").getUid();
        ChatPeer peer = new ChatPeer(bob);
        try {
            final Device phone = signIn("alice-121");
            long alice = server.getState().signInWeibo("alice-121").getUid();
            final Activity chat = openChat(phone, bob, "bob-121");
            phone.run("type edit 你好，鲍勃");
            phone.run("tap send");
            // a one-to-one chat's menu has no room info
            assertNotNull(chat.findViewById(R.id.personal));
            assertNull(chat.findViewById(R.id.room_info));

            Message got = peer.next(phone);
            assertNotNull("bob got nothing", got);
            assertEquals("你好，鲍勃", got.getBody());
            // The sender is alice: the part of the JID before @ is her uid.
            assertEquals(String.valueOf(alice), got.getFrom().replaceAll("@.*", ""));
            // The server's ack turns the row from sending to sent.
            waitFor(phone, "the ack", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !shown(chat, R.id.progress) && !shown(chat, R.id.fail);
                }
            });

            Message reply = new Message(alice + "@chatservice.example", Message.Type.chat);
            reply.setBody("收到，爱丽丝");
            reply.setThread("chattest" + bob);
            peer.send(reply);
            final ListView list = (ListView) chat.findViewById(R.id.list);
            waitFor(phone, "bob's reply", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(list).contains("收到，爱丽丝");
                }
            });
            // copy on long press
            phone.run("hold 收到，爱丽丝");
            // Holding the row opens a menu, and its copy item must put the exact text on the
            // clipboard.
            phone.run("tap 复制");
            assertEquals("收到，爱丽丝", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE))
                    .getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            peer.close();
        }
    }
}

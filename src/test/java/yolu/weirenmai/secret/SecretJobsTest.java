/*
 * Drives the secret features end to end on a Robolectric Device against the in-process server.
 * Each test creates people directly in the server state and seeds secrets, comments, likes or
 * reports through the SecretApi.Secrets area. It then signs one person in with secretsTab and
 * types device commands such as "tap", "menu", "type" and "wait". Rows are found by the text they
 * render, through texts and row, and waitFor polls in 50 ms device waits until a condition holds
 * or the test fails. Results are checked both on the screens and in the server state, through
 * secrets() and FeedState.
 */
package yolu.weirenmai.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import org.robolectric.annotation.Config;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.FeedState;
import yolu.stubs.server.SecretApi;
import yolu.stubs.server.State;
import yolu.stubs.server.User;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.MyCollectActivity;
import yolu.weirenmai.NoticeActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.ReportActivity;
import yolu.weirenmai.TagSecretActivity;
import yolu.weirenmai.SecretContentActivity;
import yolu.weirenmai.SendSecretActivity;
import yolu.weirenmai.fragment.MyCollectFragment;
import yolu.weirenmai.fragment.SecretFragment;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.TestServers;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;

/**
 * The secret jobs through the app's screens, as typed on the phone, against the in-process server:
 * one person on the phone, the others acting through the server's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class SecretJobsTest extends TestServers {

    /**
     * Signs the name in through Weibo in the server state, then sets a profile, a bound mobile and
     * the contacts-uploaded flag. The mobile is built from the name's hash. For example, a
     * hashCode of -123456 gives -123456 % 10000 = -3456, which Math.abs turns into 3456, so the
     * mobile is "13800003456".
     */
    static User person(String name) {
        User user = server.getState().signInWeibo(name);
        user.setProfile(name, 1, "公司", "职位");
        user.bindMobile("1380000" + Math.abs(name.hashCode() % 10000));
        user.setContactsUploaded(true);
        return user;
    }

    static SecretApi.Secrets secrets() {
        // Every secret helper goes through this one area of the shared server state, so what the
        // tests seed is what the app's requests read and change.
        return server.getState().area(SecretApi.Secrets.class);
    }

    /** Signs the person in on a new phone and opens the secrets tab. */
    static Device secretsTab(String name) throws Exception {
        person(name);
        System.setProperty("wrm.signin.user", name);
        // Stored as the login screen stores it.
        final Account[] account = new Account[1];
        WrmApplication.from(RuntimeEnvironment.getApplication()).getAccountManager().loginByWeibo(
                String.valueOf(State.weiboUid(name)), "token-" + name, null, "3600", name,
                new WrmRequestListener<Account>() {
                    @Override
                    public void onResult(Account result, WrmError error) {
                        account[0] = result;
                    }
                });
        Device phone = new Device();
        // Polls at most 100 times at 50 ms, about 5 s of device time. If the account never
        // arrives, the loop simply ends and the phone starts anyway.
        for (int i = 0; i < 100 && account[0] == null; i++) {
            phone.run("wait 50");
        }
        phone.run("start");
        phone.run("wait 1000");
        // The message is the current activity, so a failure names the screen that was actually
        // shown.
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof MainActivity);
        phone.run("tap main_tab_secret");
        phone.run("wait 1000");
        return phone;
    }

    /**
     * Appends the text of every visible TextView under view, depth first, each followed by a
     * newline; EditText and Button count too, being TextViews. A view that is not VISIBLE returns
     * "" before its children are visited, so a hidden group hides its whole subtree. For example,
     * a visible row holding "a" and a GONE "b" gives "a\n".
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Runs "wait 50" until the condition holds, for ten seconds at most. */
    static void waitFor(Device phone, String what, Callable<Boolean> condition) throws Exception {
        waitFor(phone, what, condition, 200);
    }

    /** Runs "wait 50" until the condition holds, for the given number of rounds at most. */
    static void waitFor(Device phone, String what, Callable<Boolean> condition, int rounds) throws Exception {
        // The condition is checked before each wait, so one already true returns at once. With 200
        // rounds, a condition that stays false gets waits at i = 0..199, and the assertion fails
        // at i = 200, after 200 × 50 ms.
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out waiting for " + what, i < rounds);
            phone.run("wait 50");
        }
    }

    /** The shown row of the list whose texts contain text. */
    static View row(ListView list, String text) {
        // Only the child views the ListView currently has laid out are searched, not the whole
        // adapter. The first child whose text contains the given string wins, so a short string
        // can match a longer row. The failure message lists all the list's text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in\n" + texts(list));
    }

    static ListView secretList(Device phone) {
        return (ListView) phone.current().findViewById(R.id.secrets);
    }

    static SecretFragment secretFragment(Device phone) {
        // The current activity must be MainActivity, or the cast throws; the fragment is found by
        // its tag, "tab_secret".
        return (SecretFragment) ((MainActivity) phone.current()).getSupportFragmentManager().findFragmentByTag("tab_secret");
    }

    /** Opens the detail of the secret by tapping its row in the shown list. */
    static SecretContentActivity openDetail(Device phone, ListView list, String text) throws Exception {
        // Clicks the row view itself, then allows 500 ms of device time before requiring the
        // detail screen to be in front.
        row(list, text).performClick();
        phone.run("wait 500");
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof SecretContentActivity);
        return (SecretContentActivity) phone.current();
    }

    static String lastToast() {
        // This is the latest toast shown in the test, so it can still be one from an earlier step.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void browseRefreshPageAndTipRow() throws Exception {
        long bob = person("bob-browse").getUid();
        // Secrets 1 to 30 are posted in order, so "30号" is the newest.
        for (int i = 1; i <= 30; i++) {
            secrets().post(bob, "浏览秘密" + i + "号");
        }
        final Device phone = secretsTab("alice-browse");
        final SecretFragment fragment = secretFragment(phone);
        // the newest first, the tip row at its place
        assertEquals(21, fragment.getData().size());
        assertEquals("浏览秘密30号", fragment.getData().get(0).getContent());
        assertEquals(1, fragment.getData().get(3).getShowType());
        assertTrue(texts(secretList(phone)).contains("我来爆料"));

        // the end of the list asks for the next page (others' secrets may follow)
        phone.run("scroll secrets");
        waitFor(phone, "the next page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.getData().size() > 21;
            }
        });
        assertEquals("浏览秘密10号", fragment.getData().get(21).getContent());
        // The tip row is still first found at index 3 after the page was appended.
        assertEquals(3, indexOfTip(fragment.getData()));

        // back at the top, pull to refresh brings a new one
        secretList(phone).setSelection(0);
        phone.run("wait 100");
        // This secret is posted after the tab has loaded, so only the refresh can bring it.
        secrets().post(bob, "刚发的秘密");
        phone.run("pull");
        waitFor(phone, "the refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "刚发的秘密".equals(fragment.getData().get(0).getContent());
            }
        });

        // the tip row opens the composer
        row(secretList(phone), "我来爆料").performClick();
        phone.run("wait 300");
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof SendSecretActivity);
    }

    @Test
    public void likeAndUnlikeFromListTagListAndDetail() throws Exception {
        long bob = person("bob-like").getUid();
        // post returns the secret's id, which is used to read its likers straight from the server.
        final int id = secrets().post(bob, "值得点赞的秘密");
        final long alice = person("alice-like").getUid();
        final Device phone = secretsTab("alice-like");
        final ListView list = secretList(phone);

        row(list, "值得点赞的秘密").findViewById(R.id.praise_layout).performClick();
        waitFor(phone, "the like in the row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is looked up again on each check rather than kept, because the condition
                // reads the row the list shows at that moment.
                return "1".equals(((TextView) row(list, "值得点赞的秘密").findViewById(R.id.praise_text)).getText().toString());
            }
        });
        assertTrue(secrets().likers(id).contains(alice));

        final SecretContentActivity detail = openDetail(phone, list, "值得点赞的秘密");
        // The secret is already liked from the list, so the same control in the detail must toggle
        // it back off.
        phone.run("tap praise_layout");
        waitFor(phone, "the unlike in the detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(((TextView) detail.findViewById(R.id.praise_text)).getText().toString());
            }
        });
        assertFalse(secrets().likers(id).contains(alice));
        // the list behind shows it too
        phone.run("back");
        // The list is read right after back with no wait, so the detail's unlike must already show
        // in the list's row.
        assertEquals("0", ((TextView) row(secretList(phone), "值得点赞的秘密").findViewById(R.id.praise_text)).getText().toString());
    }

    @Test
    public void detailShowsCommentsPagesAndLeavesWhenDeleted() throws Exception {
        long bob = person("bob-detail").getUid();
        int id = secrets().post(bob, "有评论的秘密");
        // 25 comments, oldest first: the first load must give 20, and loading more must give the
        // other 5, ending with "评论25" at index 24.
        for (int i = 1; i <= 25; i++) {
            secrets().comment(bob, id, "评论" + i);
        }
        final Device phone = secretsTab("alice-detail");
        final SecretContentActivity detail = openDetail(phone, secretList(phone), "有评论的秘密");
        waitFor(phone, "the first comments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.getData().size() == 20;
            }
        });
        assertTrue(texts(detail.findViewById(R.id.listView)).contains("评论1"));
        // onLoadMore and, below, onRefreshStarted(null) are called directly instead of through a
        // scroll or a pull gesture.
        detail.onLoadMore();
        waitFor(phone, "the next comments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.getData().size() == 25;
            }
        });
        assertEquals("评论25", detail.getData().get(24).getContent());

        // deleted by its author meanwhile: the refresh says so and the list drops it
        secrets().delete(bob, id);
        detail.onRefreshStarted(null);
        phone.run("wait 500");
        assertEquals("内幕已被删除", lastToast());
        // A refresh of a deleted secret must close the detail and return to MainActivity, with
        // that secret gone from the list.
        assertTrue(phone.current() instanceof MainActivity);
        assertFalse(texts(secretList(phone)).contains("有评论的秘密"));
    }

    @Test
    public void commentIsMergedAndEmptyOneRefused() throws Exception {
        long bob = person("bob-comment").getUid();
        int id = secrets().post(bob, "等评论的秘密");
        secrets().comment(bob, id, "楼主先说");
        final Device phone = secretsTab("alice-comment");
        final SecretContentActivity detail = openDetail(phone, secretList(phone), "等评论的秘密");
        waitFor(phone, "the comment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.getData().size() == 1;
            }
        });

        ((TextView) detail.findViewById(R.id.edit)).setText("   ");
        phone.run("tap send");
        assertEquals("内容不能为空", lastToast());

        // another comment comes meanwhile: both arrive with the reply, each once
        secrets().comment(bob, id, "楼主又说");
        phone.run("wait 1500");
        phone.run("type edit 我也知道");
        phone.run("tap send");
        waitFor(phone, "the merged comments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 3 is the comment loaded first, the one posted while the detail was open and the
                // reply just sent. A duplicate would make the count 4, never 3, and the wait would
                // time out.
                return detail.getData().size() == 3;
            }
        });
        assertEquals("我也知道", detail.getData().get(2).getContent());
        // Position 3 is the floor the row shows as "3楼".
        assertEquals(3, detail.getData().get(2).getPosition());
        waitFor(phone, "the count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(((TextView) detail.findViewById(R.id.comment_text)).getText().toString());
            }
        });
        String shown = texts(detail.findViewById(R.id.listView));
        // "楼主" must be shown for bob's comments, since he is the secret's author.
        assertTrue(shown, shown.contains("我也知道") && shown.contains("3楼") && shown.contains("楼主"));
    }

    @Test
    public void deleteOwnSecretFromTheMenu() throws Exception {
        long alice = person("alice-delete").getUid();
        int id = secrets().post(alice, "我要删掉的秘密");
        Device phone = secretsTab("alice-delete");
        // The list marks alice's own secret with "我发的秘密".
        assertTrue(texts(secretList(phone)).contains("我发的秘密"));
        openDetail(phone, secretList(phone), "我要删掉的秘密");
        phone.run("menu more");
        // Deletion goes through the overflow's "删除" and a confirming "确定"; the server, the toast,
        // the screen and the list are all checked after.
        phone.run("tap 删除");
        phone.run("tap 确定");
        phone.run("wait 500");
        assertFalse(secrets().exists(id));
        assertEquals("删除成功", lastToast());
        assertTrue(phone.current() instanceof MainActivity);
        assertFalse(texts(secretList(phone)).contains("我要删掉的秘密"));
    }

    @Test
    public void reportAnothersSecret() throws Exception {
        long bob = person("bob-report").getUid();
        int id = secrets().post(bob, "要举报的秘密");
        long alice = person("alice-report").getUid();
        Device phone = secretsTab("alice-report");
        openDetail(phone, secretList(phone), "要举报的秘密");
        phone.run("menu more");
        phone.run("tap 举报");
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof ReportActivity);
        // Choosing a reason checkbox and then the report menu item submits the report; alice must
        // then be among the server's reporters and the detail must be in front again.
        phone.run("tap check_box_one");
        phone.run("menu report");
        phone.run("wait 500");
        assertTrue(secrets().reporters(id).contains(alice));
        assertTrue(phone.current() instanceof SecretContentActivity);
    }

    @Test
    public void tagListAndSubscribe() throws Exception {
        long bob = person("bob-tag").getUid();
        // Two secrets carry the #加班# tag and one does not, so the tag list must hold exactly 2.
        secrets().post(bob, "说说#加班#的事");
        secrets().post(bob, "又是#加班#");
        secrets().post(bob, "与标签无关");
        long alice = person("alice-tag").getUid();
        final Device phone = secretsTab("alice-tag");
        row(secretList(phone), "说说#加班#的事").findViewById(R.id.tag1).performClick();
        phone.run("wait 500");
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof TagSecretActivity);
        final TagSecretActivity tag = (TagSecretActivity) phone.current();
        waitFor(phone, "the tag's secrets", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tag.getData().size() == 2;
            }
        });
        assertFalse(tag.getSubscribe());

        // a like from the tag's list
        final ListView list = (ListView) tag.findViewById(R.id.secrets);
        row(list, "又是#加班#").findViewById(R.id.praise_layout).performClick();
        waitFor(phone, "the like in the tag's list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(((TextView) row(list, "又是#加班#").findViewById(R.id.praise_text)).getText().toString());
            }
        });
        // This takes the secret at index 0 of the tag list to be the one liked, "又是#加班#", the
        // newer of the two.
        assertTrue(secrets().likers(tag.getData().get(0).getSecretId()).contains(alice));

        // The same menu item toggles: the first use subscribes, and the second unsubscribes.
        phone.run("menu subscribe");
        phone.run("wait 300");
        assertTrue(tag.getSubscribe());
        assertTrue(secrets().subscribed(alice, tag.getTagId()));
        phone.run("menu subscribe");
        phone.run("wait 300");
        assertFalse(secrets().subscribed(alice, tag.getTagId()));
    }

    @Test
    public void postTextKeepsThenClearsTheDraft() throws Exception {
        Device phone = secretsTab("alice-post");
        phone.run("menu send");
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof SendSecretActivity);
        phone.run("type secret_content 草稿里的话");
        // Leaving the composer with text typed must keep it as a draft, shown again when the
        // composer is reopened.
        phone.run("back");
        phone.run("wait 1500");
        phone.run("menu send");
        assertEquals("草稿里的话", ((TextView) phone.current().findViewById(R.id.secret_content)).getText().toString());
        phone.run("type secret_content 刚写好的秘密");
        // In the composer, "menu send" posts; on the main screen, the same command opens the
        // composer.
        phone.run("menu send");
        phone.run("wait 800");
        assertTrue(phone.current() instanceof MainActivity);
        assertTrue(texts(secretList(phone)).contains("刚写好的秘密"));
        phone.run("wait 1500");
        phone.run("menu send");
        // After a post, the draft must be empty when the composer is opened again.
        assertEquals("", ((TextView) phone.current().findViewById(R.id.secret_content)).getText().toString());
    }

    @Test
    public void collectShowsInMyCollectionsAndUncollect() throws Exception {
        long bob = person("bob-collect").getUid();
        int id = secrets().post(bob, "值得收藏的秘密");
        long alice = person("alice-collect").getUid();
        Device phone = secretsTab("alice-collect");
        openDetail(phone, secretList(phone), "值得收藏的秘密");
        phone.run("tap secret_collect");
        phone.run("wait 500");
        assertEquals("收藏成功", lastToast());
        // Collections are kept in FeedState under COLLECT_SECRET, not in the secrets area.
        assertTrue(FeedState.of(server.getState()).isCollected(alice, FeedState.COLLECT_SECRET, id));

        phone.run("back");
        phone.run("menu more");
        phone.run("tap 我的收藏");
        phone.run("wait 800");
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof MyCollectActivity);
        boolean shown = false;
        // Every fragment of the collections screen is scanned; instanceof is false for a null
        // entry, and a fragment with no secret data yet is skipped.
        for (Fragment fragment : ((MyCollectActivity) phone.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyCollectFragment && ((MyCollectFragment) fragment).getSecretData() != null) {
                for (Secret secret : ((MyCollectFragment) fragment).getSecretData()) {
                    // |= keeps shown true once any listed secret matches and is marked collected.
                    shown |= "值得收藏的秘密".equals(secret.getContent()) && secret.isCollected();
                }
            }
        }
        assertTrue(shown);

        phone.run("menu home");
        phone.run("wait 300");
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof MainActivity);
        openDetail(phone, secretList(phone), "值得收藏的秘密");
        phone.run("tap secret_collect");
        phone.run("wait 500");
        assertEquals("已取消收藏", lastToast());
        assertFalse(FeedState.of(server.getState()).isCollected(alice, FeedState.COLLECT_SECRET, id));
    }

    @Test
    public void noticeBadgeAndListMarkedRead() throws Exception {
        final long alice = person("alice-notice").getUid();
        final int id = secrets().post(alice, "会有人回应的秘密");
        long bob = person("bob-notice").getUid();
        // One like and two comments from bob give alice notices to see on the badge and in the
        // notice list.
        secrets().like(bob, id, true);
        secrets().comment(bob, id, "我看到了");
        secrets().comment(bob, id, "再说一句");
        // alarms (the heartbeat, every 30 seconds) go off as the phone's clock passes them
        ShadowAlarmManager.setAutoSchedule(true);
        final Device phone = secretsTab("alice-notice");
        // 31 s is one more than the heartbeat interval, so at least one heartbeat has gone off
        // before the badge is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(phone, "the badge", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2条新消息".equals(((TextView) secretFragment(phone).getView().findViewById(R.id.unread)).getText().toString());
            }
        });

        phone.run("tap secret_notice");
        phone.run("wait 500");
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof NoticeActivity);
        String shown = texts(phone.current().findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("1人赞了你的秘密") && shown.contains("2条新评论"));
        // Opening the notice list must mark every notice read on the server.
        assertEquals(0, secrets().unreadNotices(alice));

        // The comment notice must open that very secret, showing both of bob's comments.
        phone.run("tap 2条新评论");
        phone.run("wait 500");
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof SecretContentActivity);
        final SecretContentActivity detail = (SecretContentActivity) phone.current();
        waitFor(phone, "the secret", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.getSecretId() == id && detail.getData().size() == 2;
            }
        });
    }

    @Test
    public void postWithCameraPictureUploadsTheOriginal() throws Exception {
        final Device phone = secretsTab("alice-picture");
        // The uid is read after signing in, through person called again with the same name.
        long alice = person("alice-picture").getUid();
        phone.run("menu send");
        phone.run("type secret_content 有图有真相");
        phone.run("picture");
        phone.run("tap secret_add_picture");
        phone.run("item 0");
        phone.run("pick");
        phone.run("wait 300");
        // The label counts the chosen pictures out of the limit of 9.
        assertEquals("图片(1/9)", ((TextView) phone.current().findViewById(R.id.secret_add_picture)).getText().toString());
        phone.run("menu send");
        waitFor(phone, "the post", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.current() instanceof MainActivity;
            }
        });
        // the thumbnail came with the post; the original follows from the upload queue, whose
        // thread may first sleep its longest first delay (15 s): 600 rounds, 30 s at least
        final int id = secrets().latest(alice);
        waitFor(phone, "the original uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return secrets().original(id, 0) != null;
            }
        }, 600);
        waitFor(phone, "the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(secretList(phone)).contains("有图有真相");
            }
        });
        // The post in the list must hold exactly the one picture.
        assertEquals(1, fragmentSecret(phone, "有图有真相").getPictures().size());
    }

    /**
     * Returns the first secret in the tab's data whose content equals the text exactly, or fails
     * with that text.
     */
    static Secret fragmentSecret(Device phone, String content) {
        for (Secret secret : secretFragment(phone).getData()) {
            if (content.equals(secret.getContent())) {
                return secret;
            }
        }
        throw new AssertionError(content);
    }

    @Test
    public void shareASecretFromTheDetail() throws Exception {
        long bob = person("bob-share").getUid();
        secrets().post(bob, "分享出去的秘密");
        Device phone = secretsTab("alice-share");
        openDetail(phone, secretList(phone), "分享出去的秘密");
        phone.run("tap share_layout");
        phone.run("item 复制");
        // The clipboard is read from the application context, and only containment is checked,
        // because the copied text holds more than the secret's content.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(String.valueOf(clipboard.getPrimaryClip()), clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("分享出去的秘密"));
    }

    // ---- the rules the jobs rest on

    @Test
    public void spamOfOthersShowsAsAnEmptyRowOwnSpamStays() throws Exception {
        long bob = person("bob-spam").getUid();
        long alice = person("alice-spam").getUid();
        int others = secrets().post(bob, "别人的垃圾秘密");
        int own = secrets().post(alice, "自己的被举报秘密");
        secrets().post(bob, "正常的秘密");
        // Each secret gets reports from uids 1 to 3. After that, bob's secret must lose its text
        // while alice's own stays readable.
        for (long uid = 1; uid <= 3; uid++) {
            secrets().report(uid, others);
            secrets().report(uid, own);
        }
        Device phone = secretsTab("alice-spam");
        String shown = texts(secretList(phone));
        assertFalse(shown, shown.contains("别人的垃圾秘密"));
        assertTrue(shown, shown.contains("自己的被举报秘密") && shown.contains("正常的秘密"));
        // the list still holds it, as an empty row
        boolean held = false;
        for (Secret secret : secretFragment(phone).getData()) {
            // The hidden secret must still be in the fragment's data, found by id rather than by
            // its text.
            held |= secret.getSecretId() == others;
        }
        assertTrue(held);
    }

    /**
     * Returns the index of the first item with show type 1, the tip row, or -1 when there is none.
     */
    static int indexOfTip(List<Secret> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getShowType() == 1) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void commentOver140IsRefused140IsSent() throws Exception {
        long bob = person("bob-length").getUid();
        int id = secrets().post(bob, "长评论的秘密");
        final Device phone = secretsTab("alice-length");
        final SecretContentActivity detail = openDetail(phone, secretList(phone), "长评论的秘密");
        StringBuilder text = new StringBuilder();
        // 141 CJK characters, each counted as one, is one over the limit, as the toast's numbers
        // show.
        for (int i = 0; i < 141; i++) {
            text.append('字');
        }
        phone.run("type edit " + text);
        phone.run("tap send");
        assertEquals("内容不能超过140字，当前141字", lastToast());
        phone.run("wait 1500");
        // two ASCII letters count one
        phone.run("type edit " + text.substring(2) + "ab");
        phone.run("tap send");
        waitFor(phone, "the comment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.getData().size() == 1;
            }
        });
        assertEquals(text.substring(2) + "ab", detail.getData().get(0).getContent());
    }

    @Test
    public void pictureQueueUploadsEachOriginalUnderItsPicture() throws Exception {
        final Device phone = secretsTab("alice-queue");
        long alice = person("alice-queue").getUid();
        phone.run("menu send");
        phone.run("type secret_content 两张图");
        phone.run("picture");
        phone.run("picture");
        // Each round attaches one picture: pick 0 and then pick 1, which the check below pairs
        // with IMG_1 and IMG_2.
        for (int i = 0; i < 2; i++) {
            phone.run("wait 1500");
            phone.run("tap secret_add_picture");
            phone.run("item 0");
            phone.run("pick " + i);
            phone.run("wait 300");
        }
        assertEquals("图片(2/9)", ((TextView) phone.current().findViewById(R.id.secret_add_picture)).getText().toString());
        phone.run("menu send");
        final int[] id = new int[1];
        // as long as the upload queue's first delay needs, as above
        waitFor(phone, "the originals", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The id is read again each round, and kept in an array so the anonymous class can
                // write it; id[0] > 0 means a secret exists before its originals are asked for.
                id[0] = secrets().latest(alice);
                return id[0] > 0 && secrets().original(id[0], 0) != null && secrets().original(id[0], 1) != null;
            }
        }, 600);
        // each original is its own picture: the colour of the gallery picture picked at that place
        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (int i = 0; i < 2; i++) {
            // original returns a URL string, which is read over the server's HTTP.
            BufferedImage served = ImageIO.read(new URL(secrets().original(id[0], i)));
            BufferedImage picked = ImageIO.read(new File(gallery, "IMG_" + (i + 1) + ".jpg"));
            // The pixel at (240, 240) is compared, and the summed channel difference must stay
            // under 30, allowing small colour changes. For example, (200, 10, 10) against (190,
            // 15, 12) gives 10 + 5 + 2 = 17, which passes, while swapped pictures of clearly
            // different colours fail.
            Color want = new Color(picked.getRGB(240, 240));
            Color got = new Color(served.getRGB(240, 240));
            assertTrue(want + " " + got, Math.abs(want.getRed() - got.getRed()) + Math.abs(want.getGreen() - got.getGreen())
                    + Math.abs(want.getBlue() - got.getBlue()) < 30);
        }
    }
}

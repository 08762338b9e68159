/*
 * Drives the feed detail screen against a stub server holding a contact's post with many comments.
 * The first test likes the post, replies to a comment, deletes that reply by long press, collects
 * and uncollects the post, and opens the list of likers. The second keeps tapping "show all" until
 * it hides, then checks that each seeded comment was loaded exactly once. The third deletes one's
 * own feed from its detail menu, then opens a feed that was marked deleted on the server after the
 * list loaded. Each test waits on server state or screen text through FeedPhone.waitFor, so a step
 * that never happens fails after its timeout.
 */
package yolu.weirenmai.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.FeedState;
import yolu.stubs.server.User;
import yolu.weirenmai.R;
import yolu.weirenmai.TestServers;
import yolu.weirenmai.model.FeedComment;
import yolu.weirenmai.views.FeedContentView;

/** The detail of a feed: comments and their paging with "show all", replies and deletion, likes, likers, collecting, deletion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class FeedDetailTest extends TestServers {

    @Test
    public void commentsReplyDeleteAndLikeInTheDetail() throws Exception {
        User me = FeedPhone.person(server, "detail-me");
        User friend = FeedPhone.person(server, "detail-friend");
        FeedPhone.connect(server, me, friend);
        FeedState feeds = FeedState.of(server.getState());
        FeedState.Feed post = feeds.post(friend.getUid(), "详情测试");
        // 25 comments, added before sign-in; the detail must show the last one, "评论25", before the
        // test goes on.
        for (int i = 1; i <= 25; i++) {
            feeds.comment(post, friend.getUid(), "评论" + i, 0);
        }

        Device phone = FeedPhone.signIn(me);
        FeedPhone.waitForText(phone, "详情测试");
        phone.run("tap feed5_user_desc");
        FeedPhone.waitForText(phone, "详情");
        FeedPhone.waitForText(phone, "评论25");

        phone.run("tap praise_layout");
        FeedPhone.waitFor(phone, "like", () -> post.likes.contains(me.getUid()));

        // Tapping another person's comment starts a reply to it; after the 25 seeded comments
        // (indices 0 to 24) the reply is stored at index 25, with the friend as the person replied
        // to.
        phone.run("tap 评论23");
        phone.run("type edit 回复一下");
        phone.run("tap send");
        FeedPhone.waitForText(phone, "回复一下");
        assertEquals(friend.getUid(), post.comments.get(25).replyUid);

        // one's own comment: long press, then delete
        View mine = FeedPhone.viewWithText(phone, "回复detail-friend: 回复一下");
        // Climbs from the text view to the row with id comment_user; the long press must land on
        // that row, and the loop assumes the text sits inside it.
        while (mine.getId() != R.id.comment_user) {
            mine = (View) mine.getParent();
        }
        mine.performLongClick();
        phone.run("wait 100");
        phone.run("tap 删除");
        // A count back at 25 shows that only the reply was removed.
        FeedPhone.waitFor(phone, "comment deleted", () -> post.comments.size() == 25);

        phone.run("tap collect_iv");
        FeedPhone.waitFor(phone, "collected", () -> FeedState.of(server.getState()).isCollected(me.getUid(), FeedState.COLLECT_FEED, post.id));
        FeedPhone.waitFor(phone, "toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Runs the phone 700 ms before tapping the same button again; the second tap must turn
        // collecting off on the server.
        phone.run("wait 700");
        phone.run("tap collect_iv");
        FeedPhone.waitFor(phone, "uncollected", () -> !FeedState.of(server.getState()).isCollected(me.getUid(), FeedState.COLLECT_FEED, post.id));

        // the likers
        phone.run("tap imgs");
        FeedPhone.waitForText(phone, "赞过的人");
        // The likers list shows each person's company, which FeedPhone.person set to the name plus
        // "的公司".
        FeedPhone.waitForText(phone, "detail-me的公司");
        System.out.println(FeedPhone.texts(phone));
    }

    @Test
    public void showAllAndScrollingShowEveryCommentOnce() throws Exception {
        User me = FeedPhone.person(server, "paging-me");
        User friend = FeedPhone.person(server, "paging-friend");
        FeedPhone.connect(server, me, friend);
        FeedState feeds = FeedState.of(server.getState());
        FeedState.Feed post = feeds.post(friend.getUid(), "评论很多的动态");
        // 26 comments, enough that the detail first shows only part of them with a "show all" row.
        for (int i = 1; i <= 26; i++) {
            feeds.comment(post, friend.getUid(), "第" + i + "条评论", 0);
        }

        Device phone = FeedPhone.signIn(me);
        FeedPhone.waitForText(phone, "评论很多的动态");
        phone.run("tap feed5_user_desc");
        FeedPhone.waitForText(phone, "第26条评论");
        FeedContentView detail = (FeedContentView) phone.current();
        // Each round waits for the data to grow past the size before the tap, so a tap that loads
        // nothing fails on timeout instead of looping forever.
        while (phone.current().findViewById(R.id.comment_show_all).isShown()) {
            int shown = detail.getData().size();
            phone.run("tap comment_show_all_text");
            FeedPhone.waitFor(phone, "older comments", () -> detail.getData().size() > shown);
        }
        // Scrolls and runs half a second so any load the scroll starts has finished before the
        // rows are counted.
        phone.run("scroll");
        phone.run("wait 500");
        // all made in one second, the rows keep the order they came in: count them by number
        List<Integer> numbers = new ArrayList<Integer>();
        for (FeedComment comment : detail.getData()) {
            // Strips every non-digit, so "第12条评论" becomes 12.
            numbers.add(Integer.parseInt(comment.getContent().replaceAll("\\D", "")));
        }
        // Sorted, the list equals 1..26 only if every comment is there once: a missing or repeated
        // comment changes it.
        java.util.Collections.sort(numbers);
        List<Integer> expected = new ArrayList<Integer>();
        for (int i = 1; i <= 26; i++) {
            expected.add(i);
        }
        assertEquals(expected, numbers);
    }

    @Test
    public void authorDeletesTheFeedAndOthersSeeItGone() throws Exception {
        User me = FeedPhone.person(server, "delete-me");
        User friend = FeedPhone.person(server, "delete-friend");
        FeedPhone.connect(server, me, friend);
        FeedState.Feed gone = FeedState.of(server.getState()).post(friend.getUid(), "朋友删掉的动态");
        // Both posts exist before sign-in, so the first feed load shows them both; "gone" belongs
        // to the friend, "post" to the signed-in person.
        FeedState.Feed post = FeedState.of(server.getState()).post(me.getUid(), "要删除的动态");

        Device phone = FeedPhone.signIn(me);
        FeedPhone.waitForText(phone, "要删除的动态");
        phone.run("tap feed5_user_desc");
        FeedPhone.waitForText(phone, "详情");
        FeedPhone.waitForText(phone, "要删除的动态");
        phone.run("menu more");
        phone.run("tap 删除");
        // The delete choice asks for confirmation before the request is sent.
        phone.run("tap 确定");
        // find returns null once the server has removed the feed.
        FeedPhone.waitFor(phone, "deleted", () -> FeedState.of(server.getState()).find(post.id) == null);
        FeedPhone.waitFor(phone, "back on the feed", () -> phone.current().getClass().getSimpleName().equals("MainActivity"));
        FeedPhone.waitFor(phone, "gone from the feed", () -> !FeedPhone.texts(phone).contains("要删除的动态"));

        // a feed its author deleted after the list was loaded
        gone.deleted = true;
        phone.run("tap feed5_user_desc");
        // Opening the card makes the detail load report the feed as deleted; the app shows this
        // toast, returns to MainActivity and drops the card.
        FeedPhone.waitFor(phone, "toast", () -> "动态已被删除".equals(ShadowToast.getTextOfLatestToast()));
        FeedPhone.waitFor(phone, "back on the feed", () -> phone.current().getClass().getSimpleName().equals("MainActivity"));
        FeedPhone.waitFor(phone, "gone from the feed", () -> !FeedPhone.texts(phone).contains("朋友删掉的动态"));
    }
}

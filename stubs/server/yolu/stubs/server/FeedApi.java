/*
 * Part of the stand-in for the app's API server: the feed area (state in FeedState). Paging keys
 * as the app sends them: cursor_id (0 = from the newest), max_count, past (1 = older than the
 * cursor, 0 = newer). Field names as the app's models map them.
 *
 *   /feed/list-feed            -> list_info {list, has_more, total_count}, show_fill_profile,
 *                                 show_search: one's own and contacts' posts, posts contacts liked
 *                                 or commented on (spread_user_list), new contacts of contacts
 *                                 (type 6), and on the first page people one may know (type 1)
 *   /feed/hide-guide-feed      type 1 (fill profile) or 2 (search)
 *   /feed/get-feed             feed_id -> the feed; refused when it is deleted
 *   /feed/like-feed            feed_id, like 1/0
 *   /feed/comment-feed         feed_id, content, reply_id, reply_uid
 *   /feed/delete-comment       feed_id, comment_id (one's own comment, or any on one's feed)
 *   /feed/delete-feed          feed_id (the author's own)
 *   /feed/list-feed-comment    feed_id + paging -> list, total_count, has_more (oldest first)
 *   /feed/list-like-user       feed_id + paging -> list, total_count, has_more
 *   /feed/post-feed-v120       multipart pic1..pic9 (thumbnails), content, share_sina (1: the
 *                              post is printed as sent on to Weibo, "weibo: ...")
 *                              -> feed_id, pictures [picture_id, thumbnail_url, width, height]
 *   /feed/upload-picture-v120  multipart picture (the original), feed_id, picture_id
 *   /feed/report-feed-v121     feed_id, report_type, report_content: stored; the feed is held
 *                              back from others (sensitive) until looked at
 *   /topic/search-v150         key -> list_info {list [topic]}: topics (#name#) of the posts
 *   /topic/list-topic-v150     topic + paging -> as list-feed, the posts naming the topic
 *   /message/get-notice-list, /message/get-notice-list-v140   paging -> list, has_more: the
 *                              likes (type 2), comments (3) and replies (4) on one's feeds
 *   /message/mark-notice-list-v140   cursor_id: marks read the notices up to it
 *   /profile/collect/post-collect-v150, /profile/collect/cancel-collect-v150   type (0 feed,
 *                              1 secret), collId
 *   /profile/collect/list-feed-v150, /profile/collect/list-secret-v150   paging -> the collected
 *                              feeds (as list-feed) or secrets ({list, extra_list, has_more},
 *                              each rendered by the secret area's FeedState.CollectedItem)
 *   /weibo/share-spread-sina   -> ok
 *   /account/heart counts      1 new posts in one's stream, 2 unread notices
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class FeedApi {

    /** The feed asked for is deleted or was never there. */
    static final int FEED_GONE = 120;
    /** A comment that is empty or longer than the app allows. */
    static final int BAD_COMMENT = 121;
    /** The longest comment the app sends, in its own count (two ASCII characters count one). */
    static final int COMMENT_MAX = 140;
    /** The people one may know put on the stream's first page. */
    static final int MAY_KNOW_MAX = 10;

    static void register(WrmServer server) {
        HeartApi.addCounter(server, (state, user, counts) -> {
            FeedState feeds = FeedState.of(state);
            counts.put("1", feeds.newFeeds(state, user.getUid()));
            counts.put("2", feeds.unreadNotices(user.getUid()));
        });

        server.api("/feed/list-feed", call -> {
            User user = call.requireUser();
            State state = call.getState();
            FeedState feeds = FeedState.of(state);
            long cursor = longParam(call, "cursor_id");
            List<FeedState.Feed> stream = feeds.stream(state, user.getUid());
            ObjectNode root = feedPage(call, user, stream);
            if (cursor == 0) {
                if (!stream.isEmpty()) {
                    feeds.sawStream(user.getUid(), stream.get(stream.size() - 1).id);
                }
                ObjectNode mayKnow = mayKnow(state, user);
                if (mayKnow != null) {
                    ((ArrayNode) root.get("list_info").get("list")).insert(0, mayKnow);
                }
            }
            // sign-up fills only the basic fields: the guide to fill the rest shows until dismissed
            root.put("show_fill_profile", !feeds.guideHidden(user.getUid(), 1));
            root.put("show_search", !feeds.guideHidden(user.getUid(), 2));
            return root;
        });

        server.api("/feed/hide-guide-feed", call -> {
            User user = call.requireUser();
            FeedState.of(call.getState()).hideGuide(user.getUid(), (int) longParam(call, "type"));
            return ok();
        });

        server.api("/feed/get-feed", call -> {
            User user = call.requireUser();
            return feedJson(call.getState(), user, requireFeed(call));
        });

        server.api("/feed/like-feed", call -> {
            User user = call.requireUser();
            FeedState.Feed feed = requireFeed(call);
            FeedState.of(call.getState()).like(feed, user.getUid(), longParam(call, "like") == 1);
            return ok();
        });

        server.api("/feed/comment-feed", call -> {
            User user = call.requireUser();
            FeedState.Feed feed = requireFeed(call);
            String content = call.param("content") == null ? "" : call.param("content").trim();
            int length = wordCount(content);
            if (length == 0 || length > COMMENT_MAX) {
                throw new ApiError(BAD_COMMENT, "评论须在1到" + COMMENT_MAX + "字之间");
            }
            FeedState.Comment comment = FeedState.of(call.getState()).comment(feed, user.getUid(), content,
                    longParam(call, "reply_uid"));
            ObjectNode result = ok();
            result.put("comment_id", comment.id);
            return result;
        });

        server.api("/feed/delete-comment", call -> {
            User user = call.requireUser();
            FeedState.Feed feed = requireFeed(call);
            long commentId = longParam(call, "comment_id");
            synchronized (FeedState.of(call.getState())) {
                for (FeedState.Comment comment : feed.comments) {
                    if (comment.id == commentId) {
                        if (comment.uid != user.getUid() && feed.uid != user.getUid()) {
                            throw new ApiError(BAD_COMMENT, "只能删除自己的评论");
                        }
                        feed.comments.remove(comment);
                        return ok();
                    }
                }
            }
            throw new ApiError(BAD_COMMENT, "评论已被删除");
        });

        server.api("/feed/delete-feed", call -> {
            User user = call.requireUser();
            FeedState.Feed feed = requireFeed(call);
            if (feed.uid != user.getUid()) {
                throw new ApiError(FEED_GONE, "只能删除自己的动态");
            }
            synchronized (FeedState.of(call.getState())) {
                feed.deleted = true;
            }
            return ok();
        });

        server.api("/feed/list-feed-comment", call -> {
            User user = call.requireUser();
            FeedState.Feed feed = requireFeed(call);
            List<FeedState.Comment> comments;
            synchronized (FeedState.of(call.getState())) {
                comments = new ArrayList<FeedState.Comment>(feed.comments);
            }
            // comments are read oldest first; cursor 0 is the newest page, as for the feed list
            Object[] page = FeedState.page(comments, c -> c.id, longParam(call, "cursor_id"),
                    (int) longParam(call, "max_count"), (int) longParam(call, "past"));
            ObjectNode result = WrmServer.JSON.createObjectNode();
            ArrayNode list = result.putArray("list");
            for (Object comment : (List<?>) page[0]) {
                list.add(commentJson(call.getState(), user, (FeedState.Comment) comment));
            }
            result.put("total_count", comments.size());
            result.put("has_more", (Boolean) page[1]);
            return result;
        });

        server.api("/feed/list-like-user", call -> {
            User user = call.requireUser();
            FeedState.Feed feed = requireFeed(call);
            List<Long> likers;
            synchronized (FeedState.of(call.getState())) {
                likers = new ArrayList<Long>(feed.likes);
            }
            // a liker's cursor is the place of the like, counted from 1
            Object[] page = FeedState.page(likers, uid -> likers.indexOf(uid) + 1, longParam(call, "cursor_id"),
                    (int) longParam(call, "max_count"), (int) longParam(call, "past"));
            ObjectNode result = WrmServer.JSON.createObjectNode();
            ArrayNode list = result.putArray("list");
            for (Object uid : (List<?>) page[0]) {
                ObjectNode info = userJson(call.getState(), user, (Long) uid);
                info.put("cursor_id", likers.indexOf(uid) + 1);
                list.insert(0, info);
            }
            result.put("total_count", likers.size());
            result.put("has_more", (Boolean) page[1]);
            return result;
        });

        server.api("/feed/post-feed-v120", call -> {
            User user = call.requireUser();
            FeedState feeds = FeedState.of(call.getState());
            FeedState.Feed feed = feeds.post(user.getUid(), call.param("content"));
            if ("1".equals(call.param("share_sina"))) {
                // the post goes on to the author's Weibo, as the maker's server would send it
                System.out.println("weibo: " + user.getSigninName() + " shared feed " + feed.id + ": " + feed.content);
            }
            ObjectNode result = WrmServer.JSON.createObjectNode();
            result.put("feed_id", feed.id);
            ArrayNode pictures = result.putArray("pictures");
            for (int i = 1; i <= 9; i++) {
                byte[] data = call.part("pic" + i);
                if (data != null) {
                    FeedState.Picture picture = feeds.addPicture(feed);
                    picture.thumbnailUrl = Pictures.store(call, data);
                    int[] size = imageSize(data);
                    picture.width = size[0];
                    picture.height = size[1];
                    pictures.add(pictureJson(picture));
                }
            }
            return result;
        });

        server.api("/feed/upload-picture-v120", call -> {
            User user = call.requireUser();
            FeedState.Feed feed = requireFeed(call);
            long pictureId = longParam(call, "picture_id");
            byte[] data = call.part("picture");
            if (feed.uid != user.getUid() || data == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "无法上传图片");
            }
            synchronized (FeedState.of(call.getState())) {
                for (FeedState.Picture picture : feed.pictures) {
                    if (picture.id == pictureId) {
                        picture.url = Pictures.store(call, data);
                        return ok();
                    }
                }
            }
            throw new ApiError(ApiError.BAD_PARAMS, "无法上传图片");
        });

        server.api("/feed/report-feed-v121", call -> {
            User user = call.requireUser();
            FeedState.Feed feed = requireFeed(call);
            FeedState.of(call.getState()).report(user.getUid(), feed, (int) longParam(call, "report_type"),
                    call.param("report_content"));
            return ok();
        });

        server.api("/topic/search-v150", call -> {
            call.requireUser();
            ObjectNode result = WrmServer.JSON.createObjectNode();
            ArrayNode list = result.putObject("list_info").putArray("list");
            for (String topic : FeedState.of(call.getState()).topics(call.param("key"))) {
                list.add(topic);
            }
            return result;
        });

        server.api("/topic/list-topic-v150", call -> {
            User user = call.requireUser();
            List<FeedState.Feed> found = FeedState.of(call.getState()).topicFeeds(call.requireParam("topic"));
            if (found.isEmpty()) {
                throw new ApiError(FEED_GONE, "话题已不存在");
            }
            ObjectNode root = feedPage(call, user, found);
            root.put("show_fill_profile", false);
            root.put("show_search", false);
            return root;
        });

        WrmServer.ApiHandler notices = call -> {
            User user = call.requireUser();
            State state = call.getState();
            List<FeedState.Notice> all = FeedState.of(state).noticesTo(user.getUid());
            Object[] page = FeedState.page(all, n -> n.id, longParam(call, "cursor_id"),
                    (int) longParam(call, "max_count"), (int) longParam(call, "past"));
            ObjectNode result = WrmServer.JSON.createObjectNode();
            ArrayNode list = result.putArray("list");
            for (Object item : (List<?>) page[0]) {
                list.insert(0, noticeJson(state, user, (FeedState.Notice) item));
            }
            result.put("has_more", (Boolean) page[1]);
            return result;
        };
        server.api("/message/get-notice-list", notices);
        server.api("/message/get-notice-list-v140", notices);

        server.api("/message/mark-notice-list-v140", call -> {
            User user = call.requireUser();
            FeedState.of(call.getState()).markRead(user.getUid(), longParam(call, "cursor_id"));
            return ok();
        });

        server.api("/profile/collect/post-collect-v150", call -> {
            User user = call.requireUser();
            int type = (int) longParam(call, "type");
            long id = Long.parseLong(call.requireParam("collId"));
            if (type == FeedState.COLLECT_FEED) {
                requireFeed(call.getState(), id);
            }
            if (!FeedState.of(call.getState()).collect(user.getUid(), type, id)) {
                throw new ApiError(ApiError.BAD_PARAMS, "已经收藏过了");
            }
            return ok();
        });

        server.api("/profile/collect/cancel-collect-v150", call -> {
            User user = call.requireUser();
            if (!FeedState.of(call.getState()).uncollect(user.getUid(), (int) longParam(call, "type"),
                    Long.parseLong(call.requireParam("collId")))) {
                throw new ApiError(ApiError.BAD_PARAMS, "没有收藏");
            }
            return ok();
        });

        server.api("/profile/collect/list-feed-v150", call -> {
            User user = call.requireUser();
            FeedState feeds = FeedState.of(call.getState());
            List<FeedState.Feed> found = new ArrayList<FeedState.Feed>();
            List<Long> cursors = new ArrayList<Long>();
            for (FeedState.Collected entry : feeds.collectedBy(user.getUid(), FeedState.COLLECT_FEED)) {
                FeedState.Feed feed = feeds.find(entry.itemId);
                if (feed != null) {
                    found.add(feed);
                    cursors.add(entry.id);
                }
            }
            Object[] page = FeedState.page(found, f -> cursors.get(found.indexOf(f)), longParam(call, "cursor_id"),
                    (int) longParam(call, "max_count"), (int) longParam(call, "past"));
            ObjectNode root = WrmServer.JSON.createObjectNode();
            ObjectNode listInfo = root.putObject("list_info");
            ArrayNode list = listInfo.putArray("list");
            for (Object item : (List<?>) page[0]) {
                ObjectNode json = feedJson(call.getState(), user, (FeedState.Feed) item);
                json.put("cursor_id", cursors.get(found.indexOf(item)));
                list.insert(0, json);
            }
            listInfo.put("has_more", (Boolean) page[1]);
            listInfo.put("total_count", found.size());
            root.put("show_fill_profile", false);
            root.put("show_search", false);
            return root;
        });

        server.api("/profile/collect/list-secret-v150", call -> {
            User user = call.requireUser();
            State state = call.getState();
            FeedState feeds = FeedState.of(state);
            FeedState.CollectedItem render = feeds.collectedItem(FeedState.COLLECT_SECRET);
            List<FeedState.Collected> entries = feeds.collectedBy(user.getUid(), FeedState.COLLECT_SECRET);
            Object[] page = FeedState.page(entries, e -> e.id, longParam(call, "cursor_id"),
                    (int) longParam(call, "max_count"), (int) longParam(call, "past"));
            ObjectNode result = WrmServer.JSON.createObjectNode();
            ArrayNode list = result.putArray("list");
            for (Object item : (List<?>) page[0]) {
                FeedState.Collected entry = (FeedState.Collected) item;
                ObjectNode json = render == null ? null : render.toJson(state, user, entry.itemId);
                if (json != null) {
                    json.put("cursor_id", entry.id);
                    json.put("collected", true);
                    list.insert(0, json);
                }
            }
            result.putArray("extra_list");
            result.put("has_more", (Boolean) page[1]);
            return result;
        });

        server.api("/weibo/share-spread-sina", call -> {
            call.requireUser();
            return ok();
        });
    }

    // ---- the JSON the app reads

    static ObjectNode ok() {
        ObjectNode result = WrmServer.JSON.createObjectNode();
        result.put("ok", true);
        return result;
    }

    static long longParam(Call call, String name) throws ApiError {
        String value = call.param(name);
        try {
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAMS, "参数有误 " + name);
        }
    }

    static FeedState.Feed requireFeed(Call call) throws ApiError {
        return requireFeed(call.getState(), longParam(call, "feed_id"));
    }

    static FeedState.Feed requireFeed(State state, long id) throws ApiError {
        FeedState.Feed feed = FeedState.of(state).find(id);
        if (feed == null) {
            throw new ApiError(FEED_GONE, "动态已被删除");
        }
        return feed;
    }

    /** The app's length of a text: two ASCII characters count as one (WrmStringUtils). */
    static int wordCount(String text) {
        int weight = 0;
        for (int i = 0; i < text.length(); i++) {
            weight += text.charAt(i) < 128 ? 1 : 2;
        }
        return (weight + 1) / 2;
    }

    /** A page of feeds as list-feed answers, newest first. */
    static ObjectNode feedPage(Call call, User viewer, List<FeedState.Feed> feeds) throws ApiError {
        Object[] page = FeedState.page(feeds, f -> f.id, longParam(call, "cursor_id"),
                (int) longParam(call, "max_count"), (int) longParam(call, "past"));
        ObjectNode root = WrmServer.JSON.createObjectNode();
        ObjectNode listInfo = root.putObject("list_info");
        ArrayNode list = listInfo.putArray("list");
        for (Object feed : (List<?>) page[0]) {
            list.insert(0, feedJson(call.getState(), viewer, (FeedState.Feed) feed));
        }
        listInfo.put("has_more", (Boolean) page[1]);
        listInfo.put("total_count", feeds.size());
        return root;
    }

    /** A user as UserInfo reads one, with the viewer's relation (BasicInfo.StatusType). */
    static ObjectNode userJson(State state, User viewer, long uid) {
        User user = state.findByUid(uid);
        ObjectNode info = user == null ? WrmServer.JSON.createObjectNode() : (ObjectNode) Profiles.of(state).checkStatus(user).get("basic_info");
        info.put("uid", uid);
        Relations relations = Relations.of(state);
        int status = relations.connected(viewer.getUid(), uid) || viewer.getUid() == uid ? 0
                : relations.pending(viewer.getUid(), uid) != null ? 2
                : relations.pending(uid, viewer.getUid()) != null ? 3 : 1;
        info.put("status", status);
        int common = 0;
        for (long contact : relations.contactsOf(viewer.getUid())) {
            if (uid != viewer.getUid() && relations.connected(contact, uid)) {
                common++;
            }
        }
        info.put("common_friends_count", common);
        return info;
    }

    static ObjectNode userList(State state, User viewer, List<Long> uids, int max) {
        ObjectNode list = WrmServer.JSON.createObjectNode();
        ArrayNode users = list.putArray("list");
        for (int i = 0; i < uids.size() && i < max; i++) {
            users.add(userJson(state, viewer, uids.get(i)));
        }
        list.put("total_count", uids.size());
        list.put("has_more", uids.size() > max);
        return list;
    }

    static ObjectNode pictureJson(FeedState.Picture picture) {
        ObjectNode json = WrmServer.JSON.createObjectNode();
        json.put("picture_id", picture.id);
        json.put("thumbnail_url", picture.thumbnailUrl);
        json.put("width", picture.width);
        json.put("height", picture.height);
        return json;
    }

    static ObjectNode commentJson(State state, User viewer, FeedState.Comment comment) {
        ObjectNode json = WrmServer.JSON.createObjectNode();
        json.put("comment_id", comment.id);
        json.put("cursor_id", comment.id);
        json.put("content", comment.content);
        json.put("time", comment.time);
        json.set("user", userJson(state, viewer, comment.uid));
        if (comment.replyUid != 0) {
            json.set("user_comment_to", userJson(state, viewer, comment.replyUid));
        }
        json.put("spam", 0);
        return json;
    }

    /** A feed as the viewer sees it. */
    static ObjectNode feedJson(State state, User viewer, FeedState.Feed feed) {
        FeedState feeds = FeedState.of(state);
        Relations relations = Relations.of(state);
        ObjectNode json = WrmServer.JSON.createObjectNode();
        synchronized (feeds) {
            json.put("type", feed.type);
            json.put("feed_id", feed.id);
            json.put("cursor_id", feed.id);
            json.put("time", feed.time);
            json.put("sensitive", feed.sensitive ? 1 : 0);
            if (feed.type == 6) {
                ArrayNode users = json.putArray("users");
                ArrayNode relation = json.putArray("relation");
                List<Long> shown = new ArrayList<Long>();
                for (long[] pair : feeds.relationsSeenBy(relations, feed, viewer.getUid())) {
                    ObjectNode item = relation.addObject();
                    item.put("uid", pair[0]);
                    item.put("added_uid", pair[1]);
                    item.put("time", feed.time);
                    for (long uid : pair) {
                        if (!shown.contains(uid)) {
                            shown.add(uid);
                            users.add(userJson(state, viewer, uid));
                        }
                    }
                }
                return json;
            }
            json.set("user", userJson(state, viewer, feed.uid));
            json.put("content", feed.content);
            json.put("source", "");
            json.put("share_url", "http://127.0.0.1/feed/" + feed.id);
            json.put("author", feed.uid == viewer.getUid() ? 1 : 0);
            json.put("liked", feed.likes.contains(viewer.getUid()) ? 1 : 0);
            json.put("collected", feeds.isCollected(viewer.getUid(), FeedState.COLLECT_FEED, feed.id));
            json.put("recommend", 0);
            List<Long> likers = new ArrayList<Long>(feed.likes);
            java.util.Collections.reverse(likers);
            json.set("like_user_list", userList(state, viewer, likers, 10));
            ObjectNode comments = json.putObject("comment_list");
            ArrayNode commentItems = comments.putArray("list");
            // the newest four, oldest first, as the detail lists comments
            for (int i = Math.max(0, feed.comments.size() - 4); i < feed.comments.size(); i++) {
                commentItems.add(commentJson(state, viewer, feed.comments.get(i)));
            }
            comments.put("total_count", feed.comments.size());
            comments.put("has_more", feed.comments.size() > 4);
            json.put("no_spam_comment_count", feed.comments.size());
            ArrayNode pictures = json.putArray("pictures");
            for (FeedState.Picture picture : feed.pictures) {
                pictures.add(pictureJson(picture));
            }
            List<Long> spreaders = feeds.spreaders(relations, feed, viewer.getUid());
            json.put("has_spread", spreaders.isEmpty() ? 0 : 1);
            json.set("spread_user_list", userList(state, viewer, spreaders, 3));
        }
        return json;
    }

    /** People one may know: signed-up people with a profile one is not connected with and has not ignored. */
    static ObjectNode mayKnow(State state, User viewer) {
        Relations relations = Relations.of(state);
        ArrayNode users = WrmServer.JSON.createArrayNode();
        for (User user : state.users()) {
            if (user.getUid() != viewer.getUid() && user.hasProfile() && !relations.connected(viewer.getUid(), user.getUid())
                    && !state.area(SignupApi.class).ignores(viewer.getUid(), user.getUid()) && users.size() < MAY_KNOW_MAX) {
                users.add(userJson(state, viewer, user.getUid()));
            }
        }
        if (users.size() == 0) {
            return null;
        }
        ObjectNode json = WrmServer.JSON.createObjectNode();
        json.put("type", 1);
        // one card a person, apart from the posts' ids
        json.put("feed_id", -viewer.getUid());
        json.put("cursor_id", Long.MAX_VALUE);
        json.put("time", FeedState.now());
        json.put("sub_type", 3);
        json.set("recommend_users", users);
        return json;
    }

    static ObjectNode noticeJson(State state, User viewer, FeedState.Notice notice) {
        ObjectNode json = WrmServer.JSON.createObjectNode();
        json.put("cursor_id", notice.id);
        json.put("type", notice.type);
        json.set("user", userJson(state, viewer, notice.from));
        json.put("content", notice.content);
        json.put("time", notice.time);
        json.put("feed_id", notice.feedId);
        FeedState.Feed feed = FeedState.of(state).find(notice.feedId);
        if (feed != null) {
            json.set("feed", feedJson(state, viewer, feed));
            json.put("author", feed.uid == viewer.getUid());
        }
        json.put("read", notice.read);
        return json;
    }

    static int[] imageSize(byte[] data) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            return image == null ? new int[] {0, 0} : new int[] {image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            return new int[] {0, 0};
        }
    }
}

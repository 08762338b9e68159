/*
 * Part of the stand-in for the app's API server: anonymous secrets.
 *
 *   /secret/list-secret {cursor_id, max_count, past}     -> {list, extra_list, has_more}: every
 *                 secret, newest first (past 1: older than cursor_id, cursor 0: the newest); the
 *                 first page carries a tip row (extra type 2) at its fourth place, or at its end
 *                 when shorter
 *   /secret/get-secret {secret_id}                       -> the secret with comment_info (its
 *                 first comments, oldest first)
 *   /secret/list-secret-comment {secret_id, cursor_id, max_count, past} -> {list, has_more}:
 *                 the comments after cursor_id
 *   /secret/comment-secret {secret_id, content, cursor_id} -> the comments after cursor_id,
 *                 the new one among them
 *   /secret/like-secret {secret_id, like 1|0}
 *   /secret/delete-secret {secret_id}                    (the author only)
 *   /secret/report-secret-v121 {secret_id, report_type, report_content}: a secret reported by
 *                 SPAM_REPORTS people is spam (the app hides it from others)
 *   /secret/list-tag-secret {tag_id, cursor_id, max_count, past} -> {secret_list, subscribe}
 *   /secret/subscribe-secret-tag {tag_id, subscribe 1|0}
 *   /secret/post-secret {content}; /secret/post-secret-v120 (multipart: content, pic1..pic9) ->
 *                 {secret_id, pictures}; /secret/upload-picture-v120 (multipart: picture,
 *                 secret_id, picture_id) stores the original of a posted picture
 *   /secret/list-secret-notification-v140 {cursor_id, max_count, past} -> {list}: notices of
 *                 likes and comments on one's secrets, newest first;
 *   /secret/mark-secret-notification-v140 marks them all read
 *   heartbeat 3: secrets by others since one's last first page; 4: unread notices
 *
 * Secrets are anonymous: another viewer gets no uid, only a "source" telling how near the author
 * is. Tags are the #name# words of the content, at most two. Collections are the feed area's
 * (FeedState), which shows collected secrets as this class gives them.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class SecretApi {

    /** No such secret, or it was deleted. */
    static final int GONE = 400;
    /** Only the author may do this. */
    static final int NOT_AUTHOR = 401;

    static final int SPAM_REPORTS = 3;
    static final int TIP_POSITION = 3;
    static final int MAX_TAGS = 2;
    static final int PRAISE = 1;
    static final int COMMENT = 2;

    static class Picture {
        long id;
        String thumbnailUrl;
        String url;
        int width;
        int height;
    }

    static class Comment {
        long cursor;
        long uid;
        String content;
        int position;
        long time;
    }

    static class Secret {
        int id;
        long uid;
        String content;
        long time;
        boolean deleted;
        final List<Picture> pictures = new ArrayList<Picture>();
        final List<Integer> tags = new ArrayList<Integer>();
        final Set<Long> likers = new HashSet<Long>();
        final Set<Long> reporters = new HashSet<Long>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static class Notice {
        long cursor;
        long uid;
        int secretId;
        int type;
        int count;
        boolean read;
        /** Who liked, for a notice of likes: it counts people, not each like again. */
        final Set<Long> likers = new HashSet<Long>();
    }

    /** Everything about secrets; one per server. Methods run under its lock. */
    public static class Secrets {
        private final List<Secret> secrets = new ArrayList<Secret>();
        private final Map<Integer, String> tagNames = new LinkedHashMap<Integer, String>();
        private final Map<Long, Set<Integer>> subscriptions = new HashMap<Long, Set<Integer>>();
        private final List<Notice> notices = new ArrayList<Notice>();
        /** The newest secret id each user has seen on a first page. */
        private final Map<Long, Integer> seen = new HashMap<Long, Integer>();
        private long nextCursor = 1;
        private long nextPicture = 1;

        /** Posts a secret for the user; returns its id. */
        public synchronized int post(long uid, String content) {
            Secret secret = new Secret();
            secret.id = secrets.size() + 1;
            secret.uid = uid;
            secret.content = content == null ? "" : content;
            secret.time = System.currentTimeMillis() / 1000;
            Matcher tag = Pattern.compile("#([^#\\s]+)#").matcher(secret.content);
            while (tag.find() && secret.tags.size() < MAX_TAGS) {
                int tagId = tagId(tag.group(1));
                if (!secret.tags.contains(tagId)) {
                    secret.tags.add(tagId);
                }
            }
            secrets.add(secret);
            return secret.id;
        }

        /** Adds a comment to a secret; returns the secret's id. */
        public synchronized int comment(long uid, int secretId, String content) throws ApiError {
            Secret secret = find(secretId);
            Comment comment = new Comment();
            comment.cursor = nextCursor++;
            comment.uid = uid;
            comment.content = content;
            comment.position = secret.comments.size() + 1;
            comment.time = System.currentTimeMillis() / 1000;
            secret.comments.add(comment);
            notify(secret, uid, COMMENT);
            return secretId;
        }

        public synchronized void like(long uid, int secretId, boolean like) throws ApiError {
            Secret secret = find(secretId);
            if (!like) {
                secret.likers.remove(uid);
            } else if (secret.likers.add(uid)) {
                notify(secret, uid, PRAISE);
            }
        }

        /** Deletes a secret of the user's own. */
        public synchronized void delete(long uid, int secretId) throws ApiError {
            Secret secret = find(secretId);
            if (secret.uid != uid) {
                throw new ApiError(NOT_AUTHOR, "只能删除自己的秘密");
            }
            secret.deleted = true;
        }

        public synchronized boolean exists(int secretId) {
            return secretId >= 1 && secretId <= secrets.size() && !secrets.get(secretId - 1).deleted;
        }

        public synchronized Set<Long> likers(int secretId) throws ApiError {
            return new HashSet<Long>(find(secretId).likers);
        }

        public synchronized Set<Long> reporters(int secretId) throws ApiError {
            return new HashSet<Long>(find(secretId).reporters);
        }

        /** The id of the user's newest secret, or 0. */
        public synchronized int latest(long uid) {
            for (int i = secrets.size() - 1; i >= 0; i--) {
                if (secrets.get(i).uid == uid) {
                    return secrets.get(i).id;
                }
            }
            return 0;
        }

        /** The URL of the original of the secret's picture at index, or null before it came. */
        public synchronized String original(int secretId, int index) throws ApiError {
            Picture picture = find(secretId).pictures.get(index);
            return picture.url.equals(picture.thumbnailUrl) ? null : picture.url;
        }

        public synchronized boolean subscribed(long uid, int tagId) {
            Set<Integer> tags = subscriptions.get(uid);
            return tags != null && tags.contains(tagId);
        }

        /** Reports a secret; by SPAM_REPORTS people it is spam. */
        public synchronized void report(long uid, int secretId) throws ApiError {
            find(secretId).reporters.add(uid);
        }

        private int tagId(String name) {
            for (Map.Entry<Integer, String> entry : tagNames.entrySet()) {
                if (entry.getValue().equals(name)) {
                    return entry.getKey();
                }
            }
            int id = tagNames.size() + 1;
            tagNames.put(id, name);
            return id;
        }

        Secret find(int secretId) throws ApiError {
            if (secretId < 1 || secretId > secrets.size() || secrets.get(secretId - 1).deleted) {
                throw new ApiError(GONE, "该秘密已被删除");
            }
            return secrets.get(secretId - 1);
        }

        /** Secrets not deleted, newest first, with the tag when tagId > 0. */
        List<Secret> listed(int tagId) {
            List<Secret> found = new ArrayList<Secret>();
            for (int i = secrets.size() - 1; i >= 0; i--) {
                Secret secret = secrets.get(i);
                if (!secret.deleted && (tagId <= 0 || secret.tags.contains(tagId))) {
                    found.add(secret);
                }
            }
            return found;
        }

        /** A page of secrets: the newest (past 0, or cursor 0) or those older than cursor (past 1). */
        ObjectNode page(State state, long viewer, List<Secret> all, long cursor, int max, boolean past) {
            ObjectNode page = WrmServer.JSON.createObjectNode();
            ArrayNode list = page.putArray("list");
            int taken = 0;
            boolean more = false;
            for (Secret secret : all) {
                if (past && cursor > 0 && secret.id >= cursor) {
                    continue;
                }
                if (taken == max) {
                    more = true;
                    break;
                }
                list.add(json(state, viewer, secret, false));
                taken++;
            }
            page.put("has_more", more);
            return page;
        }

        /** The secret as the viewer sees it; with its first comments when withComments. */
        ObjectNode json(State state, long viewer, Secret secret, boolean withComments) {
            ObjectNode node = WrmServer.JSON.createObjectNode();
            node.put("secret_id", secret.id);
            node.put("cursor_id", secret.id);
            boolean author = secret.uid == viewer;
            node.put("uid", author ? secret.uid : 0);
            node.put("author", author);
            node.put("source", source(state, viewer, secret.uid));
            node.put("content", secret.content);
            node.put("time", secret.time);
            ArrayNode pictures = node.putArray("pictures");
            for (Picture picture : secret.pictures) {
                pictures.add(json(picture));
            }
            node.put("liked", secret.likers.contains(viewer));
            node.put("collected", FeedState.of(state).isCollected(viewer, FeedState.COLLECT_SECRET, secret.id));
            node.put("like_count", secret.likers.size());
            node.put("comment_count", secret.comments.size());
            node.put("spam", secret.reporters.size() >= SPAM_REPORTS);
            ArrayNode tags = node.putArray("tags");
            for (int tagId : secret.tags) {
                tags.addObject().put("tag_id", tagId).put("name", tagNames.get(tagId));
            }
            if (withComments) {
                node.set("comment_info", comments(secret, 0, 20));
            }
            return node;
        }

        private static String source(State state, long viewer, long author) {
            switch (Relations.of(state).degree(viewer, author)) {
                case 0:
                    return "我发的秘密";
                case 1:
                    return "来自好友";
                case 2:
                    return "来自好友的好友";
                default:
                    return "来自人脉圈";
            }
        }

        static ObjectNode json(Picture picture) {
            ObjectNode node = WrmServer.JSON.createObjectNode();
            node.put("picture_id", picture.id);
            node.put("thumbnail_url", picture.thumbnailUrl);
            node.put("url", picture.url);
            node.put("width", picture.width);
            node.put("height", picture.height);
            return node;
        }

        /** The comments after cursor, oldest first, at most max. */
        ObjectNode comments(Secret secret, long cursor, int max) {
            ObjectNode page = WrmServer.JSON.createObjectNode();
            ArrayNode list = page.putArray("list");
            int taken = 0;
            boolean more = false;
            for (Comment comment : secret.comments) {
                if (comment.cursor <= cursor) {
                    continue;
                }
                if (taken == max) {
                    more = true;
                    break;
                }
                ObjectNode node = list.addObject();
                node.put("cursor_id", comment.cursor);
                node.put("content", comment.content);
                node.put("position", comment.position);
                node.put("time", comment.time);
                node.put("author", comment.uid == secret.uid);
                node.put("spam", false);
                taken++;
            }
            page.put("has_more", more);
            return page;
        }

        /** A notice to the author of a like or comment by someone else. */
        void notify(Secret secret, long actor, int type) {
            if (actor == secret.uid) {
                return;
            }
            Notice notice = null;
            for (Notice n : notices) {
                if (n.uid == secret.uid && n.secretId == secret.id && n.type == type && !n.read) {
                    notice = n;
                }
            }
            if (notice == null) {
                notice = new Notice();
                notice.uid = secret.uid;
                notice.secretId = secret.id;
                notice.type = type;
                notices.add(notice);
            }
            if (type != PRAISE || notice.likers.add(actor)) {
                notice.count++;
            }
            notice.cursor = nextCursor++;
        }

        public synchronized int unreadNotices(long uid) {
            int count = 0;
            for (Notice notice : notices) {
                if (notice.uid == uid && !notice.read && !secrets.get(notice.secretId - 1).deleted) {
                    count++;
                }
            }
            return count;
        }

        synchronized int newSecrets(long uid) {
            Integer last = seen.get(uid);
            int count = 0;
            for (Secret secret : secrets) {
                if (!secret.deleted && secret.uid != uid && (last == null || secret.id > last)) {
                    count++;
                }
            }
            return count;
        }
    }

    private static int intParam(Call call, String name) throws ApiError {
        try {
            return Integer.parseInt(call.requireParam(name));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAMS, "参数有误 " + name);
        }
    }

    private static long longParam(Call call, String name, long otherwise) throws ApiError {
        String value = call.param(name);
        try {
            return value == null || value.isEmpty() ? otherwise : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAMS, "参数有误 " + name);
        }
    }

    private static ObjectNode done() {
        return WrmServer.JSON.createObjectNode().put("success", 1);
    }

    private static Picture picture(Call call, Secrets secrets, byte[] data) {
        Picture picture = new Picture();
        synchronized (secrets) {
            picture.id = secrets.nextPicture++;
        }
        picture.thumbnailUrl = Pictures.store(call, data);
        picture.url = picture.thumbnailUrl;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image != null) {
                picture.width = image.getWidth();
                picture.height = image.getHeight();
            }
        } catch (IOException e) {
            // not a picture the JDK reads: no size
        }
        return picture;
    }

    static void register(WrmServer server) {
        final Secrets secrets = server.getState().area(Secrets.class);

        HeartApi.addCounter(server, new HeartApi.Counter() {
            @Override
            public void count(State state, User user, ObjectNode counts) {
                counts.put("3", secrets.newSecrets(user.getUid()));
                counts.put("4", secrets.unreadNotices(user.getUid()));
            }
        });

        FeedState.addCollectedItem(server, FeedState.COLLECT_SECRET, new FeedState.CollectedItem() {
            @Override
            public ObjectNode toJson(State state, User viewer, long id) {
                synchronized (secrets) {
                    return secrets.exists((int) id) ? secrets.json(state, viewer.getUid(), secrets.secrets.get((int) id - 1), false) : null;
                }
            }
        });

        server.api("/secret/list-secret", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                boolean past = "1".equals(call.param("past"));
                synchronized (secrets) {
                    List<Secret> all = secrets.listed(0);
                    ObjectNode page = secrets.page(call.getState(), user.getUid(), all,
                            longParam(call, "cursor_id", 0), (int) longParam(call, "max_count", 20), past);
                    if (!past) {
                        secrets.seen.put(user.getUid(), all.isEmpty() ? 0 : all.get(0).id);
                        ObjectNode tip = page.putArray("extra_list").addObject();
                        tip.put("type", 2);
                        tip.put("position", Math.min(TIP_POSITION, page.get("list").size()));
                        tip.put("tipoff_text", "身边有什么新鲜事？匿名说出来");
                        tip.put("tipoff_button_text", "我来爆料");
                    }
                    return page;
                }
            }
        });

        server.api("/secret/get-secret", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                synchronized (secrets) {
                    return secrets.json(call.getState(), user.getUid(), secrets.find(intParam(call, "secret_id")), true);
                }
            }
        });

        server.api("/secret/list-secret-comment", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.requireUser();
                synchronized (secrets) {
                    return secrets.comments(secrets.find(intParam(call, "secret_id")),
                            longParam(call, "cursor_id", 0), (int) longParam(call, "max_count", 20));
                }
            }
        });

        server.api("/secret/comment-secret", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                String content = call.requireParam("content").trim();
                if (content.isEmpty()) {
                    throw new ApiError(ApiError.BAD_PARAMS, "评论不能为空");
                }
                synchronized (secrets) {
                    Secret secret = secrets.find(secrets.comment(user.getUid(), intParam(call, "secret_id"), content));
                    return secrets.comments(secret, longParam(call, "cursor_id", 0), Integer.MAX_VALUE);
                }
            }
        });

        server.api("/secret/like-secret", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                secrets.like(user.getUid(), intParam(call, "secret_id"), "1".equals(call.param("like")));
                return done();
            }
        });

        server.api("/secret/delete-secret", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                secrets.delete(user.getUid(), intParam(call, "secret_id"));
                return done();
            }
        });

        server.api("/secret/report-secret-v121", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                secrets.report(user.getUid(), intParam(call, "secret_id"));
                return done();
            }
        });

        server.api("/secret/list-tag-secret", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                int tagId = intParam(call, "tag_id");
                synchronized (secrets) {
                    if (!secrets.tagNames.containsKey(tagId)) {
                        throw new ApiError(ApiError.BAD_PARAMS, "没有这个标签");
                    }
                    ObjectNode root = WrmServer.JSON.createObjectNode();
                    root.set("secret_list", secrets.page(call.getState(), user.getUid(), secrets.listed(tagId),
                            longParam(call, "cursor_id", 0), (int) longParam(call, "max_count", 25),
                            "1".equals(call.param("past"))));
                    Set<Integer> subscribed = secrets.subscriptions.get(user.getUid());
                    root.put("subscribe", subscribed != null && subscribed.contains(tagId));
                    return root;
                }
            }
        });

        server.api("/secret/subscribe-secret-tag", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                int tagId = intParam(call, "tag_id");
                synchronized (secrets) {
                    if (!secrets.tagNames.containsKey(tagId)) {
                        throw new ApiError(ApiError.BAD_PARAMS, "没有这个标签");
                    }
                    Set<Integer> subscribed = secrets.subscriptions.get(user.getUid());
                    if (subscribed == null) {
                        subscribed = new HashSet<Integer>();
                        secrets.subscriptions.put(user.getUid(), subscribed);
                    }
                    if ("1".equals(call.param("subscribe"))) {
                        subscribed.add(tagId);
                    } else {
                        subscribed.remove(tagId);
                    }
                    return done();
                }
            }
        });

        server.api("/secret/post-secret", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                return WrmServer.JSON.createObjectNode().put("secret_id",
                        secrets.post(user.getUid(), call.requireParam("content")));
            }
        });

        server.api("/secret/post-secret-v120", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                List<Picture> pictures = new ArrayList<Picture>();
                // the app names no file for these parts
                for (int i = 1; i <= 9 && call.part("pic" + i) != null; i++) {
                    pictures.add(picture(call, secrets, call.part("pic" + i)));
                }
                synchronized (secrets) {
                    Secret secret = secrets.find(secrets.post(user.getUid(), call.param("content")));
                    secret.pictures.addAll(pictures);
                    ObjectNode result = WrmServer.JSON.createObjectNode();
                    result.put("secret_id", secret.id);
                    ArrayNode list = result.putArray("pictures");
                    for (Picture picture : pictures) {
                        list.add(Secrets.json(picture));
                    }
                    return result;
                }
            }
        });

        server.api("/secret/upload-picture-v120", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                byte[] data = call.part("picture");
                if (data == null) {
                    throw new ApiError(ApiError.BAD_PARAMS, "缺少参数 picture");
                }
                long pictureId = longParam(call, "picture_id", 0);
                String url = Pictures.store(call, data);
                synchronized (secrets) {
                    Secret secret = secrets.find(intParam(call, "secret_id"));
                    if (secret.uid != user.getUid()) {
                        throw new ApiError(NOT_AUTHOR, "只能给自己的秘密传图");
                    }
                    for (Picture picture : secret.pictures) {
                        if (picture.id == pictureId) {
                            picture.url = url;
                            return done();
                        }
                    }
                }
                throw new ApiError(ApiError.BAD_PARAMS, "没有这张图片");
            }
        });

        server.api("/secret/list-secret-notification-v140", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                int max = (int) longParam(call, "max_count", 20);
                ObjectNode root = WrmServer.JSON.createObjectNode();
                ArrayNode list = root.putArray("list");
                synchronized (secrets) {
                    List<Notice> mine = new ArrayList<Notice>();
                    for (Notice notice : secrets.notices) {
                        Secret secret = secrets.secrets.get(notice.secretId - 1);
                        if (notice.uid == user.getUid() && !secret.deleted) {
                            mine.add(notice);
                        }
                    }
                    mine.sort((a, b) -> Long.compare(b.cursor, a.cursor));
                    for (Notice notice : mine.subList(0, Math.min(max, mine.size()))) {
                        Secret secret = secrets.secrets.get(notice.secretId - 1);
                        ObjectNode node = list.addObject();
                        node.put("cursor_id", notice.cursor);
                        node.put("content", secret.content);
                        node.put("read", notice.read);
                        node.put("count", notice.count);
                        node.put("type", notice.type);
                        node.put("secret_id", notice.secretId);
                        node.put("author", true);
                    }
                    root.put("has_more", mine.size() > max);
                }
                return root;
            }
        });

        server.api("/secret/mark-secret-notification-v140", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                synchronized (secrets) {
                    for (Notice notice : secrets.notices) {
                        if (notice.uid == user.getUid()) {
                            notice.read = true;
                        }
                    }
                }
                return done();
            }
        });
    }
}

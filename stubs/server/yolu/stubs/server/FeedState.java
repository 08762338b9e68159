/*
 * Part of the stand-in for the app's API server: the feed area's state. Posts with their
 * pictures, likes and comments; cards made by people's actions (new contacts, read off Relations
 * as they appear); collections of feeds and secrets; topics gathered from posts; notices made
 * when someone likes or comments on one's feed; reports; the guides a person has dismissed.
 * Every feed, comment and notice has an id that grows with time and serves as its cursor.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedState {

    /** Notice types as NoticeActivity routes them: 2-5 and 7 open the feed. */
    public static final int NOTICE_LIKE = 2;
    public static final int NOTICE_COMMENT = 3;
    public static final int NOTICE_REPLY = 4;

    /** Collection kinds as the app sends them in "type". */
    public static final int COLLECT_FEED = 0;
    public static final int COLLECT_SECRET = 1;

    /** Gives the JSON of one collected item (a secret) for a viewer, or null when it is gone. */
    public interface CollectedItem {
        ObjectNode toJson(State state, User viewer, long id);
    }

    public static class Picture {
        public final long id;
        public String thumbnailUrl;
        public int width;
        public int height;
        /** The original, uploaded after the post. */
        public String url;

        Picture(long id) {
            this.id = id;
        }
    }

    public static class Comment {
        public final long id;
        public final long uid;
        public final String content;
        public final long replyUid;
        public final int time = now();

        Comment(long id, long uid, String content, long replyUid) {
            this.id = id;
            this.uid = uid;
            this.content = content;
            this.replyUid = replyUid;
        }
    }

    public static class Feed {
        public final long id;
        /** 5 a post, 6 new contacts of someone's contacts. */
        public final int type;
        public final long uid;
        public final int time = now();
        public String content = "";
        public final List<Picture> pictures = new ArrayList<Picture>();
        public final Set<Long> likes = new LinkedHashSet<Long>();
        public final List<Comment> comments = new ArrayList<Comment>();
        /** For type 6: the pairs {uid, added uid} that became contacts. */
        public final List<long[]> relations = new ArrayList<long[]>();
        public boolean sensitive;
        public boolean deleted;

        Feed(long id, int type, long uid) {
            this.id = id;
            this.type = type;
            this.uid = uid;
        }
    }

    public static class Notice {
        public final long id;
        public final long to;
        public final int type;
        public final long from;
        public final long feedId;
        public final String content;
        public final int time = now();
        public boolean read;

        Notice(long id, long to, int type, long from, long feedId, String content) {
            this.id = id;
            this.to = to;
            this.type = type;
            this.from = from;
            this.feedId = feedId;
            this.content = content;
        }
    }

    public static class Collected {
        public final long id;
        public final long uid;
        public final int type;
        public final long itemId;

        Collected(long id, long uid, int type, long itemId) {
            this.id = id;
            this.uid = uid;
            this.type = type;
            this.itemId = itemId;
        }
    }

    public static class Report {
        public final long uid;
        public final long feedId;
        public final int reason;
        public final String content;

        Report(long uid, long feedId, int reason, String content) {
            this.uid = uid;
            this.feedId = feedId;
            this.reason = reason;
            this.content = content;
        }
    }

    private static final Pattern TOPIC = Pattern.compile("#([^#\\n]+)#");

    private long nextId = 1;
    private final List<Feed> feeds = new ArrayList<Feed>();
    private final List<Notice> notices = new ArrayList<Notice>();
    private final List<Collected> collected = new ArrayList<Collected>();
    private final List<Report> reports = new ArrayList<Report>();
    private final Map<Long, Set<Integer>> hiddenGuides = new HashMap<Long, Set<Integer>>();
    /** The connections already turned into feeds, as "small:large" uid pairs. */
    private final Set<String> seenConnections = new HashSet<String>();
    private final Map<Integer, CollectedItem> collectedItems = new HashMap<Integer, CollectedItem>();

    public static FeedState of(State state) {
        return state.area(FeedState.class);
    }

    /** Lets an area render its collected items (issue: secrets) by kind. */
    public static void addCollectedItem(WrmServer server, int type, CollectedItem item) {
        FeedState feeds = of(server.getState());
        synchronized (feeds) {
            feeds.collectedItems.put(type, item);
        }
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    // ---- posts and actions

    public synchronized Feed post(long uid, String content) {
        Feed feed = new Feed(nextId++, 5, uid);
        feed.content = content == null ? "" : content;
        feeds.add(feed);
        return feed;
    }

    public synchronized Picture addPicture(Feed feed) {
        Picture picture = new Picture(nextId++);
        feed.pictures.add(picture);
        return picture;
    }

    public synchronized Feed find(long id) {
        for (Feed feed : feeds) {
            if (feed.id == id && !feed.deleted) {
                return feed;
            }
        }
        return null;
    }

    public synchronized void like(Feed feed, long uid, boolean like) {
        if (like && feed.likes.add(uid) && feed.uid != uid) {
            notify(feed.uid, NOTICE_LIKE, uid, feed.id, "赞了你的动态");
        } else if (!like) {
            feed.likes.remove(uid);
        }
    }

    public synchronized Comment comment(Feed feed, long uid, String content, long replyUid) {
        Comment comment = new Comment(nextId++, uid, content, replyUid);
        feed.comments.add(comment);
        if (feed.uid != uid) {
            notify(feed.uid, NOTICE_COMMENT, uid, feed.id, content);
        }
        if (replyUid != 0 && replyUid != uid && replyUid != feed.uid) {
            notify(replyUid, NOTICE_REPLY, uid, feed.id, content);
        }
        return comment;
    }

    public synchronized Notice notify(long to, int type, long from, long feedId, String content) {
        Notice notice = new Notice(nextId++, to, type, from, feedId, content);
        notices.add(notice);
        return notice;
    }

    public synchronized void report(long uid, Feed feed, int reason, String content) {
        reports.add(new Report(uid, feed.id, reason, content));
        // held back from others until it is looked at
        feed.sensitive = true;
    }

    public synchronized List<Report> reports() {
        return new ArrayList<Report>(reports);
    }

    public synchronized void hideGuide(long uid, int type) {
        Set<Integer> hidden = hiddenGuides.get(uid);
        if (hidden == null) {
            hidden = new HashSet<Integer>();
            hiddenGuides.put(uid, hidden);
        }
        hidden.add(type);
    }

    public synchronized boolean guideHidden(long uid, int type) {
        Set<Integer> hidden = hiddenGuides.get(uid);
        return hidden != null && hidden.contains(type);
    }

    /** Collects an item; false when it was collected already. */
    public synchronized boolean collect(long uid, int type, long itemId) {
        if (isCollected(uid, type, itemId)) {
            return false;
        }
        collected.add(new Collected(nextId++, uid, type, itemId));
        return true;
    }

    public synchronized boolean uncollect(long uid, int type, long itemId) {
        for (Collected entry : collected) {
            if (entry.uid == uid && entry.type == type && entry.itemId == itemId) {
                collected.remove(entry);
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isCollected(long uid, int type, long itemId) {
        for (Collected entry : collected) {
            if (entry.uid == uid && entry.type == type && entry.itemId == itemId) {
                return true;
            }
        }
        return false;
    }

    /** A person's collections of one kind, oldest first. */
    public synchronized List<Collected> collectedBy(long uid, int type) {
        List<Collected> found = new ArrayList<Collected>();
        for (Collected entry : collected) {
            if (entry.uid == uid && entry.type == type) {
                found.add(entry);
            }
        }
        return found;
    }

    public synchronized CollectedItem collectedItem(int type) {
        return collectedItems.get(type);
    }

    // ---- what people see

    /**
     * Turns connections made since the last look into feeds: one a look, holding every new pair.
     */
    public synchronized void noticeConnections(State state) {
        Relations relations = Relations.of(state);
        Feed feed = null;
        for (User user : state.users()) {
            for (long other : relations.contactsOf(user.getUid())) {
                String key = Math.min(user.getUid(), other) + ":" + Math.max(user.getUid(), other);
                if (seenConnections.add(key)) {
                    if (feed == null) {
                        feed = new Feed(nextId++, 6, 0);
                        feeds.add(feed);
                    }
                    feed.relations.add(new long[] {user.getUid(), other});
                }
            }
        }
    }

    /** The feeds a person's stream holds, oldest first. */
    public synchronized List<Feed> stream(State state, long viewer) {
        noticeConnections(state);
        Relations relations = Relations.of(state);
        List<Feed> found = new ArrayList<Feed>();
        for (Feed feed : feeds) {
            if (feed.deleted) {
                continue;
            }
            if (feed.type == 6) {
                if (!relationsSeenBy(relations, feed, viewer).isEmpty()) {
                    found.add(feed);
                }
            } else if (feed.uid == viewer || relations.connected(viewer, feed.uid)
                    || !spreaders(relations, feed, viewer).isEmpty()) {
                found.add(feed);
            }
        }
        return found;
    }

    /** The pairs of a new-contacts feed a viewer sees: a contact's new contact, not the viewer. */
    public synchronized List<long[]> relationsSeenBy(Relations relations, Feed feed, long viewer) {
        List<long[]> seen = new ArrayList<long[]>();
        for (long[] pair : feed.relations) {
            if (pair[0] != viewer && pair[1] != viewer && relations.connected(viewer, pair[0])) {
                seen.add(pair);
            }
        }
        return seen;
    }

    /** The viewer's contacts who liked or commented on a feed of someone not connected. */
    public synchronized List<Long> spreaders(Relations relations, Feed feed, long viewer) {
        Set<Long> found = new LinkedHashSet<Long>();
        if (feed.uid == viewer || relations.connected(viewer, feed.uid)) {
            return new ArrayList<Long>();
        }
        Set<Long> actors = new LinkedHashSet<Long>(feed.likes);
        for (Comment comment : feed.comments) {
            actors.add(comment.uid);
        }
        for (long actor : actors) {
            if (relations.connected(viewer, actor)) {
                found.add(actor);
            }
        }
        return new ArrayList<Long>(found);
    }

    /** The posts that name a topic (#name#), oldest first. */
    public synchronized List<Feed> topicFeeds(String topic) {
        List<Feed> found = new ArrayList<Feed>();
        for (Feed feed : feeds) {
            if (!feed.deleted && feed.type == 5 && topicsOf(feed.content).contains(topic)) {
                found.add(feed);
            }
        }
        return found;
    }

    /** Topics gathered from the posts, the most used first, those that contain the key. */
    public synchronized List<String> topics(String key) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (Feed feed : feeds) {
            if (!feed.deleted && feed.type == 5) {
                for (String topic : topicsOf(feed.content)) {
                    counts.merge(topic, 1, Integer::sum);
                }
            }
        }
        List<String> found = new ArrayList<String>();
        for (String topic : counts.keySet()) {
            if (key == null || topic.contains(key)) {
                found.add(topic);
            }
        }
        found.sort((a, b) -> counts.get(b) - counts.get(a) != 0 ? counts.get(b) - counts.get(a) : a.compareTo(b));
        return found;
    }

    static List<String> topicsOf(String content) {
        List<String> found = new ArrayList<String>();
        Matcher matcher = TOPIC.matcher(content == null ? "" : content);
        while (matcher.find()) {
            found.add(matcher.group(1));
        }
        return found;
    }

    public synchronized List<Notice> noticesTo(long uid) {
        List<Notice> found = new ArrayList<Notice>();
        for (Notice notice : notices) {
            Feed feed = notice.feedId == 0 ? null : findAny(notice.feedId);
            if (notice.to == uid && (feed == null || !feed.deleted)) {
                found.add(notice);
            }
        }
        return found;
    }

    public synchronized int unreadNotices(long uid) {
        int count = 0;
        for (Notice notice : noticesTo(uid)) {
            if (!notice.read) {
                count++;
            }
        }
        return count;
    }

    /** Marks read the notices at and before the cursor (all of them for 0). */
    public synchronized void markRead(long uid, long cursor) {
        for (Notice notice : noticesTo(uid)) {
            if (cursor == 0 || notice.id <= cursor) {
                notice.read = true;
            }
        }
    }

    /** Posts by a person's contacts made after the person last loaded the stream's first page. */
    private final Map<Long, Long> streamSeen = new HashMap<Long, Long>();

    public synchronized void sawStream(long uid, long upTo) {
        streamSeen.put(uid, Math.max(upTo, streamSeen.getOrDefault(uid, 0L)));
    }

    public synchronized int newFeeds(State state, long uid) {
        long seen = streamSeen.getOrDefault(uid, 0L);
        int count = 0;
        for (Feed feed : stream(state, uid)) {
            if (feed.id > seen && feed.uid != uid) {
                count++;
            }
        }
        return count;
    }

    private Feed findAny(long id) {
        for (Feed feed : feeds) {
            if (feed.id == id) {
                return feed;
            }
        }
        return null;
    }

    // ---- paging

    /**
     * One page of items held oldest first: cursor 0 gives the newest max, past 1 the max before
     * the cursor, past 0 the max after it. Returns {page (oldest first), has more}.
     */
    public static <T> Object[] page(List<T> items, java.util.function.ToLongFunction<T> cursorOf, long cursor, int max, int past) {
        List<T> before = new ArrayList<T>();
        List<T> after = new ArrayList<T>();
        for (T item : items) {
            long at = cursorOf.applyAsLong(item);
            if (cursor == 0 || (past == 1 ? at < cursor : at > cursor)) {
                if (cursor != 0 && past == 0) {
                    after.add(item);
                } else {
                    before.add(item);
                }
            }
        }
        if (max <= 0) {
            max = 20;
        }
        if (cursor != 0 && past == 0) {
            boolean more = after.size() > max;
            return new Object[] {new ArrayList<T>(after.subList(0, Math.min(max, after.size()))), more};
        }
        boolean more = before.size() > max;
        return new Object[] {new ArrayList<T>(before.subList(Math.max(0, before.size() - max), before.size())), more};
    }

    static ArrayNode reversed(ArrayNode array) {
        ArrayNode out = WrmServer.JSON.createArrayNode();
        for (int i = array.size() - 1; i >= 0; i--) {
            out.add(array.get(i));
        }
        return out;
    }
}

package yolu.weirenmai.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import yolu.tools.utils.StringUtils;
import yolu.tools.utils.intent.EmailIntents;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.TopicContentActivity;
import yolu.weirenmai.WebViewActivity;
import yolu.weirenmai.model.FeedComment;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.model.UserInfoList;
import yolu.weirenmai.model.WrmLink;
import yolu.weirenmai.ui.NoLineClickSpan;

/**
 * Text helpers: lengths counted in words (a Chinese character is one word, two ASCII characters
 * are one), clickable links and user names in spans, and the short texts of feed rows.
 */
public class WrmStringUtils {

    private static final Pattern URL_PATTERN = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-.,@?^=%&:/~+#;!]*[\\w\\-@?^=%&/~+#])?",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "[\\w.+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+");
    // A hot topic is written #name# (R.string.topicname_middle)
    private static final Pattern TOPIC_PATTERN = Pattern.compile("#([^#\\n]+)#");

    private static final String NAME_SEPARATOR = "、";

    private WrmStringUtils() {
    }

    /**
     * Length in words: characters outside ASCII weigh two, ASCII ones one, and two weigh a word,
     * rounded up. Null counts 0.
     */
    public static int getWordCount(String text) {
        return (getWeight(text) + 1) / 2;
    }

    /**
     * Like getWordCount, rounded down: a single ASCII character counts 0.
     */
    public static int getFullWordCount(String text) {
        return getWeight(text) / 2;
    }

    private static int getWeight(String text) {
        if (text == null) {
            return 0;
        }
        int weight = 0;
        for (int i = 0; i < text.length(); i++) {
            weight += text.charAt(i) < 128 ? 1 : 2;
        }
        return weight;
    }

    /**
     * The longest start of the text whose word count is at most maxWords.
     */
    public static String truncate(String text, int maxWords) {
        if (text == null) {
            return null;
        }
        int weight = 0;
        for (int i = 0; i < text.length(); i++) {
            weight += text.charAt(i) < 128 ? 1 : 2;
            if ((weight + 1) / 2 > maxWords) {
                return text.substring(0, i > 0 && Character.isHighSurrogate(text.charAt(i - 1)) ? i - 1 : i);
            }
        }
        return text;
    }

    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F || c == 0x200D) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text as it is sent to the server: in Unicode composed form, null as "".
     */
    public static String processText(String text) {
        return StringUtils.normalize(text);
    }

    /**
     * A count for a badge: above 99 it shows "99+".
     */
    public static String formatCount(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /**
     * "org title", leaving out an empty part.
     */
    public static String joinOrgTitle(String org, String title) {
        return StringUtils.join(" ", StringUtils.nullToEmpty(org).trim(), StringUtils.nullToEmpty(title).trim());
    }

    /**
     * The users without nulls and without a second entry for the same uid, in their order.
     */
    public static List<UserInfo> filterUsers(List<UserInfo> users) {
        List<UserInfo> result = new ArrayList<UserInfo>();
        Set<Long> uids = new HashSet<Long>();
        for (UserInfo user : users) {
            if (user != null && uids.add(user.getUid())) {
                result.add(user);
            }
        }
        return result;
    }

    /**
     * The users' names joined with "、". A null list gives an empty text.
     */
    public static StringBuilder joinUserNames(List<UserInfo> users, Context context) {
        StringBuilder sb = new StringBuilder();
        if (users != null) {
            for (UserInfo user : filterUsers(users)) {
                if (TextUtils.isEmpty(user.getName())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(NAME_SEPARATOR);
                }
                sb.append(user.getName());
            }
        }
        return sb;
    }

    /**
     * The names of the common friends, with "等N人" when the total is more than the names listed.
     */
    public static StringBuilder buildFriendsDesc(List<UserInfo> users, int totalCount, Context context) {
        StringBuilder sb = joinUserNames(users, context);
        int listed = users == null ? 0 : filterUsers(users).size();
        if (totalCount > listed) {
            sb.append("等").append(totalCount).append("人");
        }
        return sb;
    }

    /**
     * The names of the users who liked, each a link to the user's profile.
     */
    public static CharSequence buildLikeUsersText(UserInfoList users, Context context) {
        SpannableStringBuilder sb = buildUserLinks(users, context);
        sb.append(" 觉得很赞");
        return sb;
    }

    /**
     * The names of the users who spread the feed, each a link to the user's profile.
     */
    public static CharSequence getSpreadUsersText(UserInfoList users, Context context) {
        SpannableStringBuilder sb = buildUserLinks(users, context);
        sb.append(" 扩散了");
        return sb;
    }

    private static SpannableStringBuilder buildUserLinks(UserInfoList users, Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        List<UserInfo> list = users == null || users.getList() == null
                ? new ArrayList<UserInfo>() : filterUsers(users.getList());
        for (UserInfo user : list) {
            if (sb.length() > 0) {
                sb.append(NAME_SEPARATOR);
            }
            int start = sb.length();
            sb.append(StringUtils.nullToEmpty(user.getName()));
            setUserSpan(context, sb, start, sb.length(), user.getUid());
        }
        if (users != null && users.getTotalCount() > list.size()) {
            sb.append("等").append(String.valueOf(users.getTotalCount())).append("人");
        }
        return sb;
    }

    /**
     * "name：content" or "name回复name2：content", the names linking to the profiles and links in
     * the content made clickable.
     */
    public static CharSequence buildCommentText(FeedComment comment, Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        UserInfo user = comment.getUser();
        UserInfo to = comment.getUserCommentTo();
        if (user != null) {
            sb.append(StringUtils.nullToEmpty(user.getName()));
            setUserSpan(context, sb, 0, sb.length(), user.getUid());
        }
        if (to != null && !TextUtils.isEmpty(to.getName())) {
            sb.append(context.getString(R.string.feed_reply));
            int start = sb.length();
            sb.append(to.getName());
            setUserSpan(context, sb, start, sb.length(), to.getUid());
        }
        sb.append(context.getString(R.string.feed_reply_name, ""));
        int contentStart = sb.length();
        String content = StringUtils.nullToEmpty(comment.getContent());
        sb.append(content);
        for (WrmLink link : findLinks(content)) {
            if (link.getType() != WrmLink.WrmLinkType.HotTopic) {
                setLinkSpan(context, sb, link, contentStart);
            }
        }
        return sb;
    }

    /**
     * Makes a user's name (start to end) a link to the user's profile.
     */
    public static void setUserSpan(final Context context, Spannable text, int start, int end, final long uid) {
        if (start >= end) {
            return;
        }
        text.setSpan(new NoLineClickSpan(new NoLineClickSpan.OnClickListener() {
            @Override
            public void onClick2() {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra(ProfileActivity.uidExtra, uid);
                context.startActivity(intent);
            }
        }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text7)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Makes every link of the content clickable (web addresses, email addresses and hot topics).
     */
    public static void addLinks(Context context, Spannable text, String content) {
        addLinks(context, text, content, WrmLink.WrmLinkType.HotTopic.getCode());
    }

    /**
     * Makes the links of the content clickable whose kind code is at most maxType (1 web
     * addresses, 2 also email addresses, 3 also hot topics). The text holds the content at the
     * same offsets.
     */
    public static void addLinks(Context context, Spannable text, String content, int maxType) {
        for (WrmLink link : findLinks(content)) {
            if (link.getType().getCode() <= maxType) {
                setLinkSpan(context, text, link, 0);
            }
        }
    }

    private static void setLinkSpan(final Context context, Spannable text, final WrmLink link, int offset) {
        int start = offset + link.getPosition();
        int end = start + link.getContent().length();
        if (end > text.length()) {
            return;
        }
        text.setSpan(new NoLineClickSpan(new NoLineClickSpan.OnClickListener() {
            @Override
            public void onClick2() {
                openLink(context, link);
            }
        }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text7)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void openLink(Context context, WrmLink link) {
        Intent intent;
        switch (link.getType()) {
            case Email:
                intent = EmailIntents.newBuilder().to(link.getContent()).build();
                break;
            case HotTopic:
                intent = new Intent(context, TopicContentActivity.class);
                String content = link.getContent();
                intent.putExtra("topicName", content.substring(1, content.length() - 1));
                break;
            default:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("activityContent", link.getContent());
                break;
        }
        context.startActivity(intent);
    }

    /**
     * The links of a text in order of position: web addresses, email addresses and hot topics
     * (#name#). A part of the text belongs to one link at most.
     */
    public static List<WrmLink> findLinks(String text) {
        List<WrmLink> links = new ArrayList<WrmLink>();
        if (TextUtils.isEmpty(text)) {
            return links;
        }
        boolean[] taken = new boolean[text.length()];
        findLinks(text, EMAIL_PATTERN, WrmLink.WrmLinkType.Email, taken, links);
        findLinks(text, URL_PATTERN, WrmLink.WrmLinkType.Url, taken, links);
        findLinks(text, TOPIC_PATTERN, WrmLink.WrmLinkType.HotTopic, taken, links);
        Collections.sort(links, new Comparator<WrmLink>() {
            @Override
            public int compare(WrmLink a, WrmLink b) {
                return a.getPosition() - b.getPosition();
            }
        });
        return links;
    }

    private static void findLinks(String text, Pattern pattern, WrmLink.WrmLinkType type, boolean[] taken,
                                  List<WrmLink> links) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            boolean free = true;
            for (int i = matcher.start(); i < matcher.end(); i++) {
                if (taken[i]) {
                    free = false;
                    break;
                }
            }
            if (!free) {
                continue;
            }
            for (int i = matcher.start(); i < matcher.end(); i++) {
                taken[i] = true;
            }
            links.add(new WrmLink(type, matcher.group(), matcher.start()));
        }
    }
}

/*
 * Part of the stand-in for the app's API server: the contacts area (connections both ways, their
 * degrees, requests and their answers, search, reports). Lists are paged by cursor_id, max_count
 * and past (see Profiles.listInfo); people are written as the app's UserInfo, as the caller sees
 * them (distance, status, common contacts).
 *
 *   /connection/get-connections          one's contacts, newest first, with first/second counts
 *   /connection/get-second-connections   contacts of one's contacts
 *   /connection/get-all-connections-v150 every contact at once
 *   /connection/common-connections       uid: the contacts one shares with uid
 *   /connection/get-company-connections  company_id, profile_uid: profile_uid's contacts there
 *   /connection/get-search-tags          the companies and titles people have, as search tags
 *   /connection/search-connections       keyword: people whose name, company or title has it
 *   /connection/get-search-connection    type 0: people signed in with Weibo; 1: in one's address book
 *   /connection/request-connection       uid, reason, show_phone: sends a request (10 a day, 50 for a VIP)
 *   /connection/agree-connection         uid, show_phone: accepts uid's request
 *   /connection/ignore-connection        uid: ignores uid's request
 *   /connection/remove-connection        uid: ends the connection
 *   /connection/get-connection-requests  the requests one has received (show_type 0/1/2)
 *   /connection/report-user-v121         uid, report_type, report_content: stored
 *
 * Heartbeat: 5 requests received since the requests list was last read, 6 contacts made since
 * the contacts list was last read, 8 requests waiting for an answer.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ContactApi {

    /** When each person last read their requests and their contacts (ms). */
    private final Map<Long, Long> requestsRead = new ConcurrentHashMap<Long, Long>();
    private final Map<Long, Long> contactsRead = new ConcurrentHashMap<Long, Long>();

    /** The connection requests one may send a day, as a VIP or not. */
    static final int REQUESTS_A_DAY = 10;
    static final int VIP_REQUESTS_A_DAY = 50;

    static void register(WrmServer server) {
        server.api("/connection/get-connections", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                call.getState().area(ContactApi.class).contactsRead.put(me.getUid(), System.currentTimeMillis());
                return userInfoList(call, me, newestFirst(Relations.of(call.getState()).contactsOf(me.getUid())));
            }
        });
        server.api("/connection/get-second-connections", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                return userInfoList(call, me, secondDegree(call.getState(), me.getUid()));
            }
        });
        server.api("/connection/get-all-connections-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                List<Long> contacts = Relations.of(call.getState()).contactsOf(me.getUid());
                ObjectNode list = Profiles.listInfo(users(call, me, contacts), 0, 0, Integer.MAX_VALUE);
                list.put("has_more", false);
                return list;
            }
        });
        server.api("/connection/common-connections", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                long uid = Long.parseLong(call.requireParam("uid"));
                return Profiles.listInfo(users(call, me, Profiles.commonContacts(Relations.of(call.getState()), me.getUid(), uid)), call);
            }
        });
        server.api("/connection/get-company-connections", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                int companyId = Integer.parseInt(call.requireParam("company_id"));
                long uid = Long.parseLong(call.requireParam("profile_uid"));
                Profiles profiles = Profiles.of(call.getState());
                List<Long> there = new ArrayList<Long>();
                for (long contact : Relations.of(call.getState()).contactsOf(uid)) {
                    String org = call.getState().findByUid(contact).getOrg();
                    if (org != null && !org.isEmpty() && profiles.companyId(org) == companyId) {
                        there.add(contact);
                    }
                }
                return Profiles.listInfo(users(call, me, there), call);
            }
        });
        server.api("/connection/get-search-tags", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                Set<String> companies = new LinkedHashSet<String>();
                Set<String> titles = new LinkedHashSet<String>();
                for (User user : call.getState().users()) {
                    if (user != me && user.hasProfile()) {
                        addTag(companies, user.getOrg());
                        addTag(titles, user.getTitle());
                    }
                }
                ObjectNode tags = WrmServer.JSON.createObjectNode();
                tagGroup(tags, "公司", companies);
                tagGroup(tags, "职位", titles);
                return tags;
            }
        });
        server.api("/connection/search-connections", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                String keyword = call.requireParam("keyword").trim();
                List<Long> found = new ArrayList<Long>();
                for (User user : call.getState().users()) {
                    if (user != me && user.hasProfile() && (contains(user.getName(), keyword)
                            || contains(user.getOrg(), keyword) || contains(user.getTitle(), keyword))) {
                        found.add(user.getUid());
                    }
                }
                ObjectNode list = userInfoList(call, me, found);
                list.put("tip", "共找到" + found.size() + "人");
                return list;
            }
        });
        server.api("/connection/get-search-connection", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                boolean weibo = "0".equals(call.requireParam("type"));
                List<Long> found = new ArrayList<Long>();
                for (User user : call.getState().users()) {
                    if (user != me && user.hasProfile() && (weibo ? user.getWeiboName() != null
                            : SignupApi.inAddressBook(call.getState(), me.getUid(), user.getMobile()))) {
                        found.add(user.getUid());
                    }
                }
                return userInfoList(call, me, found);
            }
        });
        server.api("/connection/request-connection", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                User other = other(call, "uid", me);
                Relations relations = Relations.of(call.getState());
                if (relations.connected(me.getUid(), other.getUid())) {
                    throw new ApiError(ApiError.BAD_PARAMS, "你们已经是人脉了");
                }
                Relations.Request theirs = relations.pending(other.getUid(), me.getUid());
                if (theirs != null) {
                    // asking one who has asked already is accepting
                    relations.accept(theirs, "1".equals(call.param("show_phone")));
                } else {
                    // A day's requests are limited: past the limit one who is not a VIP is
                    // offered VIP (602), a VIP is told the day's requests are used (605).
                    long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                    int today = 0;
                    for (Relations.Request sent : relations.requestsFrom(me.getUid())) {
                        today += sent.time >= dayStart ? 1 : 0;
                    }
                    if (today >= (me.isVip() ? VIP_REQUESTS_A_DAY : REQUESTS_A_DAY)) {
                        throw new ApiError(me.isVip() ? 605 : 602, "今天添加人脉的次数已用完");
                    }
                    relations.request(me.getUid(), other.getUid(), call.param("reason"), "1".equals(call.param("show_phone")));
                }
                return null;
            }
        });
        server.api("/connection/agree-connection", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                Relations relations = Relations.of(call.getState());
                relations.accept(pendingTo(call, me), "1".equals(call.param("show_phone")));
                return null;
            }
        });
        server.api("/connection/ignore-connection", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                Relations.of(call.getState()).ignore(pendingTo(call, me));
                return null;
            }
        });
        server.api("/connection/remove-connection", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                User other = other(call, "uid", me);
                Relations relations = Relations.of(call.getState());
                if (!relations.connected(me.getUid(), other.getUid())) {
                    throw new ApiError(ApiError.BAD_PARAMS, "你们还不是人脉");
                }
                relations.disconnect(me.getUid(), other.getUid());
                return null;
            }
        });
        server.api("/connection/get-connection-requests", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                call.getState().area(ContactApi.class).requestsRead.put(me.getUid(), System.currentTimeMillis());
                List<ObjectNode> rows = new ArrayList<ObjectNode>();
                for (Relations.Request request : Relations.of(call.getState()).requestsTo(me.getUid())) {
                    User from = call.getState().findByUid(request.from);
                    ObjectNode row = WrmServer.JSON.createObjectNode();
                    row.put("uid", from.getUid());
                    row.put("name", from.getName());
                    row.put("org", from.getOrg());
                    row.put("title", from.getTitle());
                    row.put("picture", from.getPicture());
                    row.put("picture_thumbnail", from.getPicture());
                    row.put("reason", request.greeting);
                    row.put("role", 0);
                    row.put("vip", from.isVip());
                    row.put("weibo_v", false);
                    row.put("time", (int) (request.time / 1000));
                    row.put("show_type", request.status);
                    rows.add(row);
                }
                return Profiles.listInfo(rows, call);
            }
        });
        server.api("/connection/report-user-v121", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                User other = other(call, "uid", me);
                Profiles.of(call.getState()).report(me.getUid(), other.getUid(),
                        (int) Profiles.number(call, "report_type", 0), call.param("report_content"));
                return null;
            }
        });

        HeartApi.addCounter(server, new HeartApi.Counter() {
            @Override
            public void count(State state, User user, ObjectNode counts) {
                ContactApi reads = state.area(ContactApi.class);
                long requestsSince = reads.requestsRead.getOrDefault(user.getUid(), 0L);
                long contactsSince = reads.contactsRead.getOrDefault(user.getUid(), 0L);
                int fresh = 0;
                int waiting = 0;
                int made = 0;
                Relations relations = Relations.of(state);
                for (Relations.Request request : relations.requestsTo(user.getUid())) {
                    if (request.status == Relations.PENDING) {
                        waiting++;
                        if (request.time > requestsSince) {
                            fresh++;
                        }
                    }
                }
                List<Relations.Request> answered = new ArrayList<Relations.Request>(relations.requestsTo(user.getUid()));
                answered.addAll(relations.requestsFrom(user.getUid()));
                for (Relations.Request request : answered) {
                    if (request.status == Relations.ACCEPTED && request.answered > contactsSince) {
                        made++;
                    }
                }
                counts.put("5", fresh);
                counts.put("6", made);
                counts.put("8", waiting);
            }
        });
    }

    /** The user a parameter names, who must exist and not be the caller. */
    static User other(Call call, String param, User me) throws ApiError {
        User other;
        try {
            other = call.getState().findByUid(Long.parseLong(call.requireParam(param)));
        } catch (NumberFormatException e) {
            other = null;
        }
        if (other == null || other == me) {
            throw new ApiError(ApiError.BAD_PARAMS, "没有这个人");
        }
        return other;
    }

    /** The request the uid parameter's person sent the caller, still waiting. */
    private static Relations.Request pendingTo(Call call, User me) throws ApiError {
        User other = other(call, "uid", me);
        Relations.Request request = Relations.of(call.getState()).pending(other.getUid(), me.getUid());
        if (request == null) {
            throw new ApiError(ApiError.BAD_PARAMS, "没有待处理的人脉请求");
        }
        return request;
    }

    private static List<Long> newestFirst(List<Long> uids) {
        Collections.reverse(uids);
        return uids;
    }

    /** People two steps away: contacts of one's contacts who are not contacts themselves. */
    static List<Long> secondDegree(State state, long uid) {
        Relations relations = Relations.of(state);
        Set<Long> found = new LinkedHashSet<Long>();
        for (long contact : newestFirst(relations.contactsOf(uid))) {
            for (long next : relations.contactsOf(contact)) {
                if (relations.degree(uid, next) == 2) {
                    found.add(next);
                }
            }
        }
        return new ArrayList<Long>(found);
    }

    static List<ObjectNode> users(Call call, User me, List<Long> uids) {
        Profiles profiles = Profiles.of(call.getState());
        List<ObjectNode> rows = new ArrayList<ObjectNode>();
        for (long uid : uids) {
            rows.add(profiles.userInfo(call.getState(), me.getUid(), call.getState().findByUid(uid)));
        }
        return rows;
    }

    /** A page of people as the app's UserInfoList, with the caller's first and second counts. */
    static ObjectNode userInfoList(Call call, User me, List<Long> uids) {
        ObjectNode list = Profiles.listInfo(users(call, me, uids), call);
        list.put("has_more", list.get("has_more").asInt() == 1);
        list.put("first_network_count", Relations.of(call.getState()).contactsOf(me.getUid()).size());
        list.put("second_network_count", secondDegree(call.getState(), me.getUid()).size());
        return list;
    }

    private static void addTag(Set<String> tags, String tag) {
        if (tag != null && !tag.isEmpty()) {
            tags.add(tag);
        }
    }

    private static void tagGroup(ObjectNode tags, String type, Set<String> values) {
        ObjectNode group = tags.withArray("list").addObject();
        group.put("tag_type", type);
        ArrayNode tagList = group.putArray("tags");
        for (String value : values) {
            tagList.add(value);
        }
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }
}

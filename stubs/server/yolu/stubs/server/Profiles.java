/*
 * Part of the stand-in for the app's API server: what people fill in on their profiles beyond
 * sign-up (basic info details, intro, skills and who endorsed them, contact info, work and
 * education, job objective), who viewed whose profile, and the reports people send. It writes a
 * person as the app reads a UserInfo, BasicInfo and Profile, as one viewer sees them, and pages
 * the app's lists.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ibm.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Profiles {

    /** Chinese names to the pinyin the app sorts people by. */
    private static final Transliterator PINYIN = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    /** One person's profile beyond the sign-up fields of User. */
    public static class Card {
        public int marriage;
        public int birthday = -1;
        public JsonNode location;
        public JsonNode functionSkills;
        public String intro;
        /** ProfileContact's fields but the mobile, which is the bound one. */
        public ObjectNode contact = WrmServer.JSON.createObjectNode();
        public final List<ObjectNode> occupations = new ArrayList<ObjectNode>();
        public final List<ObjectNode> educations = new ArrayList<ObjectNode>();
        public final List<Skill> skills = new ArrayList<Skill>();
        public ObjectNode jobObjective;
        /** Who viewed the profile and when (ms), the latest view last. */
        public final Map<Long, Long> visitors = new LinkedHashMap<Long, Long>();
    }

    public static class Skill {
        public final int id;
        public final String name;
        public final Set<Long> praisers = new LinkedHashSet<Long>();

        Skill(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A report of a person: who sent it, of whom, the reason chosen and the words written. */
    public static class Report {
        public final long reporter;
        public final long uid;
        public final int type;
        public final String content;

        Report(long reporter, long uid, int type, String content) {
            this.reporter = reporter;
            this.uid = uid;
            this.type = type;
            this.content = content;
        }
    }

    private final Map<Long, Card> cards = new LinkedHashMap<Long, Card>();
    private final List<Report> reports = new ArrayList<Report>();
    private final Map<String, Integer> companyIds = new LinkedHashMap<String, Integer>();
    private int nextId = 1;

    public static Profiles of(State state) {
        return state.area(Profiles.class);
    }

    public synchronized Card card(long uid) {
        Card card = cards.get(uid);
        if (card == null) {
            card = new Card();
            cards.put(uid, card);
        }
        return card;
    }

    /** A new id for a skill, an occupation or an education. */
    public synchronized int newId() {
        return nextId++;
    }

    /** The id of a company, by its name. */
    public synchronized int companyId(String company) {
        Integer id = companyIds.get(company);
        if (id == null) {
            id = companyIds.size() + 1;
            companyIds.put(company, id);
        }
        return id;
    }

    public synchronized void report(long reporter, long uid, int type, String content) {
        reports.add(new Report(reporter, uid, type, content));
    }

    public synchronized List<Report> reports() {
        return new ArrayList<Report>(reports);
    }

    public synchronized void visit(long visitor, long uid) {
        Card card = card(uid);
        card.visitors.remove(visitor);
        card.visitors.put(visitor, System.currentTimeMillis());
    }

    /** The skill of a person by its id, or null. */
    public synchronized Skill skill(long uid, int skillId) {
        for (Skill skill : card(uid).skills) {
            if (skill.id == skillId) {
                return skill;
            }
        }
        return null;
    }

    // ---- a person as a viewer sees them

    /** 0 contact, 1 none, 2 a request sent by the viewer waits, 3 one sent to the viewer waits. */
    public static int status(Relations relations, long viewer, long uid) {
        if (relations.connected(viewer, uid)) {
            return 0;
        }
        if (relations.pending(viewer, uid) != null) {
            return 2;
        }
        return relations.pending(uid, viewer) != null ? 3 : 1;
    }

    public static List<Long> commonContacts(Relations relations, long a, long b) {
        List<Long> common = relations.contactsOf(a);
        common.retainAll(relations.contactsOf(b));
        return common;
    }

    /** The user's check status (User.toCheckStatus), its basic info with the profile's birthday. */
    public synchronized ObjectNode checkStatus(User user) {
        ObjectNode status = user.toCheckStatus();
        ((ObjectNode) status.get("basic_info")).put("birthday", card(user.getUid()).birthday);
        return status;
    }

    /** The fields UserInfo and BasicInfo share. */
    private synchronized ObjectNode person(State state, long viewer, User user) {
        Relations relations = Relations.of(state);
        Card card = card(user.getUid());
        ObjectNode info = WrmServer.JSON.createObjectNode();
        info.put("uid", user.getUid());
        info.put("name", user.getName());
        // the app sorts people by it (ChoosePeopleToChatActivity: contacts, room members)
        info.put("pinyin", PINYIN.transliterate(user.getName() == null ? "" : user.getName()));
        info.put("gender", user.getGender());
        info.put("org", user.getOrg());
        info.put("title", user.getTitle());
        info.put("picture", user.getPicture());
        info.put("picture_thumbnail", user.getPicture());
        info.put("role", 0);
        info.put("vip", user.isVip());
        info.put("weibo_verified", false);
        info.put("influence", relations.contactsOf(user.getUid()).size());
        info.put("marriage", card.marriage);
        info.put("birthday", card.birthday);
        info.set("location", card.location);
        info.put("distance", relations.degree(viewer, user.getUid()));
        info.put("status", status(relations, viewer, user.getUid()));
        return info;
    }

    public ObjectNode userInfo(State state, long viewer, User user) {
        ObjectNode info = person(state, viewer, user);
        info.put("helper", 0);
        info.put("common_friends_count", commonContacts(Relations.of(state), viewer, user.getUid()).size());
        return info;
    }

    public synchronized ObjectNode basicInfo(State state, long viewer, User user) {
        Card card = card(user.getUid());
        ObjectNode info = person(state, viewer, user);
        info.put("helper", false);
        info.set("industry", idName(user.getIndustry()));
        info.set("industry_function", idName(user.getFunction()));
        info.set("function_skills", card.functionSkills);
        return info;
    }

    /** An industry or function as {id, name}, or null when none is chosen. */
    private static ObjectNode idName(int id) {
        String name = SignupApi.industryName(id);
        return name == null ? null : WrmServer.JSON.createObjectNode().put("id", id).put("name", name);
    }

    /**
     * The whole profile. The owner always gets every list (empty when empty) and the contact
     * info; others get the contact info only as a contact, with the mobile only where the owner
     * shows it to them.
     */
    public synchronized ObjectNode profile(State state, long viewer, User user) {
        Relations relations = Relations.of(state);
        long uid = user.getUid();
        Card card = card(uid);
        ObjectNode profile = WrmServer.JSON.createObjectNode();
        profile.set("basic_info", basicInfo(state, viewer, user));
        profile.put("intro", card.intro);
        ArrayNode skills = profile.putArray("skill_list");
        for (Skill skill : card.skills) {
            skills.add(skill(skill, viewer));
        }
        if (viewer == uid || relations.connected(viewer, uid)) {
            ObjectNode contact = card.contact.deepCopy();
            contact.put("mobile", relations.phoneShown(uid, viewer) ? user.getMobile() : null);
            contact.put("weibo", user.getWeiboName());
            profile.set("profile_contact", contact);
        }
        if (viewer != uid) {
            List<ObjectNode> common = new ArrayList<ObjectNode>();
            for (long other : commonContacts(relations, viewer, uid)) {
                common.add(userInfo(state, viewer, state.findByUid(other)));
            }
            profile.set("common_friends", listInfo(common, 0, 0, 10));
        }
        ArrayNode distribution = profile.putArray("friend_distribution");
        for (Map.Entry<String, Integer> company : companies(state, uid).entrySet()) {
            ObjectNode count = distribution.addObject();
            count.put("id", companyId(company.getKey()));
            count.put("company", company.getKey());
            count.put("count", company.getValue());
        }
        profile.putArray("occupation_list").addAll(card.occupations);
        profile.putArray("education_list").addAll(card.educations);
        if (viewer == uid) {
            profile.set("completeness", completeness(user));
        }
        if (user.getWeiboName() != null) {
            profile.putObject("weibo_info").put("wb_name", user.getWeiboName());
        }
        return profile;
    }

    public synchronized ObjectNode skill(Skill skill, long viewer) {
        ObjectNode node = WrmServer.JSON.createObjectNode();
        node.put("skill_id", skill.id);
        node.put("skill", skill.name);
        node.put("praise_count", skill.praisers.size());
        node.put("praised", skill.praisers.contains(viewer));
        return node;
    }

    /** The companies of a person's contacts, with how many work at each. */
    public static Map<String, Integer> companies(State state, long uid) {
        Map<String, Integer> companies = new LinkedHashMap<String, Integer>();
        for (long contact : Relations.of(state).contactsOf(uid)) {
            String org = state.findByUid(contact).getOrg();
            if (org != null && !org.isEmpty()) {
                companies.merge(org, 1, Integer::sum);
            }
        }
        return companies;
    }

    /**
     * How complete a profile is: basic info 40, intro, skills, work and education 15 each; a
     * section's flag is 1 when it has something.
     */
    public synchronized ObjectNode completeness(User user) {
        Card card = card(user.getUid());
        boolean basic = user.getGender() > 0 && notEmpty(user.getTitle()) && notEmpty(user.getOrg())
                && card.location != null && user.getFunction() > 0;
        boolean intro = notEmpty(card.intro);
        boolean skills = !card.skills.isEmpty();
        boolean occupations = !card.occupations.isEmpty();
        boolean educations = !card.educations.isEmpty();
        ObjectNode completeness = WrmServer.JSON.createObjectNode();
        completeness.put("percent", (basic ? 40 : 20) + (intro ? 15 : 0) + (skills ? 15 : 0)
                + (occupations ? 15 : 0) + (educations ? 15 : 0));
        completeness.put("introduce_completeness", intro ? 1 : 0);
        completeness.put("education_completeness", educations ? 1 : 0);
        completeness.put("occupation_completeness", occupations ? 1 : 0);
        completeness.put("skill_completeness", skills ? 1 : 0);
        return completeness;
    }

    private static boolean notEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    // ---- lists

    /**
     * One page of a list given newest first, as the app asks for it: each item gets a cursor_id
     * (the newest the largest); without a cursor (0) it asks for the first page, past 1 for what
     * comes after the cursor, past 0 for what is newer than it. has_more is 1 or 0, as the
     * app's readers take it.
     */
    public static ObjectNode listInfo(List<ObjectNode> items, long cursor, int past, int maxCount) {
        List<ObjectNode> chosen = new ArrayList<ObjectNode>();
        boolean more = false;
        for (int i = 0; i < items.size(); i++) {
            ObjectNode item = items.get(i);
            long itemCursor = items.size() - i;
            item.put("cursor_id", itemCursor);
            boolean wanted = cursor <= 0 || (past == 1 ? itemCursor < cursor : itemCursor > cursor);
            if (wanted) {
                if (chosen.size() < maxCount) {
                    chosen.add(item);
                } else {
                    more = true;
                }
            }
        }
        ObjectNode page = WrmServer.JSON.createObjectNode();
        page.putArray("list").addAll(chosen);
        page.put("total_count", items.size());
        page.put("has_more", more ? 1 : 0);
        return page;
    }

    /** A page of a list by the parameters cursor_id, max_count and past of a call. */
    public static ObjectNode listInfo(List<ObjectNode> items, Call call) {
        return listInfo(items, number(call, "cursor_id", 0), (int) number(call, "past", 0),
                (int) number(call, "max_count", 20));
    }

    static long number(Call call, String name, long otherwise) {
        String value = call.param(name);
        try {
            return value == null || value.isEmpty() ? otherwise : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Removes the item of a list whose id field has the id; false if none has. */
    public static boolean removeById(List<ObjectNode> items, String idField, int id) {
        for (Iterator<ObjectNode> it = items.iterator(); it.hasNext(); ) {
            if (it.next().path(idField).asInt() == id) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}

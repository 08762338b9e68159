/*
 * Part of the stand-in for the app's API server: the profile area. Profiles are kept in Profiles;
 * the name, gender, company and title in User. Edits answer with the profile's new completeness.
 *
 *   /profile/get-profile                       profile_uid: the profile as the caller sees it
 *                                              (a view of another's profile is recorded)
 *   /profile/get-user-info                     profile_uid: the person as a UserInfo
 *   /profile/basic-info/get-basic-info         profile_uid: {basic_info}
 *   /profile/basic-info/update-basic-info-v140 JSON BasicInfo: one's basic info
 *   /profile/intro/update-intro                intro
 *   /profile/contact/update-contact            JSON ProfileContact (the mobile stays the bound one)
 *   /profile/occupation/update-occupation      JSON ProfileOccupation (occupation_id 0: a new one)
 *   /profile/occupation/delete-occupation      occupation_id
 *   /profile/education/update-education        JSON ProfileEducation (education_id 0: a new one)
 *   /profile/education/delete-education        education_id
 *   /profile/skill/add-skill-v120              uid, skill: adds to one's own or a contact's skills
 *   /profile/skill/delete-skill-v120           skill_id: one's own
 *   /profile/skill/praise-skill                skill_id, profile_uid: endorses -> praise_count
 *   /profile/skill/cancel-praise-skill         skill_id, profile_uid: withdraws -> praise_count
 *   /profile/skill/list-skill-praise-user      skill_id, profile_uid: who endorsed it
 *   /profile/list-visitor                      who viewed one's profile, latest first, with time
 *   /profile/job-objective/get-job-objective   one's job objective
 *   /profile/job-objective/update-job-objective JSON JobObjective
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProfileApi {

    /** The code the app reads as a skill refused for its emoji. */
    static final int EMOJI = 406;

    static void register(WrmServer server) {
        server.api("/profile/get-profile", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                User user = person(call, "profile_uid");
                Profiles profiles = Profiles.of(call.getState());
                if (user != me) {
                    profiles.visit(me.getUid(), user.getUid());
                }
                return profiles.profile(call.getState(), me.getUid(), user);
            }
        });
        server.api("/profile/get-user-info", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                return Profiles.of(call.getState()).userInfo(call.getState(), me.getUid(), person(call, "profile_uid"));
            }
        });
        server.api("/profile/basic-info/get-basic-info", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                ObjectNode answer = WrmServer.JSON.createObjectNode();
                answer.set("basic_info", Profiles.of(call.getState()).basicInfo(call.getState(), me.getUid(), person(call, "profile_uid")));
                return answer;
            }
        });
        server.api("/profile/basic-info/update-basic-info-v140", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                ObjectNode info = call.requireJson();
                String name = info.path("name").asText(me.getName());
                if (name == null || name.trim().isEmpty()) {
                    throw new ApiError(ApiError.BAD_PARAMS, "请填写姓名");
                }
                me.setProfile(name, info.path("gender").asInt(me.getGender()), info.path("org").asText(me.getOrg()),
                        info.path("title").asText(me.getTitle()));
                if (info.has("industry_function")) {
                    me.setIndustryFunction(info.path("industry").path("id").asInt(me.getIndustry()),
                            info.path("industry_function").path("id").asInt(me.getFunction()));
                }
                Profiles profiles = Profiles.of(call.getState());
                synchronized (profiles) {
                    Profiles.Card card = profiles.card(me.getUid());
                    card.marriage = info.path("marriage").asInt(card.marriage);
                    card.birthday = info.path("birthday").asInt(card.birthday);
                    card.location = info.has("location") ? info.get("location") : card.location;
                    card.functionSkills = info.has("function_skills") ? info.get("function_skills") : card.functionSkills;
                }
                return completeness(call, me);
            }
        });
        server.api("/profile/intro/update-intro", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                Profiles profiles = Profiles.of(call.getState());
                synchronized (profiles) {
                    profiles.card(me.getUid()).intro = call.param("intro");
                }
                return completeness(call, me);
            }
        });
        server.api("/profile/contact/update-contact", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                ObjectNode contact = call.requireJson().deepCopy();
                contact.remove("mobile");
                contact.remove("weibo");
                contact.remove("weibo_url");
                Profiles profiles = Profiles.of(call.getState());
                synchronized (profiles) {
                    profiles.card(me.getUid()).contact = contact;
                }
                return completeness(call, me);
            }
        });
        server.api("/profile/occupation/update-occupation", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return saveEntry(call, "occupation_id", true);
            }
        });
        server.api("/profile/education/update-education", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return saveEntry(call, "education_id", false);
            }
        });
        server.api("/profile/occupation/delete-occupation", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return deleteEntry(call, "occupation_id", true);
            }
        });
        server.api("/profile/education/delete-education", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return deleteEntry(call, "education_id", false);
            }
        });
        server.api("/profile/skill/add-skill-v120", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                User owner = person(call, "uid");
                if (owner != me && !Relations.of(call.getState()).connected(me.getUid(), owner.getUid())) {
                    throw new ApiError(ApiError.BAD_PARAMS, "只能给人脉添加技能");
                }
                String name = call.requireParam("skill").trim();
                if (name.codePoints().anyMatch(c -> c >= 0x1F000 || (c >= 0x2600 && c < 0x2800))) {
                    throw new ApiError(EMOJI, "技能不能包含表情");
                }
                Profiles profiles = Profiles.of(call.getState());
                synchronized (profiles) {
                    Profiles.Skill found = null;
                    for (Profiles.Skill skill : profiles.card(owner.getUid()).skills) {
                        if (skill.name.equals(name)) {
                            found = skill;
                        }
                    }
                    if (found == null) {
                        found = new Profiles.Skill(profiles.newId(), name);
                        profiles.card(owner.getUid()).skills.add(found);
                    }
                    ObjectNode answer = WrmServer.JSON.createObjectNode();
                    answer.set("skill", profiles.skill(found, me.getUid()));
                    return answer;
                }
            }
        });
        server.api("/profile/skill/delete-skill-v120", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                Profiles profiles = Profiles.of(call.getState());
                synchronized (profiles) {
                    Profiles.Skill skill = skill(call, me.getUid());
                    profiles.card(me.getUid()).skills.remove(skill);
                }
                return completeness(call, me);
            }
        });
        server.api("/profile/skill/praise-skill", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return praise(call, true);
            }
        });
        server.api("/profile/skill/cancel-praise-skill", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return praise(call, false);
            }
        });
        server.api("/profile/skill/list-skill-praise-user", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                List<Long> praisers;
                synchronized (Profiles.of(call.getState())) {
                    praisers = new ArrayList<Long>(skill(call, person(call, "profile_uid").getUid()).praisers);
                }
                Collections.reverse(praisers);
                return Profiles.listInfo(ContactApi.users(call, me, praisers), call);
            }
        });
        server.api("/profile/list-visitor", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                Profiles profiles = Profiles.of(call.getState());
                List<Long> visitors = new ArrayList<Long>();
                List<Long> times = new ArrayList<Long>();
                synchronized (profiles) {
                    for (Map.Entry<Long, Long> visit : profiles.card(me.getUid()).visitors.entrySet()) {
                        visitors.add(0, visit.getKey());
                        times.add(0, visit.getValue());
                    }
                }
                List<ObjectNode> rows = ContactApi.users(call, me, visitors);
                for (int i = 0; i < rows.size(); i++) {
                    rows.get(i).put("time", (int) (times.get(i) / 1000));
                }
                ObjectNode list = Profiles.listInfo(rows, call);
                list.put("has_more", list.get("has_more").asInt() == 1);
                return list;
            }
        });
        server.api("/profile/job-objective/get-job-objective", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                Profiles profiles = Profiles.of(call.getState());
                synchronized (profiles) {
                    ObjectNode objective = profiles.card(me.getUid()).jobObjective;
                    // none yet: an empty one, its industry list empty as the form gives it back
                    return objective == null ? WrmServer.JSON.createObjectNode().set("industry", WrmServer.JSON.createArrayNode()) : objective;
                }
            }
        });
        server.api("/profile/job-objective/update-job-objective", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User me = call.requireUser();
                ObjectNode objective = call.requireJson();
                Profiles profiles = Profiles.of(call.getState());
                synchronized (profiles) {
                    profiles.card(me.getUid()).jobObjective = objective;
                }
                return objective;
            }
        });
    }

    /** The user a parameter names. */
    private static User person(Call call, String param) throws ApiError {
        User user = call.getState().findByUid(Profiles.number(call, param, 0));
        if (user == null) {
            throw new ApiError(ApiError.BAD_PARAMS, "没有这个人");
        }
        return user;
    }

    private static Profiles.Skill skill(Call call, long owner) throws ApiError {
        Profiles.Skill skill = Profiles.of(call.getState()).skill(owner, (int) Profiles.number(call, "skill_id", 0));
        if (skill == null) {
            throw new ApiError(ApiError.BAD_PARAMS, "没有这个技能");
        }
        return skill;
    }

    private static ObjectNode completeness(Call call, User me) {
        ObjectNode answer = WrmServer.JSON.createObjectNode();
        answer.set("completeness", Profiles.of(call.getState()).completeness(me));
        return answer;
    }

    private static Object praise(Call call, boolean praise) throws ApiError {
        User me = call.requireUser();
        User owner = person(call, "profile_uid");
        if (owner == me) {
            throw new ApiError(ApiError.BAD_PARAMS, "不能认可自己的技能");
        }
        Profiles profiles = Profiles.of(call.getState());
        synchronized (profiles) {
            Profiles.Skill skill = skill(call, owner.getUid());
            if (praise) {
                skill.praisers.add(me.getUid());
            } else {
                skill.praisers.remove(me.getUid());
            }
            ObjectNode answer = WrmServer.JSON.createObjectNode();
            answer.put("praise_count", skill.praisers.size());
            return answer;
        }
    }

    /** Adds (id 0) or replaces one's occupation or education; answers its id and completeness. */
    private static Object saveEntry(Call call, String idField, boolean occupation) throws ApiError {
        User me = call.requireUser();
        ObjectNode entry = call.requireJson().deepCopy();
        Profiles profiles = Profiles.of(call.getState());
        synchronized (profiles) {
            Profiles.Card card = profiles.card(me.getUid());
            List<ObjectNode> entries = occupation ? card.occupations : card.educations;
            int id = entry.path(idField).asInt(0);
            if (id > 0) {
                int at = -1;
                for (int i = 0; i < entries.size(); i++) {
                    if (entries.get(i).path(idField).asInt() == id) {
                        at = i;
                    }
                }
                if (at < 0) {
                    throw new ApiError(ApiError.BAD_PARAMS, "没有这一项");
                }
                entries.set(at, entry);
            } else {
                id = profiles.newId();
                entry.put(idField, id);
                entries.add(0, entry);
            }
            ObjectNode answer = completeness(call, me);
            answer.put(idField, id);
            return answer;
        }
    }

    private static Object deleteEntry(Call call, String idField, boolean occupation) throws ApiError {
        User me = call.requireUser();
        Profiles profiles = Profiles.of(call.getState());
        synchronized (profiles) {
            Profiles.Card card = profiles.card(me.getUid());
            if (!Profiles.removeById(occupation ? card.occupations : card.educations, idField,
                    (int) Profiles.number(call, idField, 0))) {
                throw new ApiError(ApiError.BAD_PARAMS, "没有这一项");
            }
        }
        return completeness(call, me);
    }
}

/*
 * Part of the stand-in for the app's API server: the sign-up steps after the sign-in, and the
 * recommendations of people to a new user.
 *
 *   /other/list-industry                   the industries, each with its functions
 *   /other/list-industry-function-skill    list: the skills suggested for each function
 *                                          ({id, name, function_id})
 *   /profile/basic-info/update-picture     picture (Base64 JPEG): stored, served back, the avatar
 *   /account/register-profile-v140         name, org, industry, industry_function, is_headhunter,
 *                                          weibo_picture: the profile
 *   /profile/bind-mobile                   country_code, mobile: a new code is texted to the number
 *   /profile/verify-mobile                 mobile, code: the last code sent binds the number
 *   /vcard/upload-vcard                    file (vCard): the address book's numbers, kept
 *   /recommend/get-recommend-users-for-new-v140, /recommend/get-recommend-contacts-v140,
 *   /connection/get-recommend-users-for-new-v120
 *                                          recommend_users: people whose number is in the user's
 *                                          address book, then (not the -contacts- path) people of
 *                                          the same company, then of the same industry
 *   /recommend/add-recommend-user-v140     uid, reason, show_phone: a connection request to uid
 *   /connection/add-recommend-user-v120    uid: the same, without a greeting
 *   /recommend/ignore-recommend-user       ignore_uid: not recommended again (here nor on the
 *                                          feed's card of people one may know)
 * All take the WRM-Sid of a signed-in user.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SignupApi {

    /** Industry id -> name, and its functions (id, name), ids of functions being industry*100+n. */
    private static final String[][] INDUSTRIES = {
            {"互联网", "技术", "产品", "设计", "运营"},
            {"金融", "投资", "银行", "保险"},
            {"教育", "教师", "教务"},
            {"制造", "工程", "生产", "采购"},
            {"咨询与人力资源", "猎头", "人事", "咨询"},
    };
    /** The skills suggested for each function of INDUSTRIES, in their order; ids are function*100+n. */
    private static final String[][][] SKILLS = {
            {{"Java", "Android", "数据库"}, {"需求分析", "原型设计", "项目管理"}, {"交互设计", "视觉设计"}, {"用户运营", "内容运营", "活动策划"}},
            {{"投资分析", "尽职调查"}, {"信贷", "风险控制"}, {"精算", "理赔"}},
            {{"课程设计", "教学"}, {"排课", "学籍管理"}},
            {{"机械设计", "工艺"}, {"质量管理", "生产计划"}, {"供应商管理", "谈判"}},
            {{"人才寻访", "面试"}, {"招聘", "薪酬福利"}, {"战略咨询", "行业研究"}},
    };

    private final SecureRandom random = new SecureRandom();
    /** Per user: the number a code was last sent to, and that code. */
    private final Map<Long, String[]> codes = new HashMap<Long, String[]>();
    /** Per user: the numbers of the uploaded address book. */
    private final Map<Long, Set<String>> addressBooks = new HashMap<Long, Set<String>>();
    /** Per user: the people not to recommend again. */
    private final Map<Long, Set<Long>> ignored = new HashMap<Long, Set<Long>>();

    static void register(WrmServer server) {
        server.api("/other/list-industry", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.requireUser();
                ArrayNode list = WrmServer.JSON.createArrayNode();
                for (int i = 0; i < INDUSTRIES.length; i++) {
                    ObjectNode industry = list.addObject();
                    industry.put("id", i + 1);
                    industry.put("name", INDUSTRIES[i][0]);
                    ArrayNode functions = industry.putArray("functions");
                    for (int j = 1; j < INDUSTRIES[i].length; j++) {
                        functions.addObject().put("id", (i + 1) * 100 + j).put("name", INDUSTRIES[i][j]);
                    }
                }
                return list;
            }
        });
        server.api("/other/list-industry-function-skill", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.requireUser();
                ObjectNode result = WrmServer.JSON.createObjectNode();
                ArrayNode list = result.putArray("list");
                for (int i = 0; i < SKILLS.length; i++) {
                    for (int j = 0; j < SKILLS[i].length; j++) {
                        int function = (i + 1) * 100 + j + 1;
                        for (int k = 0; k < SKILLS[i][j].length; k++) {
                            list.addObject().put("id", function * 100 + k + 1).put("name", SKILLS[i][j][k]).put("function_id", function);
                        }
                    }
                }
                return result;
            }
        });
        server.api("/profile/basic-info/update-picture", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                byte[] picture;
                try {
                    picture = Base64.getMimeDecoder().decode(call.requireParam("picture"));
                } catch (IllegalArgumentException e) {
                    throw new ApiError(ApiError.BAD_PARAMS, "图片无法读取");
                }
                String url = Pictures.store(call, picture);
                user.setPicture(url);
                ObjectNode result = WrmServer.JSON.createObjectNode();
                result.put("picture", url);
                return result;
            }
        });
        server.api("/account/register-profile-v140", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                String name = call.requireParam("name").trim();
                String org = call.requireParam("org").trim();
                int industry = (int) number(call.requireParam("industry"));
                int function = (int) number(call.requireParam("industry_function"));
                if (name.isEmpty() || org.isEmpty() || industry < 1 || industry > INDUSTRIES.length
                        || function / 100 != industry || function % 100 < 1 || function % 100 >= INDUSTRIES[industry - 1].length) {
                    throw new ApiError(ApiError.BAD_PARAMS, "请填写完整的资料");
                }
                user.setProfile(name, 0, org, INDUSTRIES[industry - 1][function % 100]);
                user.setSignup(industry, function, "1".equals(call.param("is_headhunter")));
                String picture = call.param("weibo_picture");
                if (picture != null && !picture.isEmpty()) {
                    user.setPicture(picture);
                }
                return null;
            }
        });
        server.api("/profile/bind-mobile", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                String mobile = call.requireParam("mobile");
                if (!mobile.matches("\\d{5,15}")) {
                    throw new ApiError(ApiError.BAD_PARAMS, "手机号码格式不正确");
                }
                for (User other : call.getState().users()) {
                    if (other != user && mobile.equals(other.getMobile())) {
                        throw new ApiError(ApiError.BAD_PARAMS, "该手机号码已被绑定");
                    }
                }
                SignupApi signup = call.getState().area(SignupApi.class);
                String code;
                synchronized (signup) {
                    code = String.format("%06d", signup.random.nextInt(1000000));
                    signup.codes.put(user.getUid(), new String[] {mobile, code});
                }
                call.getState().area(Sms.class).send(mobile, "验证码 " + code + "，请在应用中输入以绑定手机。");
                return null;
            }
        });
        server.api("/profile/verify-mobile", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                String mobile = call.requireParam("mobile");
                SignupApi signup = call.getState().area(SignupApi.class);
                synchronized (signup) {
                    String[] sent = signup.codes.get(user.getUid());
                    if (sent == null || !sent[0].equals(mobile) || !sent[1].equals(call.requireParam("code"))) {
                        throw new ApiError(ApiError.BAD_PARAMS, "验证码错误");
                    }
                    signup.codes.remove(user.getUid());
                }
                user.bindMobile(mobile);
                return null;
            }
        });
        server.api("/vcard/upload-vcard", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                byte[] file = call.part("file");
                if (file == null) {
                    throw new ApiError(ApiError.BAD_PARAMS, "缺少参数 file");
                }
                Set<String> numbers = new LinkedHashSet<String>();
                for (String line : new String(file, StandardCharsets.UTF_8).split("\r?\n")) {
                    if (line.toUpperCase().startsWith("TEL") && line.contains(":")) {
                        numbers.add(normalize(line.substring(line.indexOf(':') + 1)));
                    }
                }
                SignupApi signup = call.getState().area(SignupApi.class);
                synchronized (signup) {
                    signup.addressBooks.put(user.getUid(), numbers);
                }
                user.setContactsUploaded(true);
                ObjectNode result = WrmServer.JSON.createObjectNode();
                result.put("count", numbers.size());
                return result;
            }
        });
        WrmServer.ApiHandler recommend = new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                ObjectNode result = WrmServer.JSON.createObjectNode();
                result.set("recommend_users", call.getState().area(SignupApi.class)
                        .recommend(call.getState(), call.requireUser(), !call.getPath().contains("-contacts-")));
                result.put("has_more", false);
                return result;
            }
        };
        server.api("/recommend/get-recommend-users-for-new-v140", recommend);
        server.api("/recommend/get-recommend-contacts-v140", recommend);
        server.api("/connection/get-recommend-users-for-new-v120", recommend);
        WrmServer.ApiHandler add = new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                User other = call.getState().findByUid(number(call.requireParam("uid")));
                if (other == null || other == user) {
                    throw new ApiError(ApiError.BAD_PARAMS, "用户不存在");
                }
                Relations.of(call.getState()).request(user.getUid(), other.getUid(), call.param("reason"),
                        "1".equals(call.param("show_phone")));
                return null;
            }
        };
        server.api("/recommend/add-recommend-user-v140", add);
        server.api("/connection/add-recommend-user-v120", add);
        server.api("/recommend/ignore-recommend-user", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                long other = number(call.requireParam("ignore_uid"));
                SignupApi signup = call.getState().area(SignupApi.class);
                synchronized (signup) {
                    Set<Long> set = signup.ignored.get(user.getUid());
                    if (set == null) {
                        set = new HashSet<Long>();
                        signup.ignored.put(user.getUid(), set);
                    }
                    set.add(other);
                }
                return null;
            }
        });
    }

    /** Whether the user asked not to be recommended the other again. */
    synchronized boolean ignores(long uid, long other) {
        return ignored.containsKey(uid) && ignored.get(uid).contains(other);
    }

    /**
     * The people to recommend to the user: those in the address book, then (when all) those of the
     * same company, then of the same industry; none connected, asked, ignored, or without profile.
     */
    private synchronized ArrayNode recommend(State state, User user, boolean all) {
        Relations relations = Relations.of(state);
        Set<String> book = addressBooks.containsKey(user.getUid()) ? addressBooks.get(user.getUid()) : new HashSet<String>();
        Set<Long> skip = ignored.containsKey(user.getUid()) ? ignored.get(user.getUid()) : new HashSet<Long>();
        ArrayNode list = WrmServer.JSON.createArrayNode();
        Set<Long> listed = new HashSet<Long>();
        for (int pass = 0; pass < (all ? 3 : 1); pass++) {
            for (User other : state.users()) {
                long uid = other.getUid();
                if (other == user || !other.hasProfile() || listed.contains(uid) || skip.contains(uid)
                        || relations.connected(user.getUid(), uid) || relations.pending(user.getUid(), uid) != null) {
                    continue;
                }
                String reason = pass == 0 ? (other.getMobile() != null && book.contains(normalize(other.getMobile())) ? "通讯录好友" : null)
                        : pass == 1 ? (other.getOrg() != null && other.getOrg().equals(user.getOrg()) ? "同事" : null)
                        : (other.getIndustry() != 0 && other.getIndustry() == user.getIndustry() ? "同行" : null);
                if (reason != null) {
                    listed.add(uid);
                    ObjectNode info = list.addObject();
                    info.setAll((ObjectNode) Profiles.of(state).checkStatus(other).get("basic_info"));
                    info.put("reason", reason);
                    info.put("status", 0);
                }
            }
        }
        return list;
    }

    /** The name of an industry (its id) or of a function (industry * 100 + n), or null. */
    static String industryName(int id) {
        int industry = id >= 100 ? id / 100 : id;
        int function = id >= 100 ? id % 100 : 0;
        return industry >= 1 && industry <= INDUSTRIES.length && function < INDUSTRIES[industry - 1].length
                ? INDUSTRIES[industry - 1][function] : null;
    }

    /** Whether the number is in the address book the owner uploaded. */
    static boolean inAddressBook(State state, long owner, String number) {
        SignupApi signup = state.area(SignupApi.class);
        synchronized (signup) {
            Set<String> book = signup.addressBooks.get(owner);
            return number != null && book != null && book.contains(normalize(number));
        }
    }

    /** The last 11 digits of a number (a Chinese mobile without its country code). */
    private static String normalize(String number) {
        String digits = number.replaceAll("\\D", "");
        return digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
    }

    private static long number(String text) throws ApiError {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAMS, "参数格式不正确");
        }
    }
}

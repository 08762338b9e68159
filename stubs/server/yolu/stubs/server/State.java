/*
 * Part of the stand-in for the app's API server: everything it knows, in memory. Users and their
 * accounts are made on their first sign-in; tests put them in the same way.
 */
package yolu.stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public class State {

    private static final long FIRST_UID = 10001;
    public static final long SERVICE_UID = 1;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersBySid = new HashMap<String, User>();
    private final Map<Long, User> usersByWeiboUid = new HashMap<Long, User>();
    private final Map<String, User> usersByUnionid = new HashMap<String, User>();
    /** WeChat tokens given out by the look-up stand-in, each for one sign-in name. */
    private final Map<String, String> weixinAccessTokens = new HashMap<String, String>();
    private final Map<String, String> weixinRefreshTokens = new HashMap<String, String>();
    private final Map<String, String> handedOutUnionids = new HashMap<String, String>();
    private final Map<Long, User> usersByUid = new HashMap<Long, User>();
    /** The state of each area of the server, one object a class, made on first use. */
    private final Map<Class<?>, Object> areas = new HashMap<Class<?>, Object>();
    private long nextUid = FIRST_UID;
    /**
     * The service account, uid 1, that the app's feedback chat talks to (MoreActivity). It has
     * no sign-in and stays out of users() and of the numbering of new users.
     */
    private final User serviceUser = new User(SERVICE_UID, newToken(), "service");

    /** The state object of an area (a class with a no-argument constructor), made on first use. */
    public synchronized <T> T area(Class<T> type) {
        Object found = areas.get(type);
        if (found == null) {
            try {
                found = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            areas.put(type, found);
        }
        return type.cast(found);
    }

    public synchronized User findByUid(long uid) {
        return uid == SERVICE_UID ? serviceUser : usersByUid.get(uid);
    }

    /** Every user, oldest first. */
    public synchronized List<User> users() {
        List<User> all = new ArrayList<User>(usersByUid.values());
        all.sort(Comparator.comparingLong(User::getUid));
        return all;
    }

    /** The Weibo uid the SDK stand-in hands out for a sign-in name. */
    public static long weiboUid(String signinName) {
        return Integer.toUnsignedLong(signinName.hashCode());
    }

    /** The WeChat openid and unionid the look-up stand-in hands out for a sign-in name. */
    public static String weixinOpenid(String signinName) {
        return "openid-" + signinName;
    }

    public static String weixinUnionid(String signinName) {
        return "unionid-" + signinName;
    }

    /** The sign-in name of a unionid the WeChat user-info look-up handed out, or null. */
    public synchronized String signinNameOfUnionid(String unionid) {
        return unionid == null ? null : handedOutUnionids.get(unionid);
    }

    public synchronized void handOutUnionid(String signinName) {
        handedOutUnionids.put(weixinUnionid(signinName), signinName);
    }

    /**
     * The user of a Weibo sign-in, made with a new account on the first one.
     */
    public synchronized User signInWeibo(String signinName) {
        long weiboUid = weiboUid(signinName);
        User user = usersByWeiboUid.get(weiboUid);
        if (user == null) {
            user = newUser(signinName);
            usersByWeiboUid.put(weiboUid, user);
        }
        return user;
    }

    /**
     * The user of a WeChat sign-in, made with a new account on the first one.
     */
    public synchronized User signInWeixin(String signinName) {
        String unionid = weixinUnionid(signinName);
        User user = usersByUnionid.get(unionid);
        if (user == null) {
            user = newUser(signinName);
            usersByUnionid.put(unionid, user);
        }
        return user;
    }

    /**
     * Binds the Weibo account of a sign-in name to a user, so that its Weibo sign-in finds that
     * user; false when it belongs to another user already.
     */
    public synchronized boolean bindWeibo(User user, String signinName) {
        User owner = usersByWeiboUid.get(weiboUid(signinName));
        if (owner != null && owner != user) {
            return false;
        }
        usersByWeiboUid.put(weiboUid(signinName), user);
        return true;
    }

    private User newUser(String signinName) {
        User user = new User(nextUid++, newToken(), signinName);
        usersBySid.put(user.getSid(), user);
        usersByUid.put(user.getUid(), user);
        return user;
    }

    public synchronized User findBySid(String sid) {
        return sid == null ? null : usersBySid.get(sid);
    }

    /** A new access and refresh token pair for a WeChat sign-in name: {access, refresh}. */
    public synchronized String[] grantWeixin(String signinName) {
        String access = newToken();
        String refresh = newToken();
        weixinAccessTokens.put(access, signinName);
        weixinRefreshTokens.put(refresh, signinName);
        return new String[] {access, refresh};
    }

    /** A new access token for a refresh token given out before, or null. */
    public synchronized String refreshWeixin(String refreshToken) {
        String signinName = refreshToken == null ? null : weixinRefreshTokens.get(refreshToken);
        if (signinName == null) {
            return null;
        }
        String access = newToken();
        weixinAccessTokens.put(access, signinName);
        return access;
    }

    /** The sign-in name of a WeChat access token given out before, or null. */
    public synchronized String signinNameOfWeixinToken(String accessToken) {
        return accessToken == null ? null : weixinAccessTokens.get(accessToken);
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }
}

/*
 * Part of the stand-in for the app's API server: the settings area, and the pages the settings
 * screen opens.
 *
 *   /connection/get-show-phone-setting     (WRM-Sid) -> show_phone: 1 when others may see the
 *                                          user's mobile number, else 0 (the default)
 *   /connection/update-show-phone-setting  (WRM-Sid) show_phone: 1 or 0
 *   /weibo/bind-weibo     (WRM-Sid) wb_uid, access_token, expire_time: binds the Weibo account of a
 *                         token of the Weibo SDK stand-in to the user (its name becomes the user's
 *                         Weibo name, and its Weibo sign-in finds this user from then on)
 *   /other/check-update   (no sid) the newer version to offer, when the Java system property
 *                         wrm.latest.version (a version code) is above the caller's WRM-Version;
 *                         wrm.latest.force says how: 1 a reminder (the default), 2 a must
 *   /download/update.apk  the newer version's file: the file the system property wrm.latest.apk
 *                         names (default target/app.apk, the app's own resource package)
 *   /agreement.html, /n/official   the user agreement and the official Weibo page
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class SettingsApi {

    /** The Weibo account is bound to another user already. */
    private static final int WEIBO_TAKEN = 110;

    /** The users who let others see their mobile number. */
    private final Set<Long> showPhone = new HashSet<Long>();

    /** Whether others may see the user's mobile number. */
    public static boolean showsPhone(State state, long uid) {
        SettingsApi settings = state.area(SettingsApi.class);
        synchronized (settings) {
            return settings.showPhone.contains(uid);
        }
    }

    static void register(WrmServer server) {
        final SettingsApi settings = server.getState().area(SettingsApi.class);
        server.api("/connection/get-show-phone-setting", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                ObjectNode result = WrmServer.JSON.createObjectNode();
                result.put("show_phone", showsPhone(call.getState(), call.requireUser().getUid()) ? 1 : 0);
                return result;
            }
        });
        server.api("/connection/update-show-phone-setting", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                long uid = call.requireUser().getUid();
                String value = call.requireParam("show_phone");
                synchronized (settings) {
                    if (value.equals("1")) {
                        settings.showPhone.add(uid);
                    } else if (value.equals("0")) {
                        settings.showPhone.remove(uid);
                    } else {
                        throw new ApiError(ApiError.BAD_PARAMS, "show_phone 只能是 0 或 1");
                    }
                }
                return "success";
            }
        });
        server.api("/weibo/bind-weibo", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                String signinName = WeiboApi.signinNameOfToken(call.requireParam("access_token"));
                if (signinName == null || !call.requireParam("wb_uid").equals(String.valueOf(State.weiboUid(signinName)))) {
                    throw new ApiError(ApiError.WEIBO_REFUSED, "微博授权失败");
                }
                if (!call.getState().bindWeibo(user, signinName)) {
                    throw new ApiError(WEIBO_TAKEN, "该微博已绑定其他账号");
                }
                user.setWeiboName(signinName);
                return "success";
            }
        });
        server.api("/other/check-update", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) {
                ObjectNode update = WrmServer.JSON.createObjectNode();
                ObjectNode info = update.putObject("update_info");
                int latest = Integer.getInteger("wrm.latest.version", 0);
                int current;
                try {
                    current = Integer.parseInt(call.header("WRM-Version"));
                } catch (NumberFormatException e) {
                    current = 0;
                }
                if (latest <= current) {
                    info.put("force", 0);
                    return update;
                }
                info.put("force", Integer.getInteger("wrm.latest.force", 1));
                info.put("title", "发现新版本");
                info.put("desc", "新版本（" + latest + "）已经可以下载了。");
                info.put("url", call.getBaseUrl() + "/download/update.apk");
                return update;
            }
        });
        server.raw("/download/update.apk", new WrmServer.RawHandler() {
            @Override
            public void handle(Call call) throws IOException {
                Path file = Paths.get(System.getProperty("wrm.latest.apk", "target/app.apk"));
                if (!Files.isRegularFile(file)) {
                    call.reply(404, "text/plain", new byte[0]);
                    return;
                }
                call.reply(200, "application/vnd.android.package-archive", Files.readAllBytes(file));
            }
        });
        server.raw("/agreement.html", new WrmServer.RawHandler() {
            @Override
            public void handle(Call call) throws IOException {
                page(call, "用户协议", "<p>使用本应用即表示你同意遵守本协议。</p>");
            }
        });
        server.raw("/n/official", new WrmServer.RawHandler() {
            @Override
            public void handle(Call call) throws IOException {
                page(call, "官方微博", "<p>关注官方微博，获取最新动态。</p>");
            }
        });
    }

    /** Answers a small HTML page. */
    static void page(Call call, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        call.reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Stand-in for the Weibo API call the app makes itself, /2/users/show.json (the user's name and
 * picture), and for the pictures it and the WeChat look-up link to (/avatar/<name>.png).
 * It honours the tokens of the Weibo SDK stand-in in stubs/sdk: "token-<name>", for the uid
 * State.weiboUid(name); other calls are refused with Weibo's error form and HTTP 400.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class WeiboApi {

    private static final String TOKEN_PREFIX = "token-";
    private static final String AVATAR_PATH = "/avatar/";

    /** The sign-in name of a token of the SDK stand-in, or null. */
    static String signinNameOfToken(String token) {
        if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
            return null;
        }
        return token.substring(TOKEN_PREFIX.length());
    }

    static void register(WrmServer server) {
        server.raw("/2/users/show.json", new WrmServer.RawHandler() {
            @Override
            public void handle(Call call) throws IOException {
                String signinName = signinNameOfToken(call.param("access_token"));
                if (signinName == null) {
                    call.replyJson(400, error(call, 21332, "invalid_access_token"));
                    return;
                }
                if (!String.valueOf(State.weiboUid(signinName)).equals(call.param("uid"))) {
                    call.replyJson(400, error(call, 20003, "User does not exists!"));
                    return;
                }
                ObjectNode user = WrmServer.JSON.createObjectNode();
                user.put("screen_name", signinName);
                user.put("name", signinName);
                user.put("avatar_large", avatarUrl(call, signinName));
                call.replyJson(200, user);
            }
        });
        server.raw(AVATAR_PATH, new WrmServer.RawHandler() {
            @Override
            public void handle(Call call) throws IOException {
                call.reply(200, "image/png", avatar(call.getPath().substring(AVATAR_PATH.length())));
            }
        });
    }

    /** The address of a user's picture on this server; the WeChat look-up links to it too. */
    static String avatarUrl(Call call, String signinName) {
        return call.getBaseUrl() + AVATAR_PATH + signinName + ".png";
    }

    private static ObjectNode error(Call call, int code, String error) {
        ObjectNode node = WrmServer.JSON.createObjectNode();
        node.put("error", error);
        node.put("error_code", code);
        node.put("request", call.getPath());
        return node;
    }

    /** A plain square in a colour of the name's own. */
    private static byte[] avatar(String name) throws IOException {
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

/*
 * Holds server addresses, each read once from a system property with a fixed default when the
 * class loads. Properties set after that first load have no effect on these constants.
 */
package yolu.weirenmai.core;

import yolu.weirenmai.utils.Encrypt;

public class ServerConfig {

    public static final String apiBaseUrl = System.getProperty("wrm.api.base", "http://api.app.example/wrm-server");
    public static final String imageBaseUrl = System.getProperty("wrm.image.base", "http://img.media.example");
    public static final String userServiceUrl = System.getProperty("wrm.userservice.base", "http://user.service.app.example/");
    /**
     * The text is appended directly, so it relies on userServiceUrl ending in a slash, as the
     * default does.
     */
    public static final String agreementUrl = userServiceUrl + "agreement.html";
    public static final String unsetUrl = null;

    public static final String payCallbackUrl = apiBaseUrl + "/pay/pay-product-callback";

    // im服务器地址
    public static final String imHost = System.getProperty("wrm.im.host", "im.app.example");

    /**
     * 加密IM账号
     */
    public static String encryptImName(String imName) {
        // The name is prefixed with "wrm-im-" before hashing, so "alice" hashes "wrm-im-alice".
        return Encrypt.md5("wrm-im-" + imName);
    }
}

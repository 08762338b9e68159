package yolu.weirenmai.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

public class Encrypt {

    private Encrypt() {
    }

    /**
     * MD5 of the string's UTF-8 bytes as 32 lowercase hex characters. Used for the IM password
     * (ServerConfig.encryptImName) and the IM resource name.
     */
    public static String md5(String text) {
        return CheckCodeUtils.md5Hex(text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Inflates a gzip body (a response sent with the header wrm-gzip: 1).
     */
    public static byte[] decompress(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}

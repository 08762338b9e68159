/*
 * Decodes a picture from a content or file uri in two passes. The first pass reads only its
 * bounds, then a power-of-two sample size is picked from them, and the second pass decodes with
 * it. decode opens and closes a fresh stream for each pass.
 */
package yolu.tools.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Decodes the image at uri, sampled down by powers of two while both sides stay at least
     * width x height; null if it cannot be decoded.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int width, int height) throws IOException {
        ContentResolver resolver = context.getContentResolver();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(resolver, uri, options);

        int sampleSize = 1;
        // Doubles while a further halving still covers both sides. E.g. 4000x3000 asked at
        // 1000x1000 stops at 2, since a quarter of 3000 is 750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }

        // Fresh options, so inJustDecodeBounds is off and pixels are really decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return decode(resolver, uri, options);
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}

/*
 * Stand-in for byakugallery's TileBitmapDrawable (com.diegocarloslima.byakugallery.lib), which is
 * not served. Instead of decoding the picture in tiles, attachTileBitmapDrawable reads the whole
 * stream, decodes it with BitmapFactory, sampled down by powers of two until neither side is over
 * MAX_SIDE pixels, and sets it on the ImageView, all on the calling thread. The listener hears
 * onStartInitialization, then onEndInitialization once the picture is set, or onError when the
 * stream cannot be read or decoded. The stream is closed.
 */
package com.diegocarloslima.byakugallery.lib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TileBitmapDrawable extends BitmapDrawable {
    private static final int MAX_SIDE = 4096;

    private TileBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public static void attachTileBitmapDrawable(ImageView imageView, InputStream is, Drawable placeHolder,
                                                OnInitializeListener listener) {
        if (placeHolder != null) {
            imageView.setImageDrawable(placeHolder);
        }
        if (listener != null) {
            listener.onStartInitialization();
        }
        Bitmap bitmap;
        try {
            byte[] data = readAll(is);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e);
            }
            return;
        }
        if (bitmap == null) {
            if (listener != null) {
                listener.onError(new IOException("The picture cannot be decoded"));
            }
            return;
        }
        imageView.setImageDrawable(new TileBitmapDrawable(imageView.getResources(), bitmap));
        if (listener != null) {
            listener.onEndInitialization();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            is.close();
        }
    }

    public interface OnInitializeListener {

        void onStartInitialization();

        void onEndInitialization();

        void onError(Exception e);
    }
}

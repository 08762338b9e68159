/*
 * Static helpers for loading, resizing, rotating, encoding and saving images, plus avatar display
 * through Universal Image Loader. Avatar calls use the thumbnail URL when present, otherwise the
 * full picture, and fall back to the default avatar drawable. Resizing decodes a URI in two
 * passes: it reads the bounds first, then does a power-of-two sampled decode. It then rotates the
 * result by the EXIF orientation read from a file path, so the URI and the path must name the same
 * image. Saved JPEGs go either to an app-private "pic" directory hidden from the media scanner, or
 * to a public Pictures album that is then announced to the media scanner. Shared state is limited
 * to size and quality constants and the avatar display options built once in the static
 * initializer.
 */
package yolu.weirenmai.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import yolu.tools.log.L;
import yolu.tools.utils.StringUtils;
import yolu.weirenmai.R;
import yolu.weirenmai.model.UserInfo;

public class WrmImageViewUtils {

	/**
	 * Private constructor; the class offers only static members.
	 */
	private WrmImageViewUtils() {
	}


	/**
	 * Edge length in pixels that getThumbnailFile passes as the target size.
	 */
	public final static int thumbnailSize = 300;
    /**
     * JPEG quality on the 0 to 100 scale, used by saveBitmapToPicDir and saveBitmapToPictures; 100
     * is the highest setting.
     */
    public final static int jpegQuality = 100;

    /**
     * Target size that loadBitmapFromUri uses when choosing a sample size.
     */
    public static final int maxImageSize = 500;

	/**
	 * Options for avatar thumbnails. Images are memory-cached, EXIF-aware and scaled to the view,
	 * and the default avatar shows while loading, for empty URIs and on failure. Set once in the
	 * static initializer and shared by every caller.
	 */
	public static DisplayImageOptions avatarOptions;

    // 当头像缩略图未提供时，先使用原大图显示为缩略图
    public static DisplayImageOptions fallbackAvatarOptions;

	static {
		avatarOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_default_avatar)
				.showImageOnFail(R.drawable.ic_default_avatar).build();

        // Built with the same settings as avatarOptions; used when only the full picture URL is
        // available.
        fallbackAvatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar).build();
	}

	/**
	 * Builds new options on each call with no placeholders; EXACTLY_STRETCHED lets the loader
	 * scale the image up as well as down to the view size.
	 */
	public static DisplayImageOptions getOptionsIm() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * resId is shown while loading, for an empty URI and on failure.
	 */
	public static DisplayImageOptions optionsWithPlaceholder(int resId) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true)
				.showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * Same as optionsWithPlaceholder, but takes a Drawable instead of a resource id.
	 */
	public static DisplayImageOptions optionsWithDrawable(Drawable dr) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true)
				.showImageOnLoading(dr).showImageForEmptyUri(dr).showImageOnFail(dr)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * The path is appended after "file://" as given, with no escaping.
	 */
	public static String toFileUri(String imagePath) {
		StringBuilder sb = new StringBuilder();
		sb.append("file://").append(imagePath);
		return sb.toString();
	}

	/**
	 * Prefers the thumbnail URL with avatarOptions, else the full picture with
	 * fallbackAvatarOptions. When both are empty, the default avatar is set directly without going
	 * through the loader.
	 */
	public static void displayAvatar(Context context, ImageView imageView, String pictureThumbnail, String picture) {
        if (StringUtils.isEmpty(picture)
                && StringUtils.isEmpty(pictureThumbnail)) {
            // No Image
            imageView.setImageResource(R.drawable.ic_default_avatar);
        } else {
            if (!StringUtils.isEmpty(pictureThumbnail)) {
                String uri = pictureThumbnail;
                ImageLoader.getInstance().displayImage(uri, imageView, avatarOptions);
            } else {
                String uri = picture;
                ImageLoader.getInstance().displayImage(uri, imageView, fallbackAvatarOptions);
            }
        }
    }// end displayAvatar

    /**
     * Returns the image as Base64 of a JPEG at quality 100. A non-empty imagePath takes
     * precedence: that file is decoded and replaces bm. If neither gives a bitmap, nothing is
     * compressed and the empty stream is still encoded. Any exception leaves result null.
     * Base64.DEFAULT wraps lines in the output.
     */
    public static String bitmapToBase64(String imagePath, Bitmap bm, String out_file) {

        String result = null;
        if(imagePath != null && imagePath.length() > 0) {
            bm = decodeFileSafely(imagePath);
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            if (bm != null) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }

            baos.flush();
            // ByteArrayOutputStream keeps its bytes after close, so toByteArray still works here.
            baos.close();

            byte[] bitmapBytes = baos.toByteArray();
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        } catch (Exception e2) {
            // result stays null on failure
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                }

                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Wraps BitmapFactory.decodeFile so any thrown exception gives null, just as an undecodable
     * file does.
     */
    private static Bitmap decodeFileSafely(String pathName) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Decodes Base64 (flag 0 is Base64.DEFAULT) into a bitmap and re-encodes it as a quality-100
     * JPEG named filename in the public album from getImagePath. If the output stream cannot be
     * opened, the method returns without writing.
     */
    public static void saveBase64Image(String base64Image, String filename) {

        byte[] imageByte = null;
        Bitmap bmp = null;
        imageByte = Base64.decode(base64Image, 0);
        bmp = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        File outFile = new File(getImagePath(), filename);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // The stream is closed whether or not compress succeeded; it is flushed only on success.
        boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        if (written) {
            try {
                if (fos != null) {
                    fos.flush();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same thumbnail-first choice as displayAvatar, but the view is also made VISIBLE in every
     * branch before the image is set.
     */
    public static void showAvatarWithVisibility(Context context, String pictureThumbnail, String picture, ImageView view) {
        if (StringUtils.isEmpty(picture)
                && StringUtils.isEmpty(pictureThumbnail)) {
            // No Image
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_default_avatar);
        } else {
            if (!StringUtils.isEmpty(pictureThumbnail)) {
                String uri = pictureThumbnail;
                view.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(uri, view, avatarOptions);
            } else {
                String uri = picture;
                view.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(uri, view, fallbackAvatarOptions);
            }
        }
    }

    /**
     * Fills the first views with avatars from the filtered list, up to the smaller of the view
     * count and the filtered size, and sets the remaining views GONE. A null list is treated as
     * empty, so all views hide. Example: 3 views and 2 filtered users show views 0 and 1 and hide
     * view 2.
     */
    public static void showUserAvatars(Context context, ImageView[] imageViews,
                                       List<UserInfo> userInfos) {

        if (userInfos == null) {
            userInfos = new ArrayList<UserInfo>();
        }
        List<UserInfo> temps = WrmStringUtils.filterUsers(userInfos);
        for (int i = 0; i < imageViews.length; i++) {
            ImageView iv = imageViews[i];
            if (i < temps.size()) {
                UserInfo userInfo = temps.get(i);
                // Visibility is changed only when it differs from the wanted value.
                if (iv.getVisibility() != View.VISIBLE) {
                    iv.setVisibility(View.VISIBLE);
                }
                displayAvatar(context, iv, userInfo.getPictureThumbnail(), userInfo.getPicture());
            } else {
                if (iv.getVisibility() != View.GONE) {
                    iv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Applies the same visibility to every view; the array and its elements must be non-null.
     */
    public static void setVisibilityAll(ImageView[] imageViews, int visibility) {
        for (ImageView v : imageViews) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Levels 0 to 3 show the matching distance drawable; any other level hides the view.
     */
    public static void showDistanceIcon(ImageView iv, int imLevel) {
        switch (imLevel) {
            case 0:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.distance0);
                break;
            case 1:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.distance1);
                break;
            case 2:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.distance2);
                break;
            case 3:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.distance3);
                break;
            default:
                iv.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes an image to about targetSize, then rotates it by the EXIF orientation read from
     * imagePath, so uri and imagePath must refer to the same image. Returns null when context, uri
     * or imagePath is missing, or when decoding fails.
     */
    public static Bitmap decodeSampledUri(Context context, Uri uri, String imagePath, int targetSize) {
        Bitmap b = null;
        if (context != null && uri != null && !TextUtils.isEmpty(imagePath)) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                BitmapFactory.Options o = new BitmapFactory.Options();
                // The first pass reads only the dimensions into o and allocates no pixels.
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, o);
                // The bounds pass consumed the stream, so it is closed here and opened again for
                // the pixel decode.
                in.close();

                in = context.getContentResolver().openInputStream(uri);

                float scale_x = (float) o.outWidth / targetSize;
                float scale_y = (float) o.outHeight / targetSize;

                // Subsamples only when both sides exceed twice targetSize. Example with targetSize
                // 300 and a 4000x3000 image: scale_x is 13.33 and scale_y is 10, and the floor of
                // the larger is 13. The loop sets inSampleSize to 2, 4 and then 8, stops at 16,
                // and gives roughly 500x375.
                if (scale_x > 2 && scale_y > 2) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    float scale = (scale_x > scale_y) ? scale_x : scale_y;
                    scale = (float) Math.floor(scale);
                    int sampleSize = 2;
                    // Keeps the largest power of two not above scale; since scale is at least 2
                    // here, inSampleSize is at least 2.
                    while (sampleSize <= scale) {
                        options.inSampleSize = sampleSize;
                        sampleSize *= 2;
                    }
                    b = BitmapFactory.decodeStream(in, null, options);
                } else {
                    // Otherwise the image is decoded at full size, and one narrower than
                    // targetSize is scaled up uniformly until its width equals targetSize. Example
                    // with targetSize 300: 200x400 becomes 300x600 at scale 1.5.
                    b = BitmapFactory.decodeStream(in);
                    if (b != null && b.getWidth() < targetSize) {
                        Matrix matrix = new Matrix();
                        float scale = (float) targetSize / b.getWidth();
                        matrix.preScale(scale, scale);
                        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                                matrix, true);

                    }
                }

                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The rotation comes from the file path, not the stream, and is applied after the
            // stream is closed.
            int rotate = getExifRotation(imagePath);
            if (b != null) {
                b = rotateBitmap(rotate, b);
            }
        }

        return b;
    }

    /**
     * Decodes with ARGB_8888 against maxImageSize (500), applying EXIF rotation and never scaling
     * up.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri, String imagePath ) {
        return loadSampledBitmap(context, uri, imagePath, maxImageSize, Bitmap.Config.ARGB_8888);
    }

    /**
     * Load Sampled Bitmap from uri
     */
    private static Bitmap loadSampledBitmap(Context context, Uri uri, String imagePath, int targetSize, Bitmap.Config prefConfig) {
        // Uses the same two-pass sampling as decodeSampledUri, but the decode config comes from
        // prefConfig, sizes are logged and small images are never enlarged. Example with target
        // 500: a 1200x900 image gives scales 2.4 and 1.8, so it is decoded at full size.
        Bitmap b = null;
        if (context != null && uri != null && !TextUtils.isEmpty(imagePath)) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, o);
                L.getLogger("image").debug("Original Image Size: " + o.outWidth + " x " + o.outHeight);
                in.close();
                in = context.getContentResolver().openInputStream(uri);

                float scale_x = (float) o.outWidth / targetSize;
                float scale_y = (float) o.outHeight / targetSize;

                if (scale_x > 2 && scale_y > 2) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = prefConfig;

                    float scale = (scale_x > scale_y) ? scale_x : scale_y;
                    scale = (float) Math.floor(scale);
                    int sampleSize = 2;
                    while (sampleSize <= scale) {
                        options.inSampleSize = sampleSize;
                        sampleSize *= 2;
                    }
                    b = BitmapFactory.decodeStream(in, null, options);
                    L.getLogger("image").debug("Sample Size: 1/" + options.inSampleSize);
                } else {
                    b = BitmapFactory.decodeStream(in);

                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            int rotate = getExifRotation(imagePath);
            if (b != null) {
                b = rotateBitmap(rotate, b);
            }
        }
        return b;
    }

    /**
     * Resizes to thumbnailSize (300) and saves the result into the app-private pic directory.
     */
    public static File getThumbnailFile(Context context, String imagePath) {
        return resizeImageFile(context, imagePath, thumbnailSize);
    }

    /**
     * Same as getThumbnailFile with a target size of 100.
     */
    public static File getSmallThumbnailFile(Context context, String imagePath) {
        return resizeImageFile(context, imagePath, 100);
    }
    /**
     * Builds a file URI from path, so the decode stream and the EXIF read use the same file, then
     * saves with saveBitmapToPicDir. Returns null for an empty path or when decoding gives no
     * bitmap.
     */
    public static File resizeImageFile(Context context, String path, int size) {
        File resizedFile = null;
        if (!TextUtils.isEmpty(path)) {
            File originalFile = new File(path);
            Uri uri = Uri.fromFile(originalFile);
            Bitmap bitmap = decodeSampledUri(context, uri, originalFile.getAbsolutePath(), size);
            resizedFile = saveBitmapToPicDir(context, bitmap);
        }
        return resizedFile;
    }

    /**
     * Writes the bitmap as JPEG into a new, uniquely named file in getPicCacheDir. Returns null
     * for a null bitmap or when the directory cannot be made.
     */
    public static File saveBitmapToPicDir(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dstFile = null;
        try {
            dstFile = createPicTempFile(context);
            if (dstFile == null) {
                return null;
            }

            FileOutputStream out = new FileOutputStream(dstFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);

            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dstFile;
    }

    /**
     * Like saveBitmapToPicDir, but writes into the public album and then asks the media scanner to
     * index the file; bitmap must be non-null.
     */
    public static File saveBitmapToPictures(Context context, Bitmap bitmap) {
        File dstFile = null;
        try {
            dstFile = createPicturesTempFile();
            if (dstFile == null) {
                return null;
            }

            FileOutputStream out = new FileOutputStream(dstFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);

            out.flush();
            out.close();

            scanMediaFile(context, dstFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dstFile;
    }


	/**
	 * Copies src into a new file in the public album and triggers a media scan. Any exception
	 * deletes the partial copy and returns null.
	 */
	public static File copyToPicturesDir(Context context, File src) {
		File dstFile = null;
		try {
			dstFile = createPicturesTempFile();
			if (dstFile == null) {
				return null;
			}

			copyFile(src, dstFile);

            scanMediaFile(context, dstFile);
		} catch (Exception e) {
			e.printStackTrace();
			if (dstFile != null) {
				dstFile.delete();
			}
			dstFile = null;
		}
		return dstFile;
	}

    /**
     * Makes sure the app's external files directory exists, creating it if needed, and returns
     * null if creation fails. The appended slash does not change the resulting File.
     */
    public static File getExternalFilesDirectory(Context context) {
        String dir = context.getExternalFilesDir(null).getAbsolutePath();
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        File updateDir = new File(dir);
        if (!updateDir.exists()) {
            if (!updateDir.mkdirs()) {
                updateDir = null;
            }
        }

        return updateDir;
    }

    /**
     * Only builds the path wrm_update.apk inside that directory and does not create the file. Any
     * exception gives null.
     */
    public static File getUpdateApkFile(Context context) {
        File updateApkFile = null;
        try {
            File updateDir = getExternalFilesDirectory(context);
            if (updateDir != null) {
                updateApkFile = new File(updateDir.getPath() + "/wrm_update.apk");
                L.getLogger().debug(updateApkFile.getAbsolutePath());
            }

        } catch (Exception e) {
            e.printStackTrace();
            updateApkFile = null;
        }
        return updateApkFile;
    }

    /**
     * @return a new temp JPEG file in the app's Pictures album, or null if the album is unavailable
     */
    public static File createPicturesTempFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds a unique number after this prefix, so two calls in the same second
        // still get distinct names.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File albumF = getImagePath();

        File imageF = null;
        if (albumF != null) {
            imageF = File.createTempFile(imageFileName, ".jpg", albumF);
            L.getLogger().debug(imageF.getAbsolutePath());
        }
        return imageF;
    }

    /**
     * Same naming scheme as createPicturesTempFile with the prefix WRM_, but the file is placed in
     * the app-private pic directory.
     */
    public static File createPicTempFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "WRM_" + timeStamp + "_";
        File albumF = getPicCacheDir(context);

        File imageF = null;
        if (albumF != null) {
            imageF = File.createTempFile(imageFileName, ".jpg", albumF);
            L.getLogger().debug(imageF.getAbsolutePath());
        }
        return imageF;
    }

    /**
     * Returns an album folder under the public Pictures directory, creating it if absent; returns
     * null when it cannot be created.
     */
    public static File getImagePath() {
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File albumF = new File(path, "微人脉");
        if (!albumF.exists()) {
            if (!albumF.mkdirs()) {
                albumF = null;
            }
        }
        return albumF;
    }

    /**
     * Returns the pic subdirectory of internal files storage, created on demand; returns null if
     * creation fails.
     */
    public static File getPicCacheDir(Context context) {
        File directory = null;
        String dir = context.getFilesDir().getAbsolutePath();
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        File picDir = new File(dir);
        directory = new File(picDir, "pic");

        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                directory = null;
            } else {
                // A .nomedia file keeps the media scanner from indexing this folder. It is written
                // only when the directory is newly created, and its one byte of content does not
                // matter.
                String mediaFile = directory.getAbsolutePath() + "/.nomedia";
                File nomediaFile = new File(mediaFile);
                if (!nomediaFile.exists()) {
                    // 创建 .nomedia 文件
                    try {
                        FileOutputStream fos = new FileOutputStream(nomediaFile);
                        fos.write(1);
                        fos.close();
                    } catch (Exception e) {
                        // Do nothing
                    }
                }
            }
        }

        return directory;
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI built from the absolute path, so
     * the gallery picks up the file.
     */
    public static void scanMediaFile(Context context, File file) {
        String filepath = file.getAbsolutePath();
        Uri uri = Uri.fromFile(new File(filepath));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Same broadcast as scanMediaFile, for a URI the caller already has.
     */
    public static void scanMediaUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Resolves a URI to a file through the DATA column of the first row. Returns null when the
     * query gives no cursor, no rows or an empty path; getColumnIndexOrThrow throws if the column
     * is absent.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        String filePath = null;
        File file = null;

        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }


        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
        }

        return file;
    }

	/**
	 * Copies src into a new file in the app-private pic directory; on IOException the partial copy
	 * is deleted and null is returned.
	 */
	public static File copyToPicDir(Context context, File src) {
		File dstFile = null;
		try {
            dstFile = createPicTempFile(context);
			if (dstFile == null) {
				return null;
			}


			copyFile(src, dstFile);
		} catch (IOException e) {
			e.printStackTrace();
			if (dstFile != null) {
				dstFile.delete();
			}
			dstFile = null;
		}
		return dstFile;
	}

    /**
     * Streams src to dstFile in 1 KB chunks, overwriting dstFile. Nested finally blocks close both
     * streams even when a read or write throws, and the exception still propagates.
     */
    public static void copyFile(File src, File dstFile) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dstFile);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns fis.available() for an existing file, and 0 with a debug log otherwise.
     */
    public static long getFileSize(File file) throws IOException {
        long length = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                length = fis.available();
            } finally {
                fis.close();
            }
        } else {
            L.getLogger().debug("文件不存在");
        }
        return length;
    }

    /**
     * Maps EXIF orientation to clockwise degrees. Only the 90, 180 and 270 rotations give non-zero
     * values; flips, a missing tag and an unreadable file all give 0.
     */
    public static int getExifRotation(String path) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int rotation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    rotate = 0;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Rotates about the origin and lets createBitmap work out the rotated bounds, so 90 or 270
     * swaps width and height; filtering is on. An angle of 0 still goes through the same call.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bmp) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        L.getLogger().debug("angle2=" + angle);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * The first pass reads only the dimensions for the log; the second decodes the whole file at
     * full resolution. Returns null on IOException.
     */
    public static Bitmap decodeFileScaled(File file) {

        Bitmap bitmap = null;
        try {
            InputStream in = new FileInputStream(file);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            L.getLogger("image").debug("Original Image Size: " + o.outWidth + " x " + o.outHeight);
            in.close();

            in = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}

/*
 * Builds fixed paths in the app's external cache for the raw and the cropped upload avatar, so
 * every call returns the same file and each new upload replaces the last.
 */
package yolu.weirenmai.manager;

import android.content.Context;

import java.io.File;

public class FileManager {
    private Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    public File getUploadAvatarFile() {
        return new File(context.getExternalCacheDir(), "raw.jpg");
    }

    public File getUploadAvatarCroppedFile() {
        return new File(context.getExternalCacheDir(), "cropped.jpg");
    }

    private void ensureDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

}

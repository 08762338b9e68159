/*
 * Checks the server for a newer app version and offers to install it. checkUpdate asks WrmApi only
 * when the network is up, turns the JSON into an UpdateInfo through JsonManager, and passes it to
 * showUpdateDialog. That method picks a dialog by the force level and records the time shown in
 * the user Setting. Confirming starts DownloadTask, which writes the APK to one file, shows
 * progress in a single notification, and launches the system installer only after a successful
 * download and a package check. The notification manager and notification id are shared by the
 * outer class and the task.
 */
package yolu.weirenmai.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import de.greenrobot.event.EventBus;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

import yolu.tools.storm.Setting;
import yolu.tools.utils.DeviceUtils;
import yolu.views.halo.dialog.ConfirmDialogCallback;
import yolu.views.halo.dialog.HaloDialog;
import yolu.weirenmai.InitActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.FinishAllActivityEvent;
import yolu.weirenmai.model.UpdateInfo;
import yolu.weirenmai.utils.WrmImageViewUtils;

/**
 * Asks the server for the latest version and offers to download and install it.
 */
public class UpdateManager {

    /**
     * One fixed id, so each progress update replaces the same notification and onPostExecute can
     * cancel it.
     */
    private static final int NOTIFICATION_ID = 102;
    /**
     * 1000 × 3600 × 6 = 21,600,000 ms, which is six hours and fits in an int.
     */
    private static final int UPDATE_INTERVAL_MS = 1000 * 3600 * 6;

    /**
     * Compared with UpdateInfo.getForce(). FORCE_NONE, or any value other than 1 or 2, matches
     * neither branch in showUpdateDialog, so no dialog appears.
     */
    private static final int FORCE_NONE = 0;
    private static final int FORCE_REMIND = 1;
    private static final int FORCE_EXIT = 2;

    private Context context;
    private NotificationManager notificationManager;
    private WrmApi wrmApi;
    private EventBus eventBus;

    private boolean checking = false;

    private Activity activity;

    public UpdateManager(Context context, EventBus eventBus, WrmApi wrmApi) {
        this.context = context;
        this.eventBus = eventBus;
        this.wrmApi = wrmApi;

        this.notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns silently when offline. When the request fails, result is null and nothing is shown,
     * so errors never reach the user.
     */
    public void checkUpdate(final Activity activity) {
        if (!DeviceUtils.isNetworkConnected(this.context)) {
            return;
        }

        wrmApi.checkUpdate(new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                JsonManager jsonManager = WrmApplication.from(context).getJsonManager();

                if (result != null) {
                    UpdateInfo updateInfo = jsonManager.toUpdateInfo(result);
                    showUpdateDialog(context, activity, updateInfo);
                }
            }
        });
    }

    /**
     * The Setting comes from the current session. If no session has started, getSetting returns
     * null, the first use throws, and the catch below swallows it, so no dialog appears. Any other
     * exception while building the dialog is swallowed the same way.
     */
    public void showUpdateDialog(final Context context, final Activity activity, final UpdateInfo updateInfo) {
        try {
            Setting setting = WrmApplication.from(context).getSession().getSetting();

            // Exit mode writes the timestamp but never reads it, so this dialog appears on every
            // check. The only ways out are updating or having every activity closed.
            if (updateInfo.getForce() == FORCE_EXIT) {
                setting.putLong("setting_update_last_time", System.currentTimeMillis());
                HaloDialog.createConfirmDialog(activity)
                        .title(updateInfo.getTitle())
                        .content(updateInfo.getDesc())
                        .cancelText(R.string.exit)
                        .confirmText(R.string.update_now)
                        .show(new ConfirmDialogCallback() {
                            @Override
                            public boolean onConfirm(boolean yes) {
                                if (yes) {
                                    new DownloadTask(context, updateInfo.getUrl()).execute();
                                } else {
                                    // Declining a forced update posts FinishAllActivityEvent,
                                    // which closes the open activities.
                                    eventBus.post(new FinishAllActivityEvent());
                                }
                                return false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing with back is treated like declining, so cancelling
                                // the dialog cannot be used to skip a forced update.
                                eventBus.post(new FinishAllActivityEvent());
                            }
                        });
            } else if (updateInfo.getForce() == FORCE_REMIND) {
                // With no saved time, last is 0 and span is the full current time, so the dialog
                // shows. If it was shown 2 hours ago, span is 7,200,000 < 21,600,000 and it is
                // skipped. The time is saved before the dialog opens, so choosing "later" also
                // silences it for six hours.
                long last = setting.getLong("setting_update_last_time", 0l);
                long span = System.currentTimeMillis() - last;
                if (span >= UPDATE_INTERVAL_MS) {
                    setting.putLong("setting_update_last_time", System.currentTimeMillis());
                    HaloDialog.createConfirmDialog(activity)
                            .title(updateInfo.getTitle())
                            .content(updateInfo.getDesc())
                            .cancelText(R.string.update_later)
                            .confirmText(R.string.update_now)
                            .show(new ConfirmDialogCallback() {
                                @Override
                                public boolean onConfirm(boolean yes) {
                                    if (yes) {
                                        new DownloadTask(context, updateInfo.getUrl()).execute();
                                    }
                                    return true;
                                }
                            });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the APK into the single file from getUpdateApkFile(), shows progress in a notification,
     * and starts the installer only when the download succeeds.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * notification and remoteViews are created in showNotification on the UI thread before
         * doInBackground runs, and onProgressUpdate reuses them.
         */
        private Notification notification;
        private RemoteViews remoteViews;
        private String url;
        private Context context;

        private DownloadTask(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            showNotification();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Returns true only when the whole body has been written. Any exception, including the
            // one getInputStream throws for most HTTP error statuses, yields false.
            HttpURLConnection connection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL realURL = new URL(url);
                connection = (HttpURLConnection)realURL.openConnection();
                connection.setConnectTimeout(45 * 1000);
                connection.setReadTimeout(45 * 1000);
                is = connection.getInputStream();
                // getInputStream has already opened the connection, so this connect() call is
                // ignored.
                connection.connect();
                int resCode = connection.getResponseCode();
                int length = connection.getContentLength();
                int tempLength = 0;

                // A status other than 200, such as another 2xx code, also yields false before any
                // file is created.
                if (resCode != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                {
                    byte[] buf = new byte[1024 * 64];
                    // append is false, so each download overwrites the previous APK in the same
                    // file.
                    fos = new FileOutputStream(WrmImageViewUtils.getUpdateApkFile(context).getAbsolutePath(), false);
                    // tempLength counts bytes read so far. The final read returns -1 and subtracts
                    // one, but the loop stops right there. Progress is worked out before the chunk
                    // is written.
                    int nread = is.read(buf);
                    tempLength += nread;
                    while (nread > 0){
                        if (length != 0) {
                            // The long cast keeps tempLength × 100 from overflowing, since int
                            // overflows once tempLength passes 21,474,836 bytes. Example: 655,360
                            // of 1,000,000 bytes gives 65. The length check avoids dividing by
                            // zero.
                            publishProgress((int) ((long) tempLength * 100 / length));
                        }
                        fos.write(buf, 0, nread);
                        nread = is.read(buf);
                        tempLength += nread;
                    }
                    // The stream is also closed again in finally, and closing a FileOutputStream
                    // twice has no further effect.
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return true;
        }

        /**
         * Close failures are only logged, so cleanup in finally never replaces the method's return
         * value.
         */
        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only multiples of 10 redraw the notification, which limits notify calls. With full
            // 64 KiB reads of a 1,048,576-byte file, progress runs 6, 12, 18, 25 … 93, 100, so
            // only 50 and 100 are drawn.
            if (values[0] % 10 == 0) {
                // Caps the value at 100 when more bytes arrive than the server's declared length.
                if (values[0] > 100) {
                    values[0] = 100;
                }
                remoteViews.setProgressBar(R.id.ProgeressBar, 100, values[0], false);
                remoteViews.setTextViewText(R.id.ProgeressText, values[0] + "%");
                notification.contentView = remoteViews;
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The progress notification is removed whatever the outcome. Installation needs
            // success, a non-null file and a passing package check.
            notificationManager.cancel(NOTIFICATION_ID);
            File updateFile = WrmImageViewUtils.getUpdateApkFile(context);
            if (Boolean.TRUE.equals(aBoolean) && updateFile != null && isPackageOfThisApp(updateFile)) {
                installApk(new File(updateFile.getAbsolutePath()));
            }
        }

        /**
         * The archive must carry this app's package name. If it has signatures, the whole array
         * must equal the installed app's signatures. An archive with no signatures passes, and any
         * exception fails the check.
         */
        private boolean isPackageOfThisApp(File file) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                    return false;
                }
                if (archive.signatures != null && archive.signatures.length > 0) {
                    PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                    return Arrays.equals(archive.signatures, installed.signatures);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * FLAG_NO_CLEAR keeps the user from swiping the progress away. The LED blinks opaque
         * green, 500 ms on and 2000 ms off, and tapping the notification opens InitActivity.
         */
        public void showNotification() {
            notification = new Notification(R.drawable.ic_share_pic, context.getString(R.string.update_software_title), System.currentTimeMillis());
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
            remoteViews.setTextViewText(R.id.ProgeressTitle, context.getString(R.string.app_name) + " "
                    + context.getString(R.string.update_software_content));
            remoteViews.setTextViewText(R.id.ProgeressText, "0%");
            remoteViews.setImageViewResource(R.id.ProgeressImage, R.drawable.notification_icon_download);
            remoteViews.setProgressBar(R.id.ProgeressBar, 100, 0, false);
            notification.contentView = remoteViews;
            notification.flags = Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = 0xff00ff00;
            notification.ledOnMS = 500;
            notification.ledOffMS = 2000;
            Intent intent = new Intent(context, InitActivity.class);
            notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }

        /**
         * ACTION_VIEW with the APK MIME type hands the file to the system installer. NEW_TASK is
         * required because the context may not be an activity.
         */
        private void installApk(File file) {
            Intent i = new Intent ();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(i);
        }
    }
}

/*
 * A bound service that uploads chat images one at a time on a background thread and then sends
 * each one as an IM message. queueImage stores a callback keyed by message id and puts the
 * message, with its compression flag, on a bounded queue. UploadThread takes from that queue, gets
 * an upload request from the message manager, and blocks on a Volley RequestFuture. The outcome is
 * posted to a Handler. On success the Handler finds the callback, which sends the image through
 * ImService. On failure it marks the message Error and passes it to the message manager. Binding
 * starts a thread and runs syncMessages.
 */
package yolu.weirenmai.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import yolu.tools.log.L;
import yolu.tools.utils.Pair;
import com.android.volley.toolbox.RequestFuture;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.groupchat.ChatWrapper;
import yolu.weirenmai.model.PersonalMessage;

public class ImPicService extends Service {

    /**
     * When the queue holds 1000 pending uploads, put in queueImage blocks the calling thread until
     * a slot frees up.
     */
    private static final int QUEUE_CAPACITY = 1000;
    /**
     * Upper bound for a single upload. When it passes, future.get throws a TimeoutException, which
     * the general catch reports as a failure.
     */
    private static final int UPLOAD_TIMEOUT_SECONDS = 180;
    private final static int MSG_SEND_SUCCESS = 0X67;
    private final static int MSG_SEND_FAILURE = 0X68;

    /**
     * Returned on every bind, so each client gets this same service instance through getBinder.
     */
    private IBinder binder = new MyBinder();

    private UploadThread uploadThread;

    private BlockingQueue<Pair<PersonalMessage, Boolean>> uploadQueue = new ArrayBlockingQueue<Pair<PersonalMessage, Boolean>>(
            ImPicService.QUEUE_CAPACITY);

    /**
     * Keyed by message id. A WeakHashMap entry can disappear once nothing else holds a strong
     * reference to the key string, so both Handler branches check for null.
     */
    private WeakHashMap<String, WrmRequestListener<Boolean>> listeners = new WeakHashMap<String, WrmRequestListener<Boolean>>();

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind starts another upload thread, and all of them take from the same queue.
        uploadThread = new UploadThread(this, taskListener);
        uploadThread.start();
        syncMessages();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        L.getLogger().debug("imService onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy can run without a bind, so the field may be null. Only the thread from the
        // latest bind is referenced here, so only that thread is interrupted.
        if (uploadThread != null) {
            uploadThread.interrupt();
        }
        L.getLogger().debug("imService onDestroy");
    }

    /**
     * The callback is registered before the enqueue, so the Handler can find it as soon as the
     * upload ends. A successful upload goes on to the XMPP send. A failure reaches onResult(null,
     * null), and so onSendError(null).
     */
    public void queueImage(final ChatWrapper wrap, final PersonalMessage message, final boolean compressed,
                           final PicSendListener listener) {
        try {
            listeners.put(message.getMessageId(), new WrmRequestListener<Boolean>() {

                @Override
                public void onResult(Boolean isSucceed, WrmError error) {
                    if (isSucceed != null && isSucceed.booleanValue()) {
                        WrmApplication.from(ImPicService.this).getSession().getImService()
                                .sendImageMessage(wrap, message, new ImService.XmppSendListener() {

                                    @Override
                                    public void onSuccess(String messageID) {
                                        listener.onSendSuccess();
                                    }

                                    @Override
                                    public void onError(String messageID) {
                                        listener.onSendFailure();
                                    }
                                });
                    } else {
                        listener.onSendError(error);
                    }
                }
            });
            // If the thread is interrupted while waiting here, the message is never queued, but
            // its callback stays in listeners.
            uploadQueue.put(Pair.create(message, compressed));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same path as queueImage, with no extra step.
     */
    public void sendImage(final ChatWrapper wrap, final PersonalMessage message, final boolean compressed,
                          final PicSendListener listener) {
        this.queueImage(wrap, message, compressed, listener);

    }

    /**
     * Runs on the upload thread. Both methods post to the Handler, so callers' listeners run on
     * the Handler's thread and not on the upload thread.
     */
    private UploadTaskListener taskListener = new UploadTaskListener() {

        @Override
        public void onUploadSuccess(PersonalMessage message) {
            Message msg = new Message();
            msg.what = message != null ? MSG_SEND_SUCCESS : MSG_SEND_FAILURE;
            msg.obj = message;
            handler.sendMessage(msg);
        }

        @Override
        public void onUploadFailure(PersonalMessage message) {
            Message msg = new Message();
            msg.what = MSG_SEND_FAILURE;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    };

    private void syncMessages() {
        WrmApplication.from(this).getSession().getMessageManager().setUploadingMessagesToFail(null);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_SUCCESS:
                    // A success carries the message returned by the upload, and its id selects the
                    // callback stored by queueImage.
                    PersonalMessage sentMessage = (PersonalMessage) msg.obj;
                    WrmRequestListener<Boolean> sentListener = listeners.get(sentMessage.getMessageId());
                    if (sentListener != null) {
                        sentListener.onResult(true, null);
                    }
                    break;
                case MSG_SEND_FAILURE:
                    PersonalMessage failedMessage = (PersonalMessage) msg.obj;
                    // The status is set to Error before the message goes to the message manager,
                    // and the callback gets a null result with no error.
                    failedMessage.setStatus(PersonalMessage.MessageStatus.Error);
                    WrmApplication.from(ImPicService.this).getSession().getMessageManager().sendMessage(failedMessage);
                    WrmRequestListener<Boolean> failedListener = listeners.get(failedMessage.getMessageId());
                    if (failedListener != null) {
                        failedListener.onResult(null, null);
                    }
                    break;
            }
        }
    };

    interface UploadTaskListener {
        void onUploadSuccess(PersonalMessage message);

        void onUploadFailure(PersonalMessage message);
    }

    /**
     * Processes queued items one after another, blocking on each upload before taking the next.
     */
    class UploadThread extends Thread {
        private Context context;
        private UploadTaskListener listener;

        public UploadThread(Context context, UploadTaskListener listener) {
            L.getLogger().debug("create thread");
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            while (true) {
                // A new future for every item, so a result or cancel from the previous upload
                // cannot carry over.
                RequestFuture<PersonalMessage> future = RequestFuture.newFuture();
                Pair<PersonalMessage, Boolean> pair = null;
                try {
                    pair = ImPicService.this.uploadQueue.take();
                    PersonalMessage msg = pair.getFirst();
                    boolean compressed = pair.getSecond();

                    L.getLogger().debug("queue take:%s, time:%d", msg.getMessageId(), System.currentTimeMillis());
                    // setRequest links the future to the request, so future.cancel(true) in the
                    // catch can also cancel the request.
                    future.setRequest(WrmApplication.from(context).getSession().getMessageManager()
                            .sendImageMessage(msg, compressed, future));
                    PersonalMessage result = future.get(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    if (result != null) {
                        listener.onUploadSuccess(result);
                    } else {
                        listener.onUploadFailure(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    future.cancel(true);

                    // An interrupt means the service is gone: the thread ends without reporting,
                    // and syncMessages marks a left-over upload failed at the next bind.
                    if (e instanceof InterruptedException) {
                        return;
                    }
                    // pair is null only when take itself threw. In that case there is no message
                    // to report as failed.
                    if (pair != null && pair.getFirst() != null) {
                        listener.onUploadFailure(pair.getFirst());
                    }
                }
            }
        }
    }

    /**
     * Gives in-process clients the service instance, so they can call sendImage directly.
     */
    public class MyBinder extends Binder {
        public ImPicService getBinder() {
            return ImPicService.this;
        }
    }

    /**
     * onSendSuccess and onSendFailure report the XMPP send after a good upload. onSendError
     * reports a failed upload.
     */
    public interface PicSendListener {

        public void onSendSuccess();

        public void onSendError(WrmError error);

        public void onSendFailure();
    }

}

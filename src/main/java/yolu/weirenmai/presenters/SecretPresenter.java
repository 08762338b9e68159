/*
 * Drives the main secrets feed and posting. It loads and pages the secret list into SecretView,
 * sends likes, and posts new secrets with or without pictures, all through the session's
 * SecretManager. A refresh replaces the view data with the first page and splices tip-off
 * placeholder rows in at server-given positions. Loading more appends the next page after the last
 * row's cursor id, with duplicates dropped. Likes do not touch the view here; the refetched secret
 * is only posted as an UpdateSecretEvent. Posting with pictures uploads reduced files first, then
 * a background thread uses the server's reply to cache and upload the full-size files.
 */
package yolu.weirenmai.presenters;

import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.android.volley.TimeoutError;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmMultipartRequestInfo;
import yolu.weirenmai.core.WrmMultipartRequestListener;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.UpdateSecretEvent;
import yolu.weirenmai.event.UploadPictureEvent;
import yolu.weirenmai.manager.PictureManager;
import yolu.weirenmai.manager.SecretManager;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretExtra;
import yolu.weirenmai.model.SecretList;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.views.SecretView;

public class SecretPresenter extends WrmPresenter<SecretView> {

    public SecretPresenter(SecretView view) {
        super(view);
    }

    /**
     * Loads the first 20 secrets (cursor 0, mode 0) and replaces the view data. On every reply
     * that arrives while active, whatever the outcome, it ends by setting hasMore to true and
     * calling callback, so the caller's refresh state is cleared.
     */
    public void refreshSecrets(final PresenterFunction callback) {
        final List<Secret> myData = view.getData();
        getSecretManager().getSecretList(0, 20, 0, new WrmRequestListener<SecretList>() {
            @Override
            public void onResult(SecretList result, WrmError error) {
                if (active) {
                    if (result != null) {
                        if (result.getList() != null) {
                            List<Secret> list = result.getList();
                            if (result.getExtraList()!= null) {
                                for (SecretExtra secretExtra : result.getExtraList()) {
                                    // Only extras of type 2 become rows, each a Secret with show
                                    // type 1 carrying the tip-off button text, text and picture,
                                    // inserted at the extra's position. Extras are inserted in
                                    // list order, so each later position counts the earlier
                                    // inserts. With 20 secrets and extras at positions 3 and 10,
                                    // the second lands at index 10 of the 21-row list, after 9
                                    // original secrets.
                                    if (secretExtra.getType() == 2) {
                                        Secret tipoffExtra = new Secret();
                                        tipoffExtra.setShowType(1);
                                        tipoffExtra.setTipoffButtonText(secretExtra.getTipoffButtonText());
                                        tipoffExtra.setTipoffText(secretExtra.getTipoffText());
                                        tipoffExtra.setTipoffPic(secretExtra.getTipoffPic());
                                        list.add(secretExtra.getPosition(), tipoffExtra);
                                    }
                                }
                            }
                            view.setData(list);
                        } else {
                            List<Secret> list = new ArrayList<Secret>(); // Bind with empty data to show something;
                            if (result.getExtraList()!= null) {
                                for (SecretExtra secretExtra : result.getExtraList()) {
                                    // With no secrets, each type 2 extra is appended in order and
                                    // only its show type is set; the tip-off text, button text and
                                    // picture are not copied in this branch.
                                    if (secretExtra.getType() == 2) {
                                        Secret tipoffExtra = new Secret();
                                        tipoffExtra.setShowType(1);
                                        list.add(tipoffExtra);
                                    }
                                }
                            }
                            view.setData(list);
                        }
                    } else if (error != null && error.getCause() instanceof TimeoutError) { // if network is not ok;
                        // On a timeout the current rows stay on screen. Only when there are none
                        // is an empty list bound, so the view still shows something.
                        if (myData == null || myData.size() == 0) {
                            view.setData(new ArrayList<Secret>());
                        }
                    } else { // if other error;
                        // Any other failure, including a null result with no error, clears the
                        // list.
                        view.setData(new ArrayList<Secret>());
                    }
                    // hasMore is set true even after a failure, so the next scroll still tries to
                    // load more.
                    view.setHasMore(true);
                    callback.call();
                }
            }
        });
    }

    /**
     * Requests the 25 secrets after the last row's cursor id, in mode 1, and appends them to the
     * captured view list; an empty list sends cursor 0.
     */
    public void loadMoreSecrets() {
        final List<Secret> myData = view.getData();
        final long cursor_id = myData.size() > 0 ? myData.get(myData.size() - 1).getCursorId() : 0;
        getSecretManager().getSecretList(cursor_id, 25, 1, new WrmRequestListener<SecretList>() {

            @Override
            public void onResult(SecretList result, WrmError error) {
                // Any reported error leaves the rows and hasMore unchanged.
                if (active && error == null) {
                    List<Secret> list = result.getList();
                    List<Secret> deletes = new ArrayList<Secret>();
                    if (list != null) {
                        for (Secret item : list) {
                            // Items already in myData are dropped by Secret equality before
                            // appending. hasMore below uses the filtered size, so a page made up
                            // entirely of known secrets stops paging.
                            if (myData.contains(item)) {
                                deletes.add(item);
                            }
                        }
                        list.removeAll(deletes);
                        myData.addAll(list);
                        view.setData(myData);
                        view.setHasMore(result.isHasMore() && list.size() > 0);
                    }
                }
            }
        });
    }

    /**
     * Sends 1 or 0 through reportSecret and, on success, refetches the secret. The view is not
     * updated directly; only an UpdateSecretEvent is posted for listeners. A failed first call is
     * silent here.
     */
    public void likeSecret(final int secretId, boolean is_like) {
        getSecretManager().reportSecret(secretId, is_like?1:0, new WrmRequestListener<String>() {
            @Override
            public void onResult(final String result, final WrmError error) {
                if (active) {
                    if (result != null) {
                        SecretPresenter.this.getSecretManager().getSecret(secretId, new WrmRequestListener<Secret>() {
                            @Override
                            public void onResult(Secret result, WrmError error) {
                                if (active && result != null) {
                                    getActivity().getEventBus().post(new UpdateSecretEvent(result));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Posts a text-only secret. Callback runs only on a non-null result; a failure shows the
     * server message as a short toast if there is one, and otherwise nothing.
     */
    public void postSecret(final String content, final PresenterFunction callback) {
        getSecretManager().postSecret(content, new WrmRequestListener<String>() {
            @Override
            public void onResult(final String result, WrmError error) {
                if (active) {
                    if (result != null) {
                        callback.call();
                    } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * A single picture is sent as the file from getThumbnailFile, while two or more are each sent
     * as the file from getSmallThumbnailFile; an empty path list takes the loop branch and sends
     * no files. fileList keeps the order of fileFullPaths, which the background loop relies on to
     * pair index i with the i-th reply item.
     */
    public void postSecretWithImages(final String content, final List<String> fileFullPaths, final PresenterFunction callback) {
        final List<File> fileList = new ArrayList<File>();
        if (fileFullPaths.size() == 1) {
            File f = WrmImageViewUtils.getThumbnailFile(getActivity(), fileFullPaths.get(0));
            fileList.add(f);
        } else {
            for (String fileFullPath : fileFullPaths) {
                File f = WrmImageViewUtils.getSmallThumbnailFile(getActivity(), fileFullPath);
                fileList.add(f);
            }
        }
        getSecretManager().postSecretWithImages(content, fileList, new WrmMultipartRequestListener() {
            @Override
            public void onResult(WrmMultipartRequestInfo request, JSONObject result, WrmError error) {
                // This reply does not stop at the active check: the draft is cleared and the
                // background work runs even when the presenter is no longer active. Only the toast
                // and the callback depend on active.
                if (error != null) {
                    if (active && !TextUtils.isEmpty(error.getMessage())) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (active) {
                        callback.call();
                    }
                    getSecretManager().clearSecretDraft();
                    // optLong gives 0 when secret_id is absent, so a reply without secret_id, or
                    // one with no picture items, skips the background work.
                    final long secretId = result.optLong("secret_id");
                    final List<PictureItem> items = getActivity().getJsonManager().toPictureItems(result);
                    final List<File> files = fileList;
                    if (secretId > 0 && items != null && items.size() != 0) {
                        // Clean up thumbnails, cache the uploaded pictures and upload the originals in the background
                        // the thread may outlive the screen, which detaches this presenter as it closes
                        final WrmActivity activity = getActivity();
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                PictureManager pictureManager = activity.getSession().getPictureManager();
                                List<Long> pictureIds = new ArrayList<Long>();
                                // Each reply item i is paired with files.get(i) and
                                // fileFullPaths.get(i), so the reply's items must come in upload
                                // order and number no more than the files sent. The temporary
                                // reduced file is deleted, and the item's thumbnail URL is cached
                                // as pointing to the local full-size file.
                                for (int i = 0; i < items.size(); i++) {
                                    PictureItem item = items.get(i);
                                    pictureIds.add(item.getPictureId());

                                    File f = files.get(i);
                                    if (f != null && f.exists()) f.delete();
                                    pictureManager.putCache(item.getThumbnailUrl(), fileFullPaths.get(i));
                                }
                                // The originals are uploaded under the new secret id as
                                // FROM_SECRET pictures, with the picture ids collected above in
                                // the same order as fileFullPaths. The event is posted only after
                                // uploadPictures returns.
                                pictureManager.uploadPictures(secretId, PictureItem.PICTURE_TYPE.FROM_SECRET, pictureIds, fileFullPaths);
                                activity.getEventBus().post(new UploadPictureEvent());
                            }
                        };
                        thread.start();
                    }
                }
            }
        });
    }

    /**
     * Fetched from the activity's session on each call; the background thread above does not call
     * this and uses the captured activity instead.
     */
    public SecretManager getSecretManager() {
        return getActivity().getSession().getSecretManager();
    }
}

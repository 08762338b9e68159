/*
 * Lets the user add a picture from the camera or from a multi-picker, and turns the result into a
 * bitmap, a saved copy and the source file for the view's saveCroppedPic. When the view is a
 * fragment, activities are started through that fragment. takePhoto stores the target file in
 * photoFile and photoUri, and handleCameraResult reads them later, so the two must run in that
 * order on the same presenter. saveState and restoreState carry that path across a
 * saved-instance-state cycle. Gallery results are decoded on a worker thread and handed back
 * through uiHandler, while camera results are decoded on the calling thread.
 */
package yolu.weirenmai.presenters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import yolu.tools.log.L;
import yolu.tools.utils.ListUtils;
import yolu.tools.utils.Tuple;
import yolu.weirenmai.MultiPickActivity;
import yolu.weirenmai.PhotoViewActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.ui.PopupListDialogFragment;
import yolu.weirenmai.utils.WrmImageViewUtils;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.PicSelectView;

public class PicSelectPresenter extends WrmPresenter<PicSelectView> {

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_GALLERY = 2;

    private Uri photoUri;
    private File photoFile;
    private Fragment fragment;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the presenter, and the gallery worker's results reach the view on that thread. A message
     * with what 0 and arg1 0 signals a missing or unreadable file. A message with what 0 and arg1
     * 1, or with what 1, carries a Tuple of bitmap, saved copy and source file.
     */
    private Handler uiHandler = new Handler(){//在主线程中显示处理好的图片
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0:
                    if (msg.arg1 == 0) {
                        // Failure case: the view receives three nulls.
                        view.saveCroppedPic(null,null,null);
                    } else {
                        //处理从相册中拿照片的情况
                        Tuple<Bitmap, File, File> dataTuple = (Tuple<Bitmap, File, File>) msg.obj;
                        view.saveCroppedPic(dataTuple.first(),dataTuple.second(),dataTuple.third());
                    }
                    break;
                case 1:
                    Tuple<Bitmap, File, File> dataTuple = (Tuple<Bitmap, File, File>) msg.obj;
                    view.saveCroppedPic(dataTuple.first(), dataTuple.second(), dataTuple.third());
                    break;
            }
        }
    };

    public PicSelectPresenter(PicSelectView view) {
        super(view);
        // When the view is a Fragment, later activity launches go through it, so results arrive at
        // the fragment's onActivityResult instead of only the activity's.
        if (view instanceof Fragment) {
            fragment = (Fragment)view;
        }
    }

    public void showSelectDialog(final int activityType) {
        // Options come from the pic_select string array. Position 0 opens the camera, position 1
        // opens the multi-picker with the given activityType, and any other position does nothing.
        PopupListDialogFragment dialog = PopupListDialogFragment.newInstance(ListUtils.toList(getActivity().getResources().getStringArray(R.array.pic_select)));
        dialog.show(getActivity().getSupportFragmentManager(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        openMultiPicker(activityType);
                        break;
                }
            }
        });
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 16; the picked image comes back as the result intent's data, which
        // handleGalleryResult reads.
        if (fragment == null) {
            getActivity().startActivityForResult(intent, 16);
        } else {
            fragment.startActivityForResult(intent, 16);
        }
    }

    public void takePhoto() {
        // Refuses when the view already holds 9 or more pictures; for example, 9 selected gives
        // the over-limit toast and no camera launch. A null list counts as empty.
        if (view.getSelectedPicList() != null && view.getSelectedPicList().size() >= 9) {
            WrmViewUtils.showCenterToast(getActivity(), getActivity().getResources().getString(R.string.over_max_multi_picker_num, 9));
        } else {
            // Reset first so a failed createPicturesTempFile leaves null here instead of an earlier file.
            photoFile = null;
            try {
                photoFile = WrmImageViewUtils.createPicturesTempFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // EXTRA_OUTPUT makes the camera write its full-size output to photoUri, which is why
            // the file and uri stay in fields for handleCameraResult; the result returns under
            // request code 32.
            if (photoFile != null) {
                photoUri = Uri.fromFile(photoFile);
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                if (fragment == null) {
                    getActivity().startActivityForResult(i, 32);
                } else {
                    fragment.startActivityForResult(i, 32);
                }
            } else {
                // Reached when the temp file could not be created; the IOException is only
                // printed.
                WrmViewUtils.showCenterToast(getActivity(), "打开相机失败");
            }
        }
    }

    public void openMultiPicker(final int activityType) {
        // The picker receives the view's maximum count and its current selection, so the limit
        // covers both; its result arrives under request code 48.
        Intent startIntent = new Intent(getActivity(), MultiPickActivity.class);
        startIntent.putExtra("activityType", activityType);
        startIntent.putExtra("SELECT_PIC_NUM", view.getMultiPicMaxSize());
        startIntent.putExtra("SELECTED_PIC_LIST", view.getSelectedPicList());
        if (fragment == null) {
            getActivity().startActivityForResult(startIntent, 48);
        } else {
            fragment.startActivityForResult(startIntent, 48);
        }
    }

    public void showPhotoPreview(List<String> urls, int index){
        Intent startIntent = new Intent(getActivity(), PhotoViewActivity.class);
        // The cast requires urls to be an ArrayList at runtime, otherwise ClassCastException is
        // thrown. The preview opens at index and answers under request code 64.
        startIntent.putStringArrayListExtra("contentImg", (ArrayList<String>)urls);
        startIntent.putExtra("see_pic_from", true);
        startIntent.putExtra("edit_pic", 2);
        startIntent.putExtra("see_pic_index", index);
        if (fragment == null) {
            getActivity().startActivityForResult(startIntent, 64);
        } else {
            fragment.startActivityForResult(startIntent, 64);
        }
    }

    public void handleGalleryResult(final Intent intent) {
        try {
            // Resolves the picked content uri to a file first, so a missing file is reported
            // without starting a thread; this replaces whatever takePhoto stored in photoFile.
            photoFile = WrmImageViewUtils.getFileFromUri(getActivity(), intent.getData());
            if (!photoFile.exists()) {
                Message msg = new Message();
                msg.what = 0;//图片文件不存在
                msg.arg1 = 0;
                uiHandler.sendMessage(msg);
            } else {
                long fileSize = WrmImageViewUtils.getFileSize(photoFile);
                L.getLogger().debug("file size: %s MB", fileSize / 1024);
                // Decoding and saving run off the calling thread. The worker resolves the file
                // again into its own local instead of reading the shared field, then posts what 0
                // and arg1 1 with the Tuple.
                new Thread() {
                    public void run() {
                        File photoFile = WrmImageViewUtils.getFileFromUri(getActivity(), intent.getData());
                        Bitmap bitmap = WrmImageViewUtils.loadBitmapFromUri(getActivity(), intent.getData(), photoFile.getAbsolutePath());
                        File cropFile = WrmImageViewUtils.saveBitmapToPicDir(getActivity(), bitmap);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = 1;
                        msg.obj = Tuple.of(bitmap, cropFile, photoFile);
                        uiHandler.sendMessage(msg);
                    }
                }.start();
            }
        } catch (IOException e) {
            // A failed lookup reaches the view the same way as a missing file.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 0;
            uiHandler.sendMessage(msg);
        }
    }

    public String getOriginalFilePath() {
        return photoFile != null ? photoFile.getAbsolutePath() : null;
    }

    /**
     * Null or empty names are ignored, leaving the previous file and uri in place; otherwise both
     * are rebuilt from the path.
     */
    public void setOriginalFilePath(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            photoFile = new File(fileName);
            photoUri = Uri.fromFile(photoFile);
        }
    }

    public void handleCameraResult(Uri uri) {
        // Does nothing once the presenter has no activity. A uri from the camera result replaces
        // the one set by takePhoto. photoFile must still have been set, by takePhoto or
        // restoreState, or a toast is shown instead.
        if (getActivity() != null) {
            if (uri != null) {
                photoUri = uri;
            }
            if (photoUri != null && photoFile != null) {
                // Scans the file into the media store, then decodes and saves synchronously on
                // this thread before handing the three values to the view.
                WrmImageViewUtils.scanMediaUri(getActivity(), photoUri);
                Bitmap bitmap = WrmImageViewUtils.loadBitmapFromUri(getActivity(), photoUri, photoFile.getAbsolutePath());
                File cropFile = WrmImageViewUtils.saveBitmapToPicDir(getActivity(), bitmap);
                view.saveCroppedPic(bitmap, cropFile, photoFile);
            } else {
                WrmViewUtils.showCenterToast(getActivity(), "拍照失败");
            }
        }
    }

    public void saveState(Bundle outState) {
        // Stores null when no file is pending; restoreState then leaves the fields unchanged,
        // because setOriginalFilePath skips empty names.
        outState.putString("pic_file", getOriginalFilePath());
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            setOriginalFilePath(savedInstanceState.getString("pic_file"));
        }
    }

}

/*
 * Starts two screens. The first is a full-screen picture viewer fed a list of image addresses. The
 * second is the profile editor, which opens behind a confirm dialog and is pre-filled with the
 * signed-in user's basic info. Each intent is built from the arguments alone, except the basic
 * info, which comes from the activity's session.
 */
package yolu.weirenmai.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import yolu.weirenmai.PerfectBaseInfoActivity;
import yolu.weirenmai.PhotoViewActivity;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;

public class WrmActivityUtils {

    private WrmActivityUtils() {
    }

    /**
     * Opens the pictures full screen at the given position. A picture still waiting for upload is
     * shown from its local path.
     */
    public static void openPictureViewer(Context context, List<PictureItem> pictures, int position) {
        // A null list gives the viewer an empty list; position is passed on as given.
        ArrayList<String> images = new ArrayList<String>();
        if (pictures != null) {
            for (PictureItem picture : pictures) {
                // Each picture adds exactly one entry, so positions in the viewer match positions
                // in the list.
                images.add(TextUtils.isEmpty(picture.getThumbnailUrl())
                        ? WrmImageViewUtils.toFileUri(picture.getLocalPath()) : picture.getThumbnailUrl());
            }
        }
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putStringArrayListExtra("contentImg", images);
        intent.putExtra("see_pic_from", true);
        intent.putExtra("see_pic_index", position);
        context.startActivity(intent);
    }

    /**
     * Asks the user (message resId) to complete the profile first; OK opens the profile editor.
     */
    public static void showCompleteProfileDialog(final WrmActivity activity, int resId) {
        WrmSimpleDialogFragment.createWithTitle(activity.getString(resId))
                .show(activity.getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onOkClick() {
                        Intent intent = new Intent(activity, PerfectBaseInfoActivity.class);
                        // The basic info is read when OK is tapped, not when the dialog opens.
                        intent.putExtra(PerfectBaseInfoActivity.EXTRA_BASIC_INFO,
                                activity.getSession().getProfileManager().getBasicInfo());
                        activity.startActivity(intent);
                    }

                    // Cancel does nothing beyond closing the dialog.
                    @Override
                    public void onCancelClick() {
                    }
                });
    }
}

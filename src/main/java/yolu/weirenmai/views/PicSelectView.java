/*
 * Picture selection view: returns the selected pictures as strings and a maximum multi-picture
 * count, and saves a cropped bitmap between two files.
 */
package yolu.weirenmai.views;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

import yolu.weirenmai.core.WrmView;

public interface PicSelectView extends WrmView {
    ArrayList<String> getSelectedPicList();

    void saveCroppedPic(Bitmap bitmap, File fromWhere, File toWhere);

    int getMultiPicMaxSize();
}

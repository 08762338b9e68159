/*
 * Shows the pictures passed in by the launching Intent in a swipeable pager, either only for
 * viewing, for choosing which ones to keep, or for deleting some. onCreate reads the path lists
 * and the mode flags from the Intent, builds a PhotoFragmentAdapter over images, and wires the
 * checkboxes to the shared currentIndex. The selected set and originFlags are both indexed by
 * position in images. finishWithResult in edit mode and confirmSelection both null out the
 * unchecked slots and compact the rest with keepNonEmpty. The first returns the result as an
 * activity result, the second posts it on the event bus.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import yolu.views.halo.HaloCheckBox;
import yolu.weirenmai.core.WrmScrollableActivity;
import yolu.weirenmai.event.MultiPicDirectFinishEvent;
import yolu.weirenmai.fragment.PhotoViewFragment;
import yolu.weirenmai.ui.PhotoViewPager;
import yolu.weirenmai.ui.WrmSimpleDialogFragment;
import yolu.weirenmai.utils.WrmImageViewUtils;

public class PhotoViewActivity extends WrmScrollableActivity {

    //编辑模式 -- 并选择图片
    public static final int EDIT_SELECT = 1;

    //编辑模式 -- 只删除
    public static final int EDIT_DELETE = 2;

    @InjectView(R.id.view_pager)
    PhotoViewPager viewpager;

    @InjectView(R.id.bottom_layout)
    RelativeLayout bottomLayout;

    @InjectView(R.id.select_cb)
    HaloCheckBox selectCheckBox;

    @InjectView(R.id.origin_radio_box)
    HaloCheckBox originRadioBox;

    @InjectView(R.id.origin_size)
    TextView originSizeText;

    private PhotoFragmentAdapter adapter;

    private ArrayList<String> thumbnails = new ArrayList<>();
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> originals = new ArrayList<>();

    //未选择的图片的集合
    private Set<Integer> selected = new LinkedHashSet<>();
    // 是否为查看图片進入
    private boolean seePicFrom = false;
    /**
     * Page shown now; it is shared by the page listener, both checkbox listeners, the title and
     * the delete dialog.
     */
    private int currentIndex = 0;
    private boolean editMode = false;
    private boolean deleteOnly = false;

    private boolean showOriginSize = false;

    /**
     * One flag per entry of images, set through originRadioBox for the current page and sized once
     * in onCreate.
     */
    private boolean[] originFlags;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        Views.inject(this);
        setScorllAble(false);
        seePicFrom = getIntent().getBooleanExtra("see_pic_from", false);
        currentIndex = getIntent().getIntExtra("see_pic_index", 0);
        showOriginSize =  getIntent().getBooleanExtra("see_pic_size",false);

        // Value 1 (EDIT_SELECT) turns on select mode and 2 (EDIT_DELETE) turns on delete-only
        // mode. 0 or any other value leaves both flags false, which means view only.
        switch (getIntent().getIntExtra("edit_pic",0)) {
            case 0:
                editMode = false;
                break;
            case 1:
                editMode = true;
                deleteOnly = false;
                break;
            case 2:
                editMode = true;
                deleteOnly = true;
                break;
        }

        if (seePicFrom) {// 若果进来时见图，则只显示原图
            // Each path extra is read as a list first; if that is absent, the single string under
            // the same key becomes a one-element list.
            images = getIntent().getStringArrayListExtra("contentImg");
            if (images == null) {
                images = new ArrayList<>();
                images.add(getIntent().getStringExtra("contentImg"));
            }
        } else {
            // Outside see-pic mode the thumbnails feed the pager's preview. Originals are optional
            // per position, because the adapter passes null past the end of that list.
            thumbnails = getIntent().getStringArrayListExtra("contentThumbnail");
            images = getIntent().getStringArrayListExtra("contentImg");
            originals = getIntent().getStringArrayListExtra("contentOriginal");

            if (thumbnails == null) {
                thumbnails = new ArrayList<>();
                thumbnails.add(getIntent().getStringExtra("contentThumbnail"));
            }
            if (images == null) {
                images = new ArrayList<>();
                images.add(getIntent().getStringExtra("contentImg"));
            }

            if (originals == null) {
                originals = new ArrayList<>();
                originals.add(getIntent().getStringExtra("contentOriginal"));
            }
        }

        // Sized after images has its final contents, so every page index is in range.
        originFlags = new boolean[images.size()];

        adapter = new PhotoFragmentAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager calls onPageScrolled many times during a drag, passing the position of
                // the left-hand page. Each call re-syncs both checkboxes, the size label, the
                // title and the menu to that page.
                currentIndex = position;
                // Checked means kept, because an index in selected is one the user unchecked.
                selectCheckBox.setChecked(!selected.contains(currentIndex));
                originRadioBox.setChecked(originFlags[currentIndex]);
                actionName(currentIndex);
                updateTitle();
                invalidateOptionsMenu();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps two pages on each side of the current one alive.
        viewpager.setOffscreenPageLimit(2);
        // A starting index past the end is not applied, and the pager stays on its first page.
        if(currentIndex < viewpager.getAdapter().getCount()) {
            viewpager.setCurrentItem(currentIndex);
            actionName(currentIndex);
        }

        // Only select mode shows the bottom bar. Every picture starts out kept, so the box starts
        // checked while selected is still empty.
        if(editMode && !deleteOnly){
            bottomLayout.setVisibility(View.VISIBLE);
            selectCheckBox.setChecked(true);
            selectCheckBox.setOnCheckedChangeListener(new HaloCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(HaloCheckBox checkBox, boolean isChecked) {
                    // Checking removes the current index from selected and unchecking adds it. The
                    // menu is then refreshed so the finish count follows the change.
                    if (isChecked) {
                        if (selected.contains(currentIndex)) {
                            selected.remove(currentIndex);
                        }
                    } else {
                        if (!selected.contains(currentIndex)) {
                            selected.add(currentIndex);
                        }
                    }
                    invalidateOptionsMenu();
                }
            });
        }

        if(showOriginSize){
            originRadioBox.setVisibility(View.VISIBLE);
            originSizeText.setVisibility(View.VISIBLE);
            originRadioBox.setOnCheckedChangeListener(new HaloCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(HaloCheckBox checkBox, boolean isChecked) {
                    // Records the toggle for whichever page is current; keepNonEmpty later carries
                    // this flag into the result.
                    originFlags[currentIndex] = isChecked;
                }
            });
        }else {
            originRadioBox.setVisibility(View.GONE);
            originSizeText.setVisibility(View.GONE);
        }

        // 如果从大图浏览的，没有多张图
        if ((images.size() > 1) || editMode) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().hide();
        }
    }

    private void actionName(int position) {
        // The size is read from images[position] as a local file path, and any failure in that
        // lookup shows as 0B.
        originSizeText.setText(getString(R.string.origin_size,formatSize(imageFileSize(position))));
    }

    //大小格式化
    private String formatSize(int lenght){
        // The comparisons are strict, so 1024 prints 1024B. 2048 gives 2.00KB, and 1572864 gives
        // 1.50MB because 1572864 / 1048576 = 1.5.
        if(lenght > (1024 * 1024)){
            return new DecimalFormat("##0.00").format((float) lenght / (float) (1024 * 1024)) +  "MB";
        }else if(lenght > 1024){
            return new DecimalFormat("##0.00").format((float) lenght / (float) 1024) +  "KB";
        }else{
            return lenght +  "B";
        }
    }

    //获取文件大小(原始)
    private int imageFileSize(int position) {
        int size = 0;
        // Any exception, such as an index out of range or a path that cannot be read, is printed
        // and leaves size at 0.
        try {
            String imgPath = images.get(position);
            size += WrmImageViewUtils.getFileSize(new File(imgPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_view, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem item_finish = menu.findItem(R.id.item_finish);
        final MenuItem item_delete = menu.findItem(R.id.item_delete);

        // Delete-only mode shows only the delete item, select mode shows only finish, and view
        // mode shows neither.
        if(editMode){
            if(deleteOnly){
                item_finish.setVisible(false);
            }else {
                item_delete.setVisible(false);
                // For example, 5 pictures with 2 unchecked give count 3 and the finish_count
                // title. If every picture is unchecked, count is 0 and the plain finish title is
                // used.
                int count = images.size() - selected.size();
                if (count <= 0)
                    item_finish.setTitle(getString(R.string.finish));
                else
                    item_finish.setTitle(getString(R.string.finish_count, count));
            } 
        }else {
            item_finish.setVisible(false);
            item_delete.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Up and back both go through finishWithResult, so edit results are returned either
            // way.
            case android.R.id.home:
                finishWithResult();
                break;
            case R.id.item_finish:
                confirmSelection();
                break;
            case R.id.item_delete:
                // Asks for confirmation first, and the photo at currentIndex is removed only when
                // the user presses OK.
                WrmSimpleDialogFragment.createWithTitle(getString(R.string.delete_photo_hint))
                        .show(getSupportFragmentManager(), new WrmSimpleDialogFragment.OnDialogClickListener() {
                            @Override
                            public void onOkClick() {
                                removePhoto(currentIndex);
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Outside edit mode no result is set. Delete-only mode returns the remaining list unchanged.
     * Select mode returns the kept paths in contentImg and their original-size flags, in the same
     * order, in imgOrigin.
     */
    private void finishWithResult() {
        if(editMode){
            Intent intent = new Intent();
            if(deleteOnly) {
                intent.putStringArrayListExtra("contentImg", images);
                setResult(RESULT_OK, intent);
            }else {
                // Nulling a slot instead of removing it keeps every later index in selected
                // pointing at the same picture; keepNonEmpty then drops the nulls.
                for (int i : selected) {
                    images.set(i, null);
                }
                ArrayList<String> temp_images = new ArrayList<>();
                intent.putExtra("imgOrigin", keepNonEmpty(temp_images));
                intent.putStringArrayListExtra("contentImg", temp_images);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    /**
     * Does the same nulling and compacting as select mode in finishWithResult. The kept paths and
     * flags go out in a MultiPicDirectFinishEvent on the event bus instead of as an activity
     * result.
     */
    private void confirmSelection() {

        for (int i : selected) {
            images.set(i, null);
        }
        ArrayList<String> temp_images = new ArrayList<>();
        boolean[] temp_flags = keepNonEmpty(temp_images);
        getEventBus().post(new MultiPicDirectFinishEvent(temp_images, temp_flags));
        finish();
    }

    /**
     * Adds the non-empty paths of images to kept, dropping both the nulled slots and any empty
     * path, and returns their original flags in the same order, so each flag moves with its
     * picture.
     */
    private boolean[] keepNonEmpty(ArrayList<String> kept) {
        boolean[] flags = new boolean[images.size()];
        for (int i = 0; i < images.size(); i++) {
            String img = images.get(i);
            if (!TextUtils.isEmpty(img)) {
                flags[kept.size()] = originFlags[i];
                kept.add(img);
            }
        }
        return Arrays.copyOf(flags, kept.size());
    }

    private void updateTitle() {
        if (images.size() > 1) {
            // For example, currentIndex 1 of 5 pictures shows 2/5, and a single picture gets an
            // empty title.
            setTitle(String.valueOf(currentIndex + 1) + "/" + String.valueOf(images.size()));
        } else {
            setTitle("");
        }
    }

    // 是否为查看图片进入
    public boolean isFromSeePic() {
        return seePicFrom;
    }

    public boolean isEditMode(){
        return editMode;
    }

    /**
     * Pages over images. In see-pic mode the images list serves both as preview and as full image,
     * and originals is never read.
     */
    class PhotoFragmentAdapter extends FragmentPagerAdapter {

        public PhotoFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoViewFragment.newInstance(seePicFrom ? images.get(position)
                            : thumbnails.get(position), images.get(position),
                    seePicFrom || originals.size() <= position ? null : originals.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so a deleted
            // picture disappears instead of its cached page staying in place.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses the fragment already made for this position. After a
            // removal shifts the lists, that fragment would still show the old picture, so
            // updateUrls points it at the current paths.
            PhotoViewFragment fragment = (PhotoViewFragment) super.instantiateItem(container, position);
            fragment.updateUrls(seePicFrom ? images.get(position) : thumbnails.get(position),
                    images.get(position), seePicFrom || originals.size() <= position ? null : originals.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }

    /**
     * Thumbnails, images and originals shrink. The size checks make an out-of-range position a no-op.
     */
    private void removePhoto(int position) {
        // Removal is reachable only through the delete item, which is shown only in delete-only
        // mode. selected stays empty in that mode, so none of its indices need shifting.
        if (thumbnails.size() > position) {
            thumbnails.remove(position);
        }

        if (images.size() > position) {
            images.remove(position);
        }

        if (originals.size() > position) {
            originals.remove(position);
        }

        // Removing the last picture finishes with the now-empty list as the result.
        if (images.size() == 0) {
            finishWithResult();
        }

        updateTitle();
        adapter.notifyDataSetChanged();
        // Deleting the last page moves the index back by one; for example, 3 pictures on index 2
        // become 2 pictures on index 1.
        if (currentIndex >= images.size()) {
            currentIndex = images.size() - 1;
        }

        viewpager.setCurrentItem(currentIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

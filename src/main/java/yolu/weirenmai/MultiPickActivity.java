/*
 * Lets the user pick several pictures from albums, keeping the chosen paths in an
 * insertion-ordered set. The album list fragment is added hidden and slides in over a background
 * layer; choosing an album creates or reloads the grid fragment. The public methods addPicture,
 * removePicture, isSelectionFull and getSelectedPicture let other code change and query the
 * selection, and each change made through the add and remove methods refreshes the preview label
 * and the options menu. The preview screen may return a new list plus per-picture original-size
 * flags. The finish menu item or a MultiPicDirectFinishEvent returns pictures to the caller as the
 * result and closes the screen.
 */
package yolu.weirenmai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import yolu.tools.log.L;
import yolu.weirenmai.core.WrmActivity;
import yolu.weirenmai.event.MultiPicDirectFinishEvent;
import yolu.weirenmai.fragment.MultiPickAlbumListFragment;
import yolu.weirenmai.fragment.MultiPickGridPhotoFragment;
import yolu.weirenmai.ui.OnSingleClickListener;

/**
 * 选择多张图片界面。
 *
 */
public class MultiPickActivity extends WrmActivity {

    /**
     * The selection limit used when the caller's intent has no SELECT_PIC_NUM extra.
     */
    public static final int DEFAULT_SELECT_NUM = 9;
    private static final String ALBUM_FRAGMENT_TAG = "tag_album_fragment";

    @InjectView(R.id.album_list)
    TextView albumView;
    @InjectView(R.id.preview)
    TextView preview;
    @InjectView(R.id.list_background)
    FrameLayout listBackgroundLayout;
    private int maxSelectNum;
    /**
     * The LinkedHashSet keeps the order in which pictures were picked and drops duplicates, so a
     * starting list of a, b, a becomes a, b. The same order is used for the preview and for the
     * result list.
     */
    private Set<String> selectedPictures;
    private int pickType; // the type indicates which topic pick pictures is used for
    private String selectedAlbum;

    /**
     * The caller's starting list as passed in the intent. It is only read in onCreate to seed
     * selectedPictures.
     */
    private ArrayList<String> selectedPicList;
    /**
     * Per-picture flags returned by the preview screen. They stay null until the preview returns
     * them.
     */
    private boolean[] useOrigin;
    /**
     * The picture list the preview returned together with useOrigin, in the same order.
     */
    private List<String> originPaths;

    /**
     * Created on the first album choice and reused for later ones.
     */
    private MultiPickGridPhotoFragment gridFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pick);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Views.inject(this);

        // Retrieve the parameters from the intent.
        // the pick type is used to indicate which topic we are picking pictures from.
        pickType = getIntent().getIntExtra("activityType", 0);

        // the maximum number of pictures that user may select.
        maxSelectNum = getIntent().getIntExtra("SELECT_PIC_NUM", DEFAULT_SELECT_NUM);

        // A missing or empty starting list gives an empty selection.
        selectedPicList = getIntent().getStringArrayListExtra("SELECTED_PIC_LIST");
        if (selectedPicList != null && selectedPicList.size() > 0) {
            selectedPictures = new LinkedHashSet<>(selectedPicList);
        }
        else {
            selectedPictures = new LinkedHashSet<>();
        }
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        L.getLogger().debug("onSaveInstanceState :" + selectedPictures.size());

        // Records whether the album list was visible so onRestoreInstanceState can bring back its
        // background layer. The fragment's own hidden state is kept by the fragment manager.
        Fragment f = getSupportFragmentManager().findFragmentByTag(ALBUM_FRAGMENT_TAG);
        outState.putBoolean("stateShowAlbum", f != null && !f.isHidden());
        outState.putStringArrayList("stateSelectedPicture", new ArrayList<String>(selectedPictures));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        L.getLogger().debug("onRestoreInstanceState");

        List<String> strings = savedInstanceState.getStringArrayList("stateSelectedPicture");
        L.getLogger().debug("onRestoreInstanceState :" + strings.size());

        // A saved non-empty list replaces the set built in onCreate from the intent, so picks made
        // before recreation win over the caller's starting list. The label and menu are then
        // refreshed.
        if (strings != null && strings.size() > 0) {
            selectedPictures.clear();
            selectedPictures = new LinkedHashSet<>(strings);
            updatePreviewState();
        }

        if (savedInstanceState.getBoolean("stateShowAlbum")) {
            showListBackground();
        }
    }

    private void setupViews() {

        // add the album list fragment when necessary.
        Fragment f = getSupportFragmentManager().findFragmentByTag(ALBUM_FRAGMENT_TAG);
        // After recreation the fragment manager already holds the tagged fragment, so it is added
        // only when absent. It starts hidden and appears only through showAlbumList.
        if (f == null) {
            MultiPickAlbumListFragment fragment = new MultiPickAlbumListFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.list_fragment, fragment, ALBUM_FRAGMENT_TAG);
            transaction.hide(fragment);
            transaction.commit();
        }

        // add the click handler.
        albumView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Fragment f = getSupportFragmentManager().findFragmentByTag(ALBUM_FRAGMENT_TAG);
                if (f.isHidden()) {
                    showAlbumList(f);
                } else {
                    hideAlbumList();
                }
            }
        });

        preview.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (selectedPictures.size() == 0) {  //没有照片不让点
                    return;
                }

                // Request code 64 is the one onActivityResult handles, and see_pic_size is true
                // only for pick type 2.
                Intent intent = new Intent(MultiPickActivity.this, PhotoViewActivity.class);
                ArrayList<String> files = new ArrayList<>();
                files.addAll(selectedPictures);
                intent.putStringArrayListExtra("contentImg", files);
                intent.putExtra("see_pic_from", true);
                intent.putExtra("see_pic_size", pickType == 2);
                intent.putExtra("edit_pic", 1);
                startActivityForResult(intent, 64);
            }
        });
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    /**
     * True once the count reaches the limit; with the default of 9, nine selected pictures make
     * the selection full.
     */
    public boolean isSelectionFull() {
        return selectedPictures.size() >= maxSelectNum;
    }

    /**
     * Adding a path that is already in the set changes nothing but still refreshes the label and
     * menu.
     */
    public void addPicture(String path) {
        selectedPictures.add(path);
        updatePreviewState();
    }

    public void removePicture(String path) {
        selectedPictures.remove(path);
        updatePreviewState();
    }

    //点击的bucket名字
    public String getSelectedAlbum() {
        return selectedAlbum;
    }

    /**
     * Returns true only when it actually hid a visible album list. This lets onBackPressed close
     * the list before leaving the screen.
     */
    public boolean hideAlbumList() {
        boolean result = false;
        Fragment f = getSupportFragmentManager().findFragmentByTag(ALBUM_FRAGMENT_TAG);
        if (f != null && !f.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_bottom_top, R.anim.slide_top_bottom,
                    R.anim.slide_bottom_top, R.anim.slide_top_bottom);
            transaction.hide(f);
            transaction.commit();

            // hide the background once the slide animation has finished
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MultiPickActivity.this.listBackgroundLayout.setVisibility(View.INVISIBLE);
                }
            }, getResources().getInteger(R.integer.multi_pick_anim_time));

            result = true;
        }
        return result;
    }

    private void showAlbumList(Fragment f) {
        // The background is shown before the slide-in and given a listener, so tapping outside the
        // list closes it.
        showListBackground();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_bottom_top, R.anim.slide_top_bottom,
                R.anim.slide_bottom_top, R.anim.slide_top_bottom);
        transaction.show(f);
        transaction.commit();
    }

    private void showListBackground() {
        listBackgroundLayout.setVisibility(View.VISIBLE);
        listBackgroundLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hideAlbumList();
            }
        });
    }

    //bucket view 点击事件
    public void onAlbumSelected(String bucketId, String bucketName) {
        selectedAlbum = bucketName;
        albumView.setText(selectedAlbum);

        // The first choice puts a new grid fragment in the container. Later choices keep that
        // fragment and only load another bucket into it.
        if (gridFragment == null) {
            gridFragment = MultiPickGridPhotoFragment.newInstance(bucketId, selectedAlbum);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, gridFragment).commit();

        } else {
            gridFragment.loadBucket(bucketId, selectedAlbum);
        }

    }


    /**
     * Returns the live set rather than a copy, so changes made through it skip the preview refresh
     * that addPicture and removePicture perform.
     */
    public Set<String> getSelectedPicture() {
        return selectedPictures;
    }

    //图片选择结果 处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 64:
                    List<String> paths = data.getStringArrayListExtra("contentImg");
                    if (null != paths) {
                        // The selection is replaced only when the returned list has a different
                        // count. A returned list of the same size leaves the set and grid
                        // untouched, though the flags and paths below are still stored.
                        if (paths.size() != selectedPictures.size()) {
                            selectedPictures.clear();
                            selectedPictures.addAll(paths);
                            if (gridFragment != null) {
                                gridFragment.refreshAdapter();
                            }
                            updatePreviewState();
                        }
                        // These two pair up index by index and are read by originFlagsFor when
                        // finishing.
                        useOrigin = data.getBooleanArrayExtra("imgOrigin");
                        originPaths = paths;

                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!hideAlbumList()) {
            super.onBackPressed();
        }
    }

    private void updatePreviewState() {
        // Both branches call invalidateOptionsMenu so that onPrepareOptionsMenu rewrites the
        // finish title with the new count.
        if (selectedPictures.size() <= 0) {
            preview.setText(getString(R.string.preview));
            preview.setSelected(false);
            invalidateOptionsMenu();
        } else {
            preview.setText(getString(R.string.preview_count, selectedPictures.size()));
            preview.setSelected(true);
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.multi_pick, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Type 1 titles the item finish and type 2 titles it send, each with the count once
        // anything is selected. Other types keep the title from the menu resource.
        if (pickType == 1) {
            MenuItem menuItem = menu.findItem(R.id.finish);
            if (selectedPictures.size() <= 0) {
                menuItem.setTitle(getString(R.string.finish));
            } else {
                menuItem.setTitle(getString(R.string.finish_count, selectedPictures.size()));
            }
        } else if (pickType == 2) {
            MenuItem menuItem = menu.findItem(R.id.finish);
            if (selectedPictures.size() <= 0) {
                menuItem.setTitle(getString(R.string.send));
            } else {
                menuItem.setTitle(getString(R.string.send_count, selectedPictures.size()));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        // Both pick types return the same extras: the selection in set order and one original-size
        // flag per picture. Any other type consumes the click without finishing.
        if (item.getItemId() == R.id.finish) {
            if (pickType == 1) {
                ArrayList<String> picturesList = new ArrayList<>();
                picturesList.addAll(selectedPictures);

                Intent intent = new Intent();

                intent.putExtra("imgOrigin", originFlagsFor(picturesList));
                intent.putStringArrayListExtra("contentImg", picturesList);
                setResult(RESULT_OK, intent);
                finish();
            } else if (pickType == 2) {
                ArrayList<String> picturesList = new ArrayList<>();
                picturesList.addAll(selectedPictures);

                Intent intent = new Intent();

                intent.putExtra("imgOrigin", originFlagsFor(picturesList));

                intent.putStringArrayListExtra("contentImg", picturesList);
                setResult(RESULT_OK, intent);
                finish();
            }
            value = true;
        } else {
            value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    /**
     * The flag of each picture as the preview last returned it. A picture the preview never had,
     * or every picture when it never returned flags, is false. For example, 3 pictures without a
     * preview give {false, false, false}.
     */
    private boolean[] originFlagsFor(List<String> pictures) {
        boolean[] flags = new boolean[pictures.size()];
        if (useOrigin != null && originPaths != null) {
            for (int i = 0; i < flags.length; i++) {
                // Matches by path, not by position. With originPaths a, b and useOrigin true,
                // false, the pictures b, a get false, true. The length check covers a flag array
                // shorter than the path list.
                int j = originPaths.indexOf(pictures.get(i));
                flags[i] = j >= 0 && j < useOrigin.length && useOrigin[j];
            }
        }
        return flags;
    }

    public void onEventMainThread(MultiPicDirectFinishEvent event) {

        Intent intent = new Intent();
        // The finish menu puts a boolean array under imgOrigin, but this path puts the event's
        // single boolean there. The pictures here come from the event rather than from the
        // selection.
        intent.putExtra("imgOrigin", event.isUseOrigin());
        intent.putStringArrayListExtra("contentImg", new ArrayList<>(event.getPicList()));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Pops the fragment back stack when it has entries; otherwise normal up navigation
        // applies.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        } else {
            return super.onSupportNavigateUp();
        }
    }
}

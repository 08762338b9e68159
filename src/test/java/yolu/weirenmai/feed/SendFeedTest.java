/*
 * Drives the screen for publishing a feed. The first test hands it two picture files as if a
 * picker had returned them. It then checks that leaving the screen keeps the text and pictures in
 * per-user preferences, and that coming back restores them. Sending must post the feed with
 * thumbnails, clear the stored draft, and later upload the originals and empty the upload queue.
 * The second test fills the device gallery with two pictures, selects both in the app's own picker
 * and checks the posted feed has two pictures. SendFeedActivity is always started through the feed
 * fragment, so its result goes back there as in the app.
 */
package yolu.weirenmai.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.FeedState;
import yolu.stubs.server.User;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.MultiPickActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.SendFeedActivity;
import yolu.weirenmai.TestServers;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.fragment.FeedFragment;
import yolu.weirenmai.manager.PictureManager;
import yolu.weirenmai.model.PictureItem;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

/** Publishing a feed with pictures: the draft kept and cleared, the originals uploaded in the background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class SendFeedTest extends TestServers {

    @Test
    public void publishWithPicturesKeepsThenClearsTheDraftAndUploadsTheOriginals() throws Exception {
        User me = FeedPhone.person(server, "send-me");
        Device phone = FeedPhone.signIn(me);
        ArrayList<String> pictures = new ArrayList<String>();
        // Both files are small JPEGs written into the activity's cache directory by picture().
        pictures.add(picture(phone.current(), "a.jpg", Color.RED));
        pictures.add(picture(phone.current(), "b.jpg", Color.BLUE));

        // the profile check before the screen belongs to the profile area: open it as the feed tab would
        final FeedFragment feed = (FeedFragment) ((MainActivity) phone.current()).getSupportFragmentManager().findFragmentByTag("tab_feed");
        // Started with request code 1 from the fragment, so the screen finishes back into the feed
        // tab.
        feed.startActivityForResult(new Intent(phone.current(), SendFeedActivity.class), 1);
        phone.run("wait 100");
        phone.run("type content 带图的动态");
        // Delivers the two file paths under "contentImg" as the result for request code 48,
        // standing in for a picker.
        shadowOf(phone.current()).callOnActivityResult(48, Activity.RESULT_OK, new Intent().putStringArrayListExtra("contentImg", pictures));
        // leaving keeps the draft; coming back restores it
        phone.run("back");
        // The draft is stored in preferences named "setting_feed_draft" plus the person's uid.
        SharedPreferencesSetting draft = new SharedPreferencesSetting(phone.current(), "setting_feed_draft" + me.getUid());
        assertEquals("带图的动态", draft.getString("setting_feed_content", ""));
        // The stored list must equal the paths in the order they were delivered.
        assertEquals(pictures, draft.getStringList("setting_feed_imgs", null));
        feed.startActivityForResult(new Intent(phone.current(), SendFeedActivity.class), 1);
        phone.run("wait 100");
        FeedPhone.waitForText(phone, "带图的动态");

        phone.run("menu send");
        FeedPhone.waitFor(phone, "sent", () -> phone.current().getClass().getSimpleName().equals("MainActivity"));
        // The sent feed is the first in the person's stream, as it is their only post.
        FeedState.Feed sent = FeedState.of(server.getState()).stream(server.getState(), me.getUid()).get(0);
        assertEquals("带图的动态", sent.content);
        assertEquals(2, sent.pictures.size());
        // The thumbnail is set when the feed is sent; the original's url stays null until the
        // background upload below.
        assertNotNull(sent.pictures.get(0).thumbnailUrl);
        // A default of "x" makes the check prove the content was stored empty, not just left
        // absent.
        assertEquals("", draft.getString("setting_feed_content", "x"));
        // With a null default, an absent list would throw here, so the check requires an empty
        // list to be stored.
        assertTrue(draft.getStringList("setting_feed_imgs", null).isEmpty());
        FeedPhone.waitForText(phone, "带图的动态");

        // UService uploads the originals and empties its queue (its thread looks every 5 s at most)
        FeedPhone.waitFor(phone, "originals uploaded", () -> sent.pictures.get(0).url != null && sent.pictures.get(1).url != null, 30000);
        PictureManager queue = WrmApplication.from(phone.current()).getSession().getPictureManager();
        FeedPhone.waitFor(phone, "queue emptied", () -> pending(phone, queue).isEmpty());
    }

    @Test
    public void twoPicturesPickedInTheAppsOwnPickerArePosted() throws Exception {
        User me = FeedPhone.person(server, "pick-me");
        Device phone = FeedPhone.signIn(me);
        // Each "picture" command adds a picture to the device's gallery; the picker below waits
        // for its grid to show exactly two.
        phone.run("picture");
        phone.run("picture");
        final FeedFragment feed = (FeedFragment) ((MainActivity) phone.current()).getSupportFragmentManager().findFragmentByTag("tab_feed");
        feed.startActivityForResult(new Intent(phone.current(), SendFeedActivity.class), 1);
        phone.run("wait 100");
        phone.run("type content 相册里挑的两张");
        phone.run("tap img");
        phone.run("item 从相册选择");
        FeedPhone.waitFor(phone, "the gallery's pictures", () -> phone.current() instanceof MultiPickActivity
                && ((GridView) phone.current().findViewById(R.id.grid_view)).getChildCount() == 2);
        phone.run("tap check_box 0");
        phone.run("tap check_box 1");
        phone.run("menu finish");
        // Finishing the picker must return to the send screen.
        assertTrue(String.valueOf(phone.current()), phone.current() instanceof SendFeedActivity);

        phone.run("menu send");
        FeedPhone.waitFor(phone, "sent", () -> phone.current() instanceof MainActivity);
        FeedState.Feed sent = FeedState.of(server.getState()).stream(server.getState(), me.getUid()).get(0);
        assertEquals("相册里挑的两张", sent.content);
        // Both selected pictures must be attached to the posted feed.
        assertEquals(2, sent.pictures.size());
    }

    /** The rows of the upload queue (table feed_picture). */
    private static List<PictureItem> pending(Device phone, PictureManager pictures) throws Exception {
        // The holder is filled by the callback; the test reads it only after waitFor sees it
        // non-empty.
        final List<List<PictureItem>> read = new ArrayList<List<PictureItem>>();
        // loadFeedPictures answers through the listener, so the phone is run by waitFor until the
        // callback has added its result.
        pictures.loadFeedPictures(new TaskListener<List<PictureItem>>() {
            @Override
            public void onComplete(List<PictureItem> result, TaskError error) {
                read.add(result);
            }
        });
        FeedPhone.waitFor(phone, "queue read", () -> !read.isEmpty());
        return read.get(0);
    }

    private static String picture(Activity activity, String name, int color) throws Exception {
        // A 64 by 48 bitmap filled with one color, saved as a JPEG at quality 90; the file's path
        // is returned.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}

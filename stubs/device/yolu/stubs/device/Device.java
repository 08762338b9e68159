/*
 * Stand-in for a phone. The app's host here is Robolectric; this driver starts the app from its
 * launcher entry (the manifest's MAIN/LAUNCHER activity, with the Application the manifest names)
 * and lets a person, or a script on standard input, use it as one would use the phone:
 *
 *   tap ID|TEXT        click a view by id name or by its text (a list row: its item click);
 *                      "tap ID N" clicks the N-th (from 0) shown view of that id name
 *   hold ID|TEXT       long-press a view by id name or by its text
 *   type ID TEXT       put TEXT into a text field by id name (the app's ids before the platform's);
 *                      "type ID N TEXT" into the N-th (from 0) where several fields share the id
 *   enter              press the keyboard's enter key on the focused field: its action (search,
 *                      done, ...), or a new line in a multi-line field with none
 *   back               press the back key
 *   menu [ID|TITLE]    choose an item of the activity's own options menu ("home" is the action
 *                      bar's up button);
 *                      with nothing after it, list the items
 *   wait MS            let MS milliseconds pass (main looper, background threads, clock); the
 *                      phone's clock starts at this machine's time and keeps up with it
 *   screen             print the current activity and its visible texts with their id names
 *   png FILE           save a picture of the screen
 *   start              start the launcher activity afresh
 *   item N|TEXT        tap an item of the topmost list or dialog list, by position (from 0) or text
 *   scroll [ID]        scroll the topmost list (or the one named) to its end
 *   pull [ID]          pull the topmost pull-to-refresh layout (or the one named) down: a refresh
 *   picture [FILE]     put a picture (FILE, else a plain coloured one) into the phone's gallery
 *   pick [N|none]      answer the app's camera or gallery request with the newest picture of the
 *                      gallery (or the N-th, from 0), or cancel it; until then it waits
 *   contact NAME NUMBER  put a person into the phone's address book (NAME has no spaces)
 *   sms NUMBER         read the texts the API server sent to NUMBER since the last look, and let
 *                      the phone receive each (an SMS_RECEIVED broadcast with its PDU)
 *   link URL           open a link, as a browser hands it to the app (ACTION_VIEW, BROWSABLE)
 *   web URL            follow a link inside the shown web view (its WebViewClient decides)
 *   notification [N|TEXT]  tap a notification the app posted; with nothing after it, list them
 *   push JSON          tap a push whose custom content is JSON, e.g. {"type":1,"content":"..."}:
 *                      the app's push receiver gets the click, as from the push service
 *   quit               end (so does the end of input)
 *
 * After each command it prints the current activity ("@ Name"), and the toasts shown meanwhile
 * and what was copied to the clipboard.
 * Activities the app starts are launched, and the one below is paused and stopped; on back or
 * finish the one below comes back and gets its result. Services bind for real. Intents for other
 * apps are printed as "outside: ...", but for a picture from the camera or gallery, which waits for
 * "pick". A request for permissions is allowed at once. While none of the app's activities is shown
 * (after "back" past the last), its process is in the background. The address book and the gallery are
 * PhoneData; the API server is wrm.api.base.
 */
package yolu.stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.InputType;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v7.app.AppCompatActivity;

import com.tencent.android.tpush.XGPushBaseReceiver;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.manager.Session;
import yolu.weirenmai.utils.WrmViewUtils;

public class Device {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", System.getProperty("robolectric.usePreinstrumentedJars", "false"));
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The sandbox the app lives in; not a test (surefire's names skip it), run only by main. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
    public static class Phone {
        @Test
        public void run() throws Exception {
            // the phone's alarms go off as their time comes (the heartbeat's, for one)
            ShadowAlarmManager.setAutoSchedule(true);
            new Device().loop(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        }
    }

    /** An activity on the back stack, with what it needs to return a result. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Entry opener;
        int requestCode;
        boolean resumed;
        boolean stopped;
    }

    /** A command that cannot be done on this screen. */
    public static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private static final Set<String> PICTURE_ACTIONS = Set.of(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE);
    /** The number the server's texts come from. */
    private static final String SMS_SENDER = "1069000000";

    private final List<Entry> stack = new ArrayList<Entry>();
    private int toastsSeen;
    private String clipSeen;
    /** The app's request for a picture that waits for "pick", and the activity that asked. */
    private Intent pictureRequest;
    private int pictureRequestCode;
    private Entry pictureAsker;
    /** For each number, how many of the server's texts to it the phone has received. */
    private final Map<String, Integer> textsRead = new HashMap<String, Integer>();

    /** The app of the last phone made in this host. */
    private static Context lastApp;

    public Device() {
        // a new phone runs the app in a new process, whose statics start afresh: the last tap's
        // time of an earlier run in this host would make the first taps look like double taps
        ReflectionHelpers.setStaticField(WrmViewUtils.class, "lastClickTime", 0L);
        // and the earlier run's process has ended, its chat connection with it (left online, it
        // would take the room invites and messages meant for a later person of the same uid)
        Context app = RuntimeEnvironment.getApplication();
        if (lastApp != null && lastApp != app) {
            Session earlier = WrmApplication.from(lastApp).getSession();
            if (earlier != null && earlier.getImService() != null) {
                earlier.getImService().onDestroy();
            }
        }
        lastApp = app;
        // a phone's clock shows the date: the host's starts near 0, so it moves on to this machine's
        catchUp();
        Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneData.class, MediaStore.AUTHORITY);
    }

    /**
     * For tests: does one command line as it would be typed (a refused one throws), and returns
     * the current activity, or null.
     */
    public Activity run(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 2);
        command(words[0], words.length > 1 ? words[1] : "");
        Entry top = top();
        return top == null ? null : top.activity;
    }

    /** For tests: the current activity, or null. */
    public Activity current() {
        Entry top = top();
        return top == null ? null : top.activity;
    }

    void loop(BufferedReader in) throws Exception {
        String line = "start";
        for (; line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (System.console() == null) {
                System.out.println("> " + line);
            }
            String[] words = line.split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            if (words[0].equals("quit")) {
                break;
            }
            try {
                command(words[0], arg);
            } catch (Refused e) {
                System.out.println("refused: " + e.getMessage());
            } catch (Throwable t) {
                System.out.println("error: " + t);
                t.printStackTrace();
            }
            report();
        }
    }

    private void command(String name, String arg) throws Exception {
        switch (name) {
            case "tap": tap(find(arg, View.class)); break;
            case "hold": hold(find(arg, View.class)); break;
            case "type": type(arg); break;
            case "enter": enter(); break;
            case "back": back(); break;
            case "menu": menu(arg); break;
            case "wait": pass(Long.parseLong(arg)); return;
            case "screen": screen(); break;
            case "png": png(new File(arg)); break;
            case "start": start(); break;
            case "item": item(arg); break;
            case "scroll": scroll(arg); break;
            case "pull": pull(arg); break;
            case "picture": picture(arg); break;
            case "pick": pick(arg); break;
            case "contact": contact(arg); break;
            case "sms": sms(arg); break;
            case "link": link(arg); break;
            case "web": web(arg); break;
            case "notification": notification(arg); break;
            case "push": push(arg); break;
            default: System.out.println("commands: tap ID|TEXT, hold ID|TEXT, type ID [N] TEXT, enter, back, menu [ID|TITLE], wait MS, screen, png FILE, start,"
                    + " item N|TEXT, scroll [ID], pull [ID], picture [FILE], pick [N|none], contact NAME NUMBER, sms NUMBER,"
                    + " link URL, web URL, notification [N|TEXT], push JSON, quit");
        }
        pass(50);
    }

    private void report() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            String text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text");
            View view = toasts.get(toastsSeen).getView();
            text = text != null ? text : view != null ? texts(view) : "";
            System.out.println("toast: " + text.trim());
        }
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence clip = clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText() : null;
        if (clip != null && !clip.toString().equals(clipSeen)) {
            clipSeen = clip.toString();
            System.out.println("clipboard: " + clipSeen);
        }
        Entry top = top();
        System.out.println("@ " + (top == null ? "(no activity: 'start' opens the app again)" : top.activity.getClass().getSimpleName()));
        System.out.flush();
    }

    // ---- time and the activity stack

    /** Lets ms pass: the main looper and its clock advance in step with the background threads. */
    private void pass(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        long passed = 0;
        do {
            // the clock moves by ms in all, however slowly the host runs
            long step = Math.min(10, ms - passed);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(step, 0)));
            passed += Math.max(step, 0);
            while (follow()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end || passed < ms);
        catchUp();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the phone's clock (the host's, which the framework reads) on to this machine's time
     * where it is behind, as the time spent on the host's work passes on a phone too.
     */
    private static void catchUp() {
        long behind = System.currentTimeMillis() - SystemClock.uptimeMillis();
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
    }

    private void start() {
        while (!stack.isEmpty()) {
            top().activity.finish();
            follow();
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(launcher);
    }

    /** Launches the activities the app started and closes the finished ones; true if any. */
    private boolean follow() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<IntentForResult> started = new ArrayList<IntentForResult>();
        IntentForResult next;
        while ((next = app.getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        app.clearNextStartedActivities();
        for (IntentForResult intent : started) {
            launch(intent.intent, intent.requestCode);
        }
        boolean changed = !started.isEmpty();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity.isFinishing() || entry.activity.isDestroyed()) {
                close(entry);
                changed = true;
            }
        }
        // the app's process is in the foreground while one of its activities is shown
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
        process.importance = top() != null && top().resumed ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        return changed;
    }

    private void launch(Intent intent, int requestCode) {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && top() != null) {
            // the person allows what the app asks
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            int[] results = new int[names.length];
            System.out.println("allowed: " + String.join(", ", names));
            top().activity.onRequestPermissionsResult(requestCode, names, results);
            return;
        }
        if (info == null && PICTURE_ACTIONS.contains(String.valueOf(intent.getAction()))) {
            pictureRequest = intent;
            pictureRequestCode = requestCode;
            pictureAsker = top();
            System.out.println("asks for a picture (" + intent.getAction() + "): 'pick' answers, 'pick none' cancels");
            return;
        }
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("outside: " + intent.toUri(0));
            return;
        }
        Class<? extends Activity> type = ReflectionHelpers.loadClass(app.getClassLoader(), info.activityInfo.name).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).activity.getClass() == type) {
                    while (stack.size() > i) {
                        Entry gone = stack.get(stack.size() - 1);
                        gone.requestCode = -1;
                        gone.activity.finish();
                        close(gone);
                    }
                    break;
                }
            }
        }
        Entry below = top();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Entry entry = new Entry();
        entry.controller = Robolectric.buildActivity(type, carried(intent));
        entry.activity = entry.controller.get();
        entry.opener = below;
        entry.requestCode = requestCode;
        stack.add(entry);
        entry.controller.create();
        if (!entry.activity.isFinishing()) {
            entry.controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
            entry.resumed = true;
        } else {
            entry.stopped = true;
        }
        if (below != null && !below.stopped) {
            below.controller.saveInstanceState(new Bundle()).stop();
            below.stopped = true;
        }
    }

    /** The intent as the other side gets it: written to a parcel and read back, as a phone does. */
    private static Intent carried(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private void close(Entry entry) {
        boolean wasTop = entry == top();
        if (entry.resumed) {
            entry.controller.pause();
            entry.resumed = false;
        }
        stack.remove(entry);
        if (entry.requestCode >= 0 && stack.contains(entry.opener)) {
            shadowOf(entry.opener.activity).callOnActivityResult(entry.requestCode,
                    shadowOf(entry.activity).getResultCode(), carried(shadowOf(entry.activity).getResultIntent()));
        }
        Entry back = top();
        if (wasTop && back != null && !back.resumed) {
            if (back.stopped) {
                back.controller.restart();
                back.stopped = false;
            }
            back.controller.resume().windowFocusChanged(true);
            back.resumed = true;
        }
        if (!entry.stopped) {
            entry.controller.stop();
        }
        entry.controller.destroy();
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    // ---- windows and views

    /** The windows of the current activity (its own, dialogs, popups), topmost first. */
    private List<View> windows() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> mine = new ArrayList<View>();
        Entry top = top();
        for (View root : all) {
            Activity owner = owner(root);
            if (root.isShown() && top != null && (owner == null || owner == top.activity)) {
                mine.add(0, root);
            }
        }
        return mine;
    }

    private static Activity owner(View root) {
        Context context = root.getContext();
        if (root.getClass().getName().equals("com.android.internal.policy.DecorView")) {
            context = ((Window) ReflectionHelpers.getField(root, "mWindow")).getContext();
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static String idName(View view) {
        return entryName(view.getResources(), view.getId());
    }

    private static String entryName(Resources resources, int id) {
        try {
            return id == View.NO_ID || id == 0 ? null : resources.getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A shown view of the type whose id name is key (the app's ids before the platform's), else
     * whose text (then hint, description) is key, else contains it; "ID N" is the N-th of that id.
     */
    private <T extends View> T find(String key, Class<T> type) {
        List<T> named = named(key, type);
        if (!named.isEmpty()) {
            return named.get(0);
        }
        for (int pass = 1; pass < 3; pass++) {
            for (View view : shown()) {
                CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
                CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
                CharSequence description = view.getContentDescription();
                boolean found = pass == 1 ? key.equals(String.valueOf(text).trim()) || key.equals(String.valueOf(hint)) || key.equals(String.valueOf(description))
                        : text != null && text.toString().contains(key);
                if (found && type.isInstance(view)) {
                    return type.cast(view);
                }
            }
        }
        String[] nth = key.split(" ");
        if (nth.length == 2 && nth[1].matches("\\d+")) {
            named = named(nth[0], type);
            int n = Integer.parseInt(nth[1]);
            if (n < named.size()) {
                return named.get(n);
            }
        }
        throw new Refused("no view '" + key + "' on the screen");
    }

    /** The shown views of the windows, topmost first. */
    private List<View> shown() {
        List<View> views = new ArrayList<View>();
        for (View root : windows()) {
            collect(root, views);
        }
        return views;
    }

    /** The shown views of the type with the id name, those of the app's ids first. */
    private <T extends View> List<T> named(String id, Class<T> type) {
        List<T> apps = new ArrayList<T>();
        List<T> platforms = new ArrayList<T>();
        for (View view : shown()) {
            if (type.isInstance(view) && id.equals(idName(view))) {
                boolean platform = "android".equals(view.getResources().getResourcePackageName(view.getId()));
                (platform ? platforms : apps).add(type.cast(view));
            }
        }
        apps.addAll(platforms);
        return apps;
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    private static void tap(View target) {
        for (View view = target; view != null; ) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView && !view.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (view.isClickable() || view.hasOnClickListeners()) {
                if (!view.isEnabled()) {
                    throw new Refused("the view is disabled");
                }
                view.performClick();
                return;
            }
            view = parent instanceof View ? (View) parent : null;
        }
        target.performClick();
    }

    /** A long press on the view, or on the nearest of its parents that takes one. */
    private static void hold(View target) {
        for (View view = target; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isLongClickable()) {
                view.performLongClick();
                return;
            }
        }
        throw new Refused("nothing there takes a long press");
    }

    /** "type ID TEXT", or "type ID N TEXT" where several text fields share the id. */
    private void type(String arg) {
        String[] parts = arg.split("\\s+", 3);
        int fields = named(parts[0], TextView.class).size();
        boolean nth = parts.length == 3 && parts[1].matches("\\d+") && fields > 1 && Integer.parseInt(parts[1]) < fields;
        TextView field = find(nth ? parts[0] + " " + parts[1] : parts[0], TextView.class);
        field.requestFocus();
        field.setText(nth ? parts[2] : arg.substring(parts[0].length()).trim());
    }

    /** The keyboard's enter key on the focused field: its action (search, go, done...), else a new line. */
    private void enter() {
        View focused = windows().isEmpty() ? null : windows().get(0).findFocus();
        if (!(focused instanceof TextView)) {
            throw new Refused("no text field has the focus ('type' gives it one)");
        }
        TextView field = (TextView) focused;
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        if ((field.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0 || action > EditorInfo.IME_ACTION_NONE) {
            field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        } else {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
    }

    private void back() {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            return;
        }
        View root = windows.get(0);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Chooses from the activity's own options menu, the one its action bar shows. */
    private void menu(String key) {
        Activity activity = top().activity;
        Menu menu = null;
        if (activity instanceof AppCompatActivity) {
            Object panel = ReflectionHelpers.callInstanceMethod(((AppCompatActivity) activity).getDelegate(), "getPanelState",
                    ReflectionHelpers.ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ReflectionHelpers.ClassParameter.from(boolean.class, true));
            menu = ReflectionHelpers.getField(panel, "menu");
        }
        if (menu == null) {
            menu = shadowOf(activity).getOptionsMenu();
        }
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String name = entryName(activity.getResources(), item.getItemId());
            if (key.isEmpty()) {
                System.out.println("  " + name + "  \"" + item.getTitle() + "\"" + (item.isVisible() ? "" : " (hidden)"));
            } else if (key.equals(name) || key.equals(String.valueOf(item.getTitle()))) {
                if (!item.isVisible()) {
                    throw new Refused("the menu item '" + key + "' is hidden");
                }
                menu.performIdentifierAction(item.getItemId(), 0);
                return;
            }
        }
        Menu up = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        MenuItem home = up.add(Menu.NONE, android.R.id.home, Menu.CATEGORY_SYSTEM, "(up)");
        if (key.isEmpty()) {
            System.out.println("  home  \"(up)\"");
        } else if (key.equals("home") || key.equals("(up)")) {
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, home);
        } else {
            throw new Refused("no menu item '" + key + "'");
        }
    }

    private void screen() {
        Entry top = top();
        if (top == null) {
            return;
        }
        System.out.println("== " + top.activity.getClass().getName() + "  \"" + top.activity.getTitle() + "\"");
        for (View root : windows()) {
            System.out.println("-- " + (root == top.activity.getWindow().getDecorView() ? "activity" : "window " + root.getClass().getSimpleName()));
            List<View> views = new ArrayList<View>();
            collect(root, views);
            for (View view : views) {
                String id = idName(view);
                String line = null;
                if (view instanceof TextView) {
                    TextView text = (TextView) view;
                    line = "\"" + text.getText() + "\"";
                    if (text.getText().length() == 0) {
                        line = text.getHint() != null ? "(hint \"" + text.getHint() + "\")" : id != null ? "\"\"" : null;
                    }
                } else if (id != null && (view.isClickable() || view.getContentDescription() != null)) {
                    line = view.getContentDescription() != null ? "(\"" + view.getContentDescription() + "\")" : "";
                }
                if (line != null) {
                    System.out.println("  " + (id == null ? "-" : id) + "  " + view.getClass().getSimpleName() + "  " + line
                            + (view instanceof Checkable && ((Checkable) view).isChecked() ? " [checked]" : "")
                            + (view.isEnabled() ? "" : " [disabled]"));
                }
            }
        }
    }

    private static String texts(View view) {
        List<View> views = new ArrayList<View>();
        collect(view, views);
        StringBuilder out = new StringBuilder();
        for (View each : views) {
            if (each instanceof TextView) {
                out.append(((TextView) each).getText()).append(' ');
            }
        }
        return out.toString();
    }

    /** The first shown view of the type (or with the id name) in the windows, topmost first. */
    private <T extends View> T topmost(Class<T> type, String id) {
        for (View root : windows()) {
            List<View> views = new ArrayList<View>();
            collect(root, views);
            for (View view : views) {
                // the host has no web engine and lays a web view out at 0x0: shown is enough
                if (type.isInstance(view) && view.isShown() && (view.getGlobalVisibleRect(new Rect()) || view instanceof WebView)
                        && (id.isEmpty() || id.equals(idName(view)))) {
                    return type.cast(view);
                }
            }
        }
        throw new Refused("no " + (id.isEmpty() ? type.getSimpleName() : "'" + id + "'") + " on the screen");
    }

    private void item(String key) {
        AbsListView list = topmost(AbsListView.class, "");
        int position = -1;
        if (key.matches("\\d+")) {
            position = Integer.parseInt(key);
        } else {
            for (int i = 0; i < list.getCount() && position < 0; i++) {
                if (texts(list.getAdapter().getView(i, null, list)).contains(key)) {
                    position = i;
                }
            }
        }
        if (position < 0 || position >= list.getCount()) {
            throw new Refused("no item '" + key + "' in the list");
        }
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private void scroll(String id) {
        View view = null;
        if (!id.isEmpty()) {
            view = topmost(View.class, id);
        }
        for (Class<? extends View> type : List.of(AbsListView.class, ScrollView.class)) {
            try {
                view = view != null ? view : topmost(type, "");
            } catch (Refused e) {
                // try the next kind
            }
        }
        if (view == null) {
            throw new Refused("no list on the screen");
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
            if (listener != null) {
                listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }
            // a finger's fling, a screen at a time until the last item shows: the list fills the
            // rows it scrolls in and tells its OnScrollListener what is visible
            for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
                list.scrollListBy(list.getHeight());
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (listener != null) {
                listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fullScroll(View.FOCUS_DOWN);
        } else {
            view.scrollBy(0, Integer.MAX_VALUE / 2);
        }
    }

    /** A finger's drag from the top quarter of the layout down by its height. */
    private void pull(String id) {
        View layout = null;
        for (View root : windows()) {
            List<View> views = new ArrayList<View>();
            collect(root, views);
            for (View view : views) {
                if (layout == null && view.isShown() && (id.isEmpty() ? view.getClass().getSimpleName().equals("PullToRefreshLayout") : id.equals(idName(view)))) {
                    layout = view;
                }
            }
        }
        if (layout == null) {
            throw new Refused("nothing to pull on the screen");
        }
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 4f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, y + step * layout.getHeight() / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + layout.getHeight(), 0));
    }

    // ---- the phone's own things: gallery, camera, address book, texts, links, notifications

    private void picture(String path) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        int count = pictures().size();
        final File file = new File(dir, "IMG_" + (count + 1) + ".jpg");
        if (!path.isEmpty()) {
            Files.copy(new File(path).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            BufferedImage image = new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D graphics = image.createGraphics();
            graphics.setColor(java.awt.Color.getHSBColor(count * 0.27f, 0.5f, 0.8f));
            graphics.fillRect(0, 0, 480, 480);
            graphics.dispose();
            ImageIO.write(image, "jpg", file);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(resolver).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        System.out.println("picture " + count + " in the gallery: " + uri);
    }

    /** The gallery's pictures, oldest first: {uri, file}. */
    private static List<String[]> pictures() {
        List<String[]> found = new ArrayList<String[]>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns._ID)) {
            while (cursor.moveToNext()) {
                found.add(new String[] {ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString(), cursor.getString(1)});
            }
        }
        return found;
    }

    private void pick(String arg) throws Exception {
        if (pictureRequest == null) {
            throw new Refused("the app asks for no picture");
        }
        List<String[]> pictures = pictures();
        String[] picture = null;
        if (!arg.equals("none")) {
            int index = arg.isEmpty() ? pictures.size() - 1 : Integer.parseInt(arg);
            if (index < 0 || index >= pictures.size()) {
                throw new Refused("no picture " + arg + " in the gallery ('picture' puts one in)");
            }
            picture = pictures.get(index);
        }
        Intent request = pictureRequest;
        pictureRequest = null;
        if (!stack.contains(pictureAsker)) {
            return;
        }
        Intent data = null;
        if (picture != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                Files.copy(new File(picture[1]).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                data = new Intent().putExtra("data", BitmapFactory.decodeFile(picture[1]));
            }
        } else if (picture != null) {
            data = new Intent().setData(Uri.parse(picture[0]));
        }
        shadowOf(pictureAsker.activity).callOnActivityResult(pictureRequestCode,
                picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    private void contact(String arg) {
        int space = arg.lastIndexOf(' ');
        if (space < 0) {
            throw new Refused("contact NAME NUMBER");
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues person = new ContentValues();
        person.put(ContactsContract.Contacts.DISPLAY_NAME, arg.substring(0, space).trim());
        long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, person));
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        phone.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, arg.substring(0, space).trim());
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, arg.substring(space + 1));
        phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
    }

    /** Reads the server's texts to the number (its /sms/inbox) and receives the new ones. */
    private void sms(String number) throws Exception {
        if (number.isEmpty()) {
            throw new Refused("sms NUMBER");
        }
        URL url = new URL(System.getProperty("wrm.api.base") + "/sms/inbox?mobile=" + URLEncoder.encode(number, "UTF-8"));
        JSONArray texts;
        try (InputStream in = url.openStream()) {
            texts = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        int read = textsRead.containsKey(number) ? textsRead.get(number) : 0;
        if (read >= texts.length()) {
            System.out.println("no new texts to " + number);
        }
        for (; read < texts.length(); read++) {
            String text = texts.getString(read);
            System.out.println("sms from " + SMS_SENDER + ": " + text);
            Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
            received.putExtra("pdus", new Object[] {pdu(SMS_SENDER, text)});
            received.putExtra("format", "3gpp");
            RuntimeEnvironment.getApplication().sendBroadcast(received);
        }
        textsRead.put(number, read);
    }

    /** A GSM SMS-DELIVER PDU (3GPP TS 23.040) of the text, in UCS-2, from the sender's number. */
    private static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        pdu.write(sender.length());
        pdu.write(0x81);
        for (int i = 0; i < sender.length(); i += 2) {
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (sender.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x08); // UCS-2
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        for (int part : new int[] {now.getYear() % 100, now.getMonthValue(), now.getDayOfMonth(), now.getHour(), now.getMinute(), now.getSecond(), 0}) {
            pdu.write((part % 10) << 4 | part / 10);
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        int length = Math.min(body.length, 140);
        pdu.write(length);
        pdu.write(body, 0, length);
        return pdu.toByteArray();
    }

    private void link(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(view);
    }

    private void web(String url) {
        WebView web = topmost(WebView.class, "");
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
            System.out.println("the web view loads " + url);
        }
    }

    private void notification(String key) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] shown = manager.getActiveNotifications();
        for (int i = 0; i < shown.length; i++) {
            Notification notification = shown[i].getNotification();
            String text = notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (key.isEmpty()) {
                System.out.println("  " + i + "  " + text);
            } else if (key.equals(String.valueOf(i)) || text.contains(key)) {
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(shown[i].getTag(), shown[i].getId());
                }
                notification.contentIntent.send();
                return;
            }
        }
        if (!key.isEmpty()) {
            throw new Refused("no notification '" + key + "'");
        }
    }

    /** The click the push service hands the app's receiver (the XG stand-in's extras). */
    private void push(String customContent) {
        Intent click = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        click.putExtra("action", 0L);
        click.putExtra("custom_content", customContent);
        RuntimeEnvironment.getApplication().sendBroadcast(click);
    }

    /** Draws the activity's window, then its dialogs and popups where their window places them. */
    private void png(File file) throws Exception {
        View decor = top().activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            if (root == decor) {
                decor.draw(canvas);
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(((int) (params.dimAmount * 255) << 24));
            }
            int gravity = Gravity.getAbsoluteGravity(params.gravity, root.getLayoutDirection());
            int x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (decor.getWidth() - root.getWidth()) / 2 + params.x
                    : (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? decor.getWidth() - root.getWidth() - params.x : params.x;
            int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? (decor.getHeight() - root.getHeight()) / 2 + params.y
                    : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? decor.getHeight() - root.getHeight() - params.y : params.y;
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}

/*
 * Stand-in for a phone. The app's host here is Robolectric; this driver starts the app from its
 * launcher entry (the manifest's MAIN/LAUNCHER activity, with the Application the manifest names)
 * and lets a person, or a script on standard input, use it as one would use the phone:
 *
 *   tap ID|TEXT        click a view by id name or by its text (a list row: its item click)
 *   type ID TEXT       put TEXT into a text field by id name
 *   back               press the back key
 *   menu [ID|TITLE]    choose an options-menu item ("home" is the action bar's up button);
 *                      with nothing after it, list the items
 *   wait MS            let MS milliseconds pass (main looper, background threads, clock)
 *   screen             print the current activity and its visible texts with their id names
 *   png FILE           save a picture of the screen
 *   start              start the launcher activity afresh
 *   quit               end (so does the end of input)
 *
 * After each command it prints the current activity ("@ Name"), and the toasts shown meanwhile.
 * Activities the app starts are launched, and the one below is paused and stopped; on back or
 * finish the one below comes back and gets its result. Services bind for real. Intents for other
 * apps are printed as "outside: ...".
 */
package yolu.stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
            // a phone has been up a while before the app starts (the host's clock starts near 0)
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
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

    private final List<Entry> stack = new ArrayList<Entry>();
    private int toastsSeen;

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
            case "tap": tap(find(arg)); break;
            case "type": type(arg); break;
            case "back": back(); break;
            case "menu": menu(arg); break;
            case "wait": pass(Long.parseLong(arg)); return;
            case "screen": screen(); break;
            case "png": png(new File(arg)); break;
            case "start": start(); break;
            default: System.out.println("commands: tap ID|TEXT, type ID TEXT, back, menu [ID|TITLE], wait MS, screen, png FILE, start, quit");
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
        Entry top = top();
        System.out.println("@ " + (top == null ? "(no activity: 'start' opens the app again)" : top.activity.getClass().getSimpleName()));
        System.out.flush();
    }

    // ---- time and the activity stack

    /** Lets ms pass: the main looper and its clock advance in step with the background threads. */
    private void pass(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            while (follow()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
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
        return changed;
    }

    private void launch(Intent intent, int requestCode) {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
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
        entry.controller = Robolectric.buildActivity(type, intent);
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

    private void close(Entry entry) {
        boolean wasTop = entry == top();
        if (entry.resumed) {
            entry.controller.pause();
            entry.resumed = false;
        }
        stack.remove(entry);
        if (entry.requestCode >= 0 && stack.contains(entry.opener)) {
            shadowOf(entry.opener.activity).callOnActivityResult(entry.requestCode,
                    shadowOf(entry.activity).getResultCode(), shadowOf(entry.activity).getResultIntent());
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

    /** A shown view whose id name is key, else whose text (then hint, description) is key, else contains it. */
    private View find(String key) {
        List<View> views = new ArrayList<View>();
        for (View root : windows()) {
            collect(root, views);
        }
        for (int pass = 0; pass < 3; pass++) {
            for (View view : views) {
                CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
                CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
                CharSequence description = view.getContentDescription();
                boolean found = pass == 0 ? key.equals(idName(view))
                        : pass == 1 ? key.equals(String.valueOf(text).trim()) || key.equals(String.valueOf(hint)) || key.equals(String.valueOf(description))
                        : text != null && text.toString().contains(key);
                if (found) {
                    return view;
                }
            }
        }
        throw new Refused("no view '" + key + "' on the screen");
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

    private void type(String arg) {
        String[] parts = arg.split("\\s+", 2);
        TextView field = (TextView) find(parts[0]);
        field.requestFocus();
        field.setText(parts.length > 1 ? parts[1] : "");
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

    private void menu(String key) {
        Activity activity = top().activity;
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        menu.add(Menu.NONE, android.R.id.home, Menu.CATEGORY_SYSTEM, "(up)");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String name = entryName(activity.getResources(), item.getItemId());
            if (key.isEmpty()) {
                System.out.println("  " + name + "  \"" + item.getTitle() + "\"" + (item.isVisible() ? "" : " (hidden)"));
            } else if (key.equals(name) || key.equals(String.valueOf(item.getTitle()))) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
        }
        if (!key.isEmpty()) {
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

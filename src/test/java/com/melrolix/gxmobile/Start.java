/*
 * Walks the app's screens under Robolectric instead of checking them. It opens the launcher
 * activity and then loops. run(Screen) pumps the main looper and prints texts, toasts, dialogs and
 * started services until the activity starts another, finishes, or shows no change for QUIET_MS. A
 * newly started activity is opened next, and the current one is stopped and kept on a stack unless
 * it is finishing. A finished one returns to the screen below and hands it its result. A waiting
 * one gets actAsUser, and if that does nothing the walk ends. shoot numbers screenshots in the
 * order they are taken, and System.err is redirected to target/start.log for the whole run.
 */
package com.melrolix.gxmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.melrolix.gxmobile.utils.App;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start (not a test; run it with
 * {@code mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}): the application under
 * Robolectric, its host, with the stand-in server answering, then the manifest's launcher activity,
 * then whatever activity the program starts next, for as long as that activity is in the build.
 * It prints what each screen shows (its visible texts, dialogs, toasts, the services started) and
 * saves a screenshot of each screen and dialog to target/screens/. Where the program waits for the
 * user it stops, except on the first-run guide, where it pages to the end and taps the go button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * After 5 s with no change in texts or dialogs a screen counts as waiting. MAX_MS caps a
     * single screen at 60 s.
     */
    private static final long QUIET_MS = 5000;
    private static final long MAX_MS = 60000;

    private final File screens = new File("target/screens");
    /**
     * Counter for the two-digit file prefix (01, 02, …), so screenshots sort in the order they
     * were taken.
     */
    private int shots;
    /**
     * The toast count seen last, so reportToasts prints only when the count has gone up.
     */
    private int toasts;
    /**
     * Makes sure each dialog is printed and shot only once, because ShadowDialog's list keeps it
     * on later passes.
     */
    private final Set<Dialog> dialogsSeen = new HashSet<Dialog>();
    /**
     * Makes sure an activity's tabs are toured only once. actAsUser then returns false, so the
     * walk ends at that screen.
     */
    private final Set<Activity> toured = new HashSet<Activity>();

    /**
     * One opened activity with its controller, plus the intent and request code it was started
     * with. The launcher gets -1, meaning there is no result to deliver.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        int requestCode;
    }

    @Test
    public void start() throws Exception {
        // Deletes the files from an earlier run so the new numbering does not mix with old
        // screenshots.
        screens.mkdirs();
        File[] old = screens.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // the program's own traces (caught exceptions it prints) go to a log, the screens to the console
        PrintStream err = System.err;
        // Auto-flush is on. The finally block closes the log and restores the original stream even
        // when run throws.
        System.setErr(new PrintStream(new FileOutputStream("target/start.log"), true, "UTF-8"));
        try {
            run();
        } finally {
            System.err.close();
            System.setErr(err);
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + App.class.getName() + " started as " + app.getClass().getSimpleName()
                + " (" + app.getPackageName() + "; the stand-in server started first and answers)");

        // setPackage limits the query to the app's own activities. If several match, the first one
        // is used.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            System.out.println("no launcher activity in the manifest");
            return;
        }
        launcher.setClassName(app, found.get(0).activityInfo.name);

        Deque<Screen> below = new ArrayDeque<Screen>();
        Screen current = open(launcher, -1);
        while (current != null) {
            String outcome = run(current);
            // Unlike the peek in run(Screen), this call takes the recorded start, so the same
            // start is not handled twice.
            ShadowActivity.IntentForResult next = shadowOf(current.activity).getNextStartedActivityForResult();
            if (next != null) {
                // Shoots the screen being left before it is paused.
                shoot(current.activity.getWindow().getDecorView(), name(current.activity));
                String target = next.intent.getComponent() != null ? next.intent.getComponent().getClassName() : String.valueOf(next.intent);
                // A target class that cannot be loaded ends the walk, since there is nothing to
                // open.
                if (!inBuild(target)) {
                    System.out.println("-> next: " + target + " (not in this build); the start ends here");
                    return;
                }
                // An activity that finished while starting another is destroyed instead of
                // stacked, so going back skips it. Services started during its teardown are
                // printed.
                if (current.activity.isFinishing()) {
                    current.controller.pause().stop().destroy();
                    drainServices(app);
                } else {
                    current.controller.pause().stop();
                    below.push(current);
                }
                // A requestCode of 0 or more means startActivityForResult; -1 means a plain start.
                System.out.println("-> next: " + simple(target) + (next.requestCode >= 0 ? " (for result " + next.requestCode + ")" : ""));
                current = open(next.intent, next.requestCode);
            } else if (current.activity.isFinishing()) {
                shoot(current.activity.getWindow().getDecorView(), name(current.activity));
                // The result code and data are read before destroy, while the shadow still holds
                // them.
                int resultCode = shadowOf(current.activity).getResultCode();
                Intent resultData = shadowOf(current.activity).getResultIntent();
                current.controller.pause().stop().destroy();
                Screen finished = current;
                // poll returns null when the stack is empty, which ends the loop with "no activity
                // left".
                current = below.poll();
                System.out.println("<- " + name(finished.activity) + " closed" + (current != null ? ", back to " + name(current.activity) : ""));
                if (current != null) {
                    // Follows the platform's order: restart, then the result, then resume, so
                    // onActivityResult runs before onResume.
                    current.controller.restart();
                    // A result is delivered only when the finished screen was opened for a result.
                    if (finished.requestCode >= 0) {
                        shadowOf(current.activity).receiveResult(finished.intent, resultCode, resultData);
                    }
                    current.controller.resume();
                }
            } else if ("waiting".equals(outcome) && actAsUser(current.activity)) {
                continue;
            } else {
                shoot(current.activity.getWindow().getDecorView(), name(current.activity));
                System.out.println("== " + name(current.activity) + " waits for the user; the start ends here");
                return;
            }
        }
        System.out.println("== no activity left; the program ended");
    }

    private Screen open(Intent intent, int requestCode) throws ClassNotFoundException {
        Screen screen = new Screen();
        screen.intent = intent;
        screen.requestCode = requestCode;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // visible() attaches the window, so the decor view is laid out for the visibility checks
        // in collect and for drawing.
        screen.controller = Robolectric.buildActivity(cls, intent).setup().visible();
        screen.activity = screen.controller.get();
        System.out.println("== " + name(screen.activity));
        return screen;
    }

    /** Lets the program run until the screen starts another, closes, or stays unchanged a while. */
    private String run(Screen screen) throws Exception {
        Activity activity = screen.activity;
        String lastTexts = null;
        long start = System.currentTimeMillis();
        long changed = start;
        // Each pass idles the looper, prints new services, toasts and dialogs, and checks for a
        // start or a finish. A new dialog resets the quiet timer.
        while (System.currentTimeMillis() - start < MAX_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            drainServices(activity.getApplication());
            reportToasts();
            if (reportDialogs()) {
                changed = System.currentTimeMillis();
            }
            // Peeks without taking the start, so the caller can consume it.
            if (shadowOf(activity).peekNextStartedActivityForResult() != null || activity.isFinishing()) {
                return "left";
            }
            // The texts are compared as one joined string. With 20 ms sleeps, about 250 unchanged
            // passes make up the 5 s that count as waiting.
            String texts = texts(activity.getWindow().getDecorView());
            if (!texts.equals(lastTexts)) {
                System.out.println("   shows: " + texts);
                lastTexts = texts;
                changed = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - changed > QUIET_MS) {
                return "waiting";
            }
            Thread.sleep(20);
        }
        // Reaching MAX_MS is also reported as waiting, even if the texts are still changing.
        return "waiting";
    }

    /**
     * The user's part where the program cannot go on alone: the first-run guide's last page; on a
     * screen with tabs (the main screen), each tab in turn.
     */
    private boolean actAsUser(Activity activity) throws InterruptedException {
        View host = activity.findViewById(android.R.id.tabhost);
        // toured.add returns false for an activity that was already toured, which skips the tab
        // tour.
        if (host instanceof TabHost && toured.add(activity)) {
            TabHost tabs = (TabHost) host;
            for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
                tabs.setCurrentTab(i);
                // Gives each tab 100 × 20 ms = 2 s of looper time plus about 1 s of real sleep, so
                // its content can load before it is printed and shot.
                for (int t = 0; t < 100; t++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    Thread.sleep(10);
                }
                System.out.println("   (user) tab " + (i + 1) + " shows: " + texts(activity.getWindow().getDecorView()));
                shoot(activity.getWindow().getDecorView(), name(activity) + "-tab" + (i + 1));
            }
            // Returns false after the tour, so the caller shoots the screen and ends the walk
            // there.
            return false;
        }
        // If the id does not exist or the view found is not a ViewPager, the method returns false
        // and the walk ends at this screen.
        int pagerId = activity.getResources().getIdentifier("welcome_guide_pager", "id", activity.getPackageName());
        View found = activity.findViewById(pagerId);
        if (!(found instanceof ViewPager)) {
            return false;
        }
        ViewPager pager = (ViewPager) found;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Passing false switches page at once, and a single idle lets the new page lay out
            // before it is printed.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("   (user) page " + (i + 1) + " shows: " + texts(activity.getWindow().getDecorView()));
            shoot(activity.getWindow().getDecorView(), name(activity) + "-page" + (i + 1));
        }
        View go = null;
        // Searches each page view the pager holds for a visible bt_go. The last match wins, and
        // after paging to the end the last page is among the views the pager holds.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View candidate = pager.getChildAt(i).findViewById(activity.getResources().getIdentifier("bt_go", "id", activity.getPackageName()));
            if (candidate != null && candidate.getVisibility() == View.VISIBLE) {
                go = candidate;
            }
        }
        if (go == null) {
            return false;
        }
        System.out.println("   (user) pages to the last guide page and taps \"" + ((TextView) go).getText() + "\"");
        go.performClick();
        // Returning true sends the caller round the loop again with the same Screen, whose next
        // run sees the effect of the click.
        return true;
    }

    private void drainServices(Application app) {
        Intent service;
        // getNextStartedService removes each recorded start, so every service is printed once.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("   service started: " + simple(service.getComponent().getClassName()));
        }
    }

    private void reportToasts() {
        // Only the total count is compared, so if two toasts appear between passes only the text
        // of the latest is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private boolean reportDialogs() {
        boolean any = false;
        // Iterates over a copy of the shown-dialogs list.
        for (Dialog dialog : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing() && dialogsSeen.add(dialog)) {
                System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
                shoot(dialog.getWindow().getDecorView(), "dialog");
                any = true;
            }
        }
        return any;
    }

    private static String texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, List<String> out) {
        // Skips views that are not VISIBLE, and views that getGlobalVisibleRect reports as not on
        // screen, together with everything under them.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text views are skipped, except an EditText with a hint, which appears as the
            // hint in angle brackets, for example <Password>.
            if (text.getText().length() > 0) {
                out.add(text.getText().toString());
            } else if (view instanceof EditText && text.getHint() != null) {
                out.add("<" + text.getHint() + ">");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private void shoot(View root, String name) {
        // Falls back to 720×1280 when the view is not laid out. That matches the configured
        // w360dp-h640dp at xhdpi, since 360 × 2 = 720 and 640 × 2 = 1280.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the fifth shot overall, of a dialog, is saved as 05-dialog.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("   screenshot: " + file.getPath());
        } catch (Exception e) {
            // A failed shot is printed and the walk carries on.
            System.out.println("   screenshot failed: " + e);
        }
    }

    private static boolean inBuild(String className) {
        try {
            // Loading the class by name decides whether it is in this build, and a
            // ClassNotFoundException means it is not.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static String name(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    private static String simple(String className) {
        // lastIndexOf returns -1 when the name has no dot, so the whole name is returned.
        return className.substring(className.lastIndexOf('.') + 1);
    }
}

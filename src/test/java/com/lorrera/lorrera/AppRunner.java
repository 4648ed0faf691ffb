package com.lorrera.lorrera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper that plays the phone's part: it runs the main looper on the app's clock (and as much real
 * time, for Parse's network threads), creates each activity that the app starts, stops the one below it,
 * destroys each one that finishes, and hands its result back to the activity that asked for it.
 */
public final class AppRunner {
    /**
     * One step advances the looper clock 50 ms and sleeps 10 ms of real time.
     */
    private static final long STEP = 50;
    /**
     * This is the back stack, bottom first. requestCodes runs in parallel, index for index, and
     * holds -1 for a start that wants no result.
     */
    private static final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    private static final List<Integer> requestCodes = new ArrayList<>();
    /** Intents the app started that no activity of this app answers (browser, share, ...). */
    public static final List<Intent> outside = new ArrayList<>();

    private AppRunner() {
    }

    public static void reset() {
        // Screens are torn down from the top down. Ones already destroyed are skipped.
        for (int i = open.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = open.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        open.clear();
        requestCodes.clear();
        outside.clear();
    }

    /** Starts the launcher activity, as a phone's launcher would, with the install-time permissions. */
    public static Activity launch() {
        Application app = install();
        // The intent comes from the Application, not from an activity, so FLAG_ACTIVITY_NEW_TASK
        // is required.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, SplashScreenActivity.class)
                .addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
        follow();
        return top();
    }

    /** Starts an activity as another app or a notification would, and returns it once created. */
    public static Activity start(Intent intent) {
        install().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        follow();
        return top();
    }

    private static Application install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK);
        return app;
    }

    /** The phone's mobile connection goes down or up, and the phone tells the apps so. */
    public static void network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
                .setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
        // The 100 ms are two steps, enough for the receivers to run and for any screen they start
        // to be created.
        run(100);
    }

    /** The user presses Home: the screen on top stops and the app goes to the background. */
    public static void home() {
        // Home only pauses and stops: the screen stays on the stack, and later run or until calls
        // still follow it.
        open.get(open.size() - 1).pause().stop();
    }

    public static Activity top() {
        return open.isEmpty() ? null : open.get(open.size() - 1).get();
    }

    /** Lets the app run for the given time. */
    public static Activity run(long millis) {
        for (long t = 0; t < millis; t += STEP) {
            step();
        }
        return top();
    }

    /** Lets the app run until the condition holds; fails after the timeout. */
    public static Activity until(String what, long timeoutMillis, BooleanSupplier condition) {
        // The condition is checked before each step, so a condition that already holds returns at
        // once. The timeout counts looper time, not wall time.
        for (long t = 0; !condition.getAsBoolean(); t += STEP) {
            if (t > timeoutMillis) throw new AssertionError("timed out waiting for " + what + "; screen: " + top());
            step();
        }
        return top();
    }

    /** Runs until an activity of the given class is on top. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T untilOnTop(Class<T> c, long timeoutMillis) {
        return (T) until(c.getSimpleName() + " on top", timeoutMillis, () -> c.isInstance(top()));
    }

    private static void step() {
        try {
            // The real sleep lets Parse's threads move forward. At a fifth of STEP, a 10 s wait
            // costs 200 steps × 10 ms = 2 s of wall time.
            Thread.sleep(STEP / 5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
        follow();
    }

    private static void follow() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        // The loop repeats until nothing changes, because creating or closing a screen can start
        // or finish another.
        while (changed) {
            changed = false;
            Activity top = top();
            // A result request is read only from the top screen, as the caller of the start that
            // follows.
            int requestCode = -1;
            if (top != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                if (forResult != null) requestCode = forResult.requestCode;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                changed = true;
                open(next, requestCode);
            }
            // The loop walks backwards, so removing index i does not shift the entries still to be
            // visited.
            for (int i = open.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = open.get(i);
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    changed = true;
                    close(i);
                }
            }
        }
    }

    private static void open(Intent intent, int requestCode) {
        // An intent with no class of this app is only recorded in outside; no screen opens.
        Class<? extends Activity> c = activityClass(intent);
        if (c == null) {
            outside.add(intent);
            return;
        }
        // CLEAR_TASK empties the whole stack. CLEAR_TOP closes the topmost instance of the same
        // class and everything above it. Either way, a fresh instance is built.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            reset();
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = open.size() - 1; i >= 0; i--) {
                if (c.isInstance(open.get(i).get())) {
                    while (open.size() > i) close(open.size() - 1);
                    break;
                }
            }
        }
        // The screen below is read after any clearing, so a closed screen never becomes the caller
        // or gets stopped.
        Activity below = top();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
        if (requestCode != -1 && below != null) {
            // The calling activity is set before setup, so the new screen can read it in onCreate.
            shadowOf(controller.get()).setCallingActivity(below.getComponentName());
        }
        controller.setup();
        open.add(controller);
        requestCodes.add(requestCode);
        // A screen below that finished while starting the new one is not stopped here; follow
        // closes it.
        if (below != null && !below.isFinishing()) {
            for (ActivityController<? extends Activity> o : open) {
                // The controller is looked up by its activity, because below is only the Activity.
                if (o.get() == below) o.pause().stop();
            }
        }
    }

    private static void close(int index) {
        ActivityController<? extends Activity> c = open.remove(index);
        // The request code is removed at the same index, which keeps both lists aligned.
        int requestCode = requestCodes.remove(index);
        Activity finished = c.get();
        // This is computed after the removal: the former last index now equals the size.
        boolean wasTop = index == open.size();
        c.pause().stop().destroy();
        // Only closing the top screen hands a result down and resumes the screen below. A finished
        // lower screen is removed quietly.
        if (wasTop && !open.isEmpty()) {
            ActivityController<? extends Activity> below = open.get(open.size() - 1);
            if (requestCode != -1) {
                shadowOf(below.get()).callOnActivityResult(requestCode,
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            // The screen below comes back from stopped, so it is restarted before it resumes.
            below.restart().resume();
        }
    }

    /** Draws the activity's window into screens/NAME.png, for a person to look at. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out has size 0, and createBitmap rejects 0, so the size
        // is at least 1 × 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("screens", name + ".png");
        // The path is relative to the working directory of the test run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        // An implicit intent, an unknown class or a class that is not an activity all give null
        // and go to outside.
        if (intent.getComponent() == null) return null;
        try {
            Class<?> c = Class.forName(intent.getComponent().getClassName());
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}

package com.obvovo.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvovo.common.utils.Preferences;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.standin.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.schedulers.Schedulers;

/**
 * The TV's part under Robolectric: the stand-in API server, an activity stack that starts what the
 * app starts and hands back results, and the remote's keys sent through the window's input path.
 */
public class TvHost {
    private static ApiServer sServer;

    private static class Entry {
        ActivityController<? extends Activity> controller;
        int requestCode;
        boolean resumed;
    }

    private final List<Entry> mStack = new ArrayList<>();

    /**
     * A new device, for each test of a class (a class has a JVM of its own): the work the last
     * test's app left on Rx's and Glide's threads ends, the settings are this app's, and the
     * stand-in server forgets every user and order.
     */
    public static void newDevice() {
        Schedulers.shutdown();
        Schedulers.start();
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setStaticField(Preferences.class, "sPrefs", null);
        Preferences.init(RuntimeEnvironment.getApplication());
        if (sServer != null) {
            sServer.reset();
        }
    }

    /** Starts the stand-in server once a JVM and points the app's API host at it. */
    public static synchronized ApiServer server() throws IOException {
        if (sServer == null) {
            sServer = new ApiServer();
            System.setProperty("api.host", sServer.start());
        }
        return sServer;
    }

    /** Starts the app as the TV's launcher does. */
    public Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // A TV has no touch screen: views take focus from the remote's keys.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        return top();
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).controller.get();
    }

    /** Starts an activity on top of the stack. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent, int requestCode) {
        if (!mStack.isEmpty()) {
            Entry below = mStack.get(mStack.size() - 1);
            if (below.resumed) {
                below.controller.pause().stop();
                below.resumed = false;
            }
        }
        Entry entry = new Entry();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            entry.controller = Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        entry.requestCode = requestCode;
        entry.resumed = true;
        mStack.add(entry);
        return entry.controller.get();
    }

    /** Runs the main looper's due work, then starts and finishes activities until nothing changes. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            if (!mStack.isEmpty()) {
                ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
                if (next != null) {
                    start(next.intent, next.requestCode);
                    changed = true;
                }
            }
            for (int i = mStack.size() - 1; i >= 0; i--) {
                Entry entry = mStack.get(i);
                Activity activity = entry.controller.get();
                if (!activity.isFinishing()) continue;
                if (entry.resumed) entry.controller.pause();
                entry.controller.stop().destroy();
                mStack.remove(i);
                if (i > 0 && i == mStack.size() && entry.requestCode >= 0) {
                    shadowOf(top()).callOnActivityResult(entry.requestCode, shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                changed = true;
            }
            if (!mStack.isEmpty() && !mStack.get(mStack.size() - 1).resumed) {
                Entry top = mStack.get(mStack.size() - 1);
                top.controller.restart().resume();
                top.resumed = true;
                changed = true;
            }
            if (!changed) return;
        }
    }

    /** Lets time pass on the main looper's clock, running what falls due. */
    public void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    /** Lets time pass on both clocks, the main looper's and the real one (network answers). */
    public void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            idleFor(Duration.ofMillis(100));
            waitFor(() -> false, 100);
        }
    }

    /** The phone's part: reads the login page's QR code and opens its URL. */
    public void scan() throws Exception {
        ImageView code = (ImageView) top().findViewById(R.id.weixin_login_rq_code);
        if (!waitFor(() -> code.getDrawable() instanceof BitmapDrawable)) {
            throw new IllegalStateException("no QR code shown");
        }
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        new URL(url).openStream().close();
    }

    /** Waits in real time (network answers) until the condition holds; false on timeout. */
    public boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    /** Waits in real time up to the given milliseconds until the condition holds. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Presses a remote key: up, down, left, right, ok or back. */
    public void press(String key) {
        int code;
        switch (key) {
            case "up": code = KeyEvent.KEYCODE_DPAD_UP; break;
            case "down": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case "left": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
            case "right": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case "ok": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
            case "back": code = KeyEvent.KEYCODE_BACK; break;
            default: throw new IllegalArgumentException("unknown key " + key);
        }
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
        if (!dispatch(down)) {
            navigate(down);
        }
        shadowOf(Looper.getMainLooper()).idle();
        dispatch(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        settle();
    }

    /** Sends a key to a showing dialog, else to the top activity. */
    private boolean dispatch(KeyEvent event) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.dispatchKeyEvent(event);
        }
        return top().dispatchKeyEvent(event);
    }

    /** What the window does with a D-pad key that no view took: moves focus that way. */
    private void navigate(KeyEvent event) {
        int direction;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = focus();
        View next = focused == null ? null : focused.focusSearch(direction);
        if (next != null) {
            next.requestFocus(direction);
        }
    }

    /** The window that takes keys: a showing dialog, else the top activity's. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** The focused view of the window that takes keys. */
    public View focus() {
        return window().findFocus();
    }

    /** The texts of every shown TextView in the window, in drawing order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(window(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Saves a PNG of the top activity's window, with a showing dialog drawn over it. */
    public File screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        View window = window();
        if (window != decor) window.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

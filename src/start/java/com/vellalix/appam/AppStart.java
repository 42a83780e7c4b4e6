/*
 * Drives the app end to end in one JUnit run. run starts BackendStub, points AppConstants at it,
 * sets up SplashScreen and feeds each step to step. The screens deque is the activity stack as
 * seen here: settle pushes every activity the app starts and pops finished ones, and find, row and
 * show always work on its top. Between steps, settle advances the main looper while drawing
 * frames, and show prints the texts and writes numbered PNGs.
 */
package com.vellalix.appam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.vellalix.appam.pushnotification.GcmNotificationService;
import com.vellalix.appam.pushnotification.InstanceIDService;
import com.vellalix.appam.screen.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import app.core.AppConstants;
import appam.backend.BackendStub;

/**
 * The start (mvn -Pstart test): the backend stand-in on 127.0.0.1 with AppConstants pointed at
 * it, then the app under Robolectric from its launcher, as its host would run it. After each step
 * it prints the activity on screen with its texts and saves a PNG of it under target/start/.
 * Steps come from -Dsteps="step; step; ...": click ID, type ID TEXT, swipe ID DIRECTION, row LIST N,
 * longrow LIST N, menu N, back, open SCREEN, wait MS, offline, token TEXT, push TITLE|MESSAGE (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Activities the run has set up, newest on top; the top is treated as the screen in view.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The last toast text printed, kept so each toast is printed once.
     */
    private String lastToast;
    /**
     * Counter in the PNG file names, raised for each picture saved.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // The port and data folder come from -Dport and -Ddata, defaulting to 0 and stubs/data.
        BackendStub backend = BackendStub.start(Integer.getInteger("port", 0), Paths.get(System.getProperty("data", "stubs/data")));
        // All three server URLs point at one local base URL. This must happen before the first
        // screen starts, since the screens read these fields when they load.
        AppConstants.dailyBreadUrl = AppConstants.appamUrl = AppConstants.youtubeApiUrl = backend.baseUrl();
        System.out.println("backend stand-in: " + backend.baseUrl());
        // the device's id, which a phone has and Robolectric leaves empty
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
        // setup drives SplashScreen through create, start and resume.
        screens.push(Robolectric.buildActivity(SplashScreen.class).setup().get());
        show("start");
        // Gives the splash 3.5 s; any activity it starts is set up by settle.
        settle(3500);
        show("after the splash");
        // Steps are split on ";", each trimmed and split into at most three parts. So "type name
        // hello world" gives [type, name, hello world], and TEXT may contain spaces; blank steps
        // are skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isBlank()) continue;
            step(step.trim().split(" ", 3));
            settle(1500);
            show(step.trim());
        }
        backend.stop();
    }

    private void step(String[] s) throws Exception {
        Activity screen = screens.peek();
        switch (s[0]) {
            case "click": find(s[1]).performClick(); break;
            case "type": ((EditText) find(s[1])).setText(s.length > 2 ? s[2] : ""); break;
            case "swipe": swipe(find(s[1]), s[2]); break;
            case "menu": row("menu_list", s[1], false); break;
            case "row": row(s[1], s[2], false); break;
            case "longrow": row(s[1], s[2], true); break;
            case "back": screen.onBackPressed(); break;
            // For example, "open AboutMe" starts the app package plus .screen.AboutMe; settle then
            // sets it up from the started intent.
            case "open": app.startActivity(new Intent(app, Class.forName(app.getPackageName() + ".screen." + s[1])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
            case "wait": Thread.sleep(Long.parseLong(s[1])); break;
            // With no active network, NetworkUtils.isConnected returns false, so later loads take
            // their offline paths.
            case "offline": shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); break;
            // Hands the token to a fresh service, as when a new one is issued.
            case "token": Robolectric.buildService(InstanceIDService.class).create().get().onNewToken(s[1]); break;
            case "push":
                // For example, "push Daily|Read today" rejoins as Daily|Read today and splits at
                // the first |, giving title Daily and message "Read today"; without a | the
                // message is empty.
                String[] m = (s[1] + (s.length > 2 ? " " + s[2] : "")).split("\\|", 2);
                String json = new org.json.JSONObject().put("title", m[0]).put("message", m.length > 1 ? m[1] : "").toString();
                Robolectric.buildService(GcmNotificationService.class).create().get()
                        .onMessageReceived(new RemoteMessage.Builder("appam").addData("data", json).build());
                // Lists every notification posted so far, not only the new one.
                for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                    System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
                break;
            default: System.out.println("  unknown step: " + String.join(" ", s));
        }
    }

    /** A view by id name: in the latest dialog while one shows, else on the screen. */
    private View find(String name) {
        // getIdentifier turns the name into a resource id. The dialog is searched first, so a view
        // in it wins over one with the same id beneath.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        Dialog dialog = dialogOnScreen();
        View view = dialog != null ? dialog.findViewById(id) : null;
        view = view != null ? view : screens.peek().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + name + " on screen");
        return view;
    }

    /** The latest dialog, while it shows over the screen on top. */
    private Dialog dialogOnScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog != null ? dialog.getContext() : null;
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        // A dismissed dialog, or one owned by another activity, does not count.
        return dialog != null && dialog.isShowing() && owner == screens.peek() ? dialog : null;
    }

    private void row(String list, String index, boolean longPress) {
        ViewGroup rows = (ViewGroup) find(list);
        int n = Integer.parseInt(index);
        // getChildAt counts laid-out children, so n is a position among the rows currently on
        // screen.
        View row = rows.getChildAt(n);
        // Prefers the row, or its first descendant with a click listener; rows without one go
        // through the AdapterView's item click.
        View target = listening(row);
        if (longPress) row.performLongClick();
        else if (target != null) target.performClick();
        else ((AdapterView<?>) rows).performItemClick(row, n, n);
    }

    /** Drags a finger across the middle of a view, the way it moves: down, up, left or right. */
    private static void swipe(View view, String direction) {
        // Direction becomes a unit step: right 1 and left -1 on x, down 1 and up -1 on y, else 0.
        int dx = direction.equals("right") ? 1 : direction.equals("left") ? -1 : 0;
        int dy = direction.equals("down") ? 1 : direction.equals("up") ? -1 : 0;
        // The finger starts 10% in from the edge it leaves. For right on a 1000 px view, x starts
        // at 100 and 30 steps of 26.67 px end at 900, with y fixed at mid-height.
        float x = view.getWidth() * (1 - dx * 0.8f) / 2, y = view.getHeight() * (1 - dy * 0.8f) / 2;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            x += dx * view.getWidth() * 0.8f / 30;
            y += dy * view.getHeight() * 0.8f / 30;
            // Events are 10 ms apart, 300 ms in all; the last one is ACTION_UP.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i < 30 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /**
     * Depth-first: the view itself, then its children in order.
     */
    private static View listening(View view) {
        if (view.hasOnClickListeners()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = listening(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Lets the app run for about ms, drawing the screen on top (and its dialog) and moving the
     * looper's clock on frame by frame, then takes over what it started, as the host would.
     */
    private void settle(long ms) throws Exception {
        // Real time bounds the loop. Each round draws, advances the looper clock by 17 ms (about
        // one 60 Hz frame) and sleeps 20 ms, so background threads can deliver.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            draw(screens.peek().getWindow().getDecorView());
            Dialog dialog = dialogOnScreen();
            if (dialog != null) draw(dialog.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        Intent next;
        // Activities the app started are taken from the shadow application in order.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String target = next.getComponent() != null ? next.getComponent().getClassName() : null;
            // Intents for other apps, or without a component, are only printed.
            if (target == null || !target.startsWith(app.getPackageName())) {
                System.out.println("  started outside the app: " + next + " " + next.getExtras());
                continue;
            }
            // Each started activity is set up with its intent and given 1.5 s, during which it may
            // start more.
            screens.push(Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), next).setup().get());
            settle(1500);
        }
        while (screens.size() > 1 && screens.peek().isFinishing()) screens.pop();
    }

    private void show(String step) throws Exception {
        Activity screen = screens.peek();
        // Read before drawing; printed below only if it differs from the last one.
        String toast = ShadowToast.getTextOfLatestToast();
        System.out.println("== " + step + ": " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
        Dialog dialog = dialogOnScreen();
        // While a dialog shows, its window is what is listed and pictured.
        View root = dialog != null ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.println("  shows:" + texts);
        if (toast != null && !toast.equals(lastToast)) System.out.println("  toast: " + (lastToast = toast));
        Bitmap bitmap = draw(root);
        if (bitmap != null) {
            // For example, the first picture is target/start/00-SplashScreen.png.
            File png = new File("target/start", String.format("%02d-%s.png", shot++, screen.getClass().getSimpleName()));
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + png);
        }
    }

    /** Draws a frame of a window at the clock's time, as the host does; null while it has no size. */
    private static Bitmap draw(View root) {
        if (root.getWidth() == 0 || root.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Sets the window's drawing time to the looper clock, so animations draw at the frame
        // settle reached.
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden and gone views, and their children, are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // EditText text is shown in brackets and other text after a bar, with line breaks as
            // spaces.
            out.append(view instanceof EditText ? " [" : " | ").append(((TextView) view).getText().toString().replace('\n', ' ')).append(view instanceof EditText ? "]" : "");
        }
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            // Shows the HTML last loaded with loadDataWithBaseURL, else the last loaded URL.
            out.append(" <web: ").append(web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl()).append(">");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

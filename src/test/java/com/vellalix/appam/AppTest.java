/*
 * Gives the app's Robolectric tests a shared setup. Before each test the stubs/data tree is copied
 * to a new temp directory, BackendStub is started over that copy, and every AppConstants base URL
 * is pointed at it; after the test it is stopped. Subclasses edit files under data before opening
 * a screen. They then drive the UI with the static helpers, which pump the main looper, cut the
 * network, collect visible text and read the next started activity.
 */
package com.vellalix.appam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.core.AppConstants;
import appam.backend.BackendStub;

/**
 * Base of the app's tests: each test gets the backend stand-in on 127.0.0.1 over a fresh copy of
 * stubs/data, with AppConstants' URLs pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Path data;
    protected BackendStub backend;

    @Before
    public void startBackend() throws IOException {
        data = Files.createTempDirectory("appam-data");
        Path source = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (file.startsWith(source.resolve("requests"))) continue; // a start's recorded requests
                // Files.walk visits a directory before its entries, so each target directory
                // exists before files are copied into it. The toString lets the relative path
                // resolve in the temp directory's file system.
                Path target = data.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target);
            }
        }
        backend = BackendStub.start(0, data);
        // The chained assignment gives all three URLs the same base, so every request the app
        // makes reaches this test's backend.
        AppConstants.dailyBreadUrl = AppConstants.appamUrl = AppConstants.youtubeApiUrl = backend.baseUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because network work runs on other threads. Each 20 ms
        // sleep lets that work progress, and the following idle delivers what it posted to the
        // main looper.
        long end = System.currentTimeMillis() + 5000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }

    protected static void goOffline() {
        // With no active NetworkInfo the app sees no connection. Tests go back online by setting
        // the saved NetworkInfo again.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Recursion stops at a hidden view, so an INVISIBLE or GONE view hides the text of its
        // whole subtree.
        if (root.getVisibility() != View.VISIBLE) return texts;
        if (root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The request files the backend stand-in recorded, oldest first. */
    protected List<String> recorded() throws IOException {
        Path dir = data.resolve("requests");
        List<String> bodies = new ArrayList<>();
        if (!Files.isDirectory(dir)) return bodies;
        // Order comes from sorting the paths by name, since Files.list returns entries in no fixed
        // order.
        try (Stream<Path> files = Files.list(dir).sorted()) {
            for (Path file : (Iterable<Path>) files::iterator) bodies.add(Files.readString(file));
        }
        return bodies;
    }
}

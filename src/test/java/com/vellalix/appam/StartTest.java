/*
 * Robolectric tests of app start and of text fitting. SplashScreen saves the screen size in
 * preferences, and after a timer it starts HomeScreen and then finishes. CustomTextView reduces
 * its text size so that a long title fits on one line in the width it is laid out to.
 */
package com.vellalix.appam;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.vellalix.appam.screen.AboutMe;
import com.vellalix.appam.screen.HomeScreen;
import com.vellalix.appam.screen.SplashScreen;
import com.vellalix.appam.widgets.CustomTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

import app.core.PreferenceHelper;

public class StartTest extends AppTest {

    @Test
    public void splashStoresScreenSizeAndOpensHomeAfterThreeSeconds() throws Exception {
        // The test requires the default locale language to be "tl" before the splash is built.
        assertEquals("tl", Locale.getDefault().getLanguage());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(PreferenceHelper.getIntPref(context(), "screen_width") > 0);
        assertTrue(PreferenceHelper.getIntPref(context(), "screen_height") > 0);
        splash.onBackPressed();
        // the timer starts HomeScreen before it finishes the splash, so finishing alone is back's doing
        boolean finishing = splash.isFinishing();
        Intent next = nextStarted();
        assertTrue(next != null || !finishing);
        // Polls for up to 100 × 50 ms, or five seconds, which covers the splash's three-second
        // delay before HomeScreen starts.
        for (int i = 0; next == null && i < 100; i++) {
            Thread.sleep(50);
            next = nextStarted();
        }
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        // The splash must finish once it has started HomeScreen, whether or not back was handled.
        waitFor(splash::isFinishing);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sizeToFitShrinksTextToOneLine() {
        CustomTextView title = Robolectric.setupActivity(AboutMe.class).findViewById(R.id.txt_title);
        float size = title.getTextSize();
        title.setText("A title too long for this bar");
        // The title is laid out 200 px wide and at most 100 px tall. Fitting must reduce the text
        // size until the measured text is no wider than 200 px.
        title.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        title.layout(0, 0, 200, 100);
        assertTrue(title.getTextSize() < size);
        assertTrue(title.getPaint().measureText(title.getText().toString()) <= 200);
    }
}

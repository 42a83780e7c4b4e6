/*
 * Robolectric tests for ContactUsScreen, WebScreen, DeveloperProfile, MailScreen and AboutMe. Each
 * screen is built with an optional "link" extra. After each tap the test checks the Intent that
 * was started, a toast, a snackbar text, or whether the screen is finishing. chosen() unwraps
 * share and mail Intents that go through a chooser.
 */
package com.vellalix.appam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.vellalix.appam.screen.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {

    /**
     * The link may be null for screens that do not read it.
     */
    private static <T extends Activity> T open(Class<T> type, String link) {
        return Robolectric.buildActivity(type, new Intent(context(), type).putExtra("link", link)).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The inner intent of the chooser started last. */
    private static Intent chosen() {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void contactUsDialsMailsOpensSiteAndCentresMap() {
        ContactUsScreen screen = open(ContactUsScreen.class, null);
        click(screen, R.id.txt_phone_line_one);
        // Without CALL_PHONE the tap asks for that permission. It starts one Intent that is not
        // ACTION_CALL and then nothing more.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, nextStarted().getAction());
        assertNull(nextStarted());
        // Once the permission is granted, the second line dials its own number straight away with
        // ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(screen, R.id.txt_phone_line_two);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:04420000002", call.getDataString());
        ((TextView) screen.findViewById(R.id.txt_phone_line_one)).setText("");
        click(screen, R.id.txt_phone_line_one);
        assertEquals("Phone number required.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        click(screen, R.id.txt_mail);
        assertArrayEquals(new String[]{"contact@appam.example"}, chosen().getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The web-site link opens the in-app WebScreen with the site URL in "link", and not an
        // external browser.
        click(screen, R.id.txt_web_site);
        Intent web = nextStarted();
        assertEquals(WebScreen.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.appam.example", web.getStringExtra("link"));

        // getMapAsync hands over the map after idle(). The array lets the callback store it for
        // the assertions below.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(m -> map[0] = m);
        idle();
        LatLng hall = new LatLng(13.052896, 80.2282029);
        // The screen centres the camera on the hall's coordinates at zoom 16 and adds exactly one
        // titled marker, with its info window already shown.
        assertEquals(hall, map[0].getCameraPosition().target);
        assertEquals(16f, map[0].getCameraPosition().zoom, 0f);
        assertEquals(1, map[0].getMarkers().size());
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(hall, marker.getPosition());
        assertEquals("Harbor Light Fellowship Hall", marker.getTitle());
        assertTrue(marker.isInfoWindowShown());
    }

    @Test
    public void webScreenLoadsLinkOnlyWhenConnected() {
        // When connected, the WebView loads the given URL and the loader stays visible. After
        // goOffline() a new screen loads nothing and shows the network_request text.
        WebScreen page = open(WebScreen.class, "http://www.appam.example/");
        assertEquals("http://www.appam.example/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loader).getVisibility());
        goOffline();
        page = open(WebScreen.class, "http://www.appam.example/");
        assertNull(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains(page.getString(R.string.network_request)));
    }

    @Test
    public void developerProfileOpensFeedbackSharesAndRates() {
        DeveloperProfile profile = open(DeveloperProfile.class, null);
        String store = "http://play.google.com/store/apps/details?id=com.vellalix.appam";
        click(profile, R.id.txt_feed_back);
        assertEquals(MailScreen.class.getName(), nextStarted().getComponent().getClassName());

        click(profile, R.id.txt_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.iconWhatsapp).performClick();
        Intent whatsapp = nextStarted();
        // The WhatsApp share is limited to the com.whatsapp package and carries the store URL as
        // EXTRA_TEXT. The SMS share puts the URL in "sms_body" instead.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(store, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        sheet.findViewById(R.id.iconMessage).performClick();
        assertEquals(store, nextStarted().getStringExtra("sms_body"));
        sheet.findViewById(R.id.iconMail).performClick();
        Intent mail = nextStarted();
        assertEquals("mailto:", mail.getDataString());
        assertEquals(store, mail.getStringExtra(Intent.EXTRA_TEXT));

        click(profile, R.id.txt_rate);
        // Rating opens a market: URI for the same package and not the http store URL that is
        // shared.
        assertEquals("market://details?id=com.vellalix.appam", nextStarted().getDataString());
    }

    @Test
    public void feedbackMailChecksInputThenOpensChooser() {
        MailScreen mail = open(MailScreen.class, null);
        // An empty message gives the "Please enter feedback here" toast. A malformed CC gives
        // "invalid mail address" and starts nothing.
        click(mail, R.id.txt_send);
        assertEquals("Please enter feedback here", ShadowToast.getTextOfLatestToast());
        ((TextView) mail.findViewById(R.id.txt_message)).setText("Nice app");
        ((TextView) mail.findViewById(R.id.txt_cc)).setText("friend@");
        click(mail, R.id.txt_send);
        assertEquals("invalid mail address", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        ((TextView) mail.findViewById(R.id.txt_cc)).setText("friend@mail.com");
        click(mail, R.id.txt_send);
        // With valid input, the chooser wraps a mail to a fixed recipient, with the CC, the
        // subject "Share Feedback" and the typed message as text.
        Intent sent = chosen();
        assertArrayEquals(new String[]{"muthukumar729@gmail.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"friend@mail.com"}, sent.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Share Feedback", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Nice app", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Cancel finishes the screen without sending anything.
        click(mail, R.id.txt_cancel);
        assertTrue(mail.isFinishing());
    }

    @Test
    public void aboutUsShowsTextUnderTitleAndGoesBack() {
        AboutMe about = open(AboutMe.class, null);
        assertTrue(texts(about.getWindow().getDecorView()).containsAll(java.util.List.of(
                about.getString(R.string.about_us), about.getString(R.string.about_text))));
        click(about, R.id.txt_back);
        assertTrue(about.isFinishing());
    }
}

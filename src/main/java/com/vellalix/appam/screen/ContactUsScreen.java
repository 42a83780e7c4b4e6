/*
 * Contact screen whose text views act as buttons: the two phone lines start a call, the mail line
 * opens an email chooser, and the web line opens WebScreen with the shown text as its link.
 * onClick reads each view's text at tap time, so the layout's text is the data used. initViews
 * must run before onCreate sets the listeners, and it also asks the map fragment for its map,
 * which onMapReady then centres on a fixed point with a titled marker.
 */
package com.vellalix.appam.screen;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.AppUtils;

import com.vellalix.appam.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ContactUsScreen extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    private TextView phoneLineOne;
    private TextView phoneLineTwo;
    private TextView mailView;
    private TextView websiteView;
    /**
     * Shared by the actions, but each one builds a new Intent before use, so nothing carries over
     * between taps.
     */
    private Intent intent;
    private FrameLayout toolBar;
    private TextView backView;
    private TextView titleView;


    /**
     * Starts a phone call to the given number, requesting the call permission
     * first where the platform needs it.
     *
     * @param phoneNumber the number to call
     */
    private void dialPhone(String phoneNumber) {
        // An empty number only shows a toast.
        if (phoneNumber.length() > 0) {
            intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            // Where runtime permissions apply and CALL_PHONE is not granted, a request with code 1
            // is made and this call is dropped; the number must be tapped again once permission is
            // granted.
            if (AppUtils.isMarshmallowOrNewer()) {
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                            1);
                    return;
                }
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            AppUtils.showToast(getApplicationContext(), "Phone number required.");
        }
    }

    private void sendMail(String mail) {
        try {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
            // The message/rfc822 type limits the chooser to apps that handle email; only the
            // recipient is filled in.
            intent.setType("message/rfc822");
            startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(getApplicationContext(), "Mail client not available");
        }
    }

    private void initViews() {

        toolBar = findViewById(R.id.tool_bar);
        backView = findViewById(R.id.txt_back);
        titleView = findViewById(R.id.txt_title);

        phoneLineOne = findViewById(R.id.txt_phone_line_one);
        phoneLineTwo = findViewById(R.id.txt_phone_line_two);
        mailView = findViewById(R.id.txt_mail);
        websiteView = findViewById(R.id.txt_web_site);

        // The icon goes in the right-hand slot of each line; the website line gets none.
        phoneLineOne.setCompoundDrawables(null, null, AppUtils.getScaledDrawable(this, R.drawable.ic_contact, 32),
                null);
        phoneLineTwo.setCompoundDrawables(null, null, AppUtils.getScaledDrawable(this, R.drawable.ic_contact, 32),
                null);
        mailView.setCompoundDrawables(null, null, AppUtils.getScaledDrawable(this, R.drawable.ic_mail, 32), null);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(this);
    }


    @Override
    public void onClick(View view) {
        CharSequence text;
        switch (view.getId()) {
            case R.id.txt_back:
                finish();
                break;
            case R.id.txt_phone_line_one:
                // Only dashes are removed before dialing, so 044-1234 becomes 0441234, while
                // spaces or other characters stay in.
                String phoneNumber = phoneLineOne.getText().toString().replace("-", "");
                dialPhone(phoneNumber);
                break;
            case R.id.txt_phone_line_two:
                phoneNumber = phoneLineTwo.getText().toString().replace("-", "");
                dialPhone(phoneNumber);
                break;
            case R.id.txt_mail:
                text = mailView.getText();
                sendMail(text.toString());
                break;
            case R.id.txt_web_site:
                text = websiteView.getText();
                // The shown text is passed unchanged as the link extra.
                intent = new Intent(this, WebScreen.class);
                intent.putExtra("link", text.toString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_screen);
        initViews();
        toolBar.setBackgroundResource(R.color.gray);
        titleView.setText(R.string.contact_us);
        backView.setOnClickListener(this);
        phoneLineOne.setOnClickListener(this);
        phoneLineTwo.setOnClickListener(this);
        mailView.setOnClickListener(this);
        websiteView.setOnClickListener(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Zoom 16 gives a street-level view, and the marker's info window is opened at once so its
        // title shows without a tap.
        LatLng location = new LatLng(13.052896, 80.2282029);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
        googleMap.addMarker(new MarkerOptions().position(location)
                .title("Harbor Light Fellowship Hall")).showInfoWindow();
    }
}

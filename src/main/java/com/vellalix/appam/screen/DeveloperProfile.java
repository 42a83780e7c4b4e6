/*
 * Runs an about-the-developer screen with three actions: open the feedback screen, share the app's
 * store link, or rate the app. The store link is built from the package name in onCreate, before
 * any listener is attached, so every click sees it. The share sheet's icons use the same onClick
 * dispatcher, which passes their ids and the link to sendTo.
 */
package com.vellalix.appam.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import app.core.AppUtils;

import com.vellalix.appam.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DeveloperProfile extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout toolBar;
    private TextView backView, titleView, feedbackView, shareView, rateView;
    private Intent intent;
    private String storeUrl;
    private BottomSheetDialog shareDialog;

    /**
     * Sends the text through the channel chosen by icon id; each branch shows a toast when no app
     * can handle its intent.
     */
    private void sendTo(int id, String text) {
        switch (id) {
            case R.id.iconWhatsapp:
                try {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // Pinned to that one package, so the send fails with ActivityNotFoundException
                    // rather than offering a chooser when the package is absent.
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showToast(getApplicationContext(), "Whatsapp Application not found");
                }
                break;
            case R.id.iconMessage:
                try {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("sms_body", text);
                    intent.setType("vnd.android-dir/mms-sms");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showToast(getApplicationContext(), "Message Application not found");
                }
                break;
            case R.id.iconMail:
                try {
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                    // The subject is the app's name; the mailto: data limits the intent to email
                    // apps.
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.setData(Uri.parse("mailto:"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showToast(getApplicationContext(), "There are no email clients installed.");
                }
                break;
        }
    }

    private void initViews() {
        toolBar = findViewById(R.id.tool_bar);
        backView = findViewById(R.id.txt_back);
        titleView = findViewById(R.id.txt_title);
        feedbackView = findViewById(R.id.txt_feed_back);
        shareView = findViewById(R.id.txt_share);
        rateView = findViewById(R.id.txt_rate);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_back:
                finish();
                break;
            case R.id.txt_feed_back:
                // Feedback is handled entirely by MailScreen; nothing is returned to this screen.
                intent = new Intent(this, MailScreen.class);
                startActivity(intent);
                break;
            case R.id.txt_share:
                shareDialog = new BottomSheetDialog(DeveloperProfile.this);
                View layout = LayoutInflater.from(DeveloperProfile.this).inflate(R.layout.layout_info_dialog, null);
                shareDialog.setContentView(layout);
                AppCompatImageView iconWhatsapp = layout.findViewById(R.id.iconWhatsapp);
                AppCompatImageView iconMessage = layout.findViewById(R.id.iconMessage);
                AppCompatImageView iconMail = layout.findViewById(R.id.iconMail);
                iconWhatsapp.setOnClickListener(this);
                iconMessage.setOnClickListener(this);
                iconMail.setOnClickListener(this);
                shareDialog.show();
                break;
            case R.id.txt_rate:
                // Tries the market: scheme first so an installed store app opens directly, then
                // falls back to the web link in storeUrl.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                // The store opens as a separate task that is not kept in history, so going back
                // returns to this screen.
                rateApp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(rateApp);
                } catch (ActivityNotFoundException e) {
                    Intent rateAppStore = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    startActivity(rateAppStore);
                }

                break;
            case R.id.iconWhatsapp:
            case R.id.iconMessage:
            case R.id.iconMail:
                // Only the store link is shared, not any screen content.
                sendTo(view.getId(), storeUrl);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_profile);
        initViews();
        storeUrl = "http://play.google.com/store/apps/details?id=" + getPackageName();
        toolBar.setBackgroundResource(R.color.gray);
        backView.setOnClickListener(this);
        titleView.setText(R.string.about_developer);
        feedbackView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        rateView.setOnClickListener(this);
    }
}

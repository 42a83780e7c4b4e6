/*
 * Lets the user write feedback with an optional CC address, checks both, then hands the message to
 * an email app through the system chooser. onCreate binds the views and wires the send and cancel
 * buttons to onClick. On send, onClick trims the inputs into the feedback and ccAddress fields and
 * validates them before calling sendEmail. sendEmail reads the feedback field, so it depends on
 * onClick having stored it first.
 */
package com.vellalix.appam.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppUtils;

import com.vellalix.appam.R;

public class MailScreen extends AppCompatActivity implements View.OnClickListener {

    private TextView sendView;

    private TextView cancelView;

    protected Intent emailIntent;

    protected String ccAddress;

    private EditText ccInput;

    protected String feedback;

    private EditText messageInput;

    /**
     * Builds an ACTION_SEND intent to one recipient address taken from string resources; if no
     * activity can take the chooser, the ActivityNotFoundException becomes a toast instead of a
     * crash.
     */
    private void sendEmail(String ccAddress) {

        try {

            // initializing mail intent
            emailIntent = new Intent(Intent.ACTION_SEND);

            // adding send to email to intent
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.muthukumar729_gmail_com)});

            // The CC extra is added only for a non-empty address, so an empty CC box adds no blank
            // recipient.
            if (ccAddress.length() > 0) {
                emailIntent.putExtra(Intent.EXTRA_CC, new String[]{ccAddress});
            }

            // adding mail subject to intent
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_feedback));

            // adding mail content to intent
            emailIntent.putExtra(Intent.EXTRA_TEXT, feedback);

            // updating type of intent
            emailIntent.setType("message/rfc822");

            // opening app chooser
            startActivity(Intent.createChooser(emailIntent, "Choose an EMail Client"));
        } catch (ActivityNotFoundException ex) {
            AppUtils.showToast(getApplicationContext(), "Mail client not available");
        }
    }

    private void initViews() {

        // initializing edit message and text views
        messageInput = findViewById(R.id.txt_message);
        sendView = findViewById(R.id.txt_send);
        cancelView = findViewById(R.id.txt_cancel);
        ccInput = findViewById(R.id.txt_cc);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_send:

                // storing text data to strings
                feedback = messageInput.getText().toString().trim();
                ccAddress = ccInput.getText().toString().trim();

                // Checks run in order and the first failure stops the send: empty feedback first,
                // then a CC that is filled but fails AppUtils.isValidEmail. A blank CC passes, so
                // feedback "Hi" with CC "" goes straight to sendEmail.
                if (TextUtils.isEmpty(feedback)) {
                    AppUtils.showToast(getApplicationContext(), "Please enter feedback here");
                } else if (ccAddress.length() > 0 && !AppUtils.isValidEmail(ccAddress)) {
                    AppUtils.showToast(getApplicationContext(), "invalid mail address");
                } else {
                    // writing mail
                    sendEmail(ccAddress);
                }
                break;
            // Closes the screen without sending; typed text is discarded.
            case R.id.txt_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_screen);

        // initializing views by id's
        initViews();

        // Listeners are set only after initViews so the fields they use are already bound.
        cancelView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }
}

/*
 * Collects a prayer request in a form and posts it to the server, clearing the form when the
 * server accepts it. onCreate binds the views, styles the toolbar and routes the back and submit
 * clicks to onClick. On submit, onClick checks connectivity, then validates the fields in a fixed
 * order, builds the shared requestBody field and calls submitRequest, which sends that field as it
 * stands. The address and subject boxes are cleared on success but never read or sent.
 */
package com.vellalix.appam.screen;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppConstants;
import app.core.AppUtils;

import com.vellalix.appam.R;
import com.vellalix.appam.connectivity.NetworkUtils;
import com.vellalix.appam.connectivity.RetrofitRequest;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestForm extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout toolBar;
    private TextView backView;
    private TextView titleView;
    private EditText nameInput;
    private EditText emailInput;
    private EditText contactInput;
    private EditText addressInput;
    private EditText subjectInput;
    private EditText messageInput;
    private Button submitButton;
    protected String name;
    protected String email;
    protected String contact;
    protected String message;
    private JsonObject requestBody;
    private Activity activity;

    private void initViews() {

        toolBar = findViewById(R.id.tool_bar);
        backView = findViewById(R.id.txt_back);
        titleView = findViewById(R.id.txt_title);
        nameInput = findViewById(R.id.edtxt_name);
        emailInput = findViewById(R.id.edtxt_mail);
        contactInput = findViewById(R.id.edtxt_contact);
        addressInput = findViewById(R.id.edtxt_address);
        subjectInput = findViewById(R.id.edtxt_subject);
        messageInput = findViewById(R.id.edtxt_message);
        submitButton = findViewById(R.id.btn_submit);
    }

    /**
     * Sends whatever requestBody holds at call time, so it must only be called after onClick has
     * built it. onError shows the message it receives; onSuccess acts only on a status of 1, and a
     * missing status or msg key throws JSONException, which is only printed.
     */
    private void submitRequest() {

        new RetrofitRequest(activity, new RetrofitRequest.JsonCallback() {
            @Override
            public void onError(String msg) {
                AppUtils.showToast(getApplicationContext(), msg);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Any status other than 1 leaves the form filled and shows nothing.
                    if (jsonObject.getInt("status") == 1) {
                        AppUtils.showToast(getApplicationContext(), jsonObject.getString("msg"));

                        //clearing edit text boxes
                        nameInput.setText("");
                        emailInput.setText("");
                        contactInput.setText("");
                        addressInput.setText("");
                        subjectInput.setText("");
                        messageInput.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, requestBody, 4, AppConstants.appamUrl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_back:
                finish();
                break;
            case R.id.btn_submit:
                // storing edit text values to strings
                name = nameInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                contact = contactInput.getText().toString().trim();
                message = messageInput.getText().toString().trim();

                // errorEditText stays null only on the paths that return early (offline or a
                // successful submit), so the focus and error lines below run only after a field
                // check has failed.
                EditText errorEditText = null;
                String errorMessage = "";

                // Connectivity is checked before any field, so an offline user sees the network
                // snackbar and no field is marked with an error.
                if (NetworkUtils.isConnected(getApplicationContext())) {
                    // The first failing check wins and later fields are not checked. Example: name
                    // "Ann", email "abc" marks the email box with "Invalid email address." and the
                    // contact is not looked at. Contact numbers are judged by
                    // AppUtils.isContactLengthValid.
                    if (TextUtils.isEmpty(name)) {
                        errorEditText = nameInput;
                        errorMessage = "Name is required.";
                    } else if (TextUtils.isEmpty(email)) {
                        errorEditText = emailInput;
                        errorMessage = "Email id is required.";
                    } else if (!AppUtils.isValidEmail(email)) {
                        errorEditText = emailInput;
                        errorMessage = "Invalid email address.";
                    } else if (TextUtils.isEmpty(contact)) {
                        errorEditText = contactInput;
                        errorMessage = "Contact number is required.";
                    } else if (!AppUtils.isContactLengthValid(contact)) {
                        errorEditText = contactInput;
                        errorMessage = "Invalid contact number.";
                    } else if (TextUtils.isEmpty(message)) {
                        errorEditText = messageInput;
                        errorMessage = "Message is required.";
                    } else {

                        //assigning request data to json object
                        requestBody = new JsonObject();

                        // Keys are name, email, mobileNo, RequestDate and message; RequestDate
                        // comes from AppUtils.getTodayDate at the moment of submitting.
                        requestBody.addProperty("name", name);
                        requestBody.addProperty("email", email);
                        requestBody.addProperty("mobileNo", contact);
                        requestBody.addProperty("RequestDate", AppUtils.getTodayDate());
                        requestBody.addProperty("message", message);

                        // submitting message
                        submitRequest();
                        return;
                    }
                } else {
                    AppUtils.showNetworkSnackbar(findViewById(R.id.main_frame), getApplicationContext());
                    return;
                }

                // Moves focus to the failing box and shows the message on it, so the user lands on
                // the field to correct.
                errorEditText.requestFocus();
                errorEditText.setError(errorMessage);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_form);

        initViews();

        // Set before any click can reach submitRequest, which passes it to RetrofitRequest.
        activity = this;

        // setting background property of tool bar
        toolBar.setBackgroundResource(R.color.gray);

        // setting title
        titleView.setText(R.string.prayer_request_form);

        submitButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }
}

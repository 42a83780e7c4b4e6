/*
 * Robolectric tests of RequestForm. Validation runs in field order and stops at the first failure,
 * focusing that field and setting its error. A valid form posts JSON to the recording backend,
 * then clears the fields and toasts. A failed post keeps the input. Offline, it shows the network
 * snackbar and sends nothing.
 */
package com.vellalix.appam;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.vellalix.appam.screen.RequestForm;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.core.AppUtils;

public class RequestFormTest extends AppTest {
    private RequestForm form;

    @Before
    public void open() {
        form = Robolectric.buildActivity(RequestForm.class).setup().get();
    }

    private EditText field(int id) {
        return form.findViewById(id);
    }

    /**
     * Every call sets all four fields, so each case starts from known values and not from what the
     * last submit left behind.
     */
    private void submit(String name, String mail, String contact, String message) {
        field(R.id.edtxt_name).setText(name);
        field(R.id.edtxt_mail).setText(mail);
        field(R.id.edtxt_contact).setText(contact);
        field(R.id.edtxt_message).setText(message);
        // Focus is moved to the subject field first, so the isFocused check in assertFails proves
        // the form itself moved focus to the failing field.
        field(R.id.edtxt_subject).requestFocus();
        form.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    private void assertFails(int id, String error) {
        assertTrue(field(id).isFocused());
        assertEquals(error, field(id).getError().toString());
    }

    @Test
    public void checksFocusTheFirstFailingFieldInOrder() throws Exception {
        submit("", "", "", "");
        assertFails(R.id.edtxt_name, "Name is required.");
        submit("Anu", "", "", "");
        assertFails(R.id.edtxt_mail, "Email id is required.");
        submit("Anu", "anu@", "", "");
        assertFails(R.id.edtxt_mail, "Invalid email address.");
        submit("Anu", "anu@mail.com", "", "");
        assertFails(R.id.edtxt_contact, "Contact number is required.");
        // The contact number must be exactly ten digits: six and thirteen digits both fail, and
        // "9876543210" passes. A message of one space counts as empty.
        submit("Anu", "anu@mail.com", "123456", "");
        assertFails(R.id.edtxt_contact, "Invalid contact number.");
        submit("Anu", "anu@mail.com", "1234567890123", "");
        assertFails(R.id.edtxt_contact, "Invalid contact number.");
        submit("Anu", "anu@mail.com", "9876543210", " ");
        assertFails(R.id.edtxt_message, "Message is required.");
        assertTrue(recorded().isEmpty());
    }

    @Test
    public void validRequestIsPostedThenFieldsClearOrErrorToasts() throws Exception {
        submit("Anu", "anu@mail.com", "9876543210", "Pray for us");
        // The post completes asynchronously, and the fields are cleared only on success, so an
        // empty name field is the signal to go on.
        waitFor(() -> field(R.id.edtxt_name).length() == 0);
        assertEquals("Prayer request received", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.edtxt_mail, R.id.edtxt_contact, R.id.edtxt_message}) assertEquals(0, field(id).length());
        JSONObject sent = new JSONObject(recorded().get(0));
        assertEquals("Anu", sent.getString("name"));
        assertEquals("anu@mail.com", sent.getString("email"));
        assertEquals("9876543210", sent.getString("mobileNo"));
        assertEquals(AppUtils.getTodayDate(), sent.getString("RequestDate"));
        assertEquals("Pray for us", sent.getString("message"));

        // With the backend stopped, the post fails. The test waits for some other toast to replace
        // the success text and checks that the message was not cleared.
        backend.stop();
        submit("Anu", "anu@mail.com", "9876543210", "Again");
        waitFor(() -> !"Prayer request received".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Again", field(R.id.edtxt_message).getText().toString());
    }

    @Test
    public void offlineShowsNetworkSnackbarAndSendsNothing() throws Exception {
        goOffline();
        submit("Anu", "anu@mail.com", "9876543210", "Pray for us");
        assertTrue(texts(form.getWindow().getDecorView()).contains(form.getString(R.string.network_request)));
        assertNull(field(R.id.edtxt_name).getError());
        // Gives any stray background request time to reach the backend before the test asserts
        // that nothing arrived.
        Thread.sleep(300);
        assertTrue(recorded().isEmpty());
    }
}

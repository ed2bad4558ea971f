/*
 * Registers accounts through the QR flow against RegistrationServer, a loopback HTTP server
 * started fresh for each test. Scanning a web-service URL opens RegisterActivity or
 * SimpleRegisterActivity according to its actionId; the tests fill the form, press register, then
 * read what the server stored and what SPManager kept. Successful registrations complete
 * asynchronously, so those checks wait on a condition instead of reading at once. Rejected forms
 * are read from the errorMsg text and must leave the server without an account.
 */
package galvezo.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import galvezo.qrcode.Utils.SPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubs.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    RegistrationServer server;
    MainActivity main;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back through getPort.
        server = new RegistrationServer(0);
        main = App.start(R.id.navigation_scan).get();
    }

    @After
    public void stopServer() {
        // Stopping after each test frees the port, and the next test starts with no accounts.
        server.stop();
    }

    String url(String actionId) {
        // eventId 7 and org Acme travel in the query; the server merges query and body fields, so
        // both appear in the stored account.
        return "http://127.0.0.1:" + server.getPort() + "/app/WS?actionId=" + actionId + "&eventId=7&org=Acme";
    }

    RegisterActivity openRegister() {
        App.scan(main, url("appRegPubUser"));
        RegisterActivity register = App.next(main, RegisterActivity.class);
        App.type(register, R.id.firstName, "Ann");
        App.type(register, R.id.lastName, "Lee");
        App.type(register, R.id.email, " Ann@Example.com");
        App.type(register, R.id.mobile, "0400111222");
        App.type(register, R.id.password, "secret12");
        App.type(register, R.id.cPassword, "secret12");
        App.type(register, R.id.zipcode, "6000");
        return register;
    }

    String register(Activity screen) {
        App.click(screen, R.id.registerB);
        // Returns the error text right after one press, for forms that must be rejected before
        // anything is sent.
        return App.text(screen, R.id.errorMsg);
    }

    @Test
    public void fullRegistrationShowsTheUserIdAndTheSameEmailAgainExists() throws Exception {
        RegisterActivity register = openRegister();
        // The company field is filled from the org parameter of the scanned URL.
        assertEquals("Acme", App.text(register, R.id.company));
        ((Spinner) register.findViewById(R.id.countrySp)).setSelection(3);
        App.idle();
        App.click(register, R.id.registerB);
        // Registration is waited for until the result dialog appears, instead of being read right
        // after the press.
        App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        Map<String, String> account = server.account("ann@example.com");
        // For a new user the server answers with "Registered, user id [1001]"; the dialog is
        // expected to show that id in a sentence, as in "Your user id is 1001."
        assertEquals("You are registered. Your user id is " + account.get("userId") + ".",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("appRegPubUser|7|Ann|Lee|0400111222|6000|F|MS|US|Acme", account.get("actionId") + "|"
                + account.get("eventId") + "|" + account.get("givenName") + "|" + account.get("surname") + "|"
                + account.get("mobile") + "|" + account.get("postcode") + "|" + account.get("gender") + "|"
                + account.get("salutation") + "|" + account.get("country") + "|" + account.get("org"));
        // After success the trimmed e-mail and the password are kept and the user counts as signed
        // in.
        assertEquals("ann@example.com", SPManager.getSignEmail());
        assertEquals("secret12", SPManager.getPassword());
        assertTrue(SPManager.isSignedIn());

        RegisterActivity again = openRegister();
        // The same user name now gets code 9 from the server, which the screen shows as the exists
        // message.
        App.click(again, R.id.registerB);
        App.waitFor(() -> App.text(again, R.id.errorMsg).equals("An account with this user name exists already."));
    }

    @Test
    public void fullRegistrationChecksEachFieldInOrderAndSendsNothing() {
        RegisterActivity screen = openRegister();
        // Each step breaks one field while the ones before it are valid, so the messages show the
        // order in which the checks run.
        App.type(screen, R.id.lastName, "");
        assertEquals("Please enter your name.", register(screen));
        App.type(screen, R.id.lastName, "Lee");
        App.type(screen, R.id.email, "ann@example");
        assertEquals("Please enter a valid e-mail address.", register(screen));
        App.type(screen, R.id.email, "ann@example.com");
        // "04001" has 5 digits and fails; "040011" has 6 and passes.
        App.type(screen, R.id.mobile, "04001");
        assertEquals("Please enter a mobile number of at least 6 digits.", register(screen));
        App.type(screen, R.id.mobile, "040011");
        App.type(screen, R.id.cPassword, "secret13");
        assertEquals("Please enter the same password twice.", register(screen));
        // "secretab" has 8 characters but no digit, so it fails the strength rule.
        App.type(screen, R.id.password, "secretab");
        App.type(screen, R.id.cPassword, "secretab");
        assertEquals("The password needs at least 8 characters, with a letter and a digit.", register(screen));
        App.type(screen, R.id.password, "secret12");
        App.type(screen, R.id.cPassword, "secret12");
        App.type(screen, R.id.zipcode, "");
        assertEquals("Please enter your zip code.", register(screen));
        // None of the rejected attempts reached the server.
        assertNull(server.account("ann@example.com"));
    }

    @Test
    public void simpleRegistrationWithoutEmailUsesTheMobile() throws Exception {
        App.scan(main, url("appRegUserSimple"));
        SimpleRegisterActivity screen = App.next(main, SimpleRegisterActivity.class);
        App.type(screen, R.id.name, "Ann Lee");
        App.type(screen, R.id.mobile, "0400111222");
        App.type(screen, R.id.cMobile, "0400111223");
        // A confirmation mobile that differs is rejected before anything is sent.
        assertEquals("The mobile numbers do not match.", register(screen));

        App.type(screen, R.id.cMobile, "0400111222");
        App.click(screen, R.id.registerB);
        App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // With no e-mail, the user name is built from the mobile and a fixed domain.
        Map<String, String> account = server.account("0400111222@users.example");
        assertEquals("appRegUserSimple|Ann Lee", account.get("actionId") + "|" + account.get("givenName"));
        // The posted password is not the mobile itself, and the same value is kept locally for
        // signing in.
        assertNotEquals("0400111222", account.get("password"));
        assertEquals(account.get("password"), SPManager.getPassword());
        assertEquals("0400111222@users.example", SPManager.getSignEmail());

        App.scan(main, url("appRegUserSimple"));
        SimpleRegisterActivity withEmail = App.next(main, SimpleRegisterActivity.class);
        App.type(withEmail, R.id.name, "Bob Ray");
        App.type(withEmail, R.id.mobile, "0400333444");
        App.type(withEmail, R.id.cMobile, "0400333444");
        // When an e-mail is given it becomes the user name, lower-cased as in the full form.
        App.type(withEmail, R.id.email, "Bob@Example.com");
        App.click(withEmail, R.id.registerB);
        App.waitFor(() -> server.account("bob@example.com") != null);
        App.waitFor(() -> SPManager.getSignEmail().equals("bob@example.com"));
    }
}

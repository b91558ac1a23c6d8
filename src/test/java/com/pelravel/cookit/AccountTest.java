/*
 * Exercises the account screens end to end. Each test drives a real activity by typing into its
 * fields and clicking, then checks the screen it opens, its toasts or field errors, and what was
 * left in MyPreference and Paper. The server is also called directly through api to create users,
 * read profiles and get login replies, so assertions compare the app with the server's own
 * answers. Helpers such as logInWith, fillRegistration, verify, askForOtp and reset each submit
 * one screen's form and return the screen or its intent for later checks.
 */
package com.pelravel.cookit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelravel.cookit.app.activity.DashboardActivity;
import com.pelravel.cookit.app.activity.ForgetPasswordActivity;
import com.pelravel.cookit.app.activity.LoginActivity;
import com.pelravel.cookit.app.activity.OTPVerification;
import com.pelravel.cookit.app.activity.OtpActivity;
import com.pelravel.cookit.app.activity.RegisterActivity;
import com.pelravel.cookit.app.utility.MyPreference;

import io.paperdb.Paper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, activate the account, forgot password. */
public class AccountTest extends CookItTestBase {

    /**
     * Tests create users by id, and the login and reset forms need the email, so it is looked up
     * from the profile.
     */
    private String emailOf(String id) throws Exception {
        return profile(id).getString("email");
    }

    private String loginMessage(String email, String password) throws Exception {
        // The login reply is a JSON array whose first object carries the message. Tests use it to
        // check account state without the UI, for example "Account not activated" before OTP
        // activation and "success" after.
        return new JSONArray(body(api.LoginApi(email, password))).getJSONObject(0).getString("message");
    }

    private void assertNoScreenStarted() {
        waitFor(() -> true);
        // getNextStartedActivity removes the intent it returns, so null means no activity was
        // started since a test last read one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private LoginActivity logInWith(String email, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edittxt_email, email);
        type(login, R.id.edittxt_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginStoresTheProfileAndOpensTheDashboard() throws Exception {
        String id = newUser("Login User", "secret1");
        LoginActivity login = logInWith(emailOf(id), "secret1");
        waitForScreen(DashboardActivity.class);
        // The login screen finishes itself once the dashboard starts.
        assertTrue(login.isFinishing());
        assertEquals(id, MyPreference.myPref.read("id"));
        assertEquals("Login User", MyPreference.myPref.read("username"));
        // The stored points are compared as the string "50", the value expected for a new user
        // after login.
        assertEquals("50", MyPreference.myPref.read("points"));
        assertEquals(1, (int) Paper.book().read("LOGIN_STATUS", 0));
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        String id = newUser("Careful User", "secret1");
        // An empty password is refused on the device. The toast is asserted without waiting for
        // any server reply.
        logInWith(emailOf(id), "");
        assertEquals("Enter both credentials.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        logInWith(emailOf(id), "wrong-password");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text comes from the server's own reply to the same credentials, so the test
        // does not fix its wording.
        assertEquals(loginMessage(emailOf(id), "wrong-password"), ShadowToast.getTextOfLatestToast());
        assertNoScreenStarted();
        // A failed login leaves LOGIN_STATUS at 0, or absent, which reads as 0.
        assertEquals(0, (int) Paper.book().read("LOGIN_STATUS", 0));
    }

    private RegisterActivity fillRegistration(String name, String email, String password, String confirm, boolean terms) {
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.edittxt_name, name);
        type(register, R.id.edittxt_email, email);
        // The phone number is fixed. The cases only vary the other fields.
        type(register, R.id.edittxt_phone, "9800000042");
        type(register, R.id.edittxt_password, password);
        type(register, R.id.edittxt_confirmpassword, confirm);
        ((CheckBox) register.findViewById(R.id.terms_conditions)).setChecked(terms);
        register.findViewById(R.id.btn_register).performClick();
        return register;
    }

    @Test
    public void registrationSendsTheFormAndOpensOtpVerification() throws Exception {
        // nanoTime makes the address unique for each run, so the server never reports it as taken.
        String email = "new." + System.nanoTime() + "@cookit.test";
        fillRegistration("New Cook", email, "secret1", "secret1", true);
        Intent otpScreen = waitForScreen(OTPVerification.class);
        // The OTP is not passed as an extra, so the code has to come from the mail.
        assertFalse(otpScreen.hasExtra("emailotp"));
        assertEquals(email, MyPreference.myPref.read("email"));
        // The server already holds the account, but it is not yet activated.
        assertEquals("Account not activated", loginMessage(email, "secret1"));
    }

    @Test
    public void registrationRefusesMissingFieldsShortOrUnconfirmedPasswordUncheckedTermsAndATakenEmail() throws Exception {
        // Each call launches a fresh RegisterActivity, so each error checked belongs to one
        // invalid field. The texts are compared exactly, spelling included.
        RegisterActivity register = fillRegistration("", "a@cookit.test", "secret1", "secret1", true);
        assertEquals("Eneter Your Name", ((EditText) register.findViewById(R.id.edittxt_name)).getError().toString());
        register = fillRegistration("Cook", "", "secret1", "secret1", true);
        assertEquals("Eneter Your Email", ((EditText) register.findViewById(R.id.edittxt_email)).getError().toString());
        // A five-character password gets the length error, while the seven-character "secret1" in
        // the other cases passes.
        register = fillRegistration("Cook", "a@cookit.test", "12345", "12345", true);
        assertEquals("Eneter 6 digit Password", ((EditText) register.findViewById(R.id.edittxt_password)).getError().toString());
        register = fillRegistration("Cook", "a@cookit.test", "secret1", "secret2", true);
        assertEquals("Password does not match",
                ((EditText) register.findViewById(R.id.edittxt_confirmpassword)).getError().toString());
        // Unchecked terms are refused with a toast instead of a field error.
        fillRegistration("Cook", "a@cookit.test", "secret1", "secret1", false);
        assertEquals("Please select Terms and Conditions.", ShadowToast.getTextOfLatestToast());
        assertNoScreenStarted();

        ShadowToast.reset();
        // This address is expected to exist on the server already, so its reply is the refusal
        // message.
        fillRegistration("Cook", "asha@cookit.test", "secret1", "secret1", true);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email already registered", ShadowToast.getTextOfLatestToast());
        assertNoScreenStarted();

        // register still holds the screen from the password-mismatch case. Its terms link opens a
        // dialog, and the dialog's dismiss button closes it.
        register.findViewById(R.id.tv_tearcondition).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_tc).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Registers on the server and leaves the app as RegisterActivity does; returns the mailed OTP. */
    private String registerUnactivated(String email) throws Exception {
        // Registers through the endpoint directly, then writes the email and the reply's user_id
        // the way the registration screen would, so OTPVerification starts from the same state.
        JSONObject reply = new JSONObject(body(api.RegisterApi(email, "", "", "Otp Cook", "9800000043", "", "", "", "",
                "secret1", "")));
        MyPreference.myPref.write("email", email);
        MyPreference.myPref.write("id", reply.getString("user_id"));
        return mailedOtp(email);
    }

    private OTPVerification verify(String typed) {
        OTPVerification screen = launch(OTPVerification.class);
        // OTPVerification's code box has the id edittxt_name.
        type(screen, R.id.edittxt_name, typed);
        screen.findViewById(R.id.btn_verifyotp).performClick();
        return screen;
    }

    @Test
    public void theMailedOtpActivatesTheAccountAndLogsIn() throws Exception {
        String email = "otp." + System.nanoTime() + "@cookit.test";
        String otp = registerUnactivated(email);
        verify(otp);
        // A dialog is shown before the dashboard opens.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        waitForScreen(DashboardActivity.class);
        assertEquals(1, (int) Paper.book().read("LOGIN_STATUS", 0));
        // Activation is confirmed on the server: the same credentials now log in with "success".
        assertEquals("success", loginMessage(email, "secret1"));
    }

    @Test
    public void aWrongOtpIsRefused() throws Exception {
        String email = "wrong.otp." + System.nanoTime() + "@cookit.test";
        String otp = registerUnactivated(email);
        // Picks a code that differs from the mailed one: "2222" if the mail said "1111", otherwise
        // "1111".
        verify(otp.equals("1111") ? "2222" : "1111");
        waitFor(() -> "Invalid OTP.".equals(ShadowToast.getTextOfLatestToast()));
        assertNoScreenStarted();
        // The default of 1 makes an absent entry fail too, so LOGIN_STATUS must actually be stored
        // as 0.
        assertEquals(0, (int) Paper.book().read("LOGIN_STATUS", 1));
        assertEquals("Account not activated", loginMessage(email, "secret1"));
    }

    private Intent askForOtp(String email) {
        OtpActivity screen = launch(OtpActivity.class);
        type(screen, R.id.edittxt_Email, email);
        screen.findViewById(R.id.btn_send).performClick();
        return waitForScreen(ForgetPasswordActivity.class);
    }

    private ForgetPasswordActivity reset(Intent intent, String otp, String password) {
        ForgetPasswordActivity screen = launch(ForgetPasswordActivity.class, intent);
        type(screen, R.id.edittxt_otp, otp);
        type(screen, R.id.edittxt_new_password, password);
        screen.findViewById(R.id.btn_send).performClick();
        return screen;
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedOtp() throws Exception {
        String email = emailOf(newUser("Forgetful Cook", "secret1"));
        Intent resetScreen = askForOtp(email);
        assertEquals(email, resetScreen.getStringExtra("e"));
        // No "o" extra, so the OTP is not handed to the reset screen.
        assertFalse(resetScreen.hasExtra("o"));
        reset(resetScreen, mailedOtp(email), "newsecret");
        waitForScreen(LoginActivity.class);
        assertEquals("success", loginMessage(email, "newsecret"));
        // After the reset, the old password no longer logs in.
        assertNotEquals("success", loginMessage(email, "secret1"));
    }

    @Test
    public void passwordResetRefusesAWrongOtpAndAnUnknownEmail() throws Exception {
        String email = emailOf(newUser("Unlucky Cook", "secret1"));
        Intent resetScreen = askForOtp(email);
        String otp = mailedOtp(email);
        // Uses the same trick as aWrongOtpIsRefused to type a code that cannot match the mailed
        // one.
        reset(resetScreen, otp.equals("1111") ? "2222" : "1111", "newsecret");
        waitFor(() -> "Invalid OTP.".equals(ShadowToast.getTextOfLatestToast()));
        assertNoScreenStarted();
        // The password is unchanged after the refused code.
        assertEquals("success", loginMessage(email, "secret1"));

        OtpActivity otpScreen = launch(OtpActivity.class);
        // For an unknown address any toast will do. Its wording is left to the server.
        type(otpScreen, R.id.edittxt_Email, "nobody." + System.nanoTime() + "@cookit.test");
        otpScreen.findViewById(R.id.btn_send).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNoScreenStarted();
    }

    @Test
    public void theCodeScreensHideTheirLoaderAndSayWhenTheServerIsUnreachable() {
        // The two code-request screens are expected to say "Please Check Internet", while
        // OTPVerification says "Please Check Network". Each offline call is given the screen's
        // loader view.
        OtpActivity ask = launch(OtpActivity.class);
        type(ask, R.id.edittxt_Email, "asha@cookit.test");
        offline(() -> ask.findViewById(R.id.btn_send).performClick(), ask.findViewById(R.id.pb_loader));
        assertEquals("Please Check Internet", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ForgetPasswordActivity reset = launch(ForgetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class).putExtra("e", "asha@cookit.test"));
        type(reset, R.id.edittxt_otp, "1234");
        type(reset, R.id.edittxt_new_password, "newsecret");
        offline(() -> reset.findViewById(R.id.btn_send).performClick(), reset.findViewById(R.id.pb_loader));
        assertEquals("Please Check Internet", ShadowToast.getTextOfLatestToast());

        OTPVerification verify = launch(OTPVerification.class);
        type(verify, R.id.edittxt_name, "1234");
        offline(() -> verify.findViewById(R.id.btn_verifyotp).performClick(), verify.findViewById(R.id.pb_loader));
        assertEquals("Please Check Network", ShadowToast.getTextOfLatestToast());
        // None of the offline attempts may start another screen.
        assertNoScreenStarted();
    }
}

/*
 * Drives the account screens end to end under Robolectric against the server that each test
 * starts. It covers registration through an OTP screen, login, the forgot-password path from login
 * through two OTP screens to a reset form, and password change for a stored user. Each test types
 * into fields and clicks buttons, then waits for either a snackbar or the next started activity.
 * Where a screen should save the user, the test reads the shared preferences file back.
 */
package com.dorvifen.kb_matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;

/** Account screens: register, log in, forgot password, change password. */
public class AccountTest extends AppTest {

    @Test
    public void registerWithOtpOpensHomeAndStoresUser() {
        SignInActivity signIn = start(SignInActivity.class);
        typeInto(signIn, R.id.name, "New User");
        typeInto(signIn, R.id.email, "new@example.com");
        typeInto(signIn, R.id.phone, "9000000009");
        typeInto(signIn, R.id.password, "secret1");
        // The confirm_password field carries the four-digit M-Pin, which ends up stored as
        // security_pin.
        typeInto(signIn, R.id.confirm_password, "5678");
        signIn.findViewById(R.id.btn_register).performClick();
        Intent toOtp = waitForStart(signIn, OtpActivity.class);

        // The intent carries no OTP; the test reads the code from the server's record of codes it
        // has sent.
        assertNull(toOtp.getStringExtra("otp"));
        OtpActivity otp = start(OtpActivity.class, toOtp);
        String right = server.sentOtp("9000000009");
        // Picks a code that surely differs from the real one: 1111, or 2222 when 1111 is the real
        // code.
        typeInto(otp, R.id.otp, right.equals("1111") ? "2222" : "1111");
        waitForSnackbar(otp, "OTP Not Matched");
        // A wrong code must keep the user on the OTP screen.
        assertNull(nextStarted(otp));
        // The resend control must be visible after the mismatch.
        assertEquals(View.VISIBLE, otp.findViewById(R.id.resent_otp).getVisibility());

        // No button is clicked here; setting the correct text alone must lead on to Home.
        typeInto(otp, R.id.otp, right);
        waitForStart(otp, Home.class);
        SharedPreferences prefs = prefs();
        // On a fresh server this registration is expected to receive user id 3.
        assertEquals("3", prefs.getString("userid", null));
        assertEquals("9000000009", prefs.getString("mobile", null));
        assertEquals("New User", prefs.getString("user_name", null));
        assertEquals("5678", prefs.getString("security_pin", null));
    }

    @Test
    public void registerRefusesShortPinAndRegisteredMobile() {
        SignInActivity signIn = start(SignInActivity.class);
        typeInto(signIn, R.id.name, "Someone");
        typeInto(signIn, R.id.phone, "9876543210");
        typeInto(signIn, R.id.password, "secret1");
        // A three-digit pin must be refused with the pin-length message.
        typeInto(signIn, R.id.confirm_password, "123");
        signIn.findViewById(R.id.btn_register).performClick();
        waitForSnackbar(signIn, "M-Pin must be 4 digits long");

        // With a valid pin the request goes through, and the server refuses the demo user's mobile
        // number.
        typeInto(signIn, R.id.confirm_password, "1234");
        signIn.findViewById(R.id.btn_register).performClick();
        waitForSnackbar(signIn, "Mobile number already registered");
        // Neither refusal may start another screen.
        assertNull(nextStarted(signIn));
    }

    @Test
    public void loginOpensHomeAndStoresUser() {
        LoginActivity login = start(LoginActivity.class);
        // The demo user's mobile number and password on a fresh server.
        logIn(login, "9876543210", "123456");
        waitForStart(login, Home.class);
        SharedPreferences prefs = prefs();
        assertEquals("1", prefs.getString("userid", null));
        assertEquals("9876543210", prefs.getString("mobile", null));
        assertEquals("Demo User", prefs.getString("user_name", null));
        assertEquals("1234", prefs.getString("security_pin", null));
        // Login stores the number from its reply, unlike loggedInAs, which stores a fixed one.
        assertEquals("919000000001", prefs.getString("whatappnumber", null));
    }

    @Test
    public void loginRefusesWrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "9876543210", "wrong1");
        waitForSnackbar(login, "Invalid mobile number or password");
        assertNull(nextStarted(login));
        // A failed login must store no user id.
        assertNull(prefs().getString("userid", null));
    }

    @Test
    public void forgotPasswordFromLoginSetsNewPassword() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.textView_forgot).performClick();
        // Each step starts the next activity from the intent that the previous screen issued, as
        // the system would.
        GetOtpActivity getOtp = start(GetOtpActivity.class, waitForStart(login, GetOtpActivity.class));
        typeInto(getOtp, R.id.usermobile, "9876543210");
        getOtp.findViewById(R.id.btn_requestpassword).performClick();
        Intent toEnter = waitForStart(getOtp, EnterOtp.class);

        assertNull(toEnter.getStringExtra("otp"));
        EnterOtp enter = start(EnterOtp.class, toEnter);
        String right = server.sentOtp("9876543210");
        typeInto(enter, R.id.otp, right.equals("1111") ? "2222" : "1111");
        waitForSnackbar(enter, "OTP Not Matched");
        assertNull(nextStarted(enter));
        typeInto(enter, R.id.otp, right);
        ChangePasswordActivity reset = start(ChangePasswordActivity.class, waitForStart(enter, ChangePasswordActivity.class));
        // The reset form arrives with the mobile number filled in and hides the old-password
        // field, because the OTP stands in for it.
        assertEquals("9876543210", text(reset, R.id.mobile_no));
        assertEquals(View.GONE, reset.findViewById(R.id.password_old).getVisibility());
        typeInto(reset, R.id.password_new, "fresh99");
        // The confirmation deliberately differs by one character, so the mismatch message must
        // appear and nothing must start.
        typeInto(reset, R.id.con_password_new, "fresh98");
        reset.findViewById(R.id.change_password).performClick();
        waitForSnackbar(reset, "Confirm Password not matched");
        assertNull(nextStarted(reset));

        typeInto(reset, R.id.con_password_new, "fresh99");
        reset.findViewById(R.id.change_password).performClick();
        waitForStart(reset, LoginActivity.class);
        // After a successful reset, the form sends the user to login and finishes itself.
        assertTrue(reset.isFinishing());
        // The old password must now fail and the new one succeed. Each attempt uses a fresh
        // LoginActivity, because the refused one stays on its screen.
        LoginActivity old = start(LoginActivity.class);
        logIn(old, "9876543210", "123456");
        waitForSnackbar(old, "Invalid mobile number or password");
        LoginActivity again = start(LoginActivity.class);
        logIn(again, "9876543210", "fresh99");
        waitForStart(again, Home.class);
    }

    @Test
    public void changePasswordThenLoginWithIt() {
        // Stores the demo user first, as a completed login would.
        loggedInDemo();
        ChangePossword change = changePassword("123456", "newpass7");
        waitForSnackbar(change, "Password Changed Successfully");

        LoginActivity login = start(LoginActivity.class);
        logIn(login, "9876543210", "newpass7");
        waitForStart(login, Home.class);
    }

    @Test
    public void changePasswordRefusesWrongOldPassword() {
        loggedInDemo();
        ChangePossword change = changePassword("wrong1", "newpass7");
        waitForSnackbar(change, "Old password is incorrect");

        LoginActivity login = start(LoginActivity.class);
        // A refused change must leave the old password working.
        logIn(login, "9876543210", "123456");
        waitForStart(login, Home.class);
    }

    /**
     * Opens ChangePossword with the mobile extra, as Home's menu does, and submits the old and new
     * passwords with a matching confirmation. The caller waits for the outcome.
     */
    private ChangePossword changePassword(String old, String pass) {
        Intent intent = new Intent(context(), ChangePossword.class).putExtra("mobile", "9876543210");
        ChangePossword change = start(ChangePossword.class, intent);
        typeInto(change, R.id.password_old, old);
        typeInto(change, R.id.password_new, pass);
        typeInto(change, R.id.con_password_new, pass);
        change.findViewById(R.id.change_password).performClick();
        return change;
    }

    private static void logIn(LoginActivity login, String mobile, String password) {
        typeInto(login, R.id.userephone, mobile);
        typeInto(login, R.id.userpassword, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Waits for the activity to start another one, checks which, and returns its intent. */
    private static Intent waitForStart(Activity activity, Class<?> type) {
        // Consumes the next started intent, so a later nextStarted call on the same activity sees
        // only starts made after this one.
        Intent next = waitForStart(activity);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The same preferences file that loggedInAs writes and the assertions read.
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE);
    }
}

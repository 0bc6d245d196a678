package com.dorvifen.kb_matka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** The account jobs: register, log in, forgot password, change password. */
public class AccountTest extends AppTest {

    @Test
    public void registerWithOtpOpensHomeAndStoresUser() {
        SignInActivity signIn = start(SignInActivity.class);
        type(signIn, R.id.name, "New User");
        type(signIn, R.id.email, "new@example.com");
        type(signIn, R.id.phone, "9000000009");
        type(signIn, R.id.password, "secret1");
        type(signIn, R.id.confirm_password, "5678");
        signIn.findViewById(R.id.btn_register).performClick();
        Intent toOtp = waitForStart(signIn, OtpActivity.class);

        OtpActivity otp = start(OtpActivity.class, toOtp);
        String right = toOtp.getStringExtra("otp");
        type(otp, R.id.otp, right.equals("1111") ? "2222" : "1111");
        waitForSnackbar(otp, "OTP Not Matched");
        assertNull(nextStarted(otp));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.resent_otp).getVisibility());

        type(otp, R.id.otp, right);
        waitForStart(otp, Home.class);
        SharedPreferences prefs = prefs();
        assertEquals("3", prefs.getString("userid", null));
        assertEquals("9000000009", prefs.getString("mobile", null));
        assertEquals("New User", prefs.getString("user_name", null));
        assertEquals("5678", prefs.getString("security_pin", null));
    }

    @Test
    public void registerRefusesShortPinAndRegisteredMobile() {
        SignInActivity signIn = start(SignInActivity.class);
        type(signIn, R.id.name, "Someone");
        type(signIn, R.id.phone, "9876543210");
        type(signIn, R.id.password, "secret1");
        type(signIn, R.id.confirm_password, "123");
        signIn.findViewById(R.id.btn_register).performClick();
        waitForSnackbar(signIn, "M-Pin must be 4 digits long");

        type(signIn, R.id.confirm_password, "1234");
        signIn.findViewById(R.id.btn_register).performClick();
        waitForSnackbar(signIn, "Mobile number already registered");
        assertNull(nextStarted(signIn));
    }

    @Test
    public void loginOpensHomeAndStoresUser() {
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "9876543210", "123456");
        waitForStart(login, Home.class);
        SharedPreferences prefs = prefs();
        assertEquals("1", prefs.getString("userid", null));
        assertEquals("9876543210", prefs.getString("mobile", null));
        assertEquals("Demo User", prefs.getString("user_name", null));
        assertEquals("1234", prefs.getString("security_pin", null));
        assertEquals("919000000001", prefs.getString("whatappnumber", null));
    }

    @Test
    public void loginRefusesWrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "9876543210", "wrong1");
        waitForSnackbar(login, "Invalid mobile number or password");
        assertNull(nextStarted(login));
        assertNull(prefs().getString("userid", null));
    }

    @Test
    public void forgotPasswordOtpOpensChangePassword() {
        GetOtpActivity getOtp = start(GetOtpActivity.class);
        type(getOtp, R.id.usermobile, "9876543210");
        getOtp.findViewById(R.id.btn_requestpassword).performClick();
        Intent toEnter = waitForStart(getOtp, EnterOtp.class);

        EnterOtp enter = start(EnterOtp.class, toEnter);
        type(enter, R.id.otp, toEnter.getStringExtra("otp"));
        Intent toChange = waitForStart(enter, ChangePossword.class);

        ChangePossword change = start(ChangePossword.class, toChange);
        assertEquals("9876543210", text(change, R.id.mobile_no));
    }

    @Test
    public void changePasswordThenLoginWithIt() {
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
        logIn(login, "9876543210", "123456");
        waitForStart(login, Home.class);
    }

    private ChangePossword changePassword(String old, String pass) {
        Intent intent = new Intent(context(), ChangePossword.class).putExtra("mobile", "9876543210");
        ChangePossword change = start(ChangePossword.class, intent);
        type(change, R.id.password_old, old);
        type(change, R.id.password_new, pass);
        type(change, R.id.con_password_new, pass);
        change.findViewById(R.id.change_password).performClick();
        return change;
    }

    private static void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.userephone, mobile);
        type(login, R.id.userpassword, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Types into a field; Robolectric's getCurrentFocus() only knows what the test tells it. */
    private static void type(Activity activity, int id, String value) {
        TextView field = activity.findViewById(id);
        shadowOf(activity).setCurrentFocus(field);
        field.setText(value);
    }

    /** Waits for the activity to start another one, checks which, and returns its intent. */
    private static Intent waitForStart(Activity activity, Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE);
    }
}

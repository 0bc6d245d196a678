package com.dorvifen.kb_matka;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * The forgot-password reset that EnterOtp opens once the server has verified the OTP. No user is
 * stored yet, so the old-password field is hidden and the verified mobile and its OTP, which the
 * server checks again, are posted with the new password instead of ChangePossword's user id and
 * old password; once saved, the user logs in with it.
 */
public class ChangePasswordActivity extends ChangePossword {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, which binds the fields. Hiding it earlier would meet a
        // null view.
        password_old.setVisibility(View.GONE);
    }

    @Override
    Call<JsonObject> passwordRequest(String old, String pass) {
        JsonObject json = new JsonObject();
        json.addProperty("app_key", getString(R.string.app_key));
        json.addProperty("mobile", mobile);
        json.addProperty("otp", getIntent().getStringExtra("otp"));
        json.addProperty("new_pass", pass);
        return appApi.apiforgotpassword(json);
    }

    @Override
    void onPasswordChanged(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        // finish() removes the reset form, so Back from login does not return to it.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}

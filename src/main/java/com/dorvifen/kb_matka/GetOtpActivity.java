/*
 * First step of the OTP reset flow: the typed mobile number is checked locally, then posted with
 * the app key to the getOtp endpoint. A "true" status forwards the number to EnterOtp and closes
 * this screen; a "false" status or any error shows a snackbar and stays here. Two text links
 * switch to the login or sign-up screens, each finishing this one.
 */
package com.dorvifen.kb_matka;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.GoogleProgressDialog;
import com.dorvifen.kb_matka.Utility.NetworkCheck;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetOtpActivity extends AppCompatActivity {
    TextView textView_login, textView_reg;
    EditText usermobile;
    /**
     * Seeded from the launching intent's extra, then overwritten with the typed text on each
     * button press.
     */
    String mobile;
    Button get_otp;
    RelativeLayout relative_layout;
    GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_otp_screen);
        usermobile = findViewById(R.id.usermobile);
        textView_reg = findViewById(R.id.textView_reg);
        relative_layout =findViewById(R.id.relative_layout);
        get_otp =findViewById(R.id.btn_requestpassword);
        textView_login = findViewById(R.id.textView_login);
        Intent intent = getIntent();
        // May be null if no extra was sent; the button handler replaces it before any request uses
        // it.
        mobile =intent.getStringExtra("mobile");

        textView_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links start their screen and finish this one, so back does not return here.
                Intent intent = new Intent(GetOtpActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        textView_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GetOtpActivity.this, SignInActivity.class);
                startActivity(intent);
                finish();
            }
        });

        get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only length is checked: empty shows "Enter Mobile no", fewer than 10 characters
                // shows "Not Valid", and anything of 10 or more, such as 12 characters, is sent as
                // typed without trimming.
                mobile = usermobile.getText().toString();
                if (mobile.isEmpty()) {
                    snakbarview("Enter Mobile no");
                }else if (mobile.length()< 10) {
                    snakbarview("Not Valid");
                } else {
                    // Clears any error marker on the field before the request goes out.
                    usermobile.setError(null);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("app_key", getString(R.string.app_key));
                    jsonObject.addProperty("mobile", mobile);
                    getOtp(jsonObject);
                }
            }
        });
    }
    /**
     * Same request pattern as EnterOtp: a new dialog, a connectivity check, an enqueued call, then
     * branching on status.
     */
    private void getOtp( JsonObject jsonObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected( this )) {
            ApiClient.getClient().getOtp(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        // A null body becomes the text "null", which throws JSONException and
                        // shows serverError.
                        JSONObject jsonObject1 = new JSONObject(new Gson().toJson(response.body()));
                        // The OTP goes to the mobile by SMS; EnterOtp has the server check it.
                        if (jsonObject1.getString("status").equals("true")) {
                            // EnterOtp reads this extra through getExtras().getString and masks
                            // it, so the key must stay "mobile".
                            Intent intent = new Intent(GetOtpActivity.this, EnterOtp.class );
                            intent.putExtra("mobile", mobile);
                            startActivity(intent);
                            finish();

                        } else if (jsonObject1.getString("status").equals("false")) {
                            snakbarview(jsonObject1.getString("msg"));
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                        snakbarview(getString(R.string.serverError));
                    }

                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    // The Throwable's message is shown as it is.
                    snakbarview(t.getMessage());

                }
            });
        } else {
            // Offline, no request is made and the dialog is closed at once.
            progressDialog.dismiss();
            snakbarview("Network not connected. Try again...!");
        }
    }

    /**
     * A new dialog is built per request, overwriting the field the callbacks dismiss.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }

    /**
     * Shared message helper: a long snackbar with a dark background on the root layout.
     */
    public void snakbarview(String message) {
        Snackbar snackbar = Snackbar.make(relative_layout, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }
}

/*
 * Runs the registration form: it collects name, email, mobile, password and a 4-digit M-Pin,
 * checks them locally, then asks the server whether the mobile number can be used. On a "true"
 * status it passes every entered value to OtpActivity and closes itself. At start it also fetches
 * a support WhatsApp number and shows it in a row that, when tapped, opens a WhatsApp chat link.
 * The form fields, the string fields and the network callbacks share state: the callback reads the
 * values captured at the moment the button was tapped.
 */
package com.dorvifen.kb_matka;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.GoogleProgressDialog;
import com.dorvifen.kb_matka.Utility.NetworkCheck;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity {
    EditText name, email, mobile_no,pin,password;
    Button sign_in, next;
    RelativeLayout relative_layout;
    GoogleProgressDialog progressDialog;
    /**
     * Filled from the intent extras in onCreate and overwritten from the EditTexts on every
     * register tap; the mobileCheck callback reads them later, so they must hold the tapped values
     * when the response arrives.
     */
    String sname, semail, mobile, spin,pass;
    APPApi appApi;
    RelativeLayout whatsapprt;
    TextView textwhatsnbr;
    /**
     * Stays null until apigetcontactdetails gets a "true" status, so the WhatsApp row does nothing
     * before then.
     */
    String whatsnubr;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_screen);

        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        mobile_no = findViewById(R.id.phone);
        pin = findViewById(R.id.confirm_password);

        next = findViewById(R.id.btn_register);
        relative_layout = findViewById(R.id.relative_layout);
        password = findViewById(R.id.password);
        sign_in = findViewById(R.id.textView_login);
        whatsapprt = findViewById(R.id.whatsapprt);
        textwhatsnbr = findViewById(R.id.textwhatsnbr);

        appApi = ApiClient.getClient();
        // The contact request is asynchronous, so the screen is usable before the WhatsApp number
        // is filled in.
        apigetcontactdetails();

        whatsapprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (whatsnubr != null && !whatsnubr.equals("")) {
                    whatappcall(whatsnubr);
                }
            }
        });
        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Prefills the form only when a non-empty "mobile" extra is present, reading the other
        // values from the extras "name", "email", "password" and "pin".
        mobile = getIntent().getStringExtra("mobile");
        if (mobile != null && !mobile.equals("")) {
            sname = getIntent().getStringExtra("name");
            semail = getIntent().getStringExtra("email");
            pass = getIntent().getStringExtra("password");
            spin = getIntent().getStringExtra("pin");
            name.setText(sname);
            email.setText(semail);
            pin.setText(spin);
            password.setText(pass);
            mobile_no.setText(mobile);
        }

        name.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(name, InputMethodManager.SHOW_IMPLICIT);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The values are read again on each tap, so edits made after a prefill take
                // priority over the intent extras.
                sname = name.getText().toString();
                semail = email.getText().toString();
                spin = pin.getText().toString();
                mobile = mobile_no.getText().toString();
                pass = password.getText().toString();
                // The checks run in this order and only the first failure is shown; the email is
                // not checked. For example, "98765" fails the length test with "Not Valid", while
                // any value of 10 or more characters passes it.
                if (sname.isEmpty()) {
                    barview("Enter Name");
                } else if (mobile.isEmpty()) {
                    barview("Enter Mobile no");
                } else if (mobile.length() < 10) {
                    barview("Not Valid");
                } else if (pass.isEmpty()) {
                    barview("Enter Password");
                } else if (spin.isEmpty()) {
                    barview("Enter M-Pin");
                }else if(spin.length()!=4)
                {
                    barview("M-Pin must be 4 digits long");
                } else {
                    name.setError(null);
                    email.setError(null);
                    mobile_no.setError(null);
                    password.setError(null);
                    pin.setError(null);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);

                    // Only the app key and the mobile number go to the server; the other values
                    // wait in the fields until the response comes back.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("app_key", getString(R.string.app_key));
                    jsonObject.addProperty("mobile", mobile);
                    mobileCheck(jsonObject);
                }
            }
        });
    }

    /**
     * Uses the window token of the view that currently has focus, so the call needs a focused
     * view.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Shows a long Snackbar on the root layout with a dark background; used for validation and
     * server messages.
     */
    public void barview(String msg) {
        Snackbar snackbar = Snackbar.make(relative_layout, msg, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));

        snackbar.show();
    }

    /**
     * Shows a progress dialog, then posts the mobile check if a network is available; every path
     * through it dismisses the dialog before showing a message or leaving the screen.
     */
    private void mobileCheck(final JsonObject jsonObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected(SignInActivity.this)) {
            ApiClient.getClient().checkMobile(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject1 = new JSONObject(new Gson().toJson(response.body()));
                        // If the body is null, Gson writes "null", the JSONObject constructor
                        // throws, and the catch shows the server-error text.
                        Log.e("object", "    " + jsonObject1.optString("status"));
                        // The OTP goes to the mobile by SMS; the server checks it at registration.
                        if (jsonObject1.getString("status").equals("true")) {
                            // The extras carry the tapped values under the keys "name", "email",
                            // "mobile", "pass" and "pin"; finish() removes this screen from the
                            // back stack.
                            Intent intent = new Intent(SignInActivity.this, OtpActivity.class);
                            intent.putExtra("name", sname);
                            intent.putExtra("email", semail);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("pass", pass);
                            intent.putExtra("pin", spin);

                            startActivity(intent);
                            finish();
                        } else if (jsonObject1.getString("status").equals("false")) {
                            barview(jsonObject1.getString("msg"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        barview(getString(R.string.serverError));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    barview(t.getMessage());

                }
            });
        } else {
            // The dialog was already shown by setProgressDialog, so it has to be closed here as
            // well.
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");

        }
    }

    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }
    /**
     * Requests the contact details with a fixed user id of "0", since no user exists yet, and
     * stores the returned WhatsApp number for the row's click handler.
     */
    public void apigetcontactdetails() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", getString(R.string.app_key));
        jsonObject.addProperty("user_id", "0");
        appApi.apigetcontactdetails(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getString("status").equals("true")) {
                            whatsnubr=jsonObject.getString("whatsapp_no");
                            textwhatsnbr.setText(whatsnubr);
                        }else {
                            Snackbar snackbar =Snackbar.make(relative_layout,jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged, so the WhatsApp row stays blank.
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    Snackbar snackbar =Snackbar.make(relative_layout,R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    Snackbar snackbar =Snackbar.make(relative_layout,R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar =Snackbar.make(relative_layout,R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }

    /**
     * Appends the number to the WhatsApp send link and opens it with ACTION_VIEW, but only after
     * getPackageInfo confirms that the "com.whatsapp" package is installed; otherwise a toast is
     * shown.
     */
    public void whatappcall(String number) {
        String url = "https://api.whatsapp.com/send?phone=" + number;
        try {
            PackageManager pm = this.getPackageManager();
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(SignInActivity.this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}

/*
 * Login screen that checks the entered mobile number and password locally, posts them with the app
 * key to the login endpoint, and on success stores the returned profile in the shared preferences
 * file before opening Home. As soon as it is created it also fetches the support WhatsApp number
 * through apigetcontactdetails. The field whatsnubr is filled by that callback and read by the
 * WhatsApp row's click handler, which opens a WhatsApp chat link. Errors from either request are
 * shown as snackbars on relative_layout, and Back is swallowed so it cannot leave this screen.
 */
package com.dorvifen.kb_matka;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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

public class LoginActivity extends AppCompatActivity {
    Button login, textView_reg;
    TextView forgot_password,textwhatsnbr;

    EditText  mobile_no, userpassword;
    RelativeLayout relative_layout,whatsapprt;
    GoogleProgressDialog progressDialog;
    /**
     * Support number from apigetcontactdetails, which stays null until that request succeeds.
     */
    String whatsnubr;
    APPApi appApi;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);


        login = findViewById(R.id.btn_login);
        forgot_password = findViewById(R.id.textView_forgot);
        relative_layout = findViewById(R.id.relative_layout);
        textView_reg = findViewById(R.id.textView_reg);
        mobile_no = findViewById(R.id.userephone);
        userpassword = findViewById(R.id.userpassword);
        whatsapprt = findViewById(R.id.whatsapprt);
        textwhatsnbr = findViewById(R.id.textwhatsnbr);

        appApi = ApiClient.getClient();
        // Fired once per onCreate; the WhatsApp row listener below depends on its callback to set
        // whatsnubr.
        apigetcontactdetails();

        whatsapprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is only set once the contact details have loaded
                if (whatsnubr != null && !whatsnubr.isEmpty()){
                    whatappcall(whatsnubr);
                }
            }
        });


        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, GetOtpActivity.class);
                startActivity(i);
            }
        });

        textView_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, SignInActivity.class);
                startActivity(i);
            }
        });

            // Focuses the mobile field and asks for the soft keyboard so typing can start at once;
            // SHOW_IMPLICIT is a request the system may decline.
            mobile_no.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.showSoftInput(mobile_no, InputMethodManager.SHOW_IMPLICIT);




        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before validation, so the keyboard closes on every tap, whether or not the
                // input is valid.
                hideKeyboard();
                String mobile = mobile_no.getText().toString();
                String password = userpassword.getText().toString();
                // Checks run in order and stop at the first failure: empty mobile, fewer than 10
                // characters, then empty password. Only the length of the mobile is checked, so
                // "98765" (5 characters) gets the invalid-number message.
                if (mobile.isEmpty()) {
                    snakbarview("Enter your mobile numbe");
                } else if (mobile.length() < 10) {
                    snakbarview("Enter your vaild Mobile Number");
                } else if (password.isEmpty()) {
                    snakbarview("Enter your password");
                } else {
                    // The request carries app_key, password and mobile, with the mobile sent
                    // untrimmed, whereas the mobileno saved after success is trimmed.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("app_key", getString(R.string.app_key));
                    jsonObject.addProperty("password", password);
                    jsonObject.addProperty("mobile", mobile);
                    callLoginApi(jsonObject);
                }
            }
        });
    }

    /**
     * Uses the window token of whichever view currently has focus; a flag of 0 places no
     * restriction on hiding.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * @param message text shown in the snackbar
     */
    public void snakbarview(String message) {
        // Shared by input validation and the login callback, and uses black_dark, unlike the
        // red_dark snackbars of apigetcontactdetails.
        Snackbar snackbar = Snackbar
                .make(relative_layout, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the login screen
    }

    /**
     * Called only after validation passes. It shows a fresh progress dialog, then checks
     * connectivity; with no network the dialog is dismissed at once and no request is made.
     */
    private void callLoginApi(JsonObject jsonObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected(LoginActivity.this)) {
            // Gets a client from ApiClient.getClient() directly rather than through the appApi
            // field, both coming from the same factory method.
            ApiClient.getClient().login(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Dismissed before parsing so the dialog closes on any response, including one
                    // that fails to parse.
                    progressDialog.dismiss();
                    try {
                        // The HTTP status is not checked; an error response has a null body, which
                        // fails to parse and shows the serverError message.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // A status other than "true" or "false" matches neither branch and shows
                        // nothing.
                        if (jsonObject.getString("status").equals("true")) {
                            // Each getString below throws JSONException if its field is absent,
                            // which skips apply() and startActivity, so no partial profile is
                            // saved and the serverError snackbar is shown.
                            Intent intent = new Intent(LoginActivity.this, Home.class);
                            SharedPreferences.Editor prefs = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE).edit();
                            // The server's mobile_no is stored as whatappnumber, separate from
                            // mobile; mobileno holds the text the user typed, trimmed.
                            prefs.putString("whatappnumber", jsonObject.getString("mobile_no"));
                            prefs.putString("mobile", jsonObject.getString("mobile"));
                            prefs.putString("user_name", jsonObject.getString("user_name"));
                            prefs.putString("email", jsonObject.getString("email"));
                            prefs.putString("userid", jsonObject.getString("user_id"));
                            prefs.putString("mobileno", mobile_no.getText().toString().trim());
                            prefs.putString("notification_status", jsonObject.getString("notification_status"));
                            prefs.putString("security_pin", jsonObject.getString("security_pin"));
                            prefs.apply();
                            // Home is started without finishing this activity, so the login screen
                            // stays on the back stack beneath it.
                            startActivity(intent);
                        } else if (jsonObject.getString("status").equals("false")) {
                            snakbarview(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        snakbarview(getString(R.string.serverError));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    snakbarview("Something went wrong...!");
                }
            });
        } else {
            progressDialog.dismiss();
            snakbarview("Network not connected. Try again...!");
        }
    }

    /**
     * Replaces progressDialog on each call; callLoginApi runs this first so that every later
     * dismiss acts on the current dialog.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(LoginActivity.this);
        progressDialog.show();
    }
    /**
     * Posts app_key with user_id "0" to fetch contact details; only whatsapp_no is read, and only
     * when status is "true".
     */
    public void apigetcontactdetails(){
        JsonObject jsonObject= new JsonObject();
        jsonObject.addProperty("app_key",getString(R.string.app_key));
        jsonObject.addProperty("user_id","0");

        appApi.apigetcontactdetails(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Unlike the login call, this checks isSuccessful, so 500 gets internalserver and
                // any other non-2xx code gets error404, while a JSONException is only logged.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getString("status").equals("true")) {
                            // Sets the number both for the WhatsApp row's click handler and for
                            // display in textwhatsnbr.
                            whatsnubr=jsonObject.getString("whatsapp_no");
                            textwhatsnbr.setText(whatsnubr);
                        }

                        else {
                            Snackbar snackbar = Snackbar.make(relative_layout, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 500) {
                        Snackbar snackbar = Snackbar.make(relative_layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        Snackbar snackbar = Snackbar.make(relative_layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(relative_layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }

    public void whatappcall(String whatnumber) {

        String url = "https://api.whatsapp.com/send?phone="+ whatnumber;

        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}

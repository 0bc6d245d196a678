/*
 * Lets a signed-in user set a new password: onCreate reads the user id from the
 * "KBBazrInSharePrefs" preferences and the mobile number from the launching intent, then the
 * button's listener checks the fields and hands a request built by passwordRequest to
 * changePassword. changePassword shows a progress dialog, checks connectivity, enqueues the call
 * and reports every outcome through snakbarview, sending success to onPasswordChanged.
 * passwordRequest and onPasswordChanged are package-visible and not final, so a subclass can
 * change the request body or the success handling without touching this flow.
 */
package com.dorvifen.kb_matka;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.GoogleProgressDialog;
import com.dorvifen.kb_matka.Utility.NetworkCheck;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePossword extends AppCompatActivity
{
    ImageView imgback;
    RelativeLayout change_password;
    EditText mobile_no;
   ShowHidePasswordEditText con_password_new, password_new, password_old;
   RelativeLayout relative_layout;
   SharedPreferences prefs;
    /**
     * Read once in onCreate and null when the preference key is absent; passwordRequest then adds
     * user_id as a JSON null.
     */
    String userid;
    String mobile;
    APPApi appApi;
    /**
     * Replaced by a new dialog on each changePassword call; each branch there dismisses the one it
     * just showed.
     */
    GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        imgback = findViewById(R.id.imgback);
        change_password = findViewById(R.id.change_password);
        password_new = findViewById(R.id.password_new);
        mobile_no = findViewById(R.id.mobile_no);
        password_old = findViewById(R.id.password_old);
        relative_layout = findViewById(R.id.relative_layout);
        con_password_new = findViewById(R.id.con_password_new);

        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The number comes from the caller's intent and is only displayed: the field is disabled
        // and its text is never put into the request.
        mobile = getIntent().getStringExtra("mobile");
        mobile_no.setText(mobile);
        mobile_no.setEnabled(false);

        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // All three fields are read as plain text; the checks below run in order and stop
                // at the first failure, so only one message shows per click. The old password is
                // only asked for where its field shows (ChangePasswordActivity hides it).
                String old = password_old.getText().toString();
                String pass = password_new.getText().toString();
                String con = con_password_new.getText().toString();

                if (old.isEmpty() && password_old.getVisibility() == View.VISIBLE) {
                    snakbarview("Enter Old password");
                } else if (pass.isEmpty()) {
                    snakbarview("Enter Password");
                } else if (con.isEmpty()) {
                    snakbarview("Enter Confirm Password");
                } else if (!con.equals(pass)) {
                    snakbarview("Confirm Password not matched");
                } else {
                    // Reached only when every check passes; the keyboard is closed through the
                    // layout's window token before the request is sent.
                    InputMethodManager imm = (InputMethodManager) ChangePossword.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);

                    // old is passed as typed, so when the old-password field is hidden it is sent
                    // with whatever that field holds, an empty string if nothing was typed.
                    changePassword(passwordRequest(old, pass));
                }
            }
        });
    }

    /**
     * Builds the body with app_key, user_id, old_pass and new_pass and returns the Call unsent;
     * nothing goes over the network until changePassword enqueues it.
     */
    Call<JsonObject> passwordRequest(String old, String pass) {
        JsonObject json = new JsonObject();
        json.addProperty("app_key", getString(R.string.app_key));
        json.addProperty("user_id", userid);
        json.addProperty("old_pass", old);
        json.addProperty("new_pass", pass);
        return appApi.apichangepassword(json);
    }

    private void changePassword(Call<JsonObject> request)
    {
        // The dialog is shown before the connectivity check, which is why the offline branch below
        // has to dismiss it as well.
        setProgressDialog();
        if (NetworkCheck.isConnected(ChangePossword.this)) {
            request.enqueue(new Callback<JsonObject>()
            {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        // The Gson body is re-serialised so org.json can read it; a status other
                        // than "true" or "false" leaves the screen unchanged apart from the closed
                        // dialog, and a body that can't be read shows the serverError message.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // A non-2xx response has a null body, which Gson writes as "null"; the
                        // JSONObject constructor rejects that, so the catch below handles it.
                        // Example: {"status":"true","msg":"Updated"} goes to
                        // onPasswordChanged("Updated").
                        if (jsonObject.getString("status").equals("true"))
                        {
                            onPasswordChanged(jsonObject.getString("msg"));
                        }

                       else if (jsonObject.getString("status").equals("false"))
                        {
                            snakbarview(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        snakbarview(getString(R.string.serverError));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                    snakbarview(getString(R.string.serverError));
                }
            });
        } else {
            progressDialog.dismiss();
            snakbarview("Network not connected. Try again...!");
        }
    }

    /**
     * Only shows the server's message; the screen stays open with the fields as typed. Override
     * this to react differently to success.
     */
    void onPasswordChanged(String msg) {
        snakbarview(msg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * A fresh dialog each time, so progressDialog refers to the one shown by the latest
     * changePassword call.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(ChangePossword.this);
        progressDialog.show();
    }

    /**
     * Every message on this screen goes through here: a long snackbar anchored on relative_layout
     * with a black_dark background.
     */
    public void snakbarview(String string)
    {
        Snackbar snackbar = Snackbar.make(relative_layout, string, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }
}

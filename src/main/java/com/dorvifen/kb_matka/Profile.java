/*
 * Shows the signed-in user's profile and lets them change their name and email. onCreate reads the
 * stored user id, wires the edit, save and back controls, then calls apigetprofile, which fills
 * the form and the header labels from the server. The fields start disabled. Tapping edit unlocks
 * name and email and shows the save button. Saving runs a chain of client-side checks before
 * apiprofileupdate posts the trimmed values. On success it stores the new name in preferences and
 * locks the form again.
 */
package com.dorvifen.kb_matka;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.Utility;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Profile extends BaseActivity {


    /**
     * Form inputs. All three stay disabled until the edit control is tapped, and the phone field
     * is never enabled.
     */
    EditText edtname, edtemail, edtphone1;

    /**
     * Copies of the last profile entry received, kept only to fill the views.
     */
    String wallet_balance,user_name,mobile,email;
    TextView tvwallet,tvname,edit;
    AppCompatButton btnnext;
    APPApi appApi;
    ProgressDialog pDialog;
    /**
     * emailv holds the trimmed email text captured on each save tap; userid is read once in
     * onCreate and sent with both requests.
     */
    String emailv, userid;
    ImageView imgback;
    RelativeLayout mainrelay;
    Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);


        edtname = findViewById(R.id.edtname);
        tvwallet = findViewById(R.id.tvwallet);
        tvname = findViewById(R.id.tvname);
        btnnext = findViewById(R.id.btnnext);
        imgback = findViewById(R.id.imgback);
        edtphone1 = findViewById(R.id.edtphone1);
        edtemail = findViewById(R.id.edtemail);
        mainrelay = findViewById(R.id.mainrelay);
        edit = findViewById(R.id.edit);

        // Start read-only so the loaded profile is shown, not edited; the edit listener below
        // unlocks name and email.
        edtname.setEnabled(false);
        edtemail.setEnabled(false);
        edtphone1.setEnabled(false);

        // Dismissed at once; each request shows it again and dismisses it on every outcome,
        // including parse errors and network failure.
        pDialog = Utility.progressDialog(Profile.this);
        pDialog.dismiss();

        // Same preferences file that a successful update writes user_name into.
        SharedPreferences prefs = getSharedPreferences("KBBazrInSharePrefs",
                MODE_PRIVATE);
        // Null if no id was stored; it is then sent as-is in both request bodies.
        userid = prefs.getString("userid", null);
        appApi = ApiClient.getClient();
        edtname.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtname, InputMethodManager.SHOW_IMPLICIT);

        // Checks run in a fixed order and only the first failure is reported, as a red snackbar;
        // only when all pass is the update request sent.
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // The emptiness check below uses the untrimmed text, so "   " passes it, trims to
                // "" here, and is then reported as an invalid email instead.
                emailv = edtemail.getText().toString().trim();
                if (edtname.getText().toString().isEmpty()) {


                    Snackbar snackbar = Snackbar
                            .make(mainrelay, "Please enter your name", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else if (edtname.length() < 3) {
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, "Name must be of atleast 3 characters length", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else if (edtemail.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, "Please enter your email", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else if (!isValidEmail(emailv)) {
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, "Please enter a valid email address", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtphone1.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtphone1.getText().length() < 10) {
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    apiprofileupdate();
                }
            }
        });

        // Enters edit mode: shows the save button and unlocks name and email.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnnext.setVisibility(View.VISIBLE);
                edtname.setEnabled(true);
                edtemail.setEnabled(true);
                // Phone stays locked; apiprofileupdate sends only name and email.
                edtphone1.setEnabled(false);//can't editable
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs last so pDialog, appApi and userid, which the request uses, are already set.
        apigetprofile();
    }
    public boolean isValidEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Hides the soft keyboard using the focused view's window token; if nothing has focus there is
     * no token, so the call is skipped.
     */
    private void hideKeyboard() {

        // Check if no view has focus:
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Posts app_key and user_id, and on a "true" status copies the returned profile into both the
     * form and the header labels.
     */
    private void apigetprofile() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);

        appApi.apigetprofile(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Re-serializes the Gson tree to text and parses it with org.json; a null
                        // body becomes the text "null", which fails to parse and lands in the
                        // JSONException branch.
                        JSONObject res = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();

                        // Status is compared as the text "true"; any other value shows the
                        // server's msg.
                        if (res.getString("status").equals("true")) {

                            pDialog.dismiss();
                            JSONArray jsonArray = res.getJSONArray("profile");
                            // Each entry overwrites the fields and views, so with several entries
                            // the last one is shown; an empty array leaves the form untouched.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                email = jsonObject.getString("email");
                                mobile = jsonObject.getString("mobile");
                                user_name = jsonObject.getString("user_name");
                                wallet_balance = jsonObject.getString("wallet_balance");
                                edtname.setText(user_name);
                                edtemail.setText(email);
                                edtphone1.setText(mobile);
                                tvname.setText(user_name);
                                tvwallet.setText(wallet_balance);
                            }

                        } else {
                            pDialog.dismiss();

                            Snackbar snackbar1 = Snackbar
                                    .make(mainrelay, res.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackbarView1 = snackbar1.getView();
                            snackbarView1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar1.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // HTTP 500 gets the internal-server message; every other non-2xx code gets the
                    // error404 message.
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar1 = Snackbar
                                .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackbarView1 = snackbar1.getView();
                        snackbarView1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar1.show();
                    } else {

                        pDialog.dismiss();
                        Snackbar snackbar1 = Snackbar
                                .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackbarView1 = snackbar1.getView();
                        snackbarView1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar1.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar1 = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView1 = snackbar1.getView();
                snackbarView1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar1.show();
                pDialog.dismiss();
            }
        });
    }


    /**
     * Posts the trimmed name and email with app_key and user_id; the body carries no phone number.
     */
    private void apiprofileupdate() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("user_name", edtname.getText().toString().trim());
        internalObject.addProperty("email", edtemail.getText().toString().trim());


        appApi.apiprofileupdate(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject res = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();

                        if (res.getString("status").equals("true")) {

                            pDialog.dismiss();


                            // Stores the saved name under user_name in the shared preferences
                            // file, read from the field, not from the response.
                            SharedPreferences.Editor editor = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE).edit();
                            editor.putString("user_name", edtname.getText().toString().trim());
                            editor.apply();

                            editor.apply();

                            Snackbar snackbar1 = Snackbar
                                    .make(mainrelay, res.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackbarView1 = snackbar1.getView();
                            snackbarView1.setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar1.show();
                            // Returns to read-only mode, mirroring the state onCreate sets up.
                            btnnext.setVisibility(View.GONE);
                            edtname.setEnabled(false);
                            edtemail.setEnabled(false);
                            edtphone1.setEnabled(false);


                        } else {
                            pDialog.dismiss();

                            Snackbar snackbar1 = Snackbar
                                    .make(mainrelay, res.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackbarView1 = snackbar1.getView();
                            snackbarView1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar1.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // Same status-code split as the profile fetch: 500 versus everything else.
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar1 = Snackbar
                                .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackbarView1 = snackbar1.getView();
                        snackbarView1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar1.show();
                    } else {

                        pDialog.dismiss();
                        Snackbar snackbar1 = Snackbar
                                .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackbarView1 = snackbar1.getView();
                        snackbarView1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar1.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar1 = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView1 = snackbar1.getView();
                snackbarView1.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar1.show();
                pDialog.dismiss();
            }
        });
    }

}

/*
 * Lets the user view and save the phone number for one UPI wallet, chosen by the "upi_type" extra:
 * "1" selects PayTM, "2" Google Pay, and any other value PhonePe. onCreate reads the user id from
 * shared preferences, sets up the screen, then fetches the saved payment details and writes the
 * matching number into the input field. Pressing next validates the input and posts it with the
 * same type. Both requests share one progress dialog: it is shown before each call and dismissed
 * on every response or failure path, and the outcome appears in a Snackbar.
 */
package com.dorvifen.kb_matka;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpiPayment extends BaseActivity {
    EditText edtphone1;
    AppCompatButton btnnext;

    RelativeLayout mainrelay;
    ProgressDialog pDialog;
    APPApi appApi;
    String userid = "";
    TextView tvtext, tvtitle;
    ImageView imgback;
    /**
     * Filled from the "payment_details" response; if the array has several entries, each later
     * entry overwrites these values, so the last one remains.
     */
    String bank_detail_id = "", bank_name = "", paytm_number = "", google_pay_number = "", phone_pay_number, branch_address = "", ac_holder_name = "", ac_number = "", ifsc_code = "";
/**
 * Set once in onCreate from the intent before any request is made; both requests and the response
 * handler read it to pick the wallet-specific field.
 */
String upi_type="";

    ImageView img;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_payment);

        mainrelay = findViewById(R.id.mainrelay);
        edtphone1 = findViewById(R.id.edtphone1);
        btnnext = findViewById(R.id.btnnext);
        tvtext = findViewById(R.id.tvtext);
        tvtitle = findViewById(R.id.tvtitle);
        imgback = findViewById(R.id.imgback);
        img = findViewById(R.id.img);

        appApi = ApiClient.getClient();
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The user id sent with both requests comes from this preferences file; if the key is
        // absent it is null, and that null is added to the request bodies as is.
        SharedPreferences preferences = getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE);
        userid = preferences.getString("userid", null);
        // The dialog is dismissed right after creation so it shows only while a request is
        // running.
        pDialog = Utility.progressDialog(UpiPayment.this);
        pDialog.dismiss();
        Intent intent = getIntent();

         upi_type = intent.getStringExtra("upi_type");
        // Any value other than "1" or "2" falls through to PhonePe, so the same branch covers "3",
        // an empty string and any other text.
        if (upi_type.equals("1")) {
            tvtitle.setText("PayTM Upi");
            tvtext.setText("Please enter your PayTM number. This will use when you withdraw amount.");
            img.setImageResource(R.drawable.paytm);
        } else if (upi_type.equals("2")) {
            tvtitle.setText("Google Pay Upi");
            tvtext.setText("Please enter your Google Pay number. This will use when you withdraw amount.");
            img.setImageResource(R.drawable.googlepay);

        } else {
            tvtitle.setText("PhonePe Upi");
            tvtext.setText("Please enter your PhonePe number. This will use when you withdraw amount.");
            img.setImageResource(R.drawable.phonepe);
        }
        // Focuses the number field and asks for the soft keyboard so the user can type without
        // tapping first.
        edtphone1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT);

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

                // Empty input is rejected first with its own message; only non-empty input reaches
                // the length check.
                if (edtphone1.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtphone1.getText().length() < 10) {
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {


                    // The trimmed text is what gets sent, so leading or trailing spaces never
                    // reach the server.
                    apiadduserupidetails(edtphone1.getText().toString().trim());

                }
            }
        });
        // Runs after the listeners are set so the prefilled number lands in a field that is
        // already wired; the response may arrive after the user has started typing and will then
        // replace their text.
        apigetuserpaymentdetails();
    }

    /**
     * Hides the keyboard for whichever view currently has focus, using its window token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * The body always carries all three number keys; only the one matching upi_type holds the
     * number and the other two are empty strings, for example type "2" with "9876543210" gives
     * paytm_no "", google_pay_no "9876543210", phon_pay_no "".
     */
    public void apiadduserupidetails(String edtphone) {
        pDialog.show();
        JsonObject internalObject = new JsonObject();

        if (upi_type.equals("1")){
            internalObject.addProperty("app_key", getString(R.string.app_key));
            internalObject.addProperty("user_id", userid);
            internalObject.addProperty("upi_type", upi_type);
            internalObject.addProperty("paytm_no", edtphone);
            internalObject.addProperty("google_pay_no","");
            internalObject.addProperty("phon_pay_no","");
        }else if (upi_type.equals("2")){
            internalObject.addProperty("app_key", getString(R.string.app_key));
            internalObject.addProperty("user_id", userid);
            internalObject.addProperty("upi_type", upi_type);
            internalObject.addProperty("paytm_no", "");
            internalObject.addProperty("google_pay_no",edtphone);
            internalObject.addProperty("phon_pay_no","");
        }else{
            internalObject.addProperty("app_key", getString(R.string.app_key));
            internalObject.addProperty("user_id", userid);
            internalObject.addProperty("upi_type", upi_type);
            internalObject.addProperty("paytm_no","");
            internalObject.addProperty("google_pay_no", "");
            internalObject.addProperty("phon_pay_no",edtphone);
        }


        // The call is asynchronous; the dialog stays visible until one of the callback paths below
        // dismisses it.
        Call<JsonObject> responseCall = appApi.apiadduserupidetails(internalObject);
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Gson turns the body back into text so it can be read with org.json; a
                        // missing "status" or "msg" key makes getString throw and lands in the
                        // catch below.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // "status" is compared as the string "true"; any other value shows the
                        // server's "msg" in red instead of green.
                        if (jsonObject.getString("status").equals("true")) {
                            Snackbar snackbar = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();

                        }
                    } catch (JSONException e) {

                        // Parsing failures only dismiss the dialog and log the trace; the user
                        // sees no message.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Reached when no HTTP response arrived at all, such as a network failure; the
                // dialog is still dismissed.
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();


            }
        });
    }
    /**
     * Fetches the stored payment details for this user and copies the number for the current
     * wallet type into the input field.
     */
    public void apigetuserpaymentdetails() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);


        Call<JsonObject> responseCall = appApi.apigetuserpaymentdetails(internalObject);
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // A non-"true" status leaves the field empty and shows the server's "msg".
                        if (jsonObject.getString("status").equals("true")) {
                            JSONArray jsonArray1 = jsonObject.getJSONArray("payment_details");
                            // An empty array changes nothing, so the field keeps whatever the user
                            // has typed so far.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                  bank_detail_id = jsonObject1.getString("bank_detail_id");
                                   bank_name = jsonObject1.getString("bank_name");
                                     paytm_number = jsonObject1.getString("paytm_number");
                                      google_pay_number = jsonObject1.getString("google_pay_number");
                                      phone_pay_number = jsonObject1.getString("phone_pay_number");
                                     branch_address = jsonObject1.getString("branch_address");
                                    ac_holder_name = jsonObject1.getString("ac_holder_name");
                                  ac_number = jsonObject1.getString("ac_number");
                                   ifsc_code = jsonObject1.getString("ifsc_code");
                                // Uses the same type mapping as the save request: "1" PayTM, "2"
                                // Google Pay, anything else PhonePe.
                                if (upi_type.equals("1")){
                                    edtphone1.setText(paytm_number);
                                }else if (upi_type.equals("2")){
                                    edtphone1.setText(google_pay_number);
                                }else{
                                    edtphone1.setText(phone_pay_number);
                                }
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();

                        }
                    } catch (JSONException e) {

                        // A missing key in any entry stops the loop at that entry; fields already
                        // assigned keep their new values.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();


            }
        });
    }

}

/*
 * Shows a form where the stored user enters bank payout details, fills it from the server and
 * posts it back. On creation the screen reads the saved user id, starts a fetch of existing
 * payment details and puts focus on the holder-name field; a successful fetch copies the returned
 * entry into the inputs. The submit button runs a fixed chain of checks and posts the form only
 * when every check passes. Both requests share one progress dialog and the user id field, and each
 * outcome is reported through a coloured Snackbar on the root layout.
 */
package com.dorvifen.kb_matka;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

public class PBankDetail extends BaseActivity {
    /**
     * One dialog serves both requests; each branch of both callbacks, including parse errors and
     * transport failures, dismisses it.
     */
    ProgressDialog pDialog;
    APPApi appApi;
    EditText edtnumber, edtcode, edtnumberconfirm, edtbankname, edtaddress1, edtacholdername;
    Button rlbtn;
    ImageView imgback;
    RelativeLayout mainrelay;
    /**
     * Hold the last fetched entry. Only the bank fields are copied into inputs; the three other
     * number fields are kept but never displayed or sent.
     */
    String userid="", bank_detail_id="", bank_name="", branch_address="", ac_holder_name="", ac_number="", ifsc_code="", paytm_number="", google_pay_number="", phone_pay_number="";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bank_detail);
        edtnumber = findViewById(R.id.edtnumber);
        edtcode = findViewById(R.id.edtcode);
        edtnumberconfirm = findViewById(R.id.edtnumberconfirm);
        imgback = findViewById(R.id.imgback);
        mainrelay = findViewById(R.id.mainrelay);
        edtbankname = findViewById(R.id.edtbankname);
        edtaddress1 = findViewById(R.id.edtaddress1);
        edtacholdername = findViewById(R.id.edtacholdername);
        appApi = ApiClient.getClient();

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the inherited back handling directly, so the arrow acts like the system
                // back key as BaseActivity defines it.
                PBankDetail.super.onBackPressed();
            }
        });

        rlbtn = findViewById(R.id.text3);
        SharedPreferences sharedPreferences= getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE);
        // getString returns null when no id was saved, and that null is then sent as user_id in
        // both requests.
        userid=sharedPreferences.getString("userid", null);
        // pDialog must be assigned before the fetch below, because the fetch and its callbacks
        // call show and dismiss on it.
        pDialog = Utility.progressDialog(PBankDetail.this);
        pDialog.dismiss();
        // The fetch is asynchronous, so the form stays editable meanwhile and any text typed
        // before the reply is replaced by the fetched values.
        apigetuserpaymentdetails();

        // Requesting focus first lets the implicit keyboard request target the holder-name field.
        edtacholdername.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtacholdername, InputMethodManager.SHOW_IMPLICIT);

        rlbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Checks run in this order and only the first failing one is reported. Bank name
                // and branch address are never checked and may be sent empty.
                if (edtacholdername.getText().toString().isEmpty()){
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, "Please Enter your Bank account holder name", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtnumber.getText().toString().isEmpty()){
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, "Please Enter your Bank account number", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtnumber.length()<5){
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, "Please Enter a vaild Bank account number", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtnumberconfirm.getText().toString().isEmpty()){
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, "Please Enter your confirm Bank account number", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (!edtnumber.getText().toString().equals(edtnumberconfirm.getText().toString() )){
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, "Account number Not matching", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtcode.getText().toString().isEmpty()){
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, "Please Enter your Bank IFSC Code", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtcode.length()<11){
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, "Please Enter a valid IFSC Code of your bank", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    // Reached only when every check above has passed.
                    apiadduserbankdetails();
                }
            }
        });

    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of whichever view currently holds focus to close the keyboard.
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

    }

    /**
     * Builds the request body from the current input text exactly as typed, with no trimming, plus
     * the app key from string resources and the stored user id.
     */
    public void apiadduserbankdetails() {
        pDialog.show();
        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("app_key", getString(R.string.app_key));
        gsonObject.addProperty("user_id", userid);
        gsonObject.addProperty("branch_address", edtaddress1.getText().toString());
        gsonObject.addProperty("ac_holder_name", edtacholdername.getText().toString());
        gsonObject.addProperty("bank_name", edtbankname.getText().toString());
        gsonObject.addProperty("ac_number", edtnumber.getText().toString());
        gsonObject.addProperty("ifsc_code", edtcode.getText().toString());


        Call<JsonObject> myCall = appApi.apiadduserbankdetails(gsonObject);
        myCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only 2xx responses reach the body parsing; other codes are split into 500 and
                // everything else below.
                if (response.isSuccessful()){
                    try {
                        Gson gson = new Gson();
                        // Gson writes the body back to JSON text so org.json can parse it; a null
                        // body becomes the text "null", which fails to parse and lands in the
                        // catch.
                        JSONObject mainObject= new JSONObject(gson.toJson(response.body()));
                        pDialog.dismiss();
                        // Android's getString coerces values, so both a boolean true and the
                        // string "true" match; a missing status or msg key throws and goes to the
                        // catch.
                        if (mainObject.getString("status").equals("true")) {
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, mainObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, mainObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply only dismisses the dialog; the user sees no message.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code()==500){
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Runs when no HTTP response was obtained at all, for example when the network is
                // unreachable or the body cannot be converted.
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Sends only the app key and user id; the reply drives both the cached fields and the form
     * contents.
     */
    public void apigetuserpaymentdetails() {
        pDialog.show();
        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("app_key", getString(R.string.app_key));
        gsonObject.addProperty("user_id", userid);

        Call<JsonObject> myCall = appApi.apigetuserpaymentdetails(gsonObject);
        myCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    try {
                        Gson gson = new Gson();
                        JSONObject mainObject= new JSONObject(gson.toJson(response.body()));
                        pDialog.dismiss();
                        if (mainObject.getString("status").equals("true")) {
                            // A reply whose status is true but lacks payment_details throws and
                            // ends in the catch, leaving the form unchanged.
                            JSONArray jsonArray = mainObject.getJSONArray("payment_details");
                            // Each entry overwrites the fields and inputs, so with two entries the
                            // second one's values remain; an empty array leaves the form as it
                            // was.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                bank_detail_id = jsonObject1.getString("bank_detail_id");
                                bank_name = jsonObject1.getString("bank_name");
                                branch_address = jsonObject1.getString("branch_address");
                                ac_holder_name = jsonObject1.getString("ac_holder_name");
                                ac_number = jsonObject1.getString("ac_number");
                                ifsc_code = jsonObject1.getString("ifsc_code");
                                paytm_number = jsonObject1.getString("paytm_number");
                                google_pay_number = jsonObject1.getString("google_pay_number");
                                phone_pay_number = jsonObject1.getString("phone_pay_number");
                                // Filling the confirm field with the same number lets a resubmit
                                // pass the matching check without retyping.
                                edtnumberconfirm.setText(ac_number);
                                edtbankname.setText(bank_name);
                                edtaddress1.setText(branch_address);
                                edtacholdername.setText(ac_holder_name);
                                edtnumber.setText(ac_number);
                                edtcode.setText(ifsc_code);
                            }
                        } else {
                            // A status other than true shows the server's msg text in red and
                            // leaves the inputs untouched.
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, mainObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code()==500){
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures show the generic server error and then release the dialog.
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}

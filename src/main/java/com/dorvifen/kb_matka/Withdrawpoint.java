/*
 * Runs the withdrawal screen. It shows the wallet balance and fetches the user's saved payment
 * methods and withdrawal history from the API. The user enters points and picks a method, and the
 * screen then hands off to the security PIN screen. onCreate wires the views and listeners and
 * then sends both requests, and a swipe-to-refresh sends the same two again. Their asynchronous
 * callbacks fill min_amt, request_status, the spinner lists and the transaction list, which the
 * Next button then reads. The payment method code lives in one field that both the method rows and
 * the spinner overwrite, so the last choice made wins.
 */
package com.dorvifen.kb_matka;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Adapter.WithdrawTransactionAdapter;
import com.dorvifen.kb_matka.Model.WithdrawTransactionModel;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.LocaleManager;
import com.dorvifen.kb_matka.Utility.Utility;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Withdrawpoint extends BaseActivity {
    /**
     * Payment method code passed to the next screen; "0" means nothing chosen and blocks Next. The
     * rows set fixed codes "1" to "4", while the spinner copies the type string the server sent
     * for the picked entry.
     */
    String selectpaymentmethod = "0";
    EditText edtpoints;
    SharedPreferences prefs;
    /**
     * request_status starts empty, so the pending check on Next cannot match until the history
     * response stores last_request_status; a value of "0" there is treated as an already pending
     * request.
     */
    String userid, request_status="",withdraw_status;
    ProgressDialog pDialog;
    APPApi appApi;
    /**
     * Filled by the history callback and handed to a new adapter each time, so the adapter and
     * this field share one list.
     */
    ArrayList<WithdrawTransactionModel> withdrawTransactionModel = new ArrayList<>();
    TextView tvphonepenumber, tvbanknumber, tvgooglepaynumber, tvpaytmnumber, tvwallet, tvtexthint,tvwithdraw,tvwith;
    ImageView tvaddphonepe, tvaddpaytm, tvgoogleadd, tvaddbank;
    AppCompatButton btnnext;
    /**
     * Minimum withdrawal taken from the payment list response; it stays 0 until that arrives, so
     * before then any non-negative amount passes the minimum check.
     */
    int min_amt = 0;
    ImageView tvdata, imgback;
    /**
     * Parallel lists indexed by spinner position: the type, label and value of one entry sit at
     * the same index, with index 0 holding the hint entry.
     */
    ArrayList<String> paymenttype = new ArrayList<>();
    ArrayList<String> paymentname = new ArrayList<>();
    ArrayList<String> paymentvalue = new ArrayList<>();
    LinearLayout lvgooglepay, lvpaytm, lvphonepe, lvbank;
    RecyclerView rvtransaction;
    RelativeLayout rlwithdraw;
    JSONObject jobj = new JSONObject();
    SwipeRefreshLayout swipeToRefresh;
    LinearLayout mainrelay;
    Locale locale;
    Spinner paymentspin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawfund);
        tvphonepenumber = findViewById(R.id.tvphonepenumber);
        tvaddphonepe = findViewById(R.id.tvaddphonepe);
        tvpaytmnumber = findViewById(R.id.tvpaytmnumber);
        tvaddpaytm = findViewById(R.id.tvaddpaytm);
        lvgooglepay = findViewById(R.id.lvgooglepay);
        lvpaytm = findViewById(R.id.lvpaytm);
        lvphonepe = findViewById(R.id.lvphonepe);
        lvbank = findViewById(R.id.lvbank);
        tvgooglepaynumber = findViewById(R.id.tvgooglepaynumber);
        tvgoogleadd = findViewById(R.id.tvgoogleadd);
        rvtransaction = findViewById(R.id.rvtransaction);
        tvbanknumber = findViewById(R.id.tvbanknumber);
        tvaddbank = findViewById(R.id.tvaddbank);
        tvtexthint = findViewById(R.id.tvtexthint);
        tvdata = findViewById(R.id.tvdata);
        paymentspin = findViewById(R.id.paymentspin);
        edtpoints = findViewById(R.id.edtpoints);
        imgback = findViewById(R.id.imgback);
        btnnext = findViewById(R.id.btnnext);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        rlwithdraw = findViewById(R.id.rlwithdraw);
        rvtransaction.setHasFixedSize(true);
        rvtransaction.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));
        mainrelay = findViewById(R.id.mainrelay);
        tvwithdraw = findViewById(R.id.tvwithdraw);
        tvwith = findViewById(R.id.tvwith);
        tvwallet = findViewById(R.id.tvwallet);
        // The dialog is dismissed at once; both API methods call show() on this single shared
        // instance before sending.
        pDialog = Utility.progressDialog(Withdrawpoint.this);
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE);
        // Read once here and sent as user_id in both request bodies; it is null if the key was
        // never stored.
        userid = prefs.getString("userid", null);
        withdraw_status = prefs.getString("withdraw_status",null);
        // The balance text is copied once from Home's static field at creation; a refresh does not
        // update it.
        tvwallet.setText(Home.wallet_amt);
        locale = LocaleManager.getLocale(getResources());
        locale.getLanguage();
        paymentspin.setOnItemSelectedListener(new
                                                                   AdapterView.OnItemSelectedListener() {
                                                                       @Override
                                                                       public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                           // Position indexes paymenttype directly because the
                                                                           // hint was inserted at index 0 of every list;
                                                                           // position 0 yields "0", which the Next check treats
                                                                           // as no selection.
                                                                           selectpaymentmethod = paymenttype.get(position);

                                                                       }

                                                                       @Override
                                                                       public void onNothingSelected(AdapterView<?> parent) {

                                                                       }
                                                                   });

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both lists reload on a refresh; the payment list callback turns the indicator
                // off on every path, the history callback only when its status is "true".
                swipeToRefresh.setRefreshing(true);
                apiuserpaymentmethodlist();
                apiuserwithdrawtransactionhistory();


            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Focuses the points field and asks for the soft keyboard so the user can type at once.
        edtpoints.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtpoints, InputMethodManager.SHOW_IMPLICIT);

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Checks run in order and stop at the first failure: empty input, below minimum,
                // no method, pending request; only when all pass does the screen move on.
                if (edtpoints.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else if (edtpoints.getText().toString().length() < 10 && Integer.parseInt(edtpoints.getText().toString()) < min_amt) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "Minimum Points must be greater then " + min_amt, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else if (selectpaymentmethod.equals("0")) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "Please select your payment method", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else if (request_status.equals("0")) {
                    Snackbar snackbar = Snackbar.make(mainrelay, "your request is already pending.", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else {
                    // Passes the method code, the trimmed points and screen "2" to SecurityPin;
                    // this activity finishes so Back does not return to it.
                    Intent intenet = new Intent(Withdrawpoint.this, SecurityPin.class);
                    intenet.putExtra("paymentmethod", selectpaymentmethod);
                    intenet.putExtra("point", edtpoints.getText().toString().trim());
                    intenet.putExtra("screen", "2");

                    startActivity(intenet);
                    finish();
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }


            }
        });

        // Each of the four rows below shows only its own marker, hides the other three and stores
        // a fixed code (this row "1", then "3", "2" and "4" for the next three), overwriting any
        // spinner choice.
        lvbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvaddbank.setVisibility(View.VISIBLE);
                tvaddpaytm.setVisibility(View.GONE);
                tvaddphonepe.setVisibility(View.GONE);
                tvgoogleadd.setVisibility(View.GONE);
                selectpaymentmethod = "1";

            }
        });
        lvgooglepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvaddbank.setVisibility(View.GONE);
                tvaddpaytm.setVisibility(View.GONE);
                tvaddphonepe.setVisibility(View.GONE);
                tvgoogleadd.setVisibility(View.VISIBLE);
                selectpaymentmethod = "3";
            }
        });


        lvpaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectpaymentmethod = "2";
                tvaddbank.setVisibility(View.GONE);
                tvaddpaytm.setVisibility(View.VISIBLE);
                tvaddphonepe.setVisibility(View.GONE);
                tvgoogleadd.setVisibility(View.GONE);

            }
        });

        lvphonepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectpaymentmethod = "4";
                tvaddbank.setVisibility(View.GONE);
                tvaddpaytm.setVisibility(View.GONE);
                tvaddphonepe.setVisibility(View.VISIBLE);
                tvgoogleadd.setVisibility(View.GONE);


            }
        });


        // Initial load; the two calls run in parallel and their callbacks may arrive in either
        // order.
        apiuserpaymentmethodlist();
        apiuserwithdrawtransactionhistory();

    }

    /**
     * Uses the window token of the focused view, so some view must hold focus when Next is
     * pressed.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Fetches the user's saved payment methods and the minimum withdrawal. It shows the row for
     * each known method name with its value and rebuilds the spinner from the full list with a
     * hint entry in front.
     */
    private void apiuserpaymentmethodlist() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);

        Call<JsonObject> responseCall = appApi.apiuserpaymentmethodlist(internalObject);
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is turned back into text with Gson and reparsed with org.json;
                        // a missing key throws JSONException and lands in the catch below.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // min_amt arrives as a string and is parsed here; the Next button compares
                        // entered points against it.
                        min_amt = Integer.parseInt(jsonObject.getString("min_amt"));
                        swipeToRefresh.setRefreshing(false);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        // The hint text appears only when the server lists no methods.
                        if (jsonArray.length() == 0) {
                            tvtexthint.setVisibility(View.VISIBLE);
                        } else {
                            tvtexthint.setVisibility(View.GONE);
                        }
                        // Start from empty lists so a refresh does not duplicate entries
                        paymenttype.clear();
                        paymentname.clear();
                        paymentvalue.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Rows are only ever made visible here, never hidden, so a row stays
                            // shown after a refresh even if its method is no longer returned.
                            if (jsonObject1.getString("name").equals("PayTM")) {
                                lvpaytm.setVisibility(View.VISIBLE);
                                tvpaytmnumber.setText(jsonObject1.getString("value"));
                            }
                            if (jsonObject1.getString("name").equals("PayTM")) {
                                lvpaytm.setVisibility(View.VISIBLE);
                                tvpaytmnumber.setText(jsonObject1.getString("value"));
                            }
                            if (jsonObject1.getString("name").equals("Google Pay")) {
                                lvgooglepay.setVisibility(View.VISIBLE);
                                tvgooglepaynumber.setText(jsonObject1.getString("value"));
                            }
                            if (jsonObject1.getString("name").equals("PhonePe")) {
                                lvphonepe.setVisibility(View.VISIBLE);
                                tvphonepenumber.setText(jsonObject1.getString("value"));


                            }
                            if (jsonObject1.getString("name").equals("Account number")) {
                                lvbank.setVisibility(View.VISIBLE);
                                tvbanknumber.setText(jsonObject1.getString("value"));


                            }


                            // The label has the form "name ( value )"; every entry goes into the
                            // spinner, including ones whose name matches no row.
                            paymentname.add(jsonObject1.getString("name") + " ( " + jsonObject1.getString("value") +" )");
                            paymenttype.add(jsonObject1.getString("type"));
                            paymentvalue.add(jsonObject1.getString("value"));

                        }
                         // Inserting at index 0 after the loop shifts every server entry up by
                         // one, so spinner position p reads index p in all three lists. With two
                         // server entries the lists hold three items, and position 2 is the second
                         // entry.
                         paymenttype.add(0, "0");
                         paymentname.add(0, String.valueOf(getResources().getText(R.string.SelectPaymentMethod)));
                         paymentvalue.add(0, "nothing");
                        // spiner_row1 draws the closed spinner, while the platform layout set
                        // below draws the dropdown rows.
                        ArrayAdapter<String> passerAdapter = new ArrayAdapter<String>(Withdrawpoint.this, R.layout.spiner_row1, paymentname) {
                            @Override
                            public boolean isEnabled(int position) {
                                if (position == 0) {
                                    // Disable the first item from Spinner
                                    // First item will be use for hint
                                    return false;
                                } else {
                                    return true;
                                }

                            }

                            @NonNull
                            @Override
                            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                View view = super.getDropDownView(position, convertView, parent);
                                TextView tv = (TextView) view;
                                // Dropdown views are recycled, so the else branch must reset the
                                // color to black or a reused hint view would stay gray.
                                if (position == 0) {
                                    // Set the hint text color gray
                                    tv.setTextColor(Color.GRAY);
                                } else {
                                    tv.setTextColor(Color.BLACK);
                                }

                                return view;
                            }
                        };
                        passerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Setting a new adapter replaces the previous one, so the spinner shows
                        // the freshly built lists.
                        paymentspin.setAdapter(passerAdapter);

                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    swipeToRefresh.setRefreshing(false);

                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else {
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                swipeToRefresh.setRefreshing(false);

                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();

                pDialog.dismiss();
            }
        });
    }

    /**
     * Loads the user's past withdrawal requests together with the last request status and the open
     * and close times for withdrawals. The model list is cleared before the request is sent, and
     * the adapter already attached told, so it shows an empty list until the response arrives.
     */
    private void apiuserwithdrawtransactionhistory() {
        pDialog.show();
        withdrawTransactionModel.clear();
        if (rvtransaction.getAdapter() != null) rvtransaction.getAdapter().notifyDataSetChanged();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);
        Log.e("internalObject", "   " + internalObject);

        Call<JsonObject> responseCall = appApi.apiuserwithdrawtransactionhistory(internalObject);
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // status is read here only so a missing key throws early; its value is
                        // tested below.
                        jsonObject.getString("status");
                        Log.e("paymentstatus", "onResponse: "+response.body());

                        // Stored before the status check, so the pending guard on Next works
                        // whatever the status value is.
                        request_status = jsonObject.getString("last_request_status");
                        String withdraw_open_time = jsonObject.getString("withdraw_open_time");
                        String withdraw_close_time = jsonObject.getString("withdraw_close_time");

                        // The open and close times panel is shown whenever these three fields
                        // parse, whatever the status.
                        rlwithdraw.setVisibility(View.VISIBLE);
                        tvwithdraw.setText("Withdraw Open Time "+withdraw_open_time);
                        tvwith.setText("Withdraw Close Time "+withdraw_close_time);
                        // Only status "true" fills the list and clears the refresh indicator. Any
                        // other status leaves the list empty from the earlier clear, and the
                        // payment list callback clears the indicator.
                        if (jsonObject.getString("status").equals("true")) {
                            pDialog.dismiss();
                            swipeToRefresh.setRefreshing(false);

                            JSONArray jsonArray = jsonObject.getJSONArray("withdrawdata");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                // Fifteen string fields in constructor order. A missing key aborts
                                // the loop via JSONException, leaving the entries added so far in
                                // the list without attaching a new adapter.
                                WithdrawTransactionModel withdrawTransactionMode = new WithdrawTransactionModel(jsonObject1.getString("request_amount")
                                        , jsonObject1.getString("request_number")
                                        , jsonObject1.getString("request_status")
                                        , jsonObject1.getString("payment_method")
                                        , jsonObject1.getString("bank_name")
                                        , jsonObject1.getString("branch_address")
                                        , jsonObject1.getString("ac_holder_name")
                                        , jsonObject1.getString("ac_number")
                                        , jsonObject1.getString("ifsc_code")
                                        , jsonObject1.getString("paytm_number")
                                        , jsonObject1.getString("google_pay_number")
                                        , jsonObject1.getString("phone_pay_number")
                                        , jsonObject1.getString("remark")
                                        , jsonObject1.getString("payment_receipt")
                                        , jsonObject1.getString("insert_date"));
                                withdrawTransactionModel.add(withdrawTransactionMode);
                            }

                            // A fresh adapter over the same shared list is attached on every
                            // successful load.
                            WithdrawTransactionAdapter wptAdapter = new WithdrawTransactionAdapter(Withdrawpoint.this, withdrawTransactionModel);
                            rvtransaction.setAdapter(wptAdapter);
                        } else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}

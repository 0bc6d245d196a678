/*
 * Shows a user's transaction statement between two dates picked on screen. onCreate wires the
 * views, reads the stored user id, sets both date fields to today in yyyy-MM-dd form and loads the
 * statement at once; the next button reloads it. Each date field opens its own picker dialog,
 * which parses the field's current text and writes the chosen date back. apigetstatement posts the
 * user id, both date texts and the app key, then fills the shared transactionModels list and sets
 * a new TransactAdapter on success, or shows a red Snackbar and, on some paths, the empty-data
 * image.
 */
package com.dorvifen.kb_matka;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Adapter.TransactAdapter;
import com.dorvifen.kb_matka.Model.TransactionModel;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Statement extends AppCompatActivity {

    TextView edtdob,edtdob1;
    AppCompatButton btnnext;
    RecyclerView rvfundhistory;
    ImageView tvdata;
    /**
     * Shared by both pickers and overwritten each time either dialog opens; month holds the
     * 1-based value parsed from text, not the picker's zero-based month.
     */
    int year = 0;
    int month = 0;
    int day = 0;
    String userid;
    RelativeLayout mainrelay;
    ProgressDialog pDialog;
    APPApi appApi;
    SharedPreferences prefs;
    /**
     * One request body reused for every call; addProperty replaces the same four keys each time,
     * so no value from an earlier request stays behind.
     */
    JsonObject internalObject = new JsonObject();
    /**
     * Shared with each TransactAdapter created on success and cleared before every request.
     */
    ArrayList<TransactionModel> transactionModels = new ArrayList<>();
    DatePicker datePicker,datePicker1;
    Button btndatepicker,btndatepicker1;
    ImageView imgback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        edtdob =findViewById(R.id.edtdob);
        edtdob1 =findViewById(R.id.edtdob1);
        btnnext =findViewById(R.id.btnnext);
        rvfundhistory =findViewById(R.id.rvfundhistory);
        tvdata =findViewById(R.id.tvdata);
        mainrelay =findViewById(R.id.mainrelay);
        imgback = findViewById(R.id.imgback);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(Statement.this, LinearLayoutManager.VERTICAL, false));
        // Created hidden so apigetstatement can show it; each response and failure path dismisses
        // it again.
        pDialog = Utility.progressDialog(Statement.this);
        pDialog.dismiss();
        prefs = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE);
        // Null when no id was saved under this key; it is sent as-is in the request.
        userid = prefs.getString("userid", null);
        appApi = ApiClient.getClient();
        Date c = Calendar.getInstance().getTime();
        // Zero-padded pattern; with both fields set to today, the first load asks for today as
        // both bounds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);
        edtdob.setText(formattedDate);
        edtdob1.setText(formattedDate);
        edtdob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker();
            }
        });
        edtdob1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datepicker1();
            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            transactionModels.clear();
                apigetstatement();
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Loads once on open without waiting for the button.
        apigetstatement();
    }
    /**
     * Opens a DatePicker dialog set to the start-date field's current value and writes the picked
     * date back on confirm; datepicker1 repeats this for edtdob1, which is sent as date_to.
     */
    private void datepicker() {
        final Dialog listDialog = new Dialog(Statement.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popup_view = inflater.inflate(R.layout.datepickerdailog, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popup_view.setBackground(getResources().getDrawable(R.drawable.roundalert));
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker = popup_view.findViewById(R.id.datePicker1);
        btndatepicker = popup_view.findViewById(R.id.btndatepicker);
        if (!edtdob.getText().toString().isEmpty() && !edtdob.getText().toString().equals("")){
            String tempStr = edtdob.getText().toString().intern();
            // The text must split on "-" into three numeric parts; fewer parts throw
            // NoSuchElementException and a non-number throws NumberFormatException, neither of
            // which is caught here.
            StringTokenizer tempStringTokk = new StringTokenizer(tempStr, "-");
            year = Integer.parseInt(tempStringTokk.nextToken());
            month = Integer.parseInt(tempStringTokk.nextToken());
            day = Integer.parseInt(tempStringTokk.nextToken());
            // DatePicker months are zero-based, so month 3 read from the text goes in as 2.
            datePicker.updateDate(year, month - 1, day);
        }else {
            // Fallback for an empty field; this month argument is already zero-based.
            datePicker.updateDate(2004,5,22);
        }
        // Caps the picker at the current time so no future day can be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
        btndatepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMonth is zero-based, hence the +1; month and day are not zero-padded, so
                // index 2 and day 5 give parts "3" and "5" rather than "03" and "05" as in the
                // text set by onCreate.
                edtdob.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                listDialog.dismiss();
            }
        });
        listDialog.setContentView(popup_view);
        listDialog.setCancelable(true);
        listDialog.show();
    }
    private void datepicker1() {
        final Dialog listDialog = new Dialog(Statement.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popup_view = inflater.inflate(R.layout.datepickerdailog, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popup_view.setBackground(getResources().getDrawable(R.drawable.roundalert));
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker1 = popup_view.findViewById(R.id.datePicker1);
        btndatepicker1 = popup_view.findViewById(R.id.btndatepicker);
        if (!edtdob1.getText().toString().isEmpty() && !edtdob1.getText().toString().equals("")){
            String tempStr = edtdob1.getText().toString().intern();
            StringTokenizer tempStringTokk = new StringTokenizer(tempStr, "-");
            year = Integer.parseInt(tempStringTokk.nextToken());
            month = Integer.parseInt(tempStringTokk.nextToken());
            day = Integer.parseInt(tempStringTokk.nextToken());
            datePicker1.updateDate(year, month - 1, day);
        }else {
            datePicker1.updateDate(2004,5,22);
        }
        datePicker1.setMaxDate(System.currentTimeMillis());
        btndatepicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtdob1.setText(datePicker1.getYear() + "-" + (datePicker1.getMonth() + 1) + "-" + datePicker1.getDayOfMonth());
                listDialog.dismiss();
            }
        });
        listDialog.setContentView(popup_view);
        listDialog.setCancelable(true);
        listDialog.show();
    }
    private void apigetstatement() {
        pDialog.show();
        // Clearing the list and notifying the adapter before the call removes the previous rows,
        // so an error reply leaves an empty list instead of the old range.
        transactionModels.clear();
        if (rvfundhistory.getAdapter() != null) rvfundhistory.getAdapter().notifyDataSetChanged();
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("date_from", edtdob.getText().toString());
        internalObject.addProperty("date_to", edtdob1.getText().toString());
        internalObject.addProperty("app_key",getString(R.string.app_key));
        // With Retrofit on Android the callbacks arrive on the main thread, where these views are
        // updated.
        Call<JsonObject> jsonObjectCall = appApi.apigetstatement(internalObject);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is serialized back to text and reparsed with org.json; a
                        // null body becomes "null", which JSONObject rejects with JSONException,
                        // landing in the serverError path.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // org.json's getString also turns a boolean true into "true", so either
                        // form passes; a missing status key throws JSONException.
                        if (jsonObject.getString("status").equals("true")) {
                            tvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            JSONArray jsonArray = jsonObject.getJSONArray("transaction_history");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Each entry must hold all eight keys; a missing one throws
                                // JSONException: no adapter is set for this reply, and the
                                // serverError message shows with the empty-data image.
                                transactionModels.add(new TransactionModel(
                                        object.getString("transaction_id"),
                                        object.getString("amount"),
                                        object.getString("transaction_type"),
                                        object.getString("transaction_note"),
                                        object.getString("transfer_note"),
                                        object.getString("amount_status"),
                                        object.getString("insert_date"),
                                        object.getString("tx_request_number")));
                            }
                            // A new adapter over the shared list is set on every success; an empty
                            // transaction_history array leaves an empty list with the empty-data
                            // image hidden.
                            TransactAdapter adapter = new TransactAdapter(Statement.this, transactionModels);
                            rvfundhistory.setAdapter(adapter);
                        } else {
                            // Any status other than "true" shows the server's msg text and the
                            // empty-data image; a missing msg key throws into the catch below.
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                            tvdata.setVisibility(View.VISIBLE);
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar
                                .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        tvdata.setVisibility(View.VISIBLE);
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}

/*
 * Shows the signed-in user's winning history for a chosen date range as a scrolling list, fetched
 * from one of three server endpoints picked by the "screen" intent extra. onCreate fills both date
 * fields with today's date, wires two pop-up date pickers that rewrite those fields, and runs the
 * first request. The next button and swipe-to-refresh repeat that request with whatever the fields
 * hold then. Each request method empties the shared row list, posts the user id, app key and both
 * dates, and on reply either rebuilds the adapter from the "win_data" array, shows an empty-state
 * image, or shows a red snackbar. A progress dialog and the swipe spinner run during each request
 * and are stopped on every outcome.
 */
package com.dorvifen.kb_matka;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Adapter.WinningHistoryAdapter;
import com.dorvifen.kb_matka.Model.WinningHistoryModel;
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

/**
 * Screen code values "3" and "4" route to apiroulettewininghistorydata, "2" to
 * apistarlinewininghistorydata, and anything else to apiwininghistorydata; the same three-way
 * choice is repeated in the button, refresh and first-load paths.
 */
public class Winhistorystar extends AppCompatActivity {
    TextView edtdob,edtdob1;
    DatePicker datePicker,datePicker1;
    ImageView imgback;
    AppCompatButton btnnext;
    Button btndatepicker,btndatepicker1;
    RecyclerView rvfundhistory;
    /**
     * One request body is reused by every call. addProperty replaces a key that is already
     * present, so each call sends the four current values rather than piling up duplicates.
     */
    JsonObject internalObject=new JsonObject();
    /**
     * Rows shown by the list. Each request method clears it before posting and fills it in the
     * response callback, then hands it to a new adapter.
     */
    ArrayList<WinningHistoryModel> winningHistoryModel=new ArrayList<>();
    ProgressDialog pDialog;
    APPApi appApi;
    ImageView tvdata;
    RelativeLayout mainrelay;
    /**
     * Scratch values written by both date pickers when they parse a field; neither picker reads
     * them back later.
     */
    int year=0,month=0,day=0;
    SwipeRefreshLayout swipeToRefresh;
    SharedPreferences prefs;
    /**
     * Read once in onCreate from private preferences; stays null if no "userid" was stored, and is
     * sent as is.
     */
    String  userid;
    /**
     * Comes from the launching intent and is compared with equals on every dispatch and on back
     * press, so it must be set for this screen to work.
     */
    String screen;
    /**
     * Views are bound first, then the dates, then the dialog, preferences and API client; the
     * first request at the end needs all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winhistorystar);
        edtdob=findViewById(R.id.edtdob);
        edtdob1=findViewById(R.id.edtdob1);
        imgback=findViewById(R.id.imgback);
        btnnext=findViewById(R.id.btnnext);
        swipeToRefresh=findViewById(R.id.swipeToRefresh);
        rvfundhistory=findViewById(R.id.rvfundhistory);
        tvdata=findViewById(R.id.tvdata);
        mainrelay=findViewById(R.id.mainrelay);
        // A fixed-size, vertical, top-to-bottom list; only the adapter is swapped on each load.
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        screen=getIntent().getStringExtra("screen");
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both fields start at today, so the first request covers just today, e.g. "2024-03-05" to
        // "2024-03-05". This zero-padded form differs from what the pickers write back.
        Date c = Calendar.getInstance().getTime();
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
        // The dialog is built once and hidden at once so each request method can simply show and
        // dismiss the same instance.
        pDialog= Utility.progressDialog(this);
        pDialog.dismiss();
        prefs = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        appApi= ApiClient.getClient();
        // Clears the list then runs the request picked by the screen code, using the dates
        // currently in the two fields.
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(screen.equals("3") || screen.equals("4")){
                    winningHistoryModel.clear();
                    apiroulettewininghistorydata();
                }else  if(screen.equals("2")){
                    winningHistoryModel.clear();
                    apistarlinewininghistorydata();
                }
                else {
                    winningHistoryModel.clear();
                    apiwininghistorydata();
                }
            }
        });
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Each request method turns the spinner off again on every path, including failure.
               swipeToRefresh.setRefreshing(true);
                if(screen.equals("3") || screen.equals("4")){
                    winningHistoryModel.clear();
                    apiroulettewininghistorydata();
                }else if(screen.equals("2")){
                    winningHistoryModel.clear();
                    apistarlinewininghistorydata();
                }
                else {
                    winningHistoryModel.clear();
                    apiwininghistorydata();
                }

            }
        });
        // First load, with both dates set to today.
        if(screen.equals("3") || screen.equals("4")){
            apiroulettewininghistorydata();
        }else if(screen.equals("2")){
            apistarlinewininghistorydata();
        }
        else {
            apiwininghistorydata();
        }
    }
    /**
     * Opens a dialog for the start date. The picker is seeded from the field's current text and
     * can't go past today; confirming writes the chosen date back, and the date is only sent when
     * a request next runs.
     */
    private void datepicker() {
        final Dialog listDialog = new Dialog(Winhistorystar.this);
        LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView1 = inflate.inflate(R.layout.datepickerdailog, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogView1.setBackground(getResources().getDrawable(R.drawable.roundalert));
        // The no-title feature has to be requested before content is set on the dialog, which is
        // why it comes ahead of setContentView below.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker = dialogView1.findViewById(R.id.datePicker1);
         btndatepicker = dialogView1.findViewById(R.id.btndatepicker);
        // Fallback when the field is empty: the picker is set to a fixed date instead of parsing.
        if(edtdob.getText().toString().isEmpty() || edtdob.getText().toString().equals("")){
            datePicker.updateDate(2004,5,22);
        }else {
            // The text must be three dash-separated integers; "2024-03-05" yields 2024, 3 and 5.
            // Any other shape makes nextToken or parseInt throw.
            String currentString = edtdob.getText().toString().intern();
            StringTokenizer st = new StringTokenizer(currentString, "-");
            year = Integer.parseInt(st.nextToken());
            month = Integer.parseInt(st.nextToken());
            day = Integer.parseInt(st.nextToken());
            // DatePicker months run from zero, so month 3 from the text becomes 2 here, and
            // getMonth()+1 reverses it on confirm.
            datePicker.updateDate(year, month - 1, day);
            Log.e("check", "datepicker: $year/$month/$day");
        }
        // Dates after the current moment can't be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        btndatepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes year-month-day without zero padding: 5 March 2024 becomes "2024-3-5". The
                // tokenizer above still parses that form on the next open.
                edtdob.setText(datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth());
                listDialog.dismiss();
            }
        });
        // The dialog shows the inflated layout only after the listener is set; cancelling by touch
        // or back keeps the old field text.
        listDialog.setContentView(dialogView1);
        listDialog.setCancelable(true);
        listDialog.show();
    }
    /**
     * Same flow as datepicker but for the end date field and its own picker and button fields; it
     * also overwrites the shared year, month and day.
     */
    private void datepicker1() {
        final Dialog listDialog = new Dialog(Winhistorystar.this);
        LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView11 = inflate.inflate(R.layout.datepickerdailog, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogView11.setBackground(getResources().getDrawable(R.drawable.roundalert));
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker1 = dialogView11.findViewById(R.id.datePicker1);
        btndatepicker1 = dialogView11.findViewById(R.id.btndatepicker);
        // Empty-field fallback to the same fixed date as datepicker.
        if(edtdob1.getText().toString().isEmpty() || edtdob1.getText().toString()==""){
            datePicker1.updateDate(2004,5,22);
        }else {
            String currentString = edtdob1.getText().toString().intern();
            StringTokenizer st = new StringTokenizer(currentString, "-");
            year = Integer.parseInt(st.nextToken());
            month = Integer.parseInt(st.nextToken());
            day = Integer.parseInt(st.nextToken());
            datePicker1.updateDate(year, month - 1, day);
            Log.e("check", "datepicker: $year/$month/$day");
        }
        // As with the start date, the end date is capped at now. Nothing here stops an end date
        // earlier than the start date.
        datePicker1.setMaxDate(System.currentTimeMillis());
        btndatepicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same unpadded year-month-day format as the start field.
                edtdob1.setText(datePicker1.getYear()+"-"+(datePicker1.getMonth()+1)+"-"+datePicker1.getDayOfMonth());
                listDialog.dismiss();
            }
        });
        listDialog.setContentView(dialogView11);
        listDialog.setCancelable(true);
        listDialog.show();
    }
    /**
     * Fetches winning history from the endpoint used for screen codes other than "2", "3" and "4".
     * The other two request methods follow the same steps and differ only in the endpoint they
     * call.
     */
    private void apiwininghistorydata() {
        pDialog.show();
        // Clearing and attaching an empty adapter first removes the old rows while the request is
        // in flight.
        winningHistoryModel.clear();
        rvfundhistory.setAdapter(new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel));
        // Dates go out exactly as the fields show them, padded from onCreate or unpadded after a
        // pick.
        internalObject.addProperty("app_key",getString(R.string.app_key));
        internalObject.addProperty("user_id",userid);
        internalObject.addProperty("date_from",edtdob.getText().toString());
        internalObject.addProperty("date_to",edtdob1.getText().toString());
        // enqueue runs the call in the background and delivers onResponse or onFailure on the main
        // thread, so the callbacks can touch views directly.
        appApi.apiwininghistorydata(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only 2xx responses reach the parsing below; other codes go to the snackbar
                // branches.
                if(response.isSuccessful()){
                    try {
                        // The Gson body is turned back into text and parsed with org.json. A null
                        // body serialises to "null", which is not an object, so JSONObject throws
                        // and the catch shows the empty state.
                        JSONObject object=new JSONObject(new Gson().toJson(response.body()));
                        // The server reports success as the string "true". Any other value shows
                        // the empty-state image over the list just cleared.
                        if(object.getString("status").equals("true")){
                            swipeToRefresh.setRefreshing(false);
                            tvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            JSONArray jsonArray=object.getJSONArray("win_data");
                            // Every entry must hold all six keys. A missing key throws
                            // JSONException, which drops the whole response at the catch below,
                            // where the empty-state image is shown over the emptied list.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                winningHistoryModel.add(new WinningHistoryModel(jsonObject.getString("amount"),jsonObject.getString("transaction_type"),
                                        jsonObject.getString("transaction_note"),jsonObject.getString("amount_status"),
                                        jsonObject.getString("tx_request_number"), jsonObject.getString("wining_date")));
                            }
                            // A new adapter is built over the filled list. An empty "win_data"
                            // array still hides the empty-state image and shows no rows.
                            WinningHistoryAdapter adapter=new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel);
                            rvfundhistory.setAdapter(adapter);
                        }else {
                            // Non-"true" status: the list is left empty from the clear at the
                            // start, and the image tells the user there is nothing to show.
                            swipeToRefresh.setRefreshing(false);
                            tvdata.setVisibility(View.VISIBLE);
                            pDialog.dismiss();
                            rvfundhistory.setAdapter(new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel));
                        }
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        winningHistoryModel.clear();
                        rvfundhistory.setAdapter(new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel));
                        tvdata.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                }
                else  if(response.code()==500){
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else {
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            // Called when no HTTP response arrives, such as no network or a timeout, or when the
            // body can't be converted. Only the dialog, spinner and snackbar change.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismiss();
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
    /**
     * Same flow as apiwininghistorydata, posting to the endpoint used when the screen code is "2";
     * the response must carry the same "status" and "win_data" shape.
     */
    private void apistarlinewininghistorydata() {
        pDialog.show();
        winningHistoryModel.clear();
        rvfundhistory.setAdapter(new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel));
        // Key order here differs from the other methods but the same four keys are set, and
        // setting them replaces the previous values in the shared object.
        internalObject.addProperty("date_from",edtdob.getText().toString());
        internalObject.addProperty("date_to",edtdob1.getText().toString());
        internalObject.addProperty("app_key",getString(R.string.app_key));
        internalObject.addProperty("user_id",userid);
        appApi.apistarlinewininghistorydata(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    try {
                        JSONObject object=new JSONObject(new Gson().toJson(response.body()));
                        // Success again means the literal string "true"; a boolean true in the
                        // JSON also reads back as "true" through getString.
                        if(object.getString("status").equals("true")){
                            swipeToRefresh.setRefreshing(false);
                            tvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            JSONArray jsonArray=object.getJSONArray("win_data");
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                winningHistoryModel.add(new WinningHistoryModel(jsonObject.getString("amount"),jsonObject.getString("transaction_type"),
                                        jsonObject.getString("transaction_note"),jsonObject.getString("amount_status"),
                                        jsonObject.getString("tx_request_number"), jsonObject.getString("wining_date")));
                            }
                            WinningHistoryAdapter adapter=new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel);
                            rvfundhistory.setAdapter(adapter);
                        }else {
                            swipeToRefresh.setRefreshing(false);
                            tvdata.setVisibility(View.VISIBLE);
                            pDialog.dismiss();
                            rvfundhistory.setAdapter(new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel));
                        }
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        winningHistoryModel.clear();
                        rvfundhistory.setAdapter(new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel));
                        tvdata.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                }
                else  if(response.code()==500){
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else {
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismiss();
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
    /**
     * Same flow again, posting to the endpoint used for screen codes "3" and "4".
     */
    private void apiroulettewininghistorydata() {
        pDialog.show();
        winningHistoryModel.clear();
        rvfundhistory.setAdapter(new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel));
        // The four keys are set in yet another order, which doesn't matter because the body is a
        // keyed object.
        internalObject.addProperty("user_id",userid);
        internalObject.addProperty("date_from",edtdob.getText().toString());
        internalObject.addProperty("app_key",getString(R.string.app_key));
        internalObject.addProperty("date_to",edtdob1.getText().toString());
        appApi.apiroulettewininghistorydata(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    try {
                        JSONObject object=new JSONObject(new Gson().toJson(response.body()));
                        // Entries need the six keys read below, just as in the other two methods.
                        if(object.getString("status").equals("true")){
                            swipeToRefresh.setRefreshing(false);
                            tvdata.setVisibility(View.GONE);
                            pDialog.dismiss();
                            JSONArray jsonArray=object.getJSONArray("win_data");
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                winningHistoryModel.add(new WinningHistoryModel(jsonObject.getString("amount"),jsonObject.getString("transaction_type"),
                                        jsonObject.getString("transaction_note"),jsonObject.getString("amount_status"),
                                        jsonObject.getString("tx_request_number"), jsonObject.getString("wining_date")));
                            }
                            WinningHistoryAdapter adapter=new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel);
                            rvfundhistory.setAdapter(adapter);
                        }else {
                            swipeToRefresh.setRefreshing(false);
                            tvdata.setVisibility(View.VISIBLE);
                            pDialog.dismiss();
                            rvfundhistory.setAdapter(new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel));
                        }
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        winningHistoryModel.clear();
                        rvfundhistory.setAdapter(new WinningHistoryAdapter(Winhistorystar.this,winningHistoryModel));
                        tvdata.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                }
                else  if(response.code()==500){
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else {
                    swipeToRefresh.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            // Transport failure leaves the list empty from the start of the call and shows the
            // serverError message.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismiss();
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
    /**
     * When the screen code is "3" the back key does nothing, so the back image, which calls
     * finish, is the only way out; any other code gets the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if(!screen.equals("3")){
            super.onBackPressed();
        }
    }
}

/*
 * Lists the signed-in user's bids placed between two chosen days. Both date fields start at today,
 * and tapping one opens a picker dialog that rewrites it. The Next button, a swipe and the first
 * load in onCreate all run the same request. That request clears the list, posts the user id with
 * both field texts, and builds a new adapter from the reply. The screen extra decides which
 * endpoint is called, and Home opens this screen with "1", the market one.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvifen.kb_matka.Adapter.BitHistorystarAdapter;
import com.dorvifen.kb_matka.Model.BidHistoryModel;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's bids between two dates: starline bids for screen "2", market bids otherwise.
 */
public class BithistoryStar extends AppCompatActivity {
    TextView edtdob, edtdob1;
    ImageView imgback, tvdata;
    AppCompatButton btnnext;
    RecyclerView rvfundhistory;
    SwipeRefreshLayout swipeToRefresh;
    RelativeLayout mainrelay;
    /**
     * Rows of the current reply; cleared when each request starts and handed whole to a new
     * adapter when the reply arrives.
     */
    ArrayList<BidHistoryModel> bidHistoryModel = new ArrayList<>();
    ProgressDialog pDialog;
    APPApi appApi;
    /**
     * screen comes from the intent extra: only "2" selects the starline history, and anything
     * else, null included, selects the market one.
     */
    String userid, screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winhistorystar);
        edtdob = findViewById(R.id.edtdob);
        edtdob1 = findViewById(R.id.edtdob1);
        imgback = findViewById(R.id.imgback);
        btnnext = findViewById(R.id.btnnext);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        rvfundhistory = findViewById(R.id.rvfundhistory);
        tvdata = findViewById(R.id.tvdata);
        mainrelay = findViewById(R.id.mainrelay);
        ((TextView) findViewById(R.id.tvtitle)).setText("Bid History");
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        screen = getIntent().getStringExtra("screen");
        // Both fields start on today in zero-padded yyyy-MM-dd, so the first load covers only the
        // current day; later picks are written unpadded, and both forms are sent exactly as shown.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        edtdob.setText(today);
        edtdob1.setText(today);
        edtdob.setOnClickListener(v -> datepicker(edtdob));
        edtdob1.setOnClickListener(v -> datepicker(edtdob1));
        imgback.setOnClickListener(v -> onBackPressed());
        // The dialog is kept hidden after creation and is shown only while a history request is
        // running.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        SharedPreferences prefs = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE);
        // Null when no user id is stored; addProperty then puts a JSON null in user_id.
        userid = prefs.getString("userid", null);
        appApi = ApiClient.getClient();
        btnnext.setOnClickListener(v -> apibidhistorydata());
        swipeToRefresh.setOnRefreshListener(this::apibidhistorydata);
        // The first load uses today as both bounds.
        apibidhistorydata();
    }

    /**
     * Opens the date dialog on the field's date and writes the picked day back as yyyy-M-d.
     */
    private void datepicker(TextView field) {
        final Dialog listDialog = new Dialog(this);
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.datepickerdailog, null, false);
        listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogView.setBackground(getResources().getDrawable(R.drawable.roundalert));
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DatePicker datePicker = dialogView.findViewById(R.id.datePicker1);
        Button btndatepicker = dialogView.findViewById(R.id.btndatepicker);
        // The field text is split on "-" into year, month and day, and parseInt reads "03" and "3"
        // alike; DatePicker counts months from zero, so month 1 is passed as 0.
        String[] parts = field.getText().toString().split("-");
        datePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        // Days after the current moment cannot be picked, so neither bound can lie in the future.
        datePicker.setMaxDate(System.currentTimeMillis());
        btndatepicker.setOnClickListener(view -> {
            // The month goes back to 1-based, and neither part is zero-padded, so a single-digit
            // month or day is written as one character.
            field.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
            listDialog.dismiss();
        });
        listDialog.setContentView(dialogView);
        listDialog.show();
    }

    private void apibidhistorydata() {
        pDialog.show();
        // The list is emptied and the old adapter notified first, so rows from the previous range
        // vanish while the new request runs.
        bidHistoryModel.clear();
        if (rvfundhistory.getAdapter() != null) rvfundhistory.getAdapter().notifyDataSetChanged();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("date_from", edtdob.getText().toString());
        internalObject.addProperty("date_to", edtdob1.getText().toString());
        // Both endpoints get the same body; only the screen extra decides which path it is posted
        // to.
        Call<JsonObject> call = "2".equals(screen) ? appApi.apistarlinebidhistorydata(internalObject) : appApi.apibidhistorydata(internalObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Both callbacks stop the swipe spinner, since a swipe may have started the
                // request.
                swipeToRefresh.setRefreshing(false);
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        // The Gson tree is turned back into text and parsed again with org.json; a
                        // null body becomes the text "null", which throws a JSONException that is
                        // caught below, so the list stays empty.
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        // getString coerces its value, so both a boolean true and the string
                        // "true" pass; any other status shows the no-data image instead.
                        if (object.getString("status").equals("true")) {
                            tvdata.setVisibility(View.GONE);
                            JSONArray jsonArray = object.getJSONArray("bid_data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject bid = jsonArray.getJSONObject(i);
                                bidHistoryModel.add(new BidHistoryModel(bid.getString("game_name"), bid.getString("pana"),
                                        bid.getString("session"), bid.getString("digits"), bid.getString("closedigits"),
                                        bid.getString("points"), bid.getString("bid_tx_id"), bid.getString("bid_date")));
                            }
                        } else {
                            tvdata.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is set on both branches, so a false status still leaves an
                        // empty list on screen.
                        rvfundhistory.setAdapter(new BitHistorystarAdapter(BithistoryStar.this, bidHistoryModel));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Status 500 shows the internal-server text; every other failing code shows
                    // the 404 text.
                    Utility.showError(mainrelay, getString(response.code() == 500 ? R.string.internalserver : R.string.error404));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                swipeToRefresh.setRefreshing(false);
                pDialog.dismiss();
                // Retrofit calls onFailure when no usable reply came back, such as a network or
                // conversion error, so only the generic server error is shown.
                Utility.showError(mainrelay, getString(R.string.serverError));
            }
        });
    }
}

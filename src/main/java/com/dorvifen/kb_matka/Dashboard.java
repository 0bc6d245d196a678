/*
 * Builds a local list of bids for one market and sends them all in a single request. Picking a
 * game type resets the list, the total and the adapter. addBid then checks the fields, appends a
 * numbered BitformModel and adds its points to the running total. The adapter calls
 * changeItemCount when a bid is removed, which lowers the total. Submit posts the user, the game
 * id, the game type and the whole list, and on success empties the list and writes the new balance
 * into Home.wallet_amt. hasSession, gameTypes and submitCall are the hooks that DashboardStarline
 * overrides for the starline form.
 */
package com.dorvifen.kb_matka;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvifen.kb_matka.Adapter.BitKBBazrInAdapter;
import com.dorvifen.kb_matka.Model.BitformModel;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The bid form of one market: pick a game type and session, add digits with points to a list,
 * then submit the whole list.
 */
public class Dashboard extends AppCompatActivity implements BitKBBazrInAdapter.OnPriceChaged {

    TextView tvtitle, tvtotal;
    ImageView imgback;
    Spinner spgametype;
    LinearLayout llsession;
    RadioButton rbopen;
    EditText edtdigits, edtclosedigits, edtpoints;
    Button btnadd;
    AppCompatButton btnsubmit;
    RecyclerView rvbids;
    RelativeLayout mainrelay;
    /**
     * Bids added but not yet submitted, all made under the current game type.
     */
    ArrayList<BitformModel> bitlist = new ArrayList<>();
    BitKBBazrInAdapter adapter;
    ProgressDialog pDialog;
    APPApi appApi;
    /**
     * gametype holds the spinner's current label and stays empty until the spinner reports a
     * selection.
     */
    String userid, game_id, title, gametype = "";
    /**
     * total is the sum of the points in bitlist. bitcount numbers each added bid and is never
     * reset in this class, so numbers keep rising across game-type changes and submits.
     */
    int total = 0, bitcount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        tvtitle = findViewById(R.id.tvtitle);
        tvtotal = findViewById(R.id.tvtotal);
        imgback = findViewById(R.id.imgback);
        spgametype = findViewById(R.id.spgametype);
        llsession = findViewById(R.id.llsession);
        rbopen = findViewById(R.id.rbopen);
        edtdigits = findViewById(R.id.edtdigits);
        edtclosedigits = findViewById(R.id.edtclosedigits);
        edtpoints = findViewById(R.id.edtpoints);
        btnadd = findViewById(R.id.btnadd);
        btnsubmit = findViewById(R.id.btnsubmit);
        rvbids = findViewById(R.id.rvbids);
        mainrelay = findViewById(R.id.mainrelay);
        // id and title come from the opening intent; game_id is sent unchanged with every submit.
        game_id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        tvtitle.setText(title);
        SharedPreferences prefs = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        appApi = ApiClient.getClient();
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        // Hidden for starline, where no session is chosen.
        llsession.setVisibility(hasSession() ? View.VISIBLE : View.GONE);
        rvbids.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The items come from the array resource the subclass picks, so its labels must match the
        // text that isSangam compares against.
        spgametype.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(gameTypes())));
        spgametype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching the type discards the bids made so far, because one submit carries a
                // single game type in pana for the whole list.
                gametype = parent.getItemAtPosition(position).toString();
                boolean sangam = isSangam();
                edtclosedigits.setVisibility(sangam ? View.VISIBLE : View.GONE);
                bitlist.clear();
                total = 0;
                tvtotal.setText("Total Points: 0");
                // Adapter mode: a market sangam type gives "2", any other market type gives "1",
                // and starline always gives "1s".
                adapter = new BitKBBazrInAdapter(Dashboard.this, bitlist, hasSession() ? (sangam ? "2" : "1") : "1s");
                // The adapter is created only here, so addBid relies on the spinner having
                // reported its first selection.
                rvbids.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        imgback.setOnClickListener(v -> onBackPressed());
        btnadd.setOnClickListener(v -> addBid());
        btnsubmit.setOnClickListener(v -> {
            // An empty list is stopped here, so no request is ever sent without bids.
            if (bitlist.isEmpty()) {
                Utility.showError(mainrelay, "Please add a bid");
            } else {
                submitBids();
            }
        });
    }

    /**
     * Market games are played for the open or the close session.
     */
    boolean hasSession() {
        return true;
    }

    /**
     * Resource id of the game-type labels for the spinner; the starline form returns its own
     * array.
     */
    int gameTypes() {
        return R.array.game_types;
    }

    /**
     * Endpoint that receives the bid list; the starline form overrides it to post to its own path.
     */
    Call<JsonObject> submitCall(JsonObject body) {
        return appApi.apisubmitbid(body);
    }

    /**
     * Exact label match, so only these two spinner entries show the close-digits field and require
     * it.
     */
    private boolean isSangam() {
        return gametype.equals("Half Sangam") || gametype.equals("Full Sangam");
    }

    private void addBid() {
        String digits = edtdigits.getText().toString().trim();
        // Close digits are read only for sangam types; every other type stores an empty string.
        String digitsclose = isSangam() ? edtclosedigits.getText().toString().trim() : "";
        String points = edtpoints.getText().toString().trim();
        if (digits.isEmpty() || (isSangam() && digitsclose.isEmpty())) {
            Utility.showError(mainrelay, "Please enter digits");
        } else if (points.isEmpty()) {
            Utility.showError(mainrelay, "Please enter points");
        } else {
            // A checked Open button gives "Open" and anything else gives "Close"; starline stores
            // an empty session.
            String session = hasSession() ? (rbopen.isChecked() ? "Open" : "Close") : "";
            // Each bid is stamped with the day it was added, in zero-padded yyyy-MM-dd.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            // bitcount is raised before use, so the first bid is numbered 1.
            bitcount++;
            bitlist.add(new BitformModel(String.valueOf(bitcount), today, session, digits, digitsclose, points));
            adapter.notifyItemInserted(bitlist.size() - 1);
            // Points must be integer text; for example, bids of 50 and 100 give "Total Points:
            // 150".
            total += Integer.parseInt(points);
            tvtotal.setText("Total Points: " + total);
            // The inputs are cleared only after a successful add, so a rejected entry stays in
            // place for correction.
            edtdigits.setText("");
            edtclosedigits.setText("");
            edtpoints.setText("");
        }
    }

    @Override
    public void changeItemCount(int position, String bid_id, String points) {
        // Only points is used here: with a total of 150, removing a 50-point bid leaves 100.
        total -= Integer.parseInt(points);
        tvtotal.setText("Total Points: " + total);
    }

    private void submitBids() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("game_id", game_id);
        internalObject.addProperty("pana", gametype);
        // The list is serialized to a JSON string and sent as a string property, not as a nested
        // array.
        internalObject.addProperty("bids", new Gson().toJson(bitlist));
        submitCall(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        if (object.getString("status").equals("true")) {
                            Utility.showError(mainrelay, object.getString("msg"));
                            // Success returns the list and the total to empty, so the same bids
                            // cannot be sent again; bitcount keeps its value.
                            bitlist.clear();
                            adapter.notifyDataSetChanged();
                            total = 0;
                            tvtotal.setText("Total Points: 0");
                            // Stores the balance after the bids in the shared static field.
                            Home.wallet_amt = object.getString("wallet_amt");
                        } else {
                            // A false status keeps the list, so the user can change it and submit
                            // again.
                            Utility.showError(mainrelay, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utility.showError(mainrelay, getString(response.code() == 500 ? R.string.internalserver : R.string.error404));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismiss();
                Utility.showError(mainrelay, getString(R.string.serverError));
            }
        });
    }
}

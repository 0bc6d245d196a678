/*
 * Shows the list of Starline games for the signed-in user and routes taps to the bid history, win
 * history, chart web view or a chosen game. At creation it reads the user from shared preferences
 * and posts one dashboard request; the response fills homeModel, sets the chart URL and attaches
 * an adapter over the same list. Tapping a row uses its adapter position to index homeModel, asks
 * the server whether that game is open, and starts DashboardStarline only when game_status is "1".
 * A single progress dialog is shown before each request and dismissed on every outcome.
 */
package com.dorvifen.kb_matka;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Adapter.HomeStarAdapter;
import com.dorvifen.kb_matka.Model.HomeModel;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarlineGame extends AppCompatActivity {
    Button tvstarline, tvchart,tvwin;
    ImageView imgback;
    APPApi appApi;
    ProgressDialog pDialog;
    RelativeLayout layout;
    /**
     * Read once from the "KBBazrInSharePrefs" preferences in onCreate; each is null if the key was
     * never saved.
     */
    String userid, user_name, mobile, whatappnumber;
    SharedPreferences prefs;
    RecyclerView rvfundhistory;
    /**
     * Filled by the dashboard response and indexed by the tapped row's position; the adapter is
     * given this same list, so rows and entries line up.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    /**
     * Stays empty until the dashboard response arrives, so a chart tap before that passes an empty
     * string.
     */
    String Web_chart_url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starline_game);
        prefs = getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        user_name = prefs.getString("user_name", null);
        mobile = prefs.getString("mobile", null);
        whatappnumber = prefs.getString("whatappnumber", null);
        pDialog = Utility.progressDialog(StarlineGame.this);
        // The dialog is created up front and hidden; each request shows it again and its callbacks
        // dismiss it.
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        layout = findViewById(R.id.layout);
        tvstarline = findViewById(R.id.tvbid);
        tvchart = findViewById(R.id.tvchart);
        tvwin = findViewById(R.id.tvwin);
        imgback = findViewById(R.id.imgback);

        rvfundhistory = findViewById(R.id.rvfundhistory);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(StarlineGame.this, LinearLayoutManager.VERTICAL, false));
        // Row taps are caught by the touch listener instead of the adapter's own views; the
        // reported position selects the game to check.
        rvfundhistory.addOnItemTouchListener(
                new RecyclerTouchListener(StarlineGame.this, rvfundhistory, new ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        HomeModel item = homeModel.get(position);
                        apicheckgamesactiveinactive(item.getGame_id(), item.getGame_name());
                    }
                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
        tvstarline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StarlineGame.this, BithistoryStar.class);
                // Both history screens get "2" under "screen".
                intent.putExtra("screen", "2");
                startActivity(intent);
            }
        });
        tvchart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent=new Intent(StarlineGame.this,WebViewActivity.class);
               // The chart URL is passed under the key "id".
               intent.putExtra("id",Web_chart_url);
               startActivity(intent);
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvwin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StarlineGame.this, Winhistorystar.class);
                intent.putExtra("screen", "2");
                startActivity(intent);
            }
        });
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", getString(R.string.app_key));
        jsonObject.addProperty("user_id", userid);
        apigetdashboarddata(jsonObject);
    }

    /**
     * Posts the user's id and the app key; on success it stores the chart URL, adds one HomeModel
     * per entry of "result" and attaches a HomeStarAdapter.
     */
    private void apigetdashboarddata(JsonObject jsonObject) {
        pDialog.show();
        appApi.apistarlinegame(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // A missing "web_starline_chart_url" key throws before any game is read,
                        // so the whole list is then left empty.
                        Web_chart_url=jsonObject.getString("web_starline_chart_url");
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Each entry needs all nine keys, and a missing one ends parsing at
                            // that entry with the internal-server message. Entries are appended
                            // and the list is never cleared, so it fills only once per onCreate.
                            homeModel.add(new HomeModel(jsonObject1.getString("game_id"), jsonObject1.getString("game_name"), jsonObject1.getString("game_name_hindi"), jsonObject1.getString("open_time"), jsonObject1.getString("close_time"), jsonObject1.getString("msg"), jsonObject1.getString("msg_status"), jsonObject1.getString("open_result"), jsonObject1.getString("close_result"),	""));
                        }
                        HomeStarAdapter historyAdapter = new HomeStarAdapter(StarlineGame.this, homeModel,"");
                        rvfundhistory.setAdapter(historyAdapter);
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
    /**
     * Posts the game id and opens DashboardStarline with the title and id only when the server
     * reports game_status "1"; any other value shows the server's "msg" instead.
     */
    private void apicheckgamesactiveinactive(final String iconid, final String title) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", getString(R.string.app_key));
        jsonObject.addProperty("game_id", iconid);
        pDialog.show();
        appApi.apicheckstarlinegamestatus(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(new Gson().toJson(response.body()));
                        // Dismissed right after parsing, so a later missing "game_status" or "msg"
                        // key still leaves the dialog closed.
                        pDialog.dismiss();
                        if (jsonObject1.getString("game_status").equals("1")) {
                            Intent intent = new Intent(StarlineGame.this, DashboardStarline.class);
                            intent.putExtra("title", title);
                            intent.putExtra("id", iconid);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        } else {
                            Snackbar snackbar = Snackbar.make(layout, jsonObject1.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        // A malformed status body closes the dialog silently, so the tap appears
                        // to do nothing.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Callback used by RecyclerTouchListener to report a tap or a long press on a row, with the
     * child view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touch events on the RecyclerView into row taps and long presses by feeding each
     * event to a GestureDetector and finding the child view under the touch point.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private final ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {
            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported directly from the detector; StarlineGame's handler
                    // for them is empty.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override

        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event goes through the detector, but a click is reported only for the event
            // the detector marks as a completed single tap, and only when a child lies under the
            // point.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never takes over the gesture, so scrolling and the row views still
            // receive their events.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        /**
         * This is not called, because onInterceptTouchEvent always returns false and the
         * RecyclerView only forwards later events to a listener that intercepted.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }


    }
}

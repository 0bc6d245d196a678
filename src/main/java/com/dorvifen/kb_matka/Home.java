/*
 * Loads the signed-in user's dashboard and balance, and routes to every other screen. onCreate
 * attaches KBBazrInFragment to the starline container, wires the popup menu, and fetches the
 * market list and banner images once. onResume fetches the wallet balance again each time the
 * screen comes back to the front, so a balance changed elsewhere is shown. The balance is kept in
 * the static wallet_amt, which Dashboard also overwrites after a submit. Menu entries open their
 * screens with extras, such as screen "1" for the market histories and upi_type for the payment
 * choice.
 */
package com.dorvifen.kb_matka;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvifen.kb_matka.Adapter.HomeMainAdapter;
import com.dorvifen.kb_matka.Adapter.MainSlideAdptr;
import com.dorvifen.kb_matka.Fragment.KBBazrInFragment;
import com.dorvifen.kb_matka.Model.HomeModel;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ss.com.bannerslider.Slider;

/**
 * The main screen: wallet balance, banner slider, the markets, the starline section and the menu
 * to every other screen.
 */
public class Home extends BaseActivity {

    /**
     * The wallet balance last read from the server, shown by the wallet screens.
     */
    public static String wallet_amt = "";

    TextView tvwallet;
    ImageView imgmenu;
    Slider slider;
    RecyclerView rvhome;
    RelativeLayout mainrelay;
    /**
     * Both lists are rebuilt on each successful dashboard reply and keep their old contents when a
     * reply fails.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    ArrayList<String> slideritems = new ArrayList<>();
    ProgressDialog pDialog;
    APPApi appApi;
    /**
     * Kept as a field because the change-password menu entry reads the stored mobile from it.
     */
    SharedPreferences prefs;
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tvwallet = findViewById(R.id.tvwallet);
        imgmenu = findViewById(R.id.imgmenu);
        slider = findViewById(R.id.banner_slider);
        rvhome = findViewById(R.id.rvhome);
        mainrelay = findViewById(R.id.mainrelay);
        rvhome.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // committed only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.starline_container, new KBBazrInFragment())
                    .commit();
        }
        imgmenu.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(Home.this, imgmenu);
            popup.getMenuInflater().inflate(R.menu.home_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> {
                openMenuItem(item.getItemId());
                return true;
            });
            popup.show();
        });
        // Dashboard data loads once per creation; the balance is not fetched here because onResume
        // runs right after onCreate.
        apigetdashboarddata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a balance changed by Dashboard or another screen
        // shows up again.
        apiuserwalletbalance();
    }

    /**
     * Maps a menu id to its screen; an id not listed here opens nothing.
     */
    private void openMenuItem(int id) {
        Intent intent;
        if (id == R.id.idprofile) {
            intent = new Intent(this, Profile.class);
        } else if (id == R.id.idaddpoint) {
            intent = new Intent(this, AddPointActivity.class);
        } else if (id == R.id.idwithdraw) {
            intent = new Intent(this, Withdrawpoint.class);
        } else if (id == R.id.idtransfer) {
            intent = new Intent(this, TransferPoints.class);
        } else if (id == R.id.idstatement) {
            intent = new Intent(this, Statement.class);
        } else if (id == R.id.idwallethistory) {
            intent = new Intent(this, WalletHistory.class);
        } else if (id == R.id.idbidhistory) {
            // screen "1" selects the market variant; BithistoryStar treats only "2" as starline.
            intent = new Intent(this, BithistoryStar.class).putExtra("screen", "1");
        } else if (id == R.id.idwinhistory1) {
            intent = new Intent(this, Winhistorystar.class).putExtra("screen", "1");
        } else if (id == R.id.idgamerates) {
            intent = new Intent(this, Gamerates.class).putExtra("screen", "1");
        } else if (id == R.id.idstarline) {
            intent = new Intent(this, StarlineGame.class);
        } else if (id == R.id.idhowtoplay) {
            intent = new Intent(this, Howtoplay.class);
        } else if (id == R.id.idnotice) {
            intent = new Intent(this, Notice.class);
        } else if (id == R.id.idnotification) {
            intent = new Intent(this, Notification.class);
        } else if (id == R.id.idcontact) {
            intent = new Intent(this, ContactusActivity.class);
        } else if (id == R.id.idbankdetail) {
            intent = new Intent(this, PBankDetail.class);
        } else if (id == R.id.idpaytm) {
            // upi_type values 1, 2 and 3 tell UpiPayment which of the three payment menu entries
            // was chosen.
            intent = new Intent(this, UpiPayment.class).putExtra("upi_type", "1");
        } else if (id == R.id.idgooglepay) {
            intent = new Intent(this, UpiPayment.class).putExtra("upi_type", "2");
        } else if (id == R.id.idphonepe) {
            intent = new Intent(this, UpiPayment.class).putExtra("upi_type", "3");
        } else if (id == R.id.idchangepassword) {
            // Passes the mobile saved in preferences, or null if that key is absent.
            intent = new Intent(this, ChangePossword.class).putExtra("mobile", prefs.getString("mobile", null));
        } else {
            return;
        }
        startActivity(intent);
    }

    private void apigetdashboarddata() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);
        appApi.apigetdashboarddata(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        if (object.getString("status").equals("true")) {
                            // Cleared only after a true status, so a failed reply leaves the
                            // previous list in place.
                            homeModel.clear();
                            JSONArray result = object.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject game = result.getJSONObject(i);
                                homeModel.add(new HomeModel(game.getString("game_id"), game.getString("game_name"),
                                        game.getString("game_name_hindi"), game.getString("open_time"),
                                        game.getString("close_time"), game.getString("msg"),
                                        game.getString("msg_status"), game.getString("open_result"),
                                        game.getString("close_result"), game.getString("web_chart_url")));
                            }
                            rvhome.setAdapter(new HomeMainAdapter(Home.this, homeModel, "1", pDialog));
                            slideritems.clear();
                            // The games are already shown when the slider is read, so a missing
                            // slider key throws after the list is set and leaves the old banners
                            // in place.
                            JSONArray slides = object.getJSONArray("slider");
                            for (int i = 0; i < slides.length(); i++) {
                                slideritems.add(slides.getString(i));
                            }
                            slider.setAdapter(new MainSlideAdptr(Home.this, slideritems));
                        } else {
                            // A false status shows the server's msg; getString lets a boolean or a
                            // string true pass the check above.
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

    /**
     * Shows no progress dialog, unlike the dashboard load.
     */
    private void apiuserwalletbalance() {
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);
        appApi.apiuserwalletbalance(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        // A false status leaves the previous balance untouched and shows nothing.
                        if (object.getString("status").equals("true")) {
                            wallet_amt = object.getString("wallet_amt");
                            tvwallet.setText(wallet_amt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // HTTP 500 maps to the internal-server text, and every other failure maps to
                    // the 404 text.
                    Utility.showError(mainrelay, getString(response.code() == 500 ? R.string.internalserver : R.string.error404));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Utility.showError(mainrelay, getString(R.string.serverError));
            }
        });
    }
}

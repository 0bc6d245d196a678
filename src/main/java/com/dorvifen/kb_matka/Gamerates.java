/*
 * Shows payout rates for the game types, fetched from two endpoints. The "screen" intent extra
 * picks the layout. "1" shows rows rl2, rl6 and rl7 and requests both the main rates and the
 * starline rates; any other value hides those rows and requests only starline rates. Both requests
 * post just the app_key, read "status", and write each element of the "game_rates" array into
 * fixed TextViews as "low - high" pairs. Errors appear as red snackbars on mainrelay, and one
 * pDialog is shared by both calls.
 */
package com.dorvifen.kb_matka;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class Gamerates extends BaseActivity {

    /**
     * Created in onCreate and dismissed at once; apigamerates shows it, and the callbacks of both
     * requests may dismiss it.
     */
    ProgressDialog pDialog;
    RelativeLayout rl2,rl6,rl7,mainrelay;
    ImageView imgback;
    String userid;
    SharedPreferences prefs;
    TextView tvsinglevalue,tvjodivalue,tvsinglepana,tvdoublevalue,tvtriplepana,tvhalfsangam,tvfullsangam,tvspmotor,tvdpmotor;
    TextView tvstardig1,tvstardig2,tvstardig3,tvstardig4;
    /**
     * Retrofit service taken once from ApiClient and used by both requests.
     */
    APPApi appApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamerates);

        imgback=findViewById(R.id.imgback);
        tvdoublevalue=findViewById(R.id.tvdoublevalue);
        tvfullsangam=findViewById(R.id.tvfullsangam);
        tvspmotor=findViewById(R.id.tvspmotor);
        tvjodivalue=findViewById(R.id.tvjodivalue);
        tvtriplepana=findViewById(R.id.tvtriplepana);
        tvhalfsangam=findViewById(R.id.tvhalfsangam);
        tvsinglepana=findViewById(R.id.tvsinglepana);
        tvstardig1=findViewById(R.id.tvstardig1);
        tvstardig2=findViewById(R.id.tvstardig2);
        tvstardig3=findViewById(R.id.tvstardig3);
        tvstardig4=findViewById(R.id.tvstardig4);
        rl7=findViewById(R.id.rl7);
        rl2=findViewById(R.id.rl2);
        tvdpmotor=findViewById(R.id.tvdpmotor);
        mainrelay=findViewById(R.id.mainrelay);
        tvsinglevalue=findViewById(R.id.tvsinglevalue);
        rl6=findViewById(R.id.rl6);
        mainrelay=findViewById(R.id.mainrelay);

        pDialog = Utility.progressDialog(this);
        // The dialog starts hidden; it is shown only when apigamerates runs.
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        prefs = this.getSharedPreferences(
                "KBBazrInSharePrefs",Context.MODE_PRIVATE);
        // userid is read from the private preferences file, while these requests send only
        // app_key.
        userid = prefs.getString("userid", null);
        // getStringExtra returns null when no "screen" extra is set, so callers must pass one;
        // only the exact string "1" selects the full view.
        String screens= getIntent().getStringExtra("screen");
        if(screens.equals("1")){
            rl2.setVisibility(View.VISIBLE);
            rl6.setVisibility(View.VISIBLE);
            rl7.setVisibility(View.VISIBLE);
            // Both calls are enqueued together and their replies may arrive in either order; each
            // writes its own set of views.
            apigamerates();
            apistarlinegamerates();
        }else {
            rl7.setVisibility(View.GONE);
            rl6.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            apistarlinegamerates();
        }


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow reuses the activity's normal back handling.
                onBackPressed();
            }
        });

    }

    /**
     * Shows pDialog, posts the app key, and fills the seven main rate views from the reply.
     */
    private void apigamerates(){
        pDialog.show();
        JsonObject jsonObjectreq = new JsonObject();
        jsonObjectreq.addProperty("app_key",getString(R.string.app_key));
        appApi.apigamerates(jsonObjectreq).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    try {
                        JSONObject responseobject = new JSONObject(new Gson().toJson(response.body()));
                        // Dismissed as soon as the body parses and before status is checked, so
                        // the dialog closes on both the rates path and the msg path.
                        pDialog.dismiss();
                            if (responseobject.getString("status").equals("true")){
                                JSONArray data= responseobject.getJSONArray("game_rates");
                                // Every record writes the same views, so with several records the
                                // last one's values remain; an empty array leaves the layout's own
                                // text.
                                for (int i = 0; i<data.length(); i++){
                                    JSONObject objrecord = data.getJSONObject(i);
                                    // Each view joins val_1 and val_2 with " - ", so 10 and 95
                                    // give "10 - 95".
                                    tvsinglevalue.setText(objrecord.getString("single_digit_val_1") + " - "+  objrecord.getString("single_digit_val_2"));
                                    tvjodivalue.setText(objrecord.getString("jodi_digit_val_1") + " - "+  objrecord.getString("jodi_digit_val_2"));
                                    tvsinglepana.setText(objrecord.getString("single_pana_val_1") + " - "+  objrecord.getString("single_pana_val_2"));
                                        tvdoublevalue.setText(objrecord.getString("double_pana_val_1") + " - "+  objrecord.getString("double_pana_val_2"));
                                        tvtriplepana.setText(objrecord.getString("tripple_pana_val_1") + " - "+  objrecord.getString("tripple_pana_val_2"));
                                    tvhalfsangam.setText(objrecord.getString("half_sangam_val_1") + " - "+  objrecord.getString("half_sangam_val_2"));
                                    tvfullsangam.setText(objrecord.getString("full_sangam_val_1") + " - "+  objrecord.getString("full_sangam_val_2"));

                                }

                            }else {
                                // A status other than "true" shows the server's msg; a missing msg
                                // key throws and goes to the catch.
                                Snackbar snackbar = Snackbar.make(mainrelay, responseobject.getString("msg"), Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                                snackbar.show();
                            }
                    } catch (JSONException e) {
                        // Parse errors, including a null body that became "null", only close the
                        // dialog and log; nothing is shown to the user.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // HTTP 500 gets internalserver; every other unsuccessful code, not only 404,
                    // gets error404.
                    if (response.code() == 500) {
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
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit calls this for transport or conversion errors such as no connection or
                // a timeout, and it shows serverError.
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }

    /**
     * Starline variant: it does not show pDialog itself, fills four labelled views, and reports
     * parse errors with a snackbar instead of only logging them.
     */
    private void apistarlinegamerates(){
        JsonObject jsonObjectreq = new JsonObject();
        jsonObjectreq.addProperty("app_key",getString(R.string.app_key));
        appApi.apistarlinegamerates(jsonObjectreq).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    try {
                        JSONObject responseobject = new JSONObject(new Gson().toJson(response.body()));

                        // Logs the whole parsed reply at error level under the starlineresponse
                        // tag.
                        Log.e("starlineresponse",""+responseobject);
                            if (responseobject.getString("status").equals("true")){
                                JSONArray data= responseobject.getJSONArray("game_rates");
                                // As in apigamerates, the last record's values stay in the four
                                // views.
                                for (int i = 0; i<data.length(); i++){
                                    JSONObject objrecord = data.getJSONObject(i);
                                    // Each line is a fixed label followed by the pair, e.g. "*
                                    // Single Digit :-      10 - 95"; the padding spaces differ per
                                    // label.
                                    tvstardig1.setText("* Single Digit :-      "+ objrecord.getString("single_digit_val_1") + " - "+  objrecord.getString("single_digit_val_2"));
                                    tvstardig2.setText("* Single Panna :-   "+ objrecord.getString("single_pana_val_1") + " - "+  objrecord.getString("single_pana_val_2"));
                                    tvstardig3.setText("* Double Panna :- "+ objrecord.getString("double_pana_val_1") + " - "+  objrecord.getString("double_pana_val_2"));
                                    tvstardig4.setText("* Triple Panna :-     "+ objrecord.getString("tripple_pana_val_1") + " - "+  objrecord.getString("tripple_pana_val_2"));



                                }

                            }else {
                                Snackbar snackbar = Snackbar.make(mainrelay, responseobject.getString("msg"), Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                                snackbar.show();
                            }
                    } catch (JSONException e) {
                        // Unlike apigamerates, a parse failure here shows internalserver.
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 500) {
                        // Dismisses the shared pDialog, which apigamerates opened when screen is
                        // "1".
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
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Same serverError handling as apigamerates, also dismissing the shared dialog.
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }


}

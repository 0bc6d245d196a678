/*
 * Loads the list of notices from the server and shows them in a vertical RecyclerView, with a
 * progress dialog during the request and a red Snackbar for each kind of failure. onCreate binds
 * the views, reads the stored user id from the same preference file the OTP screen writes, and
 * then calls apigetnotification once. That method clears the shared notificationModels list and
 * posts only the app key. On a "true" status it fills the list from the "notices" array and
 * attaches a new adapter; otherwise it shows a Snackbar for the refusal, a 500, another HTTP error
 * or a transport failure.
 */
package com.dorvifen.kb_matka;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Adapter.NoticationAdapter;
import com.dorvifen.kb_matka.Model.NotificationModel;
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

public class Notification extends BaseActivity {
    RecyclerView rvfundhistory;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ImageView tvdata,imgback;
    APPApi appApi;
    String userid;
    /**
     * Created once in onCreate and reused by every reload; it is shown before each request and
     * dismissed on every branch of the callback.
     */
    ProgressDialog pDialog;
    /**
     * The same list instance is cleared and refilled on each load, and each new adapter is handed
     * this instance.
     */
    ArrayList<NotificationModel> notificationModels = new ArrayList<>();
    String back = "";
    RelativeLayout mainrelay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        imgback = findViewById(R.id.imgback);
        back = getIntent().getStringExtra("back");
        mSwipeRefreshLayout =findViewById(R.id.swipeToRefresh);
        appApi = ApiClient.getClient();
        tvdata = findViewById(R.id.tvdata);
        mainrelay = findViewById(R.id.mainrelay);
        rvfundhistory = findViewById(R.id.rvfundhistory);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this ,LinearLayoutManager.VERTICAL,false));
        SharedPreferences sharedPreferences = getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("userid",null);
        pDialog = Utility.progressDialog(this);
        // Dismissed right after creation so it stays hidden until apigetnotification shows it for
        // the request.
        pDialog.dismiss();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setRefreshing(false);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first load runs only after the views, the API client and the dialog are set up,
        // because the callback uses all three.
        apigetnotification();
    }
    public  void apigetnotification(){
        // Clearing first makes a repeat call start from zero rows instead of appending the new
        // notices after the old ones; the adapter already attached, if any, is told its data
        // changed.
        notificationModels.clear();
        if (rvfundhistory.getAdapter() != null) rvfundhistory.getAdapter().notifyDataSetChanged();
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key",getString(R.string.app_key));
        appApi.apigetnotification(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Gson turns the body back into text so org.json can read it; a null body
                        // becomes the text "null", which JSONObject rejects with a JSONException
                        // that lands in the catch below.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (jsonObject.getString("status").equals("true")) {
                            tvdata.setVisibility(View.GONE);
                            JSONArray jsonArray =jsonObject.getJSONArray("notices");
                            // Every notice needs both msg and insert_date; if one lacks either,
                            // getString throws, the catch only logs, and no new adapter is
                            // attached for that load. With three notices where the second lacks
                            // insert_date, the first is added and the loop stops there.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                notificationModels.add(new NotificationModel(
                                        jsonObject1.getString("msg"),
                                        jsonObject1.getString("insert_date")
                                ));
                            }
                            // A fresh adapter is built on each successful load rather than
                            // refreshing the old one.
                            NoticationAdapter adapter = new NoticationAdapter(Notification.this,notificationModels);
                            rvfundhistory.setAdapter(adapter);
                        }else{
                            // tvdata acts as the empty-state image: hidden on success, shown when
                            // the server refuses, and left as it was on HTTP or network errors.
                            tvdata.setVisibility(View.VISIBLE);
                            Snackbar snackbar = Snackbar.make(mainrelay,jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }

                    } catch (
                            JSONException e) {
                        // The dialog must be dismissed here too, because the exception may be
                        // thrown before the dismiss at the top of the try runs.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar bar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                            bar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            bar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar bar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                            bar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            bar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when the request never produced a usable response, such as no
                // connection, a timeout or a body the converter could not read.
                Snackbar bar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                        bar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        bar.show();
                        pDialog.dismiss();
            }
        });
    }
}

/*
 * Notice board screen: on creation it posts the app key to the notice endpoint, turns each entry
 * of the returned notices array into a NoticeModel, and shows the list in a vertical RecyclerView
 * through NoticeAdapter. The same response supplies mobile_no, which the floating WhatsApp button
 * reads to open a chat link; until then the button does nothing. A progress dialog covers the
 * request, and red snackbars on mainrelay report error statuses, HTTP errors and failed calls.
 */
package com.dorvifen.kb_matka;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Adapter.NoticeAdapter;
import com.dorvifen.kb_matka.Model.NoticeModel;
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

public class Notice extends BaseActivity {
    ImageView imgback;
    FloatingActionButton fabwhatapp;
    SharedPreferences prefs;
    ProgressDialog pDialog;
    String userid;
    RecyclerView rvfundhistory;
    /**
     * Created once with the activity and only appended to by the response callback before being
     * handed to the adapter.
     */
    ArrayList<NoticeModel> noticeModel= new ArrayList<>();
    APPApi appApi;
    RelativeLayout mainrelay;
    String mobile_no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        imgback=findViewById(R.id.imgback);
        fabwhatapp=findViewById(R.id.fabwhatapp);
        mainrelay=findViewById(R.id.mainrelay);
        rvfundhistory=findViewById(R.id.rvfundhistory);
        // Tells RecyclerView that changes to its content do not change its own size, so it can
        // skip relaying out the container.
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        // The dialog is dismissed straight away so it stays hidden until apigetnotice shows it for
        // the request.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE);
        userid=prefs.getString("userid",null);
        // Started before the button listener is attached; mobile_no is read only on tap, after the
        // callback may have set it.
        apigetnotice();
        fabwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatappcall();
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * mobile_no is null until apigetnotice succeeds; a tap before then has no number to open.
     */
    public void whatappcall() {
        if (mobile_no == null) return;

        String url = "https://api.whatsapp.com/send?phone="+ mobile_no;
        try {
            PackageManager pm = getPackageManager();
            // getPackageInfo acts as the install check: it throws NameNotFoundException when
            // com.whatsapp is absent, which leads to the toast instead of the intent.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);

            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Posts only app_key and reads the reply as {status, mobile_no, notices:[{notice_title,
     * notice_msg, notice_date, insert_date}], msg}.
     */
    private void apigetnotice() {
        pDialog.show();
        JsonObject jsonObject= new JsonObject();
        jsonObject.addProperty("app_key",getString(R.string.app_key));

        appApi.apigetnotice(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (jsonObject.getString("status").equals("true")) {
                            pDialog.dismiss();
                            JSONArray jsonArray = jsonObject.getJSONArray("notices");
                            // Read before the loop, so a missing mobile_no throws JSONException
                            // and the list is never built even when notices are present.
                            mobile_no = jsonObject.getString("mobile_no");


                            // Each notice needs all four fields; one missing field aborts the
                            // loop, and since the adapter is set after it, no notice is shown, not
                            // even those already added.
                            for (int i=0; i<jsonArray.length();i++){
                                JSONObject object=jsonArray.getJSONObject(i);
                                noticeModel.add(new NoticeModel(object.getString("notice_title"),
                                        object.getString("notice_msg"),
                                        object.getString("notice_date"),
                                        object.getString("insert_date")));
                            }
                            // A new adapter is created over the shared list; an empty notices
                            // array yields an empty list.
                            NoticeAdapter noticeAdapter = new NoticeAdapter(Notice.this, noticeModel);
                            rvfundhistory.setAdapter(noticeAdapter);

                        }
                        else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // 500 maps to internalserver; any other non-2xx code, such as 401, gets the
                    // error404 text.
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
                // Covers calls that produced no usable HTTP response, such as a dropped
                // connection.
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}

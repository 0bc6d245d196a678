/*
 * Shows a how-to-play page. On creation it posts the app key to the apihowtoplay endpoint, renders
 * the returned HTML in a WebView and shows the returned video link as tappable text. The fields
 * howtoplaycontent and video_link are written only by the response callback, and the link's click
 * listener reads video_link, so a tap before the response arrives does nothing. A progress dialog
 * covers the request and is dismissed in the callback, while errors appear as red snackbars on the
 * root layout.
 */
package com.dorvifen.kb_matka;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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

public class Howtoplay extends BaseActivity {
    WebView tvjobcontent1;
    TextView tvlink;
    /**
     * Both start empty and are overwritten by the response callback; the link listener treats an
     * empty video_link as not yet loaded.
     */
    String howtoplaycontent="",video_link="";
    APPApi appApi;
    String userid;
    ImageView imgback;
    RelativeLayout mainrelay;
    SharedPreferences prefs;
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtoplay);
        tvjobcontent1=findViewById(R.id.tvjobcontent1);
        tvlink=findViewById(R.id.tvlink);
        mainrelay=findViewById(R.id.mainrelay);
        // The dialog is dismissed at once so it stays hidden until apihowtoplay calls show() for
        // the request.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        // This is the same preferences file the login screen writes to after sign-in, so userid is
        // the id stored there, or null if no login has been saved.
        prefs = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE);
        userid=prefs.getString("userid",null);
        imgback=findViewById(R.id.imgback);


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // video_link starts as an empty string and is filled only after a successful
                // response; a tap before then has no link to open.
                if (video_link.isEmpty()) return;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(video_link));
                startActivity(i);
            }
        });

        // Called last, after the views and listeners are set up, because the callback writes into
        // tvjobcontent1 and tvlink.
        apihowtoplay();
    }

    /**
     * Posts a body holding only app_key and reads the reply as {status,
     * content:[{how_to_play_content, video_link}], msg}.
     */
    private void apihowtoplay() {
        pDialog.show();
        JsonObject jsonObject= new JsonObject();
        jsonObject.addProperty("app_key",getString(R.string.app_key));

        appApi.apihowtoplay(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Re-serialises the Gson tree to text and parses it with org.json so
                        // fields can be read by name; a missing field throws JSONException, which
                        // hides the dialog and shows no message.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // Status is compared as text, and getString turns a JSON boolean true into
                        // "true", so both a boolean and a string pass.
                        if (jsonObject.getString("status").equals("true")) {
                            pDialog.dismiss();
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            // Each element overwrites both fields and reloads both views, so with
                            // several entries only the last one stays shown, and an empty array
                            // leaves the page blank and the link inert.
                            for (int i=0; i<jsonArray.length();i++){
                                JSONObject object=jsonArray.getJSONObject(i);
                               howtoplaycontent=object.getString("how_to_play_content");
                               video_link=object.getString("video_link");
                                // Unlike loadData, this takes the HTML string without
                                // URL-encoding, so characters such as # or % in the content need
                                // no escaping.
                                tvjobcontent1.loadDataWithBaseURL(null,howtoplaycontent, "text/html", "utf-8", null);
                                tvlink.setText(video_link);

                            }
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
                    // Only 500 gets its own message; any other non-2xx code, for example 401 or
                    // 403, falls through to the error404 text.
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
                // Reached when no usable HTTP response arrives, such as on a connection failure or
                // a body that cannot be converted.
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}

/*
 * Shows contact channels fetched from the server and opens them on tap. onCreate binds every view
 * and listener, then apigetcontactdetails posts app_key and the stored user id and, on a "true"
 * status, fills the mobile, WhatsApp, email and social-link fields along with the visible phone
 * and email texts. Those fields are the state shared with the click listeners, which read them at
 * tap time and pass them to callsend, whatappcall, emailsend or an ACTION_VIEW intent. Error
 * replies only show a red snackbar on mainrelay and leave the fields as they were.
 */
package com.dorvifen.kb_matka;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactusActivity extends BaseActivity {
    ImageView imgback,imgyoutube,imginstagram,imgtwitter,imgfacebook,imggoogleplus;
    LinearLayout mainrelay;
    TextView tvmobile,tvemail,tvemail2,tvmobile2,tvwhatappnuber;
    String userid,username,mobile,email,address;
    ProgressDialog pDialog;
    APPApi appApi;
    /**
     * Set only by a response whose status is "true" and null until then; a later successful
     * request would overwrite them.
     */
    String mobile_1,mobile_2,email_1,email_2,whatsapp_no,youtube,instagram,twitter,facebook,google_plus;
    LinearLayout rlmobile1;
    RelativeLayout rlmobile2;
    LinearLayout rlwhatapp;
    LinearLayout rlemail1;
    RelativeLayout rlemail2;
    TextView tvsocil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        mainrelay = findViewById(R.id.mainrelay);
        tvmobile = findViewById(R.id.tvmobile);
        tvmobile2 = findViewById(R.id.tvmobile2);
        rlmobile1 = findViewById(R.id.rlmobile1);
        rlmobile2 = findViewById(R.id.rlmobile);
        rlemail1 = findViewById(R.id.rlemail1);
        rlemail2 = findViewById(R.id.rlemail);
        imgyoutube = findViewById(R.id.imgyoutube);
        imginstagram = findViewById(R.id.imginstagram);
        imgfacebook = findViewById(R.id.imgfacebook);
        imgtwitter = findViewById(R.id.imgtwitter);
        imggoogleplus = findViewById(R.id.imggoogleplus);
        appApi = ApiClient.getClient();
        imgback = findViewById(R.id.imgback);
        tvwhatappnuber = findViewById(R.id.tvwhatappnuber);
        tvemail = findViewById(R.id.tvemail);
        tvemail2 = findViewById(R.id.tvemail2);
        rlwhatapp = findViewById(R.id.rlwhatapp);
        tvsocil = findViewById(R.id.tvsocil);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The dialog is dismissed right after creation; apigetcontactdetails shows it when its
        // request starts, and each of its response paths dismisses it.
        pDialog = Utility.progressDialog(ContactusActivity.this);
        pDialog.dismiss();
        //User session
        SharedPreferences user_sharedPreferences = getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE);
        // Of these session values only userid is used further, as the user_id in the contact
        // request.
        userid = user_sharedPreferences.getString("userid", null);
        username = user_sharedPreferences.getString("user_name", null);
        mobile = user_sharedPreferences.getString("mobile", null);
        email = user_sharedPreferences.getString("email", null);
        // The social links stay null until the contact request succeeds; a tap before then has
        // no link to open.
        imgyoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (youtube == null) return;
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(youtube));
                startActivity(in);
            }
        });
        imgtwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twitter == null) return;
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(twitter));
                startActivity(in);
            }
        });
        imginstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instagram == null) return;
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(instagram));
                startActivity(in);
            }
        });
        imgfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facebook == null) return;
                // opens the link through Chrome
                Uri uri = Uri.parse("googlechrome://navigate?url=" + facebook);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });
        imggoogleplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (google_plus == null) return;
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(google_plus));
                startActivity(in);
            }
        });
        rlmobile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read when the row is tapped, not when the listener is set, so it
                // reflects the latest response.
                callsend(mobile_1);
            }
        });
        rlmobile2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                callsend(mobile_2);
            }
        });
        rlwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
              whatappcall(whatsapp_no);
            }
        });
        rlemail1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                emailsend(email_1);
            }
        });
        rlemail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                emailsend(email_2);
            }
        });
    // Started only after every view is bound, since its callback writes straight into tvmobile,
    // tvemail and the other text views.
    apigetcontactdetails();
    }
    /**
     * Opens a chooser for a plain-text message to the given address with the app name as subject.
     * setType clears the mailto data set just above, so apps are matched by the text/plain type
     * alone. Once the chooser starts, finish() closes this screen; if no activity is found, a
     * toast shows and the screen stays.
     */
    public void emailsend(String email) {
        Log.e("emailsend","    "+email);
        String[] TO = {email};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Email message goes here");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            finish();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ContactusActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }
    public void whatappcall(String number)
    {
        String url = "https://api.whatsapp.com/send?phone="+number;
        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e)
        {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Places the call directly with ACTION_CALL rather than opening the dialer, which needs the
     * CALL_PHONE runtime permission; request code 1 identifies that permission request.
     */
    public void callsend(String number)
    {
        Intent callIntent = new Intent(Intent.ACTION_CALL);                                         //Intent action and set setData for makes a phone call
        callIntent.setData(Uri.parse("tel:"+number));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without the permission it is asked for, and the number is tapped again once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        startActivity(callIntent);
    }
    /**
     * Posts app_key and user_id and sorts the reply into four outcomes: a 2xx body, an HTTP 500,
     * any other unsuccessful code, and a transport failure. Each path dismisses pDialog.
     */
    public void apigetcontactdetails()
    {
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", getString(R.string.app_key));
        jsonObject.addProperty("user_id",userid);
        appApi.apigetcontactdetails(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()) {
                    try {
                        // Keys are read one by one, so a missing key throws JSONException partway:
                        // if mobile_1 were absent, whatsapp_no, email_1, email_2 and facebook
                        // would already hold new values, the rest and every text view would be
                        // untouched, and only the dialog is dismissed with no message shown.
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (object.getString("status").equals("true")) {
                            pDialog.dismiss();
                            whatsapp_no = object.getString("whatsapp_no");
                            email_1 = object.getString("email_1");
                            email_2 = object.getString("email_2");
                            facebook = object.getString("facebook");
                            mobile_1 = object.getString("mobile_1");
                            mobile_2 = object.getString("mobile_2");
                            google_plus = object.getString("google_plus");
                            instagram = object.getString("instagram");
                            twitter = object.getString("twitter");
                            youtube = object.getString("youtube");
                            // Only the phone, WhatsApp and email texts are displayed; the social
                            // links are kept for the icon taps alone.
                            tvmobile.setText(mobile_1);
                            tvmobile2.setText(mobile_2);
                            tvwhatappnuber.setText(whatsapp_no);
                            tvemail.setText(email_1);
                            tvemail2.setText(email_2);
                        } else
                        {
                            pDialog.dismiss();
                            // Any status other than "true" shows the server's msg; if msg is
                            // missing, getString throws and the catch below dismisses the dialog
                            // with no message shown.
                            Snackbar snackbar = Snackbar.make(mainrelay, object.getString("msg"), Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
                else if(response.code()==500)
                {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
                else
                {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no HTTP response was received or it could not be converted into a
                // JsonObject.
                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}

/*
 * Final step of sign-up: collects the one-time code for a mobile number and submits it together
 * with the account details to complete registration. The name, email, mobile, password and
 * security pin arrive as intent extras and are sent again, with the code, from the pin view's
 * listener. On a "true" reply the returned user fields are saved to the "KBBazrInSharePrefs"
 * preferences and Home is started; on a refusal the pin is shaken and cleared, and the resend link
 * is shown. Resending posts only the mobile and, if accepted, locks the link behind a 20-second
 * countdown. Both requests share the progressDialog field and report through barview.
 */
package com.dorvifen.kb_matka;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.goodiebag.pinview.Pinview;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.GoogleProgressDialog;
import com.dorvifen.kb_matka.Utility.NetworkCheck;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpActivity extends AppCompatActivity {
    Pinview otp_pin;
    TextView mob_no,resent_otp;
    /**
     * Holds the last code read from the pin view when its listener fires.
     */
    String OtpVerify;
    RelativeLayout relative_layout;
    /**
     * Replaced by a new instance on each request; see setProgressDialog.
     */
    GoogleProgressDialog progressDialog;
    String name,email,mobile,password,pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);
        resent_otp=findViewById(R.id.resent_otp);
        otp_pin=findViewById(R.id.otp);
        mob_no=findViewById(R.id.mob_no);
        relative_layout=findViewById(R.id.relative_layout);

        // All five values are read through getExtras(), so the screen must be started with a
        // bundle carrying them; mobile is used at once to build the masked number.
        Intent intent=getIntent();
        name=intent.getExtras().getString("name");
        email=intent.getExtras().getString("email");
        mobile=intent.getExtras().getString("mobile");
        password=intent.getExtras().getString("pass");
        pin=intent.getExtras().getString("pin");

        mob_no.setText(mobile.substring(mobile.length() - 10,2)+"-"+"XXX"+"-"+"XXX"+"-"+mobile.substring(mobile.length() - 2,10));
        // The listener builds and sends the whole registration request, so entering the code is
        // what submits it.
        otp_pin.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                OtpVerify=otp_pin.getValue().toString();
                // The server checks the OTP that it sent to the mobile as part of the registration.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                // The resend link is hidden while the code is checked; it comes back only when the
                // server refuses the code or refuses a resend.
                resent_otp.setVisibility(View.GONE);
                // Every sign-up field is repeated because this one call both checks the code and
                // completes the registration.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key",getString(R.string.app_key));
                jsonObject.addProperty("name",name);
                jsonObject.addProperty("email",email);
                jsonObject.addProperty("mobile",mobile);
                jsonObject.addProperty("password",password);
                jsonObject.addProperty("security_pin",pin);
                jsonObject.addProperty("otp",OtpVerify);
                registeration(jsonObject);
            }
        });
        // Resending sends just the app key and mobile and leaves any code already typed untouched.
        resent_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key",getString(R.string.app_key));
                jsonObject.addProperty("mobile",mobile);
                rsendOtp(jsonObject);
            }
        });
    }
    @Override
    public void onBackPressed()
    {
        // Back navigation is disabled on this screen
    }
    /**
     * The dialog is shown before the connection check, so the offline branch has to dismiss it as
     * well; both callback paths dismiss it before anything else.
     */
    private void rsendOtp(JsonObject object) {
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            Call<JsonObject> call = ApiClient.getClient().resendOtp(object);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        // A non-successful HTTP response has a null body here, which becomes
                        // "null" and fails parsing, so it surfaces as the serverError message.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getString("status").equals("true")) {
                            // 20000 ms with a 1000 ms tick counts down in whole seconds by integer
                            // division, e.g. 15400 ms left shows "15 Second to Resend"; the link
                            // stays disabled until onFinish turns it back on.
                            new CountDownTimer(20000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    resent_otp.setEnabled(false);
                                    resent_otp.setText(""+millisUntilFinished / 1000+" Second to Resend");

                                }

                                public void onFinish() {
                                    resent_otp.setEnabled(true);
                                    resent_otp.setText("RESEND OTP");
                                }

                            }.start();
                        }
                        else if(jsonObject.getString("status").equals("false")) {
                            resent_otp.setVisibility(View.VISIBLE);
                            barview(jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        barview(getString(R.string.serverError));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    barview(t.getMessage());
                }
            });
        } else {
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");
        }
    }

    /**
     * Same request and error handling as rsendOtp, but the success path stores the session fields
     * and moves on to Home.
     */
    private void registeration(JsonObject object) {
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            Call<JsonObject> call = ApiClient.getClient().signIn(object);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // The reply must contain mobile, email, user_id, user_name and
                        // security_pin; if one is missing, getString throws before apply, so
                        // nothing is saved, Home is not started and serverError is shown.
                        if (jsonObject.getString("status").equals("true")) {
                            Intent intent = new Intent(OtpActivity.this, Home.class);
                            SharedPreferences sharedPreferences=getSharedPreferences("KBBazrInSharePrefs",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=sharedPreferences.edit();
                            editor.putString("mobile",jsonObject.getString("mobile"));
                            editor.putString("email",jsonObject.getString("email"));
                            // Saved under "userid", the key the notification screen reads back.
                            editor.putString("userid",jsonObject.getString("user_id"));
                            editor.putString("user_name",jsonObject.getString("user_name"));
                            editor.putString("security_pin",jsonObject.getString("security_pin"));
                            // The notification status is reset to "0" on every successful
                            // registration.
                            editor.putString("notification_status","0");
                            editor.apply();
                            startActivity(intent);
                        }
                        else {
                            // Refused, most often for a wrong OTP: it can be typed again or resent.
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                            resent_otp.setVisibility(View.VISIBLE);
                            // A single 500 ms vibration: API 26 and later need a VibrationEffect,
                            // while older versions take the duration directly.
                            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                //deprecated in API 26
                                v.vibrate(500);
                            }
                            Animation animShake = AnimationUtils.loadAnimation(OtpActivity.this, R.anim.shake);
                            otp_pin.startAnimation(animShake);
                            // The pin is emptied after the shake so the next code starts from the
                            // first box.
                            otp_pin.setValue("");
                            barview(jsonObject.getString("msg"));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        barview(getString(R.string.serverError));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    barview(t.getMessage());
                }
            });
        } else {
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");
        }
    }
    /**
     * Each call makes a new dialog and overwrites the field, so the callbacks dismiss whichever
     * dialog was created last.
     */
    private void setProgressDialog() {

        progressDialog=new GoogleProgressDialog(this);
        progressDialog.show();
    }

    /**
     * Shared message helper that shows a long Snackbar with a black_dark background on the root
     * layout. It displays server msg texts, throwable messages and the fixed offline text.
     */
    public void barview(String msg){
        Snackbar bar=Snackbar.make(relative_layout,msg, Snackbar.LENGTH_LONG);
        bar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
        bar.show();
    }
}

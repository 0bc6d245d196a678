/*
 * Second step of an OTP-based reset. It takes the mobile number from the launching intent, shows
 * it masked, and sends the pin to the server once the Pinview reports it entered. verifyOtp and
 * rsendOtp follow one pattern: open a fresh progress dialog, check connectivity, enqueue a
 * Retrofit call, then branch on the string "status" in the JSON reply. A passing verification
 * hands mobile and the entered OTP to ChangePasswordActivity and closes this screen. A failing one
 * clears the pin and reveals the resend link, whose successful use starts a 20-second lockout.
 */
package com.dorvifen.kb_matka;

import android.content.Context;
import android.content.Intent;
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

public class EnterOtp extends AppCompatActivity {

    TextView resent_otp, mob_no;
    Pinview otp_pin;
    /**
     * OtpVerify keeps the last entered pin so the success callback can forward it; mobile is set
     * once in onCreate and reused by every request.
     */
    String OtpVerify, mobile;
    /**
     * setProgressDialog replaces this on each request; callbacks dismiss whichever instance the
     * field holds when they run.
     */
    GoogleProgressDialog progressDialog;
    RelativeLayout relative_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);
        resent_otp = findViewById(R.id.resent_otp);
        otp_pin = findViewById(R.id.otp);
        mob_no =  findViewById(R.id.mob_no);
        relative_layout = findViewById(R.id.relative_layout);

        Intent intent = getIntent();
        // getExtras() is used directly, so the activity depends on being started with a "mobile"
        // extra, as GetOtpActivity does.
        mobile = intent.getExtras().getString("mobile");
        // The end indexes are fixed at 2 and 10. For a ten-character number such as 9876543210 the
        // start indexes are 0 and 8, giving "98-XXX-XXX-10".
        mob_no.setText("" + mobile.substring(mobile.length() - 10, 2)+ "-XXX-XXX-"+ mobile.substring(mobile.length() - 2, 10 ));

        otp_pin.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // Pinview calls this after pin entry; the request carries app_key, the mobile from
                // the intent and the pin just read.
                OtpVerify = otp_pin.getValue().toString();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key", getString(R.string.app_key));
                jsonObject.addProperty("mobile", mobile);
                jsonObject.addProperty("otp", OtpVerify);
                verifyOtp(jsonObject);
            }
        });

        resent_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend posts the same app_key and mobile but no otp field.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key", getString(R.string.app_key));
                jsonObject.addProperty("mobile",mobile);
                rsendOtp(jsonObject);
            }
        });
    }

    /** The server checks the OTP that was sent to the mobile; only then does the reset screen open. */
    private void verifyOtp(JsonObject jsonObject) {
        // Opened before the connectivity test so that both branches can dismiss it.
        setProgressDialog();
        if (NetworkCheck.isConnected( this )) {
            ApiClient.getClient().verifyOtp(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        // The Gson body is turned back into text and parsed with org.json. A null
                        // body becomes the text "null", which JSONObject rejects, so it lands in
                        // the catch below.
                        JSONObject jsonObject1 = new JSONObject(new Gson().toJson(response.body()));
                        // getString turns a JSON boolean true into "true", so either form passes;
                        // a missing status key throws and shows serverError.
                        if (jsonObject1.getString("status").equals("true")) {

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is closed through the root layout's window token before
                            // the next screen opens.
                            imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                            resent_otp.setVisibility(View.GONE);
                            Intent intent = new Intent(EnterOtp.this, ChangePasswordActivity.class);
                            intent.putExtra("mobile", mobile);
                            // The verified pin travels with the mobile, and finish() removes this
                            // screen from the back stack.
                            intent.putExtra("otp", OtpVerify);
                            startActivity(intent);
                            finish();
                        } else {

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                            // A rejected pin makes the resend link visible so a new code can be
                            // requested.
                            resent_otp.setVisibility(View.VISIBLE);

                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            // VibrationEffect exists from API 26 (O); older devices use the plain
                            // millisecond overload, both for 500 ms.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(500);
                            }
                            Animation shake = AnimationUtils.loadAnimation(EnterOtp.this, R.anim.shake);
                            otp_pin.startAnimation(shake);
                            // Clearing the Pinview lets a fresh pin be typed, which fires
                            // onDataEntered again and sends a new verification.
                            otp_pin.setValue("");
                            barview(jsonObject1.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Also reached when the reply lacks "msg" on the failure path.
                        barview(getString(R.string.serverError));
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    barview(t.getMessage());
                }
            });
        }else{
            // Offline, no call is made and the dialog opened above is closed at once.
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");
        }
    }

    /**
     * Asks the server to send a new code; on success the link counts down before it can be pressed
     * again.
     */
    private void rsendOtp( JsonObject jsonObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected( this )) {
            ApiClient.getClient().resendOtp(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject1 = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject1.getString("status").equals("true")) {
                            // 20000 ms in total with a 1000 ms tick. Integer division shows whole
                            // seconds, so 14600 ms left reads "14 Second to Resend". Each tick
                            // keeps the link disabled, and onFinish re-enables it and restores its
                            // label.
                            new CountDownTimer(20000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    resent_otp.setEnabled(false);
                                    resent_otp.setText(millisUntilFinished / 1000 + " Second to Resend");
                                }
                                public void onFinish() {
                                    resent_otp.setEnabled(true);
                                    resent_otp.setText("RESEND OTP");
                                }
                            }.start();

                        } else if (jsonObject1.getString("status").equals("false")) {
                            // A status other than "true" or "false" shows nothing at all.
                            resent_otp.setVisibility(View.VISIBLE);
                            barview(jsonObject1.getString("msg"));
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
        }else{
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");
        }
    }

    /**
     * Each call builds a new dialog and overwrites the field.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }
    /**
     * Not calling super makes the back button do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * Long snackbar on the root layout with a dark background; it shows server msg text, Throwable
     * messages and the offline notice.
     */
    public void barview(String message) {
        Snackbar snackbar = Snackbar.make(relative_layout, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }
}

/*
 * Asks for a numeric PIN and compares it with the security_pin held in preferences, then carries
 * out the action the launching intent asked for. Keypad buttons feed characters into a PFCodeView,
 * which reports completion through mCodeListener. On a match, the "screen" extra selects the
 * action: "1" opens Home, "2" posts a withdrawal request, and any other value posts a wallet
 * transfer. A wrong PIN clears the entry, vibrates and shakes the code view. A WhatsApp link to
 * the stored support number is also offered.
 */
package com.dorvifen.kb_matka;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.Utility;
import com.dorvifen.kb_matka.views.PFCodeView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecurityPin extends BaseActivity {

    private final boolean mIsCreateMode;
    private PFCodeView mCodeView;
    private View mDeleteButton;
    RelativeLayout rl1, mainrelay;
    SharedPreferences prefs;
    /**
     * point, paymentmethod, screen and note come from intent extras; security_pin, userid and
     * whatappnumber come from preferences.
     */
    String security_pin, userid, point, whatappnumber, paymentmethod, screen, note;
    TextView tvnumber, button_left;
    APPApi appApi;
    ProgressDialog pDialog;
    /**
     * One request body held as a field and filled by whichever API method runs, so properties
     * added by an earlier call stay in it for the next.
     */
    JsonObject internalObject = new JsonObject();

    public SecurityPin() {
        mIsCreateMode = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_pin);
        mainrelay = findViewById(R.id.mainrelay);
        tvnumber = findViewById(R.id.tvnumber);
        rl1 = findViewById(R.id.rl1);

        prefs = getSharedPreferences("KBBazrInSharePrefs",
                MODE_PRIVATE);
        // If no PIN is stored this is null, and no entered code can ever match it.
        security_pin = prefs.getString("security_pin", null);
        userid = prefs.getString("userid", null);
        whatappnumber = prefs.getString("whatappnumber", null);
        tvnumber.setText(whatappnumber);

        // For the transfer flow this extra carries the recipient's mobile number; see
        // apiusertransferwalletbalance.
        paymentmethod = getIntent().getStringExtra("paymentmethod");
        point = getIntent().getStringExtra("point");
        screen = getIntent().getStringExtra("screen");
        note = getIntent().getStringExtra("note");
        // The "screen" extra must be present or this throws. Screen "1" marks a pending PIN check
        // in preferences; a correct PIN removes the mark.
        if(screen.equals("1")){
            SharedPreferences.Editor editor = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE).edit();
            editor.putString("pinenter", "1");
            editor.apply();

        }

        mCodeView = findViewById(R.id.code_view);
        // Number keys must be wired before the code listener so every digit reaches mCodeView.
        initKeyViews();

        mDeleteButton = findViewById(R.id.button_delete);
        button_left = findViewById(R.id.button_left);

        mDeleteButton.setOnClickListener(mOnDeleteButtonClickListener);
        mDeleteButton.setOnLongClickListener(mOnDeleteButtonOnLongClickListener);

        // mCodeView calls back onCodeCompleted once the full code is entered.
        mCodeView.setListener(mCodeListener);

        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCode();
            }
        });
        appApi = ApiClient.getClient();
        pDialog = Utility.progressDialog(SecurityPin.this);
        pDialog.dismiss();

        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatappcall();
            }
        });
        tvnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatappcall();
            }
        });
    }

    /**
     * All ten digit buttons, 0 to 9, share one listener, which reads the digit from the button's
     * own label.
     */
    private void initKeyViews() {
        findViewById(R.id.button_5).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_6).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_7).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_0).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_1).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_2).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_3).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_4).setOnClickListener(mOnKeyClickListener);

        findViewById(R.id.button_8).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_9).setOnClickListener(mOnKeyClickListener);
    }

    private final View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString();

                // Check the text length.
                // Ignore long strings such as "abc", "ABC".
                if (text.length() != 1) return;

                // The entered-character count returned here decides whether the delete and clear
                // buttons are shown.
                int count = mCodeView.input(text);
                configureRightButton(count);
            }
        }
    };

    /**
     * Removes one character and updates the delete and clear buttons from the new count.
     */
    private final View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int count = mCodeView.delete();
            configureRightButton(count);
        }
    };

    /**
     * Clears the whole code and hides both buttons; returning true consumes the long press so the
     * single-delete click does not also fire.
     */
    private final View.OnLongClickListener mOnDeleteButtonOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mCodeView.clearCode();
            configureRightButton(0);
            return true;
        }
    };

    private final PFCodeView.OnPFCodeListener mCodeListener = new PFCodeView.OnPFCodeListener() {
        @Override
        public void onCodeCompleted(String code) {


            Log.e("code", "    "+ screen+ "    "+ paymentmethod+ "          "+point);
            // Plain string comparison with the stored PIN; "1234" matches only the stored text
            // "1234".
            if (code.equals(security_pin)) {
                SharedPreferences.Editor editor = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE).edit();
                editor.remove("pinenter");
                editor.apply();
                // Route by the screen extra: "1" goes to Home, "2" requests a withdrawal, and
                // anything else, including an empty string, runs a wallet transfer.
                if (screen.equals("1")) {

                    Intent intent = new Intent(SecurityPin.this, Home.class);
                    startActivity(intent);
                } else if (screen.equals("2")) {

                    apiuserwithdrawfundrequest();
                } else {
                    apiusertransferwalletbalance();
                }

            } else {
                // Wrong PIN: clear the entry, vibrate for 500 ms, and shake the code view.
                cleanCode();
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // API 26 and later need a VibrationEffect; older versions take the duration
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(500);
                }
                Animation shake = AnimationUtils.loadAnimation(SecurityPin.this, R.anim.shake);
                mCodeView.startAnimation(shake);
            }
        }

        @Override
        public void onCodeNotCompleted(String code) {
        }
    };

    /**
     * A count of zero hides both the delete and the clear button; one or more shows them.
     */
    private void configureRightButton(int count) {
        if (count > 0) {
            // Show the delete icon button.
            mDeleteButton.setVisibility(View.VISIBLE);
            button_left.setVisibility(View.VISIBLE);
        } else {
            mDeleteButton.setVisibility(View.GONE);
            button_left.setVisibility(View.GONE);
        }
    }

    private void cleanCode() {
        mCodeView.clearCode();
    }




    /**
     * Sends user_id, payment_method, app_key and request_amount (the point extra) to the
     * withdrawal endpoint.
     */
    private void apiuserwithdrawfundrequest() {

        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("payment_method", paymentmethod);
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("request_amount", point);


        appApi.apiuserwithdrawfundrequest(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject res = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("res", "onResponse: " + res);

                        if (res.getString("status").equals("true")) {
                            // On success, shows the server message, opens Withdrawpoint and closes
                            // this screen.
                            Toast.makeText(SecurityPin.this, res.getString("msg"), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SecurityPin.this, Withdrawpoint.class);
                            startActivity(intent);
                            finish();
                            onBackPressed();


                        } else {
                            // Status other than "true": the server's msg is shown and the entered
                            // PIN stays in place.
                            Snackbar.make(mainrelay, res.getString("msg"), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();


                    }
                } else {
                    // HTTP 500 shows a short internal-error notice; any other non-2xx code shows
                    // the longer server-problem text.
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar.make(mainrelay, "Internal server error", Snackbar.LENGTH_SHORT).show();
                    } else {

                        pDialog.dismiss();
                        Snackbar.make(mainrelay, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Snackbar.LENGTH_SHORT).show();

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT).show();
            }
        });
    }




    /**
     * Opens a WhatsApp chat link with the stored number, but only if the com.whatsapp package is
     * installed.
     */
    public void whatappcall() {
        String url = "https://api.whatsapp.com/send?phone="+whatappnumber;
        try {
            PackageManager pm = getPackageManager();
            // Used only as an installation check: it throws NameNotFoundException when the package
            // is absent, which skips starting the intent.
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
     * Sends the recipient (taken from the paymentmethod extra as mobile_no), user_id, amount,
     * app_key and transfer_note to the transfer endpoint.
     */
    private void apiusertransferwalletbalance() {

        internalObject.addProperty("mobile_no", paymentmethod);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("amount", point);
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("transfer_note", note);


        appApi.apiusertransferwalletbalance(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject res = new JSONObject(new Gson().toJson(response.body()));
                        Log.e("res", "onResponse: " + res);

                        if (res.getString("status").equals("true")) {

                            // On success, shows the server message, opens TransferPoints and
                            // closes this screen.
                            Toast.makeText(SecurityPin.this, res.getString("msg"), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SecurityPin.this, TransferPoints.class);
                            startActivity(intent);
                            finish();
                            onBackPressed();


                        } else {
                            Snackbar.make(mainrelay, res.getString("msg"), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();


                    }
                } else {
                    // Same 500 versus other-code split as the withdrawal request.
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar.make(mainrelay, "Internal server error", Snackbar.LENGTH_SHORT).show();
                    } else {

                        pDialog.dismiss();
                        Snackbar.make(mainrelay, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Snackbar.LENGTH_SHORT).show();

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

}

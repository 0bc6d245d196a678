/*
 * An Android screen where the signed-in user sends wallet points to another account, identified by
 * a ten-digit mobile number. Typing a full number triggers a recipient lookup, which stores the
 * recipient's name and sets checkuser. The next button checks the inputs and, once the recipient
 * is confirmed, opens a dialog. Confirming posts the transfer. On success the screen clears its
 * fields and reloads the balance into the static Home.wallet_amt. All requests run asynchronously
 * through Retrofit, and their callbacks update views and the shared progress dialog.
 */
package com.dorvifen.kb_matka;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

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

public class TransferPoints extends BaseActivity {
    EditText edtphone1,edtpoints;
    AppCompatButton btnnext;
    SharedPreferences prefs;
    /**
     * user_name holds the recipient name from the last successful lookup and is shown in the
     * confirmation dialog. mobile is the user's own number from preferences and is used to block
     * transfers to oneself.
     */
    String userid,user_name,mobile;
    ProgressDialog pDialog;
    APPApi appApi;
    /**
     * Lookup result: 0 means no confirmed recipient (set when each lookup starts and kept after
     * failed or unparsable replies). 1 means the server found the number and user_name is filled.
     * 2 means the server answered with a status other than "true". Only 1 lets the next button
     * open the confirmation.
     */
    int checkuser=0;
    TextView tvwallet,tvname;
    RelativeLayout mainrelay;
    ImageView imgback;
    /**
     * Reused by every balance refresh. addProperty replaces the value of an existing key, so
     * repeated refreshes still send only app_key and user_id.
     */
    JsonObject internalObject1 = new JsonObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_points);
        edtphone1=findViewById(R.id.edtphone1);
        edtpoints=findViewById(R.id.edtpoints);
        btnnext=findViewById(R.id.btnnext);
        tvwallet=findViewById(R.id.tvwallet);
        imgback=findViewById(R.id.imgback);
        tvname=findViewById(R.id.tvname);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mainrelay=findViewById(R.id.mainrelay);
        // One progress dialog is shared by all requests. It is dismissed here so it stays hidden
        // until a lookup shows it.
        pDialog = Utility.progressDialog(TransferPoints.this);
        pDialog.dismiss();
        appApi = ApiClient.getClient();

        // userid and mobile are null if the preferences lack these keys. userid is sent as the
        // sender in the transfer and balance requests.
        prefs = getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        mobile = prefs.getString("mobile", null);
        // The starting balance comes from the static Home.wallet_amt, which a successful transfer
        // later overwrites.
        tvwallet.setText(Home.wallet_amt);
        edtphone1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The lookup fires whenever the text becomes exactly ten characters, so each edit
                // that lands on ten sends a new request. Any other length only hides the name
                // label and leaves checkuser unchanged.
                if(editable.length()==10){
                    apicheckuserfortransferamt(edtphone1.getText().toString().trim());
                }else{
                    tvname.setVisibility(View.GONE);
                }
            }
        });
        edtphone1.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request, so the system may decide not to open the keyboard.
        imgr.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT);
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so at most one snackbar
                // appears: empty phone, short phone, own number, empty points, below minimum, then
                // unconfirmed recipient.
                hideKeyboard();
                if (edtphone1.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else if(edtphone1.getText().toString().length()<10){
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else if(edtphone1.getText().toString().trim().equals(mobile)){
                    Snackbar snackbar = Snackbar.make(mainrelay, "You can't send point to your own account", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else if(edtpoints.getText().toString().isEmpty()){
                    Snackbar snackbar = Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else if(edtpoints.getText().toString().length()<10 && Integer.parseInt(edtpoints.getText().toString())<100){
                    Snackbar snackbar = Snackbar.make(mainrelay, "Minimum Points must be greater then 100", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else if(checkuser==1){
                    confirmdailog(edtphone1.getText().toString().trim(),edtpoints.getText().toString().trim());
                }else{
                    Snackbar snackbar = Snackbar.make(mainrelay, "User Not Register", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
        });
    }
    /**
     * Closes the keyboard for the window of the focused view before any snackbar or dialog
     * appears.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
    /**
     * Nothing is sent until the confirm button is pressed. The parameter mobile is the recipient
     * and hides the field of the same name. The name shown is user_name from the most recent
     * successful lookup.
     */
    public void confirmdailog(String mobile,String amount){
        Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint({"InflateParams", "LocalSuppress"}) View dialoglayut = inflater.inflate(R.layout.dialogconfirm, null, false);
        // The transparent window lets the rounded roundalert background show. FEATURE_NO_TITLE
        // must be requested before setContentView, which is why the calls run in this order.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialoglayut.setBackground(getResources().getDrawable(R.drawable.roundalert));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialoglayut);
        TextView tvname=dialog.findViewById(R.id.tvname);
        TextView btncancel=dialog.findViewById(R.id.btncancel);
        AppCompatButton btnconfirm=dialog.findViewById(R.id.btnconfirm);
        TextView tvamount=dialog.findViewById(R.id.tvamount);
        TextView tvmobile=dialog.findViewById(R.id.tvmobile);
        EditText edtnote=dialog.findViewById(R.id.edtnote);
        tvname.setText("You are sending to "+user_name);
        tvmobile.setText(mobile);
        tvamount.setText(amount+" Points");
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note is trimmed and may be empty. The request is queued first, and the
                // dialog closes whatever the outcome.
                apiusertransferwalletbalance(mobile,amount,edtnote.getText().toString().trim());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the progress dialog while waiting, and every callback branch dismisses it again.
     */
    private void apicheckuserfortransferamt(String mobile_no) {
        pDialog.show();
        // Until this lookup finds the account, no earlier recipient stands for the new number.
        checkuser=0;
        tvname.setVisibility(View.GONE);
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("mobile_no", mobile_no);
        Call<JsonObject> call1 = appApi.apicheckuserfortransferamt(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson tree is converted to org.json so getString can be used. A
                        // missing "status", "user_name" or "msg" key throws JSONException, which
                        // is only logged, and then checkuser stays 0.
                        JSONObject mainobjects = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // Any status other than the string "true" stores 2 and shows the server's
                        // msg in the name label instead of a name.
                        if (mainobjects.getString("status").equals("true")) {
                            user_name=mainobjects.getString("user_name");
                            tvname.setText(user_name);
                            checkuser=1;
                            tvname.setVisibility(View.VISIBLE);
                        } else {
                            checkuser=2;
                            tvname.setVisibility(View.VISIBLE);
                            tvname.setText(mainobjects.getString("msg"));
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Sends the recipient mobile, the amount as typed and the optional note. The sender is
     * identified by userid taken from preferences.
     */
    private void apiusertransferwalletbalance(String mobile_no,String amount,String transfer_note) {
        // This request does not show the progress dialog, yet its error branches dismiss it, which
        // has no effect when it is already hidden.
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("mobile_no", mobile_no);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("amount", amount);
        internalObject.addProperty("transfer_note", transfer_note);
        Call<JsonObject> call1 = appApi.apiusertransferwalletbalance(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject mainobjects = new JSONObject(new Gson().toJson(response.body()));
                        // On success, clearing the phone text runs the watcher with length 0,
                        // which hides the name label. The balance is then reloaded so the wallet
                        // label shows the amount after the transfer.
                        if(mainobjects.getString("status").equals("true")){
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, mainobjects.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                            edtphone1.getText().clear();
                            edtpoints.getText().clear();
                            apiuserwalletbalance();
                        }else{
                            // A rejected transfer shows the server message on the default snackbar
                            // background and keeps both fields, so the user can change the amount
                            // and retry.
                            Snackbar.make(mainrelay, mainobjects.getString("msg"), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar.make(mainrelay, "Internal server error", Snackbar.LENGTH_SHORT).show();
                } else {
                    pDialog.dismiss();
                    Snackbar.make(mainrelay, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Reloads the balance after a successful transfer. The dismiss at the start closes the
     * progress dialog if it is still open from earlier.
     */
    private void apiuserwalletbalance() {
        pDialog.dismiss();
        internalObject1.addProperty("app_key", getString(R.string.app_key));
        internalObject1.addProperty("user_id", userid);
        Call<JsonObject> call1 = appApi.apiuserwalletbalance(internalObject1);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject mainobjects = new JSONObject(new Gson().toJson(response.body()));
                        if (mainobjects.getString("status").equals("true")) {
                            pDialog.dismiss();
                            // The new balance is written back to the static Home.wallet_amt as a
                            // string, so the wallet label here and any other code reading that
                            // field see the same value.
                            Home.wallet_amt = mainobjects.getString("wallet_amt");
                            tvwallet.setText(Home.wallet_amt);
                        } else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure the shown balance stays at its value from before the
                // transfer, even though the transfer itself succeeded.
                pDialog.dismiss();
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
}

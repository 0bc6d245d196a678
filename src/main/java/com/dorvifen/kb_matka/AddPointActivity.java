/*
 * Lets a user add points to their balance, either by paying through a UPI app or by uploading a
 * receipt for a pending bank deposit request. On start it reads the user id from shared
 * preferences and sends two server calls. One fills the payee bank and UPI fields. The other loads
 * the deposit limits and the latest request, and shows the entry form when that request is
 * pending. The submit button checks the amount and chosen app, then pay() hands off to
 * EasyUpiPayment, whose success callback reports the payment to the server; the receipt dialog's
 * picked image is uploaded by apieditfundpayment with progress shown through the upload callbacks.
 */
package com.dorvifen.kb_matka;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.ProgressRequestBody;
import com.dorvifen.kb_matka.Utility.Utility;
import com.shreyaspatil.easyupipayment.EasyUpiPayment;
import com.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import com.shreyaspatil.easyupipayment.model.PaymentApp;
import com.shreyaspatil.easyupipayment.model.TransactionDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the upload progress callbacks passed to the request body in apieditfundpayment and
 * the payment status listener registered in pay().
 */
public class AddPointActivity extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks, PaymentStatusListener {
    ProgressDialog pDialog;
    LinearLayout mainrelay;
    AppCompatButton btnsubmit;
    APPApi appApi;
    /**
     * apiadminbankdetails fills the bank and UPI fields and apilastfundrequestdetail fills the
     * request fields; each stays null until its response arrives, and pay() and apieditfundpayment
     * read upi_payment_id and fund_request_id as they are at that moment.
     */
    String userid,email,mobile,account_number,ifsc_code,ac_holder_name,upi_payment_id,fund_request_id,request_amount,request_number,request_status="",insert_date;
    EditText edtpoint;
    SharedPreferences prefs;
    TextView tvrequestnumber,tvrequestamount,tvrequestday,tvrequeststatus,tvtitleamount,tvrequestview;
    ImageView imgback,imgquestion1;
    RelativeLayout rl,rldetails;
    /**
     * Both limits stay 0 until apilastfundrequestdetail parses them, so until then only an amount
     * of 0 passes the submit check. count becomes 1 once an image is picked and is never reset
     * here, so it gates the receipt upload for the rest of the activity.
     */
    int min_amt=0,max_amt=0,count=0;
    AppCompatButton btnupload;
    /**
     * Holds the receipt dialog built on each tap of the upload button; its own submit button
     * dismisses it after starting the upload.
     */
    Dialog listDialog;
    /**
     * Receipt image returned by the picker, set in onActivityResult and sent by
     * apieditfundpayment.
     */
    File file;
    /**
     * Horizontal progress dialog driven by the upload callbacks, separate from pDialog, which
     * covers the JSON calls.
     */
    ProgressDialog progressDoalog;
    RadioButton rbphonepe,rbgoogle;
    private EasyUpiPayment easyUpiPayment;
    /**
     * methodchoose picks the branch in onActivityResult: 1 selects the UPI branch, which also
     * needs request code UPI_PAYMENT, and any other value, including the 2 set before launching
     * the image picker, selects the image branch.
     */
    final int UPI_PAYMENT=0;
    int methodchoose=0;
    /**
     * txnref is written by upiPaymentDataOperation from the txnRef pair, lowercased.
     */
    String txnref="",str="";
    /**
     * paymentoption is "0" until a radio button sets "1" or "2", which pay() maps to a UPI app;
     * transactionId is built in pay() and later sent as txn_ref by apiaddmoneyviaupi.
     */
    String paymentoption="0",transactionId;
    /**
     * Binds views, creates the shared progress dialog and API client, and reads the stored user
     * id, mobile and email, each null if absent. The two calls at the end run asynchronously, and
     * their responses supply the limits and payee details that the click handlers depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpoint);
        edtpoint=findViewById(R.id.edtpoint);
        mainrelay=findViewById(R.id.mainrelay);
        btnsubmit=findViewById(R.id.btnnext);
        tvrequestnumber=findViewById(R.id.tvrequestnumber);
        tvrequestamount=findViewById(R.id.tvrequestamount);
        tvrequestday=findViewById(R.id.tvrequestday);
        rldetails=findViewById(R.id.rldetails);
        tvrequeststatus=findViewById(R.id.tvrequeststatus);
        tvtitleamount=findViewById(R.id.tvtitleamount);
        rl=findViewById(R.id.rl);
        imgback=findViewById(R.id.imgback);
        btnupload=findViewById(R.id.btnupload);
        tvrequestview=findViewById(R.id.tvrequestview);
        rbphonepe=findViewById(R.id.rbphonepe);
        rbgoogle=findViewById(R.id.rbgoogle);
        progressDoalog = new ProgressDialog(this);
        progressDoalog.setCanceledOnTouchOutside(false);
        // Built once and hidden at once; every API method then shows and dismisses this same
        // dialog.
        pDialog = Utility.progressDialog(AddPointActivity.this);
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("KBBazrInSharePrefs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        mobile = prefs.getString("mobile", null);
        email = prefs.getString("email", null);
        // Focuses the amount field and asks for the soft keyboard so typing can start immediately.
        edtpoint.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtpoint, InputMethodManager.SHOW_IMPLICIT);

        // Checks run in order: empty field, then length and limits, then payment app; pay() starts
        // only when all pass.
        btnsubmit.setOnClickListener(v -> {
            hideKeyboard();
            // An empty field stops here, before parseInt is reached.
            if (edtpoint.getText().toString().isEmpty()){
                pDialog.dismiss();
                Snackbar msg = Snackbar.make(mainrelay,"Please enter your point",Snackbar.LENGTH_SHORT);
                View sbView = msg.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                msg.show();
            }else {
                // The length test comes first and short-circuits, so parseInt only sees at most
                // nine characters and cannot overflow an int. Example: with min_amt 100 and
                // max_amt 5000, "500" passes, while "50" and "99999" fall through to the limits
                // message below.
                if (edtpoint.getText().toString().length() < 10 && Integer.parseInt(edtpoint.getText().toString()) >= min_amt && Integer.parseInt(edtpoint.getText().toString()) <= max_amt) {

                    // paymentoption stays "0" until one of the radio buttons is tapped.
                    if(paymentoption.equals("0")){
                        Snackbar msg=Snackbar.make(mainrelay,"Please choose payment method",Snackbar.LENGTH_SHORT);
                        View view = msg.getView();
                        view.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        msg.show();
                    }else {
                        pay();
                    }

                } else {
                    Snackbar msg = Snackbar.make(mainrelay, "minimum point " + min_amt + " and Maximum point " + max_amt, Snackbar.LENGTH_SHORT);
                    View sbView = msg.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    msg.show();
                }
            }
        });
        imgback.setOnClickListener(view -> onBackPressed());
        // Shows the payee bank fields loaded by apiadminbankdetails; this local listDialog shadows
        // the field, so the receipt dialog is left alone.
        tvrequestview.setOnClickListener(view -> {
            Dialog listDialog=new Dialog(AddPointActivity.this);
            LayoutInflater layoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View DialogBox=layoutInflater.inflate(R.layout.dialogbackdtails,null,false);
            // A transparent window lets the rounded drawable set on the content show as the dialog
            // shape.
            listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DialogBox.setBackground(getResources().getDrawable(R.drawable.roundalert));
            listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            listDialog.setContentView(DialogBox);
            TextView tv, tvifscode,
            tvaccountnumber, tvacholdername;
            tv=listDialog.findViewById(R.id.tv);
            tvifscode=listDialog.findViewById(R.id.tvifscode);
            tvaccountnumber=listDialog.findViewById(R.id.tvaccountnumber);
            tvacholdername=listDialog.findViewById(R.id.tvacholdername);
            SpannableStringBuilder snackbarText = new SpannableStringBuilder("Your deposit request is pending and you need to deposit money in the given bank account. Do not forget to enter Request Number as Payment Reference while processing the deposit.\nAfter depositing money, upload a screenshot of transaction.");
            // Bolds exactly the second sentence: index 89 is the "D" of "Do not forget", right
            // after "account. ", and that sentence is 88 characters long, so 177 is one past its
            // final period. Changing the message text means recomputing both offsets.
            snackbarText.setSpan(new StyleSpan(Typeface.BOLD), 89, 177, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(snackbarText);
            tvacholdername.setText(ac_holder_name);
            tvaccountnumber.setText(account_number);
            tvifscode.setText(ifsc_code);
            listDialog.show();

        });
        // Builds a fresh receipt dialog on each tap and stores it in the field; imgquestion1 is
        // pointed at this dialog's image view, which onActivityResult later fills with the picked
        // image.
        btnupload.setOnClickListener(v -> {
            listDialog =new Dialog(AddPointActivity.this);
            LayoutInflater layoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View DialogBox=layoutInflater.inflate(R.layout.submitrecipt,null,false);
            listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DialogBox.setBackground(getResources().getDrawable(R.drawable.roundalert));
            listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            listDialog.setContentView(DialogBox);
            AppCompatButton btnupdate;
            btnupdate=listDialog.findViewById(R.id.btnsubmit);
            imgquestion1=listDialog.findViewById(R.id.imgquestion);
            // Setting methodchoose to 2 before launching routes the picker's result to the image
            // branch of onActivityResult. The picker crops the image, compresses it to about 1024
            // KB and caps it at 1080 by 1080 pixels.
            imgquestion1.setOnClickListener(v1 -> {
                methodchoose=2;
                ImagePicker.Companion.with(AddPointActivity.this)
                        .crop()
                        .compress(1024)
                        .maxResultSize(1080, 1080)
                        .start();
            });
            btnupdate.setOnClickListener(v12 -> {
                // count is 0 until a picked image arrives, so an upload needs a picture first.
                if (count==0){
                    Snackbar msg=Snackbar.make(mainrelay,"Please select image",Snackbar.LENGTH_SHORT);
                    View sbView = msg.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    msg.show();
                }else {
                    // The upload sends fund_request_id, so it relies on apilastfundrequestdetail
                    // having loaded a request.
                    apieditfundpayment();
                    listDialog.dismiss();
                }

            });
            listDialog.show();
        });
        // The radio buttons are handled by hand so that exactly one is checked and paymentoption
        // matches it: "1" for this button and "2" for the other.
        rbgoogle.setOnClickListener(v -> {
            paymentoption="1";
            rbgoogle.setChecked(true);
            rbphonepe.setChecked(false);
        });
        rbphonepe.setOnClickListener(v -> {
            paymentoption="2";
            rbgoogle.setChecked(false);
            rbphonepe.setChecked(true);
        });
        // Both requests run at once and share pDialog, so whichever finishes first hides it for
        // both.
        apiadminbankdetails();
        apilastfundrequestdetail();
    }
    private void pay() {
        // The millisecond field (0 to 999) times 216000 still fits an int, and the 11-digit number
        // from generateID is appended as text. Example: at millisecond 5 with generateID giving
        // 30000000007, this is "1080000" + "30000000007", so transactionId becomes
        // "TID108000030000000007".
        String mylastinnt=Calendar.getInstance().get(Calendar.MILLISECOND)*60*60*60+""+generateID();
        transactionId = "TID"+mylastinnt;
        PaymentApp app=null;
        if (paymentoption.equals("1")){
            app=PaymentApp.GOOGLE_PAY;
        }else if (paymentoption.equals("2")){
            app=PaymentApp.PHONE_PE;
        }
        // The payee VPA comes from apiadminbankdetails, so paying needs that response first. The
        // amount appends ".00" to the typed whole number, so "500" becomes "500.00"; the same id
        // is used as both transaction id and reference.
        EasyUpiPayment.Builder builder = new EasyUpiPayment.Builder(AddPointActivity.this)
                .with(app)
                .setPayeeVpa(upi_payment_id)
                .setPayeeName(getResources().getString(R.string.app_name))
                .setTransactionId(transactionId)
                .setTransactionRefId(transactionId)
                .setDescription(getResources().getString(R.string.app_name) +mobile)
                .setAmount(edtpoint.getText().toString()+".00");
        try {
            Uri uri = Uri.parse("upi://pay");
            Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
            upiPayIntent.setData(uri);
            if (null != upiPayIntent.resolveActivity(getPackageManager())) {
                easyUpiPayment = builder.build();
                easyUpiPayment.setPaymentStatusListener(AddPointActivity.this);
                easyUpiPayment.startPayment();
            } else {
            Toast.makeText(AddPointActivity.this,"No UPI app found, please install one to continue",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception from building or starting the payment is shown as a toast with its
            // message.
            e.printStackTrace();
            Toast.makeText(AddPointActivity.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes the library's result by status; any status other than these three does nothing.
     */
    @Override
    public void onTransactionCompleted(@NonNull TransactionDetails transactionDetails) {
        switch (transactionDetails.getTransactionStatus()) {
            case SUCCESS:
                onTransactionSuccess(transactionDetails);
                break;
            case FAILURE:
                onTransactionFailed();
                break;
            case SUBMITTED:
                onTransactionSubmitted();
                break;
        }
    }

    /**
     * The library's cancel callback; it only shows a toast and sends nothing to the server.
     */
    @Override
    public void onTransactionCancelled() {
        toast("Cancelled by user");
    }

    /**
     * Only this outcome reports to the server; failed and pending results just show a toast.
     */
    private void onTransactionSuccess(TransactionDetails transactionDetails) {
        // Payment Success: credited under the UPI app's id of the payment, with this app's reference
        apiaddmoneyviaupi(transactionDetails.getTransactionId());
        toast("Success");
    }

    private void onTransactionSubmitted() {
        // Payment Pending
        toast("Pending | Submitted");
    }

    private void onTransactionFailed() {
        // Payment Failed
        toast("Failed");
    }
    /**
     * Builds an 11-digit number digit by digit. Index 0 is the most significant digit and is drawn
     * from 1 to 9, so the result is always between 10000000000 and 99999999999, well within a
     * long.
     */
    public  long generateID() {
        final long[] num = new long[11];
        final Random rand = new Random();
        // first digit should be non-zero
        num[0] = (1+rand.nextInt(9));
        // generate remaining 10 digits
        for (int i=1; i<11; ++i) {
            num[i] = rand.nextInt(10);
        }
        // combine the digits into one 11-digit number
        long val = 0, scale = 1;
        // Walks from the last digit to the first while scale grows by ten each step. Example:
        // digits 3,0,0,0,0,0,0,0,0,0,7 give 7*1 + 3*10^10 = 30000000007.
        for (int i=10; i>=0; --i,scale*=10) {
            val += num[i] * scale;
        }
        return val;
    }
    private void toast(String txt){
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }
    /**
     * Hides the keyboard using the window token of whichever view currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }
    /**
     * Routes results by methodchoose: 1 handles a UPI app's reply under request code UPI_PAYMENT,
     * and anything else is treated as an image picker result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(methodchoose==1){
            if (requestCode == UPI_PAYMENT) {
                // Result code 11 is accepted alongside RESULT_OK; the reply string in the
                // "response" extra is passed on as a one-item list.
                if ((RESULT_OK == resultCode) || (resultCode == 11)) {
                    if (data != null) {
                        String trxt = data.getStringExtra("response");
                        Log.e("UPI", "onActivityResult: " + trxt);
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add(trxt);
                        upiPaymentDataOperation(dataList);
                    } else {
                        Toast.makeText(this,"bye",Toast.LENGTH_SHORT).show();
                        Log.e("UPI", "onActivityResult: " + "Return data is null");
                        // The placeholder "nothing" has no '=', so upiPaymentDataOperation treats
                        // it as a cancellation; the branch below does the same when the result is
                        // not OK.
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add("nothing");
                        upiPaymentDataOperation(dataList);
                    }
                } else {
                    Toast.makeText(this,"hi",Toast.LENGTH_SHORT).show();
                    Log.e("UPI", "onActivityResult: " + "Return data is null"); //when user simply back without payment
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add("nothing");
                    upiPaymentDataOperation(dataList);
                }
            }
        }else {
        // On success the field file keeps the picker's File for upload, while a second File built
        // from the path is decoded only to preview in the dialog's image view; count = 1 then lets
        // the upload go ahead.
        if (resultCode == Activity.RESULT_OK) {
            file = ImagePicker.Companion.getFile(data);
            String str = ImagePicker.Companion.getFilePath(data);
            File file = new File(str);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            imgquestion1.setImageBitmap(bitmap);
            count = 1;
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, ImagePicker.Companion.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }
    }
    /**
     * Parses a UPI reply of the form key=value&key=value and shows one of three outcomes: success
     * when Status is success, cancelled when some pair has no value, failed otherwise. Nothing is
     * sent to the server here, and with no network only a connectivity message is shown.
     */
    private void upiPaymentDataOperation(ArrayList<String> data) {
        if (isConnectionAvailable(AddPointActivity.this)) {
            String str = data.get(0);
            Log.e("UPIPAY", "upiPaymentDataOperation: " + str);
            String paymentCancel = "";
            // A null reply becomes "discard", which has no '=' and so ends up as a cancellation.
            if (str == null) str = "discard";
            String approvalRefNo = "";
            String status = "";
            String[] response = str.split("&");

            // An exact match shows its own cancel toast and skips parsing; since status and
            // paymentCancel then stay empty, the last branch below also runs.
            if (str.equals("txnId=&responseCode=ZD&Status=FAILURE&txnRef=")){
                Toast.makeText(AddPointActivity.this,"Payment cancelled by user.",Toast.LENGTH_SHORT).show();
            }else {
                for (String resp : response) {
                    // split drops trailing empty strings, so a pair with an empty value such as
                    // "txnId=" yields one element and sets the cancel mark. Example:
                    // "Status=SUCCESS&txnRef=AB12" sets status to "success" and txnref to "ab12".
                    String[] equalStr = resp.split("=");
                    String[] equalStr2 = response[0].split("=");
                    if (equalStr.length >= 2) {
                        String rStr = String.valueOf(equalStr2[1]);
                        // Keys are compared case-insensitively and values lowercased, so "SUCCESS"
                        // still matches the success check below.
                        if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                            status = equalStr[1].toLowerCase();
                        }
                        if (equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                            txnref = equalStr[1].toLowerCase();
                        }
                         else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) || equalStr[0].equalsIgnoreCase("txnRef")) {
                            approvalRefNo = equalStr[1];
                        }

                    } else {
                        paymentCancel = "Payment cancelled by user.";
                    }
                }
            }
            // Success is checked first, so it wins over a cancel mark set by any empty pair.
            if (status.equals("success")) {
                Toast.makeText(AddPointActivity.this, "Transaction successful.", Toast.LENGTH_SHORT).show();
                Log.e("UPI", "payment successfull: " + approvalRefNo);
            } else if ("Payment cancelled by user.".equals(paymentCancel)) {
                Toast.makeText(AddPointActivity.this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
                Log.e("UPI", "Cancelled by user: " + approvalRefNo);
            } else {
                Toast.makeText(AddPointActivity.this, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show();
                Log.e("UPI", "failed payment: " + approvalRefNo);
            }
        } else {
            Log.e("UPI", "Internet issue: ");
            Toast.makeText(AddPointActivity.this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns true only when the active network reports connected and available; a missing
     * connectivity service or no active network gives false.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()
                    && netInfo.isConnectedOrConnecting()
                    && netInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Reports a completed UPI payment: app key, user id, the amount as it is in the field at call
     * time, the UPI app's transaction id and this screen's transactionId. A true status only hides
     * the progress dialog, while a false one shows the server's msg.
     */
    private void apiaddmoneyviaupi(String upiTxnId) {
        // Dismisses rather than shows the shared dialog, so no spinner covers this call.
        pDialog.dismiss();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("amount", edtpoint.getText().toString().trim());
        internalObject.addProperty("txn_id", upiTxnId);
        internalObject.addProperty("txn_ref", transactionId);
        Log.e("internalObject", "internalObject " + internalObject);
        appApi.apiaddmoneyviaupi(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        // The Gson body is re-serialised into an org.json object so fields can be
                        // read with getString; a missing status or msg throws and lands in the
                        // catch below.
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String paymentstatus = jsonObject.getString("status");
                        if (paymentstatus.equals("true")) {
                            pDialog.dismiss();
                        } else {
                            pDialog.dismiss();
                            Snackbar msg = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT);
                            View sbView = msg.getView();
                            sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                            msg.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                        Snackbar msg = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                        View sbView = msg.getView();
                        sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                        msg.show();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar msg = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_SHORT);
                    View sbView = msg.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    msg.show();
                } else {
                    pDialog.dismiss();
                    Snackbar msg = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_SHORT);
                    View sbView = msg.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    msg.show();
                }
            }

            // Network and conversion failures end here, with a generic server error.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar msg = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                View sbView = msg.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                msg.show();
                pDialog.dismiss();
            }
        });
    }
    /**
     * Loads the payee details. With several entries in bank_details the last one wins, since each
     * pass overwrites the same fields. upi_payment_id becomes the payee for pay(), and the other
     * three fill the bank details dialog.
     */
    private void apiadminbankdetails() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        appApi.apiadminbankdetails(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String paymentstatus = jsonObject.getString("status");
                        Log.e("paymentstatus", "onResponse: " + response.body());
                        if (paymentstatus.equals("true")) {
                            pDialog.dismiss();
                            JSONArray jsonArray = jsonObject.getJSONArray("bank_details");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                 ac_holder_name = jsonObject1.getString("ac_holder_name");
                                 account_number = jsonObject1.getString("account_number");
                                 ifsc_code = jsonObject1.getString("ifsc_code");
                                 upi_payment_id=jsonObject1.getString("upi_payment_id");
                            }
                        } else {
                            pDialog.dismiss();
                            Snackbar msg = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT);
                            View sbView = msg.getView();
                            sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                            msg.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar msg = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_SHORT);
                    View sbView = msg.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    msg.show();
                } else {
                    pDialog.dismiss();
                    Snackbar msg = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_SHORT);
                    View sbView = msg.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    msg.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar msg = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                View sbView = msg.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                msg.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Loads the deposit limits and the user's latest fund request; a true status reveals the
     * request card and the upload button.
     */
    private void apilastfundrequestdetail() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);
        appApi.apilastfundrequestdetail(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String paymentstatus = jsonObject.getString("status");
                        Log.e("paymentstatus", "onResponse: " + response.body());
                        // Limits are parsed before the status check, so they are set even when
                        // status is false. Example: "100" and "5000" make the submit handler
                        // accept 100 through 5000.
                        min_amt=Integer.parseInt(jsonObject.getString("min_amt"));
                        max_amt=Integer.parseInt(jsonObject.getString("max_amt"));
                        if (paymentstatus.equals("true")) {
                            pDialog.dismiss();
                            JSONArray jsonArray = jsonObject.getJSONArray("last_req_detail");
                            rldetails.setVisibility(View.VISIBLE);
                            btnupload.setVisibility(View.VISIBLE);
                            // Each entry overwrites the same fields and views, so the last entry
                            // is the one shown, and its fund_request_id is what a receipt upload
                            // targets.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                fund_request_id=jsonObject1.getString("fund_request_id");
                                request_amount = jsonObject1.getString("request_amount");
                                request_number = jsonObject1.getString("request_number");
                                request_status = jsonObject1.getString("request_status");
                                insert_date = jsonObject1.getString("insert_date");
                                tvrequestnumber.setText(request_number);
                                tvrequestamount.setText(request_amount + " Points");
                                tvrequestday.setText(insert_date);
                                // "0" shows Pending and makes the amount entry and submit button
                                // visible; "1" shows Rejected; any other value shows Approved.
                                if (request_status.equals("0")) {
                                    tvrequeststatus.setText("Pending");
                                    rl.setVisibility(View.VISIBLE);
                                    tvtitleamount.setVisibility(View.VISIBLE);
                                    btnsubmit.setVisibility(View.VISIBLE);
                                } else if (request_status.equals("1")) {
                                    tvrequeststatus.setText("Rejected");
                                } else {
                                    tvrequeststatus.setText("Approved");
                                }
                            }
                        } else {
                            pDialog.dismiss();
                            Snackbar msg = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT);
                            View sbView = msg.getView();
                            sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                            msg.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar msg = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_SHORT);
                    View sbView = msg.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    msg.show();
                } else {
                    pDialog.dismiss();
                    Snackbar msg = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_SHORT);
                    View sbView = msg.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    msg.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar msg = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                View sbView = msg.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                msg.show();
                pDialog.dismiss();
            }
        });
    }
    /**
     * Creates a fund request for the given point amount; on a true status it reloads the latest
     * request through apilastfundrequestdetail and clears the amount field.
     */
    private void apifundrequestadd(String point) {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", getString(R.string.app_key));
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("request_amount", point);
        appApi.apifundrequestadd(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String paymentstatus = jsonObject.getString("status");
                        Log.e("paymentstatus", "onResponse: " + response.body());
                        if (paymentstatus.equals("true")) {
                            pDialog.dismiss();
                            // The reload shows pDialog again right after the dismiss above.
                            apilastfundrequestdetail();
                            edtpoint.getText().clear();
                        } else {
                            pDialog.dismiss();
                            Snackbar msg = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT);
                            View sbView = msg.getView();
                            sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                            msg.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar msg = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_SHORT);
                    View sbView = msg.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    msg.show();
                } else {
                    pDialog.dismiss();
                    Snackbar msg = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_SHORT);
                    View sbView = msg.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                    msg.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar msg = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                View sbView = msg.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                msg.show();
                pDialog.dismiss();
            }
        });
    }
    /**
     * Uploads the picked receipt as the multipart field payment_slip, with the app key and
     * fund_request_id as plain-text parts. It needs file from the picker and fund_request_id from
     * apilastfundrequestdetail. The request body reports to this activity's uploadStart,
     * onProgressUpdate and onFinish, and both outcomes show the server's msg.
     */
    public void apieditfundpayment() {
         pDialog.show();
         ProgressRequestBody requestBody = new ProgressRequestBody(file, this);
         MultipartBody.Part parts = MultipartBody.Part.createFormData("payment_slip", file.getName(), requestBody);
         RequestBody appkey = RequestBody.create(MediaType.parse("text/plain"), getString(R.string.app_key));
         RequestBody fundrequestid = RequestBody.create(MediaType.parse("text/plain"), fund_request_id);
         appApi.editfundpayment(parts, appkey,fundrequestid).enqueue(new Callback<JsonObject>() {
              @Override
              public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                  if (response.isSuccessful()) {
                      JSONObject jsonObject = null;
                      try {
                          jsonObject = new JSONObject(new Gson().toJson(response.body()));
                          Log.e("jsob", "         " + jsonObject);
                          String status = jsonObject.getString("status");
                          if (status.equals("true")) {
                              pDialog.dismiss();
                              Snackbar msg = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT);
                              View sbView = msg.getView();
                              sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                              msg.show();
                          } else {
                              pDialog.dismiss();
                              Snackbar msg = Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT);
                              View sbView = msg.getView();
                              sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                              msg.show();
                          }
                      } catch (JSONException e) {
                          pDialog.dismiss();
                          e.printStackTrace();
                      }
                  } else if (response.code() == 500) {
                      pDialog.dismiss();
                      Snackbar msg = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_SHORT);
                      View sbView = msg.getView();
                      sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                      msg.show();
                  } else {
                      pDialog.dismiss();
                      Snackbar msg = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_SHORT);
                      View sbView = msg.getView();
                      sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                      msg.show();
                  }
              }
              @Override
              public void onFailure(Call<JsonObject> call, Throwable t) {
                  pDialog.dismiss();
                  Snackbar msg = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                  View sbView = msg.getView();
                  sbView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                  msg.show();
              }
         });
     }
    /**
     * Moves the horizontal bar to the percentage reported by the request body.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        progressDoalog.setProgress(percentage);
    }
    @Override
    public void onError() {
    }
    /**
     * Sets the bar to 100 before dismissing so it ends full.
     */
    @Override
    public void onFinish() {
        progressDoalog.setProgress(100);
        progressDoalog.dismiss();
    }

    /**
     * Resets the bar to zero and switches to the horizontal style before show(), then announces
     * the upload with a toast.
     */
    @Override
    public void uploadStart() {
        progressDoalog.setMessage("Uploading....");
        progressDoalog.setProgress(0);
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDoalog.show();
        Toast.makeText(AddPointActivity.this, "Upload started", Toast.LENGTH_SHORT).show();
    }
}

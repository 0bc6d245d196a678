// A stand-in for EasyUpiPayment's PaymentUiActivity (com.shreyaspatil.easyupipayment), written from the app's calls.
// A screen without a view: it starts the upi://pay intent (extra EXTRA_UPI_INTENT) for result and turns the UPI
// app's reply, the result's String extra "response" ("txnId=..&responseCode=00&Status=SUCCESS&txnRef=.."), into
// the listener's onTransactionCompleted; no UPI app, or no reply, gives onTransactionCancelled. Then it finishes.
package com.shreyaspatil.easyupipayment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import com.shreyaspatil.easyupipayment.model.TransactionDetails;
import com.shreyaspatil.easyupipayment.model.TransactionStatus;


public class PaymentUiActivity extends Activity {

    /** The upi://pay ACTION_VIEW intent to start (a Parcelable Intent extra). */
    public static final String EXTRA_UPI_INTENT = "easyupipayment.upi_intent";
    /** Request code of the UPI app's activity. */
    public static final int PAYMENT_REQUEST = 4400;

    /** The caller's listener; static since the caller is another activity. Cleared once it is told. */
    static PaymentStatusListener listener;

    private Intent upiIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        upiIntent = getIntent().getParcelableExtra(EXTRA_UPI_INTENT);
        if (savedInstanceState != null) {
            return; // recreated while the UPI app is open: its result still comes here
        }
        if (upiIntent == null || !hasUpiApp(upiIntent)) {
            cancelled();
            return;
        }
        try {
            startActivityForResult(upiIntent, PAYMENT_REQUEST);
        } catch (ActivityNotFoundException e) {
            cancelled();
        }
    }

    private boolean hasUpiApp(Intent intent) {
        PackageManager pm = getPackageManager();
        return intent.resolveActivity(pm) != null || !pm.queryIntentActivities(intent, 0).isEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PAYMENT_REQUEST) return;
        String response = data == null ? null : data.getStringExtra("response");
        if (response == null || response.trim().isEmpty()) {
            cancelled();
            return;
        }
        completed(parse(response));
    }

    /** The txnId and Status values of the reply: SUCCESS, SUBMITTED, or anything else as a failure. */
    private static TransactionDetails parse(String response) {
        String status = null, txnId = null;
        for (String pair : response.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq > 0 ? pair.substring(0, eq).trim() : "";
            if (key.equalsIgnoreCase("status")) {
                status = pair.substring(eq + 1).trim();
            } else if (key.equalsIgnoreCase("txnId")) {
                txnId = pair.substring(eq + 1).trim();
            }
        }
        if ("SUCCESS".equalsIgnoreCase(status)) {
            return new TransactionDetails(txnId, TransactionStatus.SUCCESS);
        } else if ("SUBMITTED".equalsIgnoreCase(status)) {
            return new TransactionDetails(txnId, TransactionStatus.SUBMITTED);
        }
        return new TransactionDetails(txnId, TransactionStatus.FAILURE);
    }

    private void completed(TransactionDetails details) {
        PaymentStatusListener l = listener;
        listener = null;
        if (l != null) l.onTransactionCompleted(details);
        finish();
    }

    private void cancelled() {
        PaymentStatusListener l = listener;
        listener = null;
        if (l != null) l.onTransactionCancelled();
        finish();
    }
}

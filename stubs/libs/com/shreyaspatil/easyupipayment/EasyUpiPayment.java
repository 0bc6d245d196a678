// A stand-in for the EasyUpiPayment library (com.shreyaspatil:EasyUpiPayment), written from the app's calls.
// The Builder makes an ACTION_VIEW intent for upi://pay?pa=..&pn=..&tid=..&tr=..&tn=..&am=..&cu=INR, aimed at
// the chosen app's package (any UPI app for null). startPayment() hands it to PaymentUiActivity, which
// starts it for result and reports the UPI app's reply to the PaymentStatusListener. It never reports a
// payment by itself.
package com.shreyaspatil.easyupipayment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import com.shreyaspatil.easyupipayment.model.PaymentApp;

public final class EasyUpiPayment {

    private final Activity activity;
    private final Intent upiIntent;
    private PaymentStatusListener listener;

    private EasyUpiPayment(Activity activity, Intent upiIntent) {
        this.activity = activity;
        this.upiIntent = upiIntent;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    /** Opens PaymentUiActivity, which starts the UPI intent and reports back to the listener. */
    public void startPayment() {
        PaymentUiActivity.listener = listener;
        Intent intent = new Intent(activity, PaymentUiActivity.class);
        intent.putExtra(PaymentUiActivity.EXTRA_UPI_INTENT, upiIntent);
        activity.startActivity(intent);
    }

    public static class Builder {
        private final Activity activity;
        private PaymentApp app;
        private String payeeVpa;
        private String payeeName;
        private String transactionId;
        private String transactionRefId;
        private String description;
        private String amount;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The UPI app to pay with; null lets any UPI app answer. */
        public Builder with(PaymentApp app) {
            this.app = app;
            return this;
        }

        public Builder setPayeeVpa(String vpa) {
            this.payeeVpa = vpa;
            return this;
        }

        public Builder setPayeeName(String name) {
            this.payeeName = name;
            return this;
        }

        public Builder setTransactionId(String id) {
            this.transactionId = id;
            return this;
        }

        public Builder setTransactionRefId(String refId) {
            this.transactionRefId = refId;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        /** @throws IllegalStateException when the VPA or the amount ("500.00") is not valid */
        public EasyUpiPayment build() {
            if (activity == null) {
                throw new IllegalStateException("Activity must not be null");
            }
            if (payeeVpa == null || !payeeVpa.contains("@")) {
                throw new IllegalStateException("Payee VPA address should be valid (for example: name@bank)");
            }
            if (amount == null || !amount.matches("\\d+\\.\\d{2}")) {
                throw new IllegalStateException("Amount should be a number with two decimals (for example: 500.00)");
            }
            Uri.Builder uri = new Uri.Builder().scheme("upi").authority("pay")
                    .appendQueryParameter("pa", payeeVpa);
            if (payeeName != null) uri.appendQueryParameter("pn", payeeName);
            if (transactionId != null) uri.appendQueryParameter("tid", transactionId);
            if (transactionRefId != null) uri.appendQueryParameter("tr", transactionRefId);
            if (description != null) uri.appendQueryParameter("tn", description);
            uri.appendQueryParameter("am", amount);
            uri.appendQueryParameter("cu", "INR");

            Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
            if (app != null) {
                intent.setPackage(app.getPackageName());
            }
            return new EasyUpiPayment(activity, intent);
        }
    }
}

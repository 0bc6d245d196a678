// A stand-in for EasyUpiPayment's PaymentApp (com.shreyaspatil.easyupipayment), written from the app's calls.
// Each UPI app with its package name; ALL means any UPI app (no package).
package com.shreyaspatil.easyupipayment.model;

public enum PaymentApp {
    ALL(null),
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PHONE_PE("com.phonepe.app"),
    PAYTM("net.one97.paytm");

    private final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }

    /** The app's package name, or null for ALL. */
    public String getPackageName() {
        return packageName;
    }
}

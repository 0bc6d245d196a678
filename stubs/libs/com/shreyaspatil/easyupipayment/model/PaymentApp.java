// A stand-in for EasyUpiPayment's PaymentApp (com.shreyaspatil.easyupipayment), written from the app's calls.
// Each UPI app with its package name.
package com.shreyaspatil.easyupipayment.model;

public enum PaymentApp {
    /**
     * Fewer apps than the library; null means any.
     */
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PHONE_PE("com.phonepe.app");

    private final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}

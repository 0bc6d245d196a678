// A stand-in for EasyUpiPayment's TransactionDetails (com.shreyaspatil.easyupipayment), written from the app's calls.
// What the UPI app replied about one payment.
package com.shreyaspatil.easyupipayment.model;

public class TransactionDetails {
    private final TransactionStatus transactionStatus;

    public TransactionDetails(TransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }
}

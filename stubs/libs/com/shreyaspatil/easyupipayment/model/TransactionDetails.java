// A stand-in for EasyUpiPayment's TransactionDetails (com.shreyaspatil.easyupipayment), written from the app's calls.
// What the UPI app replied about one payment.
package com.shreyaspatil.easyupipayment.model;

/**
 * Only id and status; the library keeps more.
 */
public class TransactionDetails {
    private final String transactionId;
    private final TransactionStatus transactionStatus;

    public TransactionDetails(String transactionId, TransactionStatus transactionStatus) {
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
    }

    /** The UPI app's own id of the payment (the reply's txnId). */
    public String getTransactionId() {
        return transactionId;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }
}

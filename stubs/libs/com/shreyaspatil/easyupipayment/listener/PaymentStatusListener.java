// A stand-in for EasyUpiPayment's PaymentStatusListener (com.shreyaspatil.easyupipayment), written from the app's calls.
package com.shreyaspatil.easyupipayment.listener;

import com.shreyaspatil.easyupipayment.model.TransactionDetails;

public interface PaymentStatusListener {
    /** The UPI app replied with a status (SUCCESS, FAILURE or SUBMITTED). */
    void onTransactionCompleted(TransactionDetails transactionDetails);

    /** No UPI app, or it came back without a reply. */
    void onTransactionCancelled();
}

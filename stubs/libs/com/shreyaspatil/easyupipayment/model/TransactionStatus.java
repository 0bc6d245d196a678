// A stand-in for EasyUpiPayment's TransactionStatus (com.shreyaspatil.easyupipayment), written from the app's calls.
package com.shreyaspatil.easyupipayment.model;

public enum TransactionStatus {
    SUCCESS,
    FAILURE,
    SUBMITTED
}

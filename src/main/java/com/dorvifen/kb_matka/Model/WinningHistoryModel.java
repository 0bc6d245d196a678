/*
 * Holds one winning-history entry as six strings keyed by the server's JSON names, so Gson can
 * fill it directly, or callers can pass the values to the constructor.
 */
package com.dorvifen.kb_matka.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One win as the server sends it. The amount stays text, so it needs parsing before arithmetic.
 */
public class WinningHistoryModel {

    @SerializedName("amount")
    @Expose
    String amount;

    @SerializedName("transaction_type")
    @Expose
    String transaction_type;

    @SerializedName("transaction_note")
    @Expose
    String transaction_note;

    @SerializedName("amount_status")
    @Expose
    String amount_status;

    @SerializedName("tx_request_number")
    @Expose
    String tx_request_number;

    @SerializedName("wining_date")
    @Expose
    String wining_date;

    /**
     * Arguments follow field order: amount, type, note, status, request number, date. Swapping two
     * of the strings still compiles but fills the wrong fields.
     */
    public WinningHistoryModel(String amount, String transaction_type, String transaction_note, String amount_status, String tx_request_number, String wining_date) {
        this.amount = amount;
        this.transaction_type = transaction_type;
        this.transaction_note = transaction_note;
        this.amount_status = amount_status;
        this.tx_request_number = tx_request_number;
        this.wining_date = wining_date;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransaction_note() {
        return transaction_note;
    }

    public String getTx_request_number() {
        return tx_request_number;
    }

    /**
     * wining_date keeps the text as sent, with no parsing into a date.
     */
    public String getWining_date() {
        return wining_date;
    }
}

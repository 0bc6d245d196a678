/*
 * Represents one transaction record parsed from JSON by Gson: an id, an amount, a type, two note
 * fields, an amount status, an insert date and a request number. Every field is a String, and the
 * class only stores and returns them, so what the type and status values mean is decided wherever
 * they are produced or shown.
 */
package com.dorvifen.kb_matka.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionModel {
    @SerializedName("transaction_id")
    @Expose
    String transaction_id;

    /**
     * The amount is text, so a JSON number 250 arrives as "250", and nothing here checks that it
     * is numeric.
     */
    @SerializedName("amount")
    @Expose
    String amount;

    @SerializedName("transaction_type")
    @Expose
    String transaction_type;

    /**
     * transaction_note and transfer_note come from separate keys, so a payload may fill either,
     * both or neither; an absent key leaves its field null.
     */
    @SerializedName("transaction_note")
    @Expose
    String transaction_note;

    @SerializedName("transfer_note")
    @Expose
    String transfer_note;

    @SerializedName("amount_status")
    @Expose
    String amount_status;

    @SerializedName("insert_date")
    @Expose
    String insert_date;

    @SerializedName("tx_request_number")
    @Expose
    String tx_request_number;

    /**
     * Eight positional String arguments in field order; the compiler cannot catch a swap between,
     * say, amount and amount_status.
     */
    public TransactionModel(String transaction_id, String amount, String transaction_type, String transaction_note, String transfer_note, String amount_status, String insert_date, String tx_request_number) {
        this.transaction_id = transaction_id;
        this.amount = amount;
        this.transaction_type = transaction_type;
        this.transaction_note = transaction_note;
        this.transfer_note = transfer_note;
        this.amount_status = amount_status;
        this.insert_date = insert_date;
        this.tx_request_number = tx_request_number;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }

    public String getTransaction_note() {
        return transaction_note;
    }

    public void setTransaction_note(String transaction_note) {
        this.transaction_note = transaction_note;
    }

    public String getTransfer_note() {
        return transfer_note;
    }

    public void setTransfer_note(String transfer_note) {
        this.transfer_note = transfer_note;
    }

    public String getAmount_status() {
        return amount_status;
    }

    public void setAmount_status(String amount_status) {
        this.amount_status = amount_status;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public void setInsert_date(String insert_date) {
        this.insert_date = insert_date;
    }

    public String getTx_request_number() {
        return tx_request_number;
    }

    public void setTx_request_number(String tx_request_number) {
        this.tx_request_number = tx_request_number;
    }
}

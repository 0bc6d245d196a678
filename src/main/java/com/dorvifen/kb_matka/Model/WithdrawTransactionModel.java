/*
 * Models one withdrawal request as Gson reads it from JSON. It holds the requested amount, the
 * request number and status, a payment method, a group of bank account details, three phone-number
 * fields, a remark, a receipt value and an insert date. All fifteen fields are Strings bound by
 * @SerializedName, and the class only stores and returns them. Nothing here ties payment_method to
 * the detail fields that are set, so readers must allow any of them to be null or empty.
 */
package com.dorvifen.kb_matka.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WithdrawTransactionModel {

    /**
     * request_amount is text, so "500" and a JSON number 500 both end up as "500", and no numeric
     * range is checked.
     */
    @SerializedName("request_amount")
    @Expose
    String request_amount;

    @SerializedName("request_number")
    @Expose
    String request_number;

    @SerializedName("request_status")
    @Expose
    String request_status;

    /**
     * payment_method is free text; the class keeps no list of allowed methods, and
     * setPayment_method does not clear the other detail fields.
     */
    @SerializedName("payment_method")
    @Expose
    String payment_method;

    /**
     * bank_name through ifsc_code hold the bank details as independent fields, so a partly filled
     * group is stored as it is.
     */
    @SerializedName("bank_name")
    @Expose
    String bank_name;

    @SerializedName("branch_address")
    @Expose
    String branch_address;

    @SerializedName("ac_holder_name")
    @Expose
    String ac_holder_name;

    /**
     * Account numbers stay as String, which keeps any leading zeros that a numeric type would
     * drop.
     */
    @SerializedName("ac_number")
    @Expose
    String ac_number;

    @SerializedName("ifsc_code")
    @Expose
    String ifsc_code;

    /**
     * The three phone-number fields come from separate keys, and each is stored exactly as sent,
     * with no length or digit check.
     */
    @SerializedName("paytm_number")
    @Expose
    String paytm_number;

    @SerializedName("google_pay_number")
    @Expose
    String google_pay_number;

    @SerializedName("phone_pay_number")
    @Expose
    String phone_pay_number;

    @SerializedName("remark")
    @Expose
    String remark;

    /**
     * payment_receipt holds whatever text the JSON carries for the receipt; this class does not
     * load or check it.
     */
    @SerializedName("payment_receipt")
    @Expose
    String payment_receipt;

    @SerializedName("insert_date")
    @Expose
    String insert_date;


    /**
     * Fifteen String parameters in field order; with no types to tell them apart, a swap such as
     * ac_number and ifsc_code compiles and is stored without notice.
     */
    public WithdrawTransactionModel(String request_amount, String request_number, String request_status, String payment_method, String bank_name, String branch_address, String ac_holder_name, String ac_number, String ifsc_code, String paytm_number, String google_pay_number, String phone_pay_number, String remark, String payment_receipt, String insert_date) {
        this.request_amount = request_amount;
        this.request_number = request_number;
        this.request_status = request_status;
        this.payment_method = payment_method;
        this.bank_name = bank_name;
        this.branch_address = branch_address;
        this.ac_holder_name = ac_holder_name;
        this.ac_number = ac_number;
        this.ifsc_code = ifsc_code;
        this.paytm_number = paytm_number;
        this.google_pay_number = google_pay_number;
        this.phone_pay_number = phone_pay_number;
        this.remark = remark;
        this.payment_receipt = payment_receipt;
        this.insert_date = insert_date;
    }

    public String getRequest_amount() {
        return request_amount;
    }

    public void setRequest_amount(String request_amount) {
        this.request_amount = request_amount;
    }

    public String getRequest_number() {
        return request_number;
    }

    public void setRequest_number(String request_number) {
        this.request_number = request_number;
    }

    public String getRequest_status() {
        return request_status;
    }

    public void setRequest_status(String request_status) {
        this.request_status = request_status;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBranch_address() {
        return branch_address;
    }

    public void setBranch_address(String branch_address) {
        this.branch_address = branch_address;
    }

    public String getAc_holder_name() {
        return ac_holder_name;
    }

    public void setAc_holder_name(String ac_holder_name) {
        this.ac_holder_name = ac_holder_name;
    }

    public String getAc_number() {
        return ac_number;
    }

    public void setAc_number(String ac_number) {
        this.ac_number = ac_number;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public String getPaytm_number() {
        return paytm_number;
    }

    public void setPaytm_number(String paytm_number) {
        this.paytm_number = paytm_number;
    }

    public String getGoogle_pay_number() {
        return google_pay_number;
    }

    public void setGoogle_pay_number(String google_pay_number) {
        this.google_pay_number = google_pay_number;
    }

    public String getPhone_pay_number() {
        return phone_pay_number;
    }

    public void setPhone_pay_number(String phone_pay_number) {
        this.phone_pay_number = phone_pay_number;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayment_receipt() {
        return payment_receipt;
    }

    public void setPayment_receipt(String payment_receipt) {
        this.payment_receipt = payment_receipt;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public void setInsert_date(String insert_date) {
        this.insert_date = insert_date;
    }
}

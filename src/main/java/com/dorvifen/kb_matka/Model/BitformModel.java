/*
 * Carries one bid entry as Gson binds it to JSON keys: an id, a date, a session, two digit values
 * and points, all as Strings with plain getters and setters.
 */
package com.dorvifen.kb_matka.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BitformModel {

    @SerializedName("bit_id")
    @Expose
    String bit_id;

    @SerializedName("date")
    @Expose
    String date;

    @SerializedName("session")
    @Expose
    String session;

    @SerializedName("digits")
    @Expose
    String digits;

    /**
     * The JSON key here is "digitsclose", not "closedigits" as in BidHistoryModel, so the two
     * classes read this value from differently named keys.
     */
    @SerializedName("digitsclose")
    @Expose
    String digitsclose;

    @SerializedName("points")
    @Expose
    String points;

    /**
     * Arguments are positional in the order bit_id, date, session, digits, digitsclose, points;
     * all are String, so swapping two still compiles.
     */
    public BitformModel(String bit_id, String date, String session, String digits, String digitsclose, String points) {
        this.bit_id = bit_id;
        this.date = date;
        this.session = session;
        this.digits = digits;
        this.digitsclose = digitsclose;
        this.points = points;
    }

    public String getBit_id() {
        return bit_id;
    }

    public void setBit_id(String bit_id) {
        this.bit_id = bit_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getDigits() {
        return digits;
    }

    public void setDigits(String digits) {
        this.digits = digits;
    }

    public String getDigitsclose() {
        return digitsclose;
    }

    public void setDigitsclose(String digitsclose) {
        this.digitsclose = digitsclose;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}

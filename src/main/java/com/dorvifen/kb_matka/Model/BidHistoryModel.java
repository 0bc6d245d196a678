/*
 * Holds one bid-history record as Gson reads it from JSON: each field is bound to a snake_case key
 * by @SerializedName, and every value, points and dates included, is kept as a String. The class
 * has no logic, and its constructor and getter/setter pairs only store and return the fields, so
 * nothing is parsed or checked.
 */
package com.dorvifen.kb_matka.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BidHistoryModel {
    @SerializedName("game_name")
    @Expose
    String game_name;

    @SerializedName("pana")
    @Expose
    String pana;


    @SerializedName("session")
    @Expose
    String session;

    @SerializedName("digits")
    @Expose
    String digits;

    @SerializedName("closedigits")
    @Expose
    String closedigits;

    /**
     * Points stay as text, so a JSON number 10 and a JSON string "10" both deserialize to "10",
     * and any arithmetic needs the caller to parse it.
     */
    @SerializedName("points")
    @Expose
    String points;

    @SerializedName("bid_tx_id")
    @Expose
    String bid_tx_id;

    @SerializedName("bid_date")
    @Expose
    String bid_date;

    /**
     * The class has no no-argument constructor, so Gson does not call this one when it
     * deserializes; a key missing from the JSON leaves its field null.
     */
    public BidHistoryModel(String game_name, String pana, String session, String digits, String closedigits, String points, String bid_tx_id, String bid_date) {
        this.game_name = game_name;
        this.pana = pana;
        this.session = session;
        this.digits = digits;
        this.closedigits = closedigits;
        this.points = points;
        this.bid_tx_id = bid_tx_id;
        this.bid_date = bid_date;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getPana() {
        return pana;
    }

    public void setPana(String pana) {
        this.pana = pana;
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

    public String getClosedigits() {
        return closedigits;
    }

    public void setClosedigits(String closedigits) {
        this.closedigits = closedigits;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getBid_tx_id() {
        return bid_tx_id;
    }

    public void setBid_tx_id(String bid_tx_id) {
        this.bid_tx_id = bid_tx_id;
    }

    public String getBid_date() {
        return bid_date;
    }

    public void setBid_date(String bid_date) {
        this.bid_date = bid_date;
    }
}

/*
 * Describes one game entry read from JSON: an id, two name variants, open and close times, a
 * message with its status, the open and close results, and a chart address. Gson fills the
 * package-private fields by their @SerializedName keys. Every value, times and results included,
 * stays a String, so any time comparison or result formatting happens outside this class. The
 * class keeps no state beyond these fields and needs no particular order of calls.
 */
package com.dorvifen.kb_matka.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeModel {

    @SerializedName("game_id")
    @Expose
    String game_id;

    @SerializedName("game_name")
    @Expose
    String game_name;

    @SerializedName("game_name_hindi")
    @Expose
    String game_name_hindi;

    /**
     * open_time and close_time are plain text, and nothing here checks that open comes before
     * close or that either has a particular time format.
     */
    @SerializedName("open_time")
    @Expose
    String open_time;

    @SerializedName("close_time")
    @Expose
    String close_time;

    @SerializedName("msg")
    @Expose
    String msg;

    @SerializedName("msg_status")
    @Expose
    String msg_status;

    @SerializedName("open_result")
    @Expose
    String open_result;

    @SerializedName("close_result")
    @Expose
    String close_result;

    /**
     * The chart address is stored as received, with no check of its form; it is null when the key
     * is absent from the JSON.
     */
    @SerializedName("web_chart_url")
    @Expose
    String web_chart_url;

    /**
     * Ten String arguments go in declaration order; because they share one type, a swapped pair
     * such as open_result and close_result compiles and is stored without notice.
     */
    public HomeModel(String game_id, String game_name, String game_name_hindi, String open_time, String close_time, String msg, String msg_status, String open_result, String close_result, String web_chart_url) {
        this.game_id = game_id;
        this.game_name = game_name;
        this.game_name_hindi = game_name_hindi;
        this.open_time = open_time;
        this.close_time = close_time;
        this.msg = msg;
        this.msg_status = msg_status;
        this.open_result = open_result;
        this.close_result = close_result;
        this.web_chart_url = web_chart_url;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_name_hindi() {
        return game_name_hindi;
    }

    public void setGame_name_hindi(String game_name_hindi) {
        this.game_name_hindi = game_name_hindi;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public void setClose_time(String close_time) {
        this.close_time = close_time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(String msg_status) {
        this.msg_status = msg_status;
    }

    public String getOpen_result() {
        return open_result;
    }

    public void setOpen_result(String open_result) {
        this.open_result = open_result;
    }

    public String getClose_result() {
        return close_result;
    }

    public void setClose_result(String close_result) {
        this.close_result = close_result;
    }

    public String getWeb_chart_url() {
        return web_chart_url;
    }

    public void setWeb_chart_url(String web_chart_url) {
        this.web_chart_url = web_chart_url;
    }
}

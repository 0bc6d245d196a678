/*
 * Holds one notice as four strings. The SerializedName keys let Gson fill it straight from the
 * server's notice JSON, and the constructor sets the same fields for code that builds a notice by
 * hand.
 */
package com.dorvifen.kb_matka.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A notice with its title, message and dates as text, as the server sends them.
 */
public class NoticeModel {

    @SerializedName("notice_title")
    @Expose
    String notice_title;

    @SerializedName("notice_msg")
    @Expose
    String notice_msg;

    @SerializedName("notice_date")
    @Expose
    String notice_date;

    @SerializedName("insert_date")
    @Expose
    String insert_date;

    /**
     * Argument order is title, message, notice date, insert date.
     */
    public NoticeModel(String notice_title, String notice_msg, String notice_date, String insert_date) {
        this.notice_title = notice_title;
        this.notice_msg = notice_msg;
        this.notice_date = notice_date;
        this.insert_date = insert_date;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_msg() {
        return notice_msg;
    }

    public String getNotice_date() {
        return notice_date;
    }
}

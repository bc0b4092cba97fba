/*
 * Decodes the subject-wise report history of a student: comment, date and rating of each entry.
 */
package com.galletia.netpro.teacher.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * getData returns null when the response lacks a "data" key, and an empty list when the key holds
 * an empty array.
 */
public class ReportHistoryResponse extends BaseResponse {
    @SerializedName("data")
    private ArrayList<ReportHistoryItem> data;

    public ArrayList<ReportHistoryItem> getData() {
        return data;
    }

    public class ReportHistoryItem {
        @SerializedName("comment")
        private String comment;
        @SerializedName("date")
        private String date;
        /**
         * The rating stays the String the server sent, and nothing here checks or parses it.
         */
        @SerializedName("rating")
        private String rating;

        public String getComment() {
            return comment;
        }

        public String getDate() {
            return date;
        }

        public String getRating() {
            return rating;
        }
    }
}

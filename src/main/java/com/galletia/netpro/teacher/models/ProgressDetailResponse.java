/*
 * Decodes the progress-detail history of a student: each entry has a sub-category title, a
 * comment, a date and the three check flags ("1" when ticked).
 */
package com.galletia.netpro.teacher.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Only the "data" list is read here. If the response has no such key, getData returns null, so
 * callers must check it before iterating.
 */
public class ProgressDetailResponse extends BaseResponse {
    @SerializedName("data")
    private ArrayList<ProgressDetailItem> data;

    public ArrayList<ProgressDetailItem> getData() {
        return data;
    }

    /**
     * One history entry. It has no setters, so its values stay as decoded.
     */
    public class ProgressDetailItem {
        @SerializedName("subcategory_title")
        private String subcategoryTitle;
        @SerializedName("comment")
        private String comment;
        @SerializedName("date")
        private String date;
        /**
         * The three flags stay Strings, so a caller tests them by comparing with "1" rather than
         * as booleans. An absent flag is null.
         */
        @SerializedName("em_check")
        private String emCheck;
        @SerializedName("ex_check")
        private String exCheck;
        @SerializedName("exp_check")
        private String expCheck;

        public String getSubcategoryTitle() {
            return subcategoryTitle;
        }

        public String getComment() {
            return comment;
        }

        public String getDate() {
            return date;
        }

        public String getEmCheck() {
            return emCheck;
        }

        public String getExCheck() {
            return exCheck;
        }

        public String getExpCheck() {
            return expCheck;
        }
    }
}

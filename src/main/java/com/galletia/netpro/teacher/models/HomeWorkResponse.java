/*
 * Holds a homework-list reply decoded with Gson: a status, a message, an attachment URL and a list
 * of HomeWork entries, each filled from the JSON keys named in its @SerializedName annotations.
 * All values stay as strings, including ids and dates, so callers parse them where needed.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeWorkResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("attachment_url")
    private String attachmentUrl;

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<HomeWork> getHomeWorks() {
        return homeWorks;
    }

    /**
     * Filled from "home_works_list". If that key is missing, the field has no initializer, so
     * getHomeWorks returns null rather than an empty list.
     */
    @SerializedName("home_works_list")
    private ArrayList<HomeWork> homeWorks;

    public class HomeWork {
        @SerializedName("home_work_id")
        private String id;
        @SerializedName("hw_name")
        private String name;
        @SerializedName("hw_description")
        private String description;

        public String getAttachments() {
            return attachments;
        }

        /**
         * Attachments arrive as one string under "hw_attachments", not as a list, so any splitting
         * into separate items happens in callers.
         */
        @SerializedName("hw_attachments")
        private String attachments;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("end_date")
        private String endDate;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}

/*
 * Gson model for a reply whose "notifications" array lists messages with id, text, read state,
 * time and sender type. Only the read state has a setter, so the read state is the one value code
 * can change after parsing.
 */
package com.galletia.netpro.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationListResponse extends BaseResponse {

    @SerializedName("notifications")
    ArrayList<NotificationRecord> notifications;

    public ArrayList<NotificationRecord> getNotifications() {
        return notifications;
    }

    public class NotificationRecord {
        @SerializedName("id")
        private String id;

        @SerializedName("message")
        private String message;

        /**
         * is_read is kept as a String, not a boolean. setRead changes only this in-memory object,
         * so later checks must compare against the same string form the reply uses.
         */
        @SerializedName("is_read")
        private String read;

        @SerializedName("time")
        private String time;

        @SerializedName("sender_type")
        private String senderType;

        public String getSenderType() {
            return senderType;
        }

        public void setRead(String read) {
            this.read = read;
        }

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public String getRead() {
            return read;
        }

        public String getTime() {
            return time;
        }
    }
}

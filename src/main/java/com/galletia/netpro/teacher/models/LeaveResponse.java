/*
 * Carries a leave summary decoded with Gson: the available-leave figure plus a list of LeaveEntry
 * records. Each record gives a date range, leave counts, a reason, a supervisor comment, and
 * final-approval and rejection values. It extends BaseResponse instead of declaring status and
 * message itself, as several sibling responses do. Every value is a string, so counts must be
 * parsed before any arithmetic.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class LeaveResponse extends BaseResponse {
    /**
     * Arrives as text, for example "12" rather than the number 12. Integer.parseInt throws on an
     * empty or null value.
     */
    @SerializedName("available_leaves")
    private String availableLeaves;

    public String getAvailableLeaves() {
        return availableLeaves;
    }

    public ArrayList<LeaveEntry> getLeaves() {
        return leaves;
    }

    /**
     * Package-private and without an initializer, so it is null when the reply has no "leaves"
     * key.
     */
    @SerializedName("leaves")
    ArrayList<LeaveEntry> leaves;

    public class LeaveEntry {
        @SerializedName("date_from")
        private String dateFrom;
        @SerializedName("date_to")
        private String dateTo;
        @SerializedName("total_leaves")
        private String totalLeaves;
        @SerializedName("leave_taken")
        private String leaveTaken;
        @SerializedName("reason")
        private String reason;
        /**
         * Filled from "approve_supervisor_comment1". The JSON key decides which value lands here,
         * not the Java field name.
         */
        @SerializedName("approve_supervisor_comment1")
        private String supervisorComment;

        public String getDateFrom() {
            return dateFrom;
        }

        public String getDateTo() {
            return dateTo;
        }

        public String getTotalLeaves() {
            return totalLeaves;
        }

        public String getLeaveTaken() {
            return leaveTaken;
        }

        public String getReason() {
            return reason;
        }

        public String getSupervisorComment() {
            return supervisorComment;
        }

        public String getFinalApprove() {
            return finalApprove;
        }

        public String getLeaveRejected() {
            return leaveRejected;
        }

        @SerializedName("final_approve")
        private String finalApprove;
        @SerializedName("leave_rejected")
        private String leaveRejected;
    }
}

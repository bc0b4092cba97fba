/*
 * Decodes a list of leave requests, each with an id, an employee id and names, a date range,
 * counts, a reason, a supervisor comment and approval-outcome fields. Unlike
 * LeaveResponse.LeaveEntry, a request can also be changed locally: the supervisor comment can be
 * replaced, and it has a selected flag that carries no @SerializedName.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class LeaveListResponse extends BaseResponse {
    /**
     * Null, not an empty list, when the reply has no "records" key.
     */
    @SerializedName("records")
    ArrayList<LeaveRequest> records;

    public ArrayList<LeaveRequest> getRecords() {
        return records;
    }

    public class LeaveRequest {
        @SerializedName("id")
        private String id;

        @SerializedName("date_from")
        private String dateFrom;

        @SerializedName("date_to")
        private String dateTo;

        @SerializedName("employee_id")
        private String employeeId;

        @SerializedName("total_leaves")
        private String totalLeaves;

        @SerializedName("leave_taken")
        private String leaveTaken;

        @SerializedName("reason")
        private String reason;

        @SerializedName("approve_supervisor_comment1")
        private String supervisorComment;

        /**
         * Overwrites the value decoded from "approve_supervisor_comment1". Nothing in this class
         * sends the change anywhere, so it lives only in this object.
         */
        public void setSupervisorComment(String comment) {
            supervisorComment = comment;
        }

        private boolean selected;

        public void setSelected(boolean val) {
            selected = val;
        }

        public boolean isSelected() {
            return selected;
        }

        @SerializedName("final_approve")
        private String finalApprove;

        @SerializedName("leave_rejected")
        private String leaveRejected;

        /**
         * Names come split across "fname" and "lname"; joining them for display is left to
         * callers.
         */
        @SerializedName("fname")
        private String firstName;

        @SerializedName("lname")
        private String lastName;

        public String getId() {
            return id;
        }

        public String getDateFrom() {
            return dateFrom;
        }

        public String getDateTo() {
            return dateTo;
        }

        public String getEmployeeId() {
            return employeeId;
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

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

    }
}

/*
 * Decodes a reply that lists assignment submissions for verification: a status, a message, a file
 * URL and, for each student, the answer, comments, dates, file description, assignment status,
 * verified and submitted values, and names. Only the verified value has a setter, so it is the one
 * field that can be changed after decoding. All values are strings rather than booleans, including
 * the verified and submitted flags.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VerifyAssignmentResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * A single URL for the whole reply, separate from the per-entry file description.
     */
    @SerializedName("file_url")
    private String fileUrl;
    /**
     * The JSON key "verify_assignment" is singular even though it holds an array. The key must
     * stay spelled this way for Gson to fill the list.
     */
    @SerializedName("verify_assignment")
    private ArrayList<VerifiedAssignment> verifyAssignments;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<VerifiedAssignment> getVerifyAssignments() {
        return verifyAssignments;
    }

    public class VerifiedAssignment
    {
        @SerializedName("assignment_id")
        private String assignmentId;
        @SerializedName("answer")
        private String answer;
        @SerializedName("comments")
        private String comments;
        @SerializedName("submitted_date")
        private String submittedDate;
        @SerializedName("file_desc")
        private String fileDesc;
        @SerializedName("status_assignment")
        private String statusAssignment;
        @SerializedName("assigned_date")
        private String assignedDate;
        @SerializedName("submission_date")
        private String submissionDate;

        public String getAssignmentId() {
            return assignmentId;
        }

        /**
         * Replaces the value decoded from "is_Verified"; passing null clears it.
         */
        public void setVerified(String verified) {
            this.verified = verified;
        }

        /**
         * The keys "is_Verified" and "isSubmitted" mix case and naming style. Gson matches keys
         * exactly, so each spelling must match the reply.
         */
        @SerializedName("is_Verified")
        private String verified;
        @SerializedName("isSubmitted")
        private String submitted;
        @SerializedName("name")
        private String name;
        @SerializedName("lname")
        private String lastName;

        public String getAnswer() {
            return answer;
        }

        public String getComments() {
            return comments;
        }

        public String getSubmittedDate() {
            return submittedDate;
        }

        public String getFileDesc() {
            return fileDesc;
        }

        public String getStatusAssignment() {
            return statusAssignment;
        }

        public String getAssignedDate() {
            return assignedDate;
        }

        public String getSubmissionDate() {
            return submissionDate;
        }

        public String getVerified() {
            return verified;
        }

        public String getSubmitted() {
            return submitted;
        }

        public String getName() {
            return name;
        }

        public String getLastName() {
            return lastName;
        }
    }
}

/*
 * Decodes the list of homework submissions with Gson. The reply holds a status and one file URL,
 * and each submission holds the homework id and text, marks, start, end and update dates, student
 * names, a submission id and an attachment string. Unlike several sibling responses, there is no
 * message field. Marks and dates stay as strings.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeworkSubmissionsResponse {

    @SerializedName("status")
    private String status;

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * One URL for the whole reply, not one per submission.
     */
    @SerializedName("file_url")
    private String fileUrl;

    public ArrayList<HomeworkSubmission> getHomeWorksDone() {
        return homeWorksDone;
    }

    @SerializedName("home_works_done_list")
    private ArrayList<HomeworkSubmission> homeWorksDone;

    public String getStatus() {
        return status;
    }

    public class HomeworkSubmission {
        /**
         * Each submission carries both the id of the homework it belongs to and its own
         * "hw_submission_id".
         */
        @SerializedName("home_work_id")
        private String homeWorkId;
        @SerializedName("homework")
        private String homework;
        @SerializedName("marks")
        private String marks;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("end_date")
        private String endDate;
        @SerializedName("updated_date")
        private String updatedDate;
        @SerializedName("name")
        private String name;
        @SerializedName("lname")
        private String lastName;
        @SerializedName("hw_submission_id")
        private String submissionId;

        public String getAttachments() {
            return attachments;
        }

        /**
         * The key is "attachements", spelled differently from "hw_attachments" in
         * HomeWorkResponse. Gson matches keys exactly, so this spelling must stay as it is.
         */
        @SerializedName("attachements")
        private String attachments;

        public String getHomeWorkId() {
            return homeWorkId;
        }

        public String getHomework() {
            return homework;
        }
        public String getHomeworkName() { return getHomework(); }

        public String getMarks() {
            return marks;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getUpdatedDate() {
            return updatedDate;
        }
        public String getSubmittedDate() { return getUpdatedDate(); }

        public String getName() {
            return name;
        }
        public String getFirstName() { return getName(); }

        public String getLastName() {
            return lastName;
        }

        public String getSubmissionId() {
            return submissionId;
        }
    }
}

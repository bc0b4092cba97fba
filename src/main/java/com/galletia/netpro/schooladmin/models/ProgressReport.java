/*
 * Holds a progress report as a list of subjects, each with a name and a list of teacher comments
 * carrying a rate and a timestamp. Both nested levels are inner classes and Serializable, so
 * serializing the report carries the subjects and comments with it.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class ProgressReport implements Serializable {
    @SerializedName("subject")
    ArrayList<ProgressSubject> subject;

    public ArrayList<ProgressSubject> getSubject() {
        return subject;
    }

    public class ProgressSubject implements Serializable {
        /**
         * Null if a subject comes without "progress_report_detail"; the getter does not replace it
         * with an empty list.
         */
        @SerializedName("progress_report_detail")
        ArrayList<ProgressComment> progressReportDetail;
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public ArrayList<ProgressComment> getProgressReportDetail() {
            return progressReportDetail;
        }

        public class ProgressComment implements Serializable {
            @SerializedName("teacher_name")
            String teacherName;
            @SerializedName("comment")
            private String comment;
            /**
             * Rate and timestamp are raw strings, so any sorting or averaging needs parsing first.
             */
            @SerializedName("rate")
            private String rate;
            @SerializedName("timestamp")
            private String timestamp;

            public String getTeacherName() {
                return teacherName;
            }

            public String getComment() {
                return comment;
            }

            public String getRate() {
                return rate;
            }

            public String getTimestamp() {
                return timestamp;
            }
        }
    }
}

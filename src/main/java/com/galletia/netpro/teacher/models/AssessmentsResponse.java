/*
 * Decodes an assessments reply with Gson into a status, a message and a list of headings, each
 * pairing a heading id with its description text.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssessmentsResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply lacks an "assessments" key, so callers need to check it before
     * iterating.
     */
    @SerializedName("assessments")
    private ArrayList<AssessmentHeading> assessments;

    public ArrayList<AssessmentHeading> getAssessments() {
        return assessments;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public class AssessmentHeading {
        @SerializedName("heading_id")
        private String headingId;
        @SerializedName("heading_description")
        private String headingDescription;

        public String getHeadingId() {
            return headingId;
        }
        public String getYear() { return getHeadingId(); }

        public String getHeadingDescription() {
            return headingDescription;
        }
        public String getName() { return getHeadingDescription(); }
    }
}

/*
 * Decodes the subject-wise progress report of a class section: a title and one item per student,
 * whose rating and comment the teacher edits on the device before sending them back.
 */
package com.galletia.netpro.teacher.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The items list is null when the response has no "items" key, so callers must check it before
 * building rows.
 */
public class ProgressReportResponse extends BaseResponse {
    @SerializedName("title")
    private String title;
    @SerializedName("items")
    private ArrayList<SubjectItem> items;

    public String getTitle() {
        return title;
    }

    public ArrayList<SubjectItem> getItems() {
        return items;
    }

    /**
     * One student's row. The setters change this object in place, so any holder of the items list
     * sees an edit without a copy being made.
     */
    public class SubjectItem {
        @SerializedName("student_id")
        private String studentId;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("image")
        private String image;
        /**
         * Kept as the String that was decoded. setRating stores whatever it is given, with no
         * range check.
         */
        @SerializedName("rating")
        private String rating;
        @SerializedName("comment")
        private String comment;

        public String getStudentId() {
            return studentId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getImage() {
            return image;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getComment() {
            return comment;
        }

        /**
         * Replaces the comment with no check, so a null is stored as it is.
         */
        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}

/*
 * Decodes an assessment-category reply with Gson into a status, a message and a list of
 * categories, each an id paired with a description.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssessmentCategoriesResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<AssessmentCategory> getCategories() {
        return categories;
    }
    public ArrayList<AssessmentCategory> getData() { return getCategories(); }

    /**
     * Filled from the key "assesment_categories_list", spelled exactly as shown; any other
     * spelling would leave this list null.
     */
    @SerializedName("assesment_categories_list")
    private ArrayList<AssessmentCategory> categories;

    public class AssessmentCategory {
        @SerializedName("category_id")
        private String categoryId;
        @SerializedName("description")
        private String description;

        public String getCategoryId() {
            return categoryId;
        }

        public String getDescription() {
            return description;
        }
    }
}

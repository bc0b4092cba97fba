/*
 * Decodes the assessment sub-categories; each pairs an id with a name.
 */
package com.galletia.netpro.teacher.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Returns the list under "data", or null when that key is absent.
 */
public class SubCategoriesResponse extends BaseResponse {
    @SerializedName("data")
    private ArrayList<SubCategory> data;

    public ArrayList<SubCategory> getData() {
        return data;
    }

    /**
     * The id and name are plain Strings. The id is not parsed, so it compares only by string
     * equality.
     */
    public class SubCategory {
        @SerializedName("sub_category_id")
        private String subCategoryId;
        @SerializedName("sub_category_name")
        private String subCategoryName;

        public String getSubCategoryId() {
            return subCategoryId;
        }

        public String getSubCategoryName() {
            return subCategoryName;
        }
    }
}

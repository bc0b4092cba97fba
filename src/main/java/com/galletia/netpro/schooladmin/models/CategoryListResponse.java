/*
 * Maps a category listing reply, turning each element of the "records" array into a CategoryRecord
 * that pairs a category id with its name.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class CategoryListResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<CategoryRecord> records;

    public ArrayList<CategoryRecord> getRecords() {
        return records;
    }

    /**
     * This is an inner class, not a static one, so each instance holds a reference to an enclosing
     * response instance.
     */
    public class CategoryRecord {
        @SerializedName("categories_id")
        String categoriesId;
        @SerializedName("categories_name")
        String categoriesName;

        public String getCategoriesId() {
            return categoriesId;
        }

        public String getCategoriesName() {
            return categoriesName;
        }
    }
}

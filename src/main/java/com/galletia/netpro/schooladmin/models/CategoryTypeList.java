/*
 * Lists inventory category types, each pairing a type id with its label. Gson maps both from
 * snake_case keys into strings.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class CategoryTypeList extends BaseResponse {
    public class CategoryType {
        @SerializedName("inventory_category_type_id")
        String inventoryCategoryTypeId;
        @SerializedName("category_type")
        String categoryType;

        public String getInventoryCategoryTypeId() {
            return inventoryCategoryTypeId;
        }

        public String getCategoryType() {
            return categoryType;
        }
    }

    /**
     * Null when the "records" key is absent, so callers must check before iterating.
     */
    @SerializedName("records")
    ArrayList<CategoryType> records;

    public ArrayList<CategoryType> getRecords() {
        return records;
    }
}

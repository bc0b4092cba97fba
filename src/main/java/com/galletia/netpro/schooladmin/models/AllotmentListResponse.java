/*
 * Gson-mapped shape of a response that carries a list of allotment records under "records",
 * alongside whatever BaseResponse carries. Each AllotmentRecord holds seven string fields read
 * straight from their JSON keys, and nothing is parsed, so times and ids stay exactly as the
 * server sent them.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class AllotmentListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<AllotmentRecord> records;

    /**
     * Returns the live list Gson built, not a copy. It is null when the "records" key is absent,
     * so check it before iterating.
     */
    public ArrayList<AllotmentRecord> getRecords() {
        return records;
    }

    public class AllotmentRecord {

        @SerializedName("allotment_no")
        String allotmentNo;

        @SerializedName("alloted_type")
        String allotedType;

        @SerializedName("allot_time")
        String allotTime;

        @SerializedName("item_id")
        String itemId;

        @SerializedName("unique_code")
        String uniqueCode;

        @SerializedName("product_name")
        String productName;

        @SerializedName("employee_name")
        String employeeName;

        public String getAllotmentNo() {
            return allotmentNo;
        }

        public String getAllotedType() {
            return allotedType;
        }

        public String getAllotTime() {
            return allotTime;
        }

        public String getItemId() {
            return itemId;
        }

        public String getUniqueCode() {
            return uniqueCode;
        }

        public String getProductName() {
            return productName;
        }

        public String getEmployeeName() {
            return employeeName;
        }
    }
}

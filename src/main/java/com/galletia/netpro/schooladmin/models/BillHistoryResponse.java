/*
 * Carries a list of bills, each with its store, bill number, user reference, total, creation date
 * and paid flag, all kept as Gson-filled strings. The response fields inherited from BaseResponse
 * sit alongside the list.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class BillHistoryResponse extends BaseResponse {
    /**
     * Non-static inner class, so creating one with new outside Gson needs an enclosing
     * BillHistoryResponse.
     */
    public class BillRecord {
        @SerializedName("id")
        String id;
        @SerializedName("user_type")
        String userType;
        @SerializedName("user_id")
        String userId;
        /**
         * The total is kept as text and is not parsed here, so sums or comparisons need the caller
         * to convert it.
         */
        @SerializedName("total")
        String total;
        @SerializedName("creation_date")
        String creationDate;
        /**
         * The paid state stays as the raw string from the "is_paid" key, and no boolean is derived
         * from it, so callers compare the text themselves.
         */
        @SerializedName("is_paid")
        String paid;
        @SerializedName("store_name")
        String storeName;
        @SerializedName("bill_number")
        String billNumber;

        public String getId() {
            return id;
        }

        public String getUserType() {
            return userType;
        }

        public String getUserId() {
            return userId;
        }

        public String getTotal() {
            return total;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getPaid() {
            return paid;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getBillNumber() {
            return billNumber;
        }
    }

    @SerializedName("records")
    ArrayList<BillRecord> records;

    public ArrayList<BillRecord> getRecords() {
        return records;
    }
}

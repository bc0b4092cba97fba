/*
 * Gson model for the applied-indents reply: BaseResponse holds the shared fields, and the records
 * array maps to a list of AppliedIndent. Each entry holds only strings bound to the JSON keys
 * named in the annotations, so a Java field can be renamed safely, but a changed annotation stops
 * that value from parsing.
 */
package com.galletia.netpro.employee.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The indents the employee has applied for, with the product, store and category names and who
 * approved each one.
 */
public class AppliedIndentsResponse extends BaseResponse {
    /**
     * Null when the reply has no records key; callers must check before iterating.
     */
    @SerializedName("records")
    private ArrayList<AppliedIndent> indents;

    public ArrayList<AppliedIndent> getIndents() {
        return indents;
    }

    public class AppliedIndent {
        @SerializedName("id")
        private String id;
        @SerializedName("indent_no")
        private String indentNo;
        /**
         * Kept as the JSON string, not a number; it must be parsed before any arithmetic.
         */
        @SerializedName("order_quantity")
        private String orderQuantity;
        @SerializedName("product_name")
        private String product;
        @SerializedName("store_name")
        private String store;
        @SerializedName("category_name")
        private String category;
        /**
         * "1" when approved.
         */
        @SerializedName("approved")
        private String approved;
        @SerializedName("approver_name")
        private String approvedBy;

        public String getId() {
            return id;
        }

        public String getIndentNo() {
            return indentNo;
        }

        public String getOrderQuantity() {
            return orderQuantity;
        }

        public String getProduct() {
            return product;
        }

        public String getStore() {
            return store;
        }

        public String getCategory() {
            return category;
        }

        public String getApproved() {
            return approved;
        }

        public String getApprovedBy() {
            return approvedBy;
        }
    }
}

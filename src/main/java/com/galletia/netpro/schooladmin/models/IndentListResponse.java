/*
 * Models replies about indents that may carry a "records" array, a single "record" object, or
 * both. Each key present in the reply fills its field, and an absent one leaves its field null. An
 * IndentRecord carries ids with matching display names for store, category, product, department
 * and employee, plus quantity, approval and purchase-order fields as strings. Several getters are
 * aliases that forward to another getter, so two names return the same value.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class IndentListResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<IndentRecord> records;
    /**
     * Holds the single-object form of the reply, and the same IndentRecord type serves both forms.
     */
    @SerializedName("record")
    IndentRecord record;

    public IndentRecord getRecord() {
        return record;
    }

    public ArrayList<IndentRecord> getRecords() {
        return records;
    }
    /**
     * Alias for getRecords that returns the same list instance.
     */
    public ArrayList<IndentRecord> getIndents() { return getRecords(); }

    /**
     * This is an inner class, so its instances hold a reference to an enclosing
     * IndentListResponse.
     */
    public class IndentRecord {
        @SerializedName("id")
        String id;
        @SerializedName("store_id")
        String storeId;
        @SerializedName("category_id")
        String categoryId;
        @SerializedName("product_id")
        String productId;
        @SerializedName("indent_no")
        String indentNo;
        @SerializedName("department_id")
        String departmentId;
        @SerializedName("employee_id")
        String employeeId;
        @SerializedName("order_quantity")
        String orderQuantity;
        /**
         * Approval state is kept as text rather than a boolean, so its meaning depends on the
         * values the server sends.
         */
        @SerializedName("approved")
        String approved;
        @SerializedName("approver_user_type")
        String approverUserType;
        @SerializedName("store_name")
        String storeName;
        @SerializedName("category_name")
        String categoryName;
        @SerializedName("product_name")
        String productName;
        @SerializedName("department_name")
        String departmentName;
        @SerializedName("employee_name")
        String employeeName;
        /**
         * The purchase-order fields hold whatever the server sends and stay null when their keys
         * are absent.
         */
        @SerializedName("purchase_order_id")
        String purchaseOrderId;
        @SerializedName("po_requested")
        String poRequested;
        @SerializedName("po_approved")
        String poApproved;

        public String getPoApproved() {
            return poApproved;
        }

        public String getPurchaseOrderId() {
            return purchaseOrderId;
        }

        public String getPoRequested() {
            return poRequested;
        }

        public String getId() {
            return id;
        }
        /**
         * Alias that returns the same value as getId.
         */
        public String getIndentId() { return getId(); }

        public String getStoreId() {
            return storeId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getProductId() {
            return productId;
        }

        public String getIndentNo() {
            return indentNo;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public String getOrderQuantity() {
            return orderQuantity;
        }
        /**
         * Alias for getOrderQuantity. The quantity is a string, so callers parse it before doing
         * arithmetic.
         */
        public String getQuantity() { return getOrderQuantity(); }

        public String getApproved() {
            return approved;
        }

        public String getApproverUserType() {
            return approverUserType;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getProductName() {
            return productName;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getEmployeeName() {
            return employeeName;
        }
    }
}

/*
 * Models replies about purchase orders that may carry a "records" array, a single "record" object,
 * or both. Each key present fills its field, and an absent one leaves it null. A PurchaseOrder
 * links back to an indent by id and number. It also holds store, category, product, supplier and
 * approver ids with their display names, plus the order number, date, quantity and unit price.
 * Some getters are aliases that give a second name for the same value.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class PurchaseOrderResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<PurchaseOrder> records;
    @SerializedName("record")
    PurchaseOrder record;

    public PurchaseOrder getRecord() {
        return record;
    }
    /**
     * Alias of getRecord that returns the same object.
     */
    public PurchaseOrder getPurchaseOrder() { return getRecord(); }

    public ArrayList<PurchaseOrder> getRecords() {
        return records;
    }

    public class PurchaseOrder {
        @SerializedName("id")
        String id;
        /**
         * The indent link arrives twice, as indent_id and indent_no. Both are taken from the reply
         * as given, and nothing here ties one to the other.
         */
        @SerializedName("indent_id")
        String indentId;
        @SerializedName("store_id")
        String storeId;
        @SerializedName("category_id")
        String categoryId;
        @SerializedName("product_id")
        String productId;
        @SerializedName("supplier_type_id")
        String supplierTypeId;
        @SerializedName("supplier_id")
        String supplierId;
        @SerializedName("order_no")
        String orderNo;
        @SerializedName("order_date")
        String orderDate;
        /**
         * Quantity and price are strings, so a line total needs both parsed first. For example,
         * "3" times "20.00" gives 60.00.
         */
        @SerializedName("quantity")
        String quantity;
        /**
         * The JSON key is "unite_price". getUnitPrice forwards to getUnitePrice, so both names
         * read this one field.
         */
        @SerializedName("unite_price")
        String unitePrice;
        @SerializedName("approver_id")
        String approverId;
        @SerializedName("approved")
        String approved;
        @SerializedName("indent_no")
        String indentNo;
        @SerializedName("store_name")
        String storeName;
        @SerializedName("category_name")
        String categoryName;
        @SerializedName("product_name")
        String productName;
        @SerializedName("supplier_name")
        String supplierName;
        @SerializedName("approver_name")
        String approverName;
        @SerializedName("department_id")
        String departmentId;

        public String getDepartmentId() {
            return departmentId;
        }

        public String getApproverName() {
            return approverName;
        }

        public String getId() {
            return id;
        }

        public String getIndentId() {
            return indentId;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getProductId() {
            return productId;
        }

        public String getSupplierTypeId() {
            return supplierTypeId;
        }

        public String getSupplierId() {
            return supplierId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getUnitePrice() {
            return unitePrice;
        }
        public String getUnitPrice() { return getUnitePrice(); }

        public String getApproverId() {
            return approverId;
        }
        /**
         * Returns the approver id; there is no separate employee field, so this gives the same
         * value as getApproverId.
         */
        public String getEmployeeId() { return getApproverId(); }

        public String getApproved() {
            return approved;
        }

        public String getIndentNo() {
            return indentNo;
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

        public String getSupplierName() {
            return supplierName;
        }
    }
}

/*
 * Gson model for the purchase-order reply: BaseResponse holds the shared fields, and the records
 * array maps to PurchaseOrder entries. Each entry is a set of strings bound to the JSON keys in
 * the annotations, and nothing is parsed or checked here, so dates, quantities and prices all stay
 * text.
 */
package com.galletia.netpro.employee.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The purchase orders waiting for the employee's approval, with the names of their indent,
 * product, store, category and supplier.
 */
public class PurchaseOrderListResponse extends BaseResponse {
    /**
     * Null when the reply has no records key; callers must check before iterating.
     */
    @SerializedName("records")
    private ArrayList<PurchaseOrder> purchaseOrders;

    public ArrayList<PurchaseOrder> getPurchaseOrders() {
        return purchaseOrders;
    }

    public class PurchaseOrder {
        /**
         * The JSON "id" is stored under a longer name; getPurchaseOrderId returns it.
         */
        @SerializedName("id")
        private String purchaseOrderId;
        @SerializedName("order_no")
        private String orderNo;
        /**
         * The date string as the server sends it; no format is applied here.
         */
        @SerializedName("order_date")
        private String orderDate;
        /**
         * Holds the indent number from indent_no, not an indent id.
         */
        @SerializedName("indent_no")
        private String indent;
        @SerializedName("product_name")
        private String product;
        @SerializedName("store_name")
        private String store;
        @SerializedName("category_name")
        private String category;
        /**
         * Quantity and unit price are strings and must be parsed to multiply: "3" and "12.50" give
         * 37.5.
         */
        @SerializedName("quantity")
        private String quantity;
        /**
         * The key is matched exactly as "unite_price"; the Java name may change, but the
         * annotation must keep the server's spelling.
         */
        @SerializedName("unite_price")
        private String unitPrice;
        @SerializedName("supplier_name")
        private String supplier;
        /**
         * "1" when approved.
         */
        @SerializedName("approved")
        private String approved;
        @SerializedName("approver_name")
        private String approvedBy;

        public String getPurchaseOrderId() {
            return purchaseOrderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getIndent() {
            return indent;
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

        public String getQuantity() {
            return quantity;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getSupplier() {
            return supplier;
        }

        public String getApproved() {
            return approved;
        }

        public String getApprovedBy() {
            return approvedBy;
        }
    }
}

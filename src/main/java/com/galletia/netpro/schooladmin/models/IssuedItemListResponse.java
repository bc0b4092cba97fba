/*
 * Maps a list of issued items. Each entry in "records" describes a product given out: its id,
 * name, unique id, rate, quantity, unit and status, and the seller and invoice it came from. It
 * also records who received it, through class, section, teacher and employee names, a user type
 * and an "other user" text. All values are kept as strings and returned unchanged by the getters.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class IssuedItemListResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<IssuedItem> records;

    /**
     * Returns the stored list, not a copy, and null when the reply lacks "records".
     */
    public ArrayList<IssuedItem> getRecords() {
        return records;
    }

    public class IssuedItem {
        @SerializedName("product_id")
        String productId;
        @SerializedName("product_name")
        String productName;
        @SerializedName("product_unique_id")
        String productUniqueId;
        /**
         * Rate and quantity are strings, so a total has to be computed by parsing both. For
         * example, rate "12.50" times quantity "4" gives 50.00.
         */
        @SerializedName("rate")
        String rate;
        @SerializedName("quantity")
        String quantity;
        @SerializedName("remarks")
        String remarks;
        @SerializedName("unit")
        String unit;
        @SerializedName("status")
        String status;
        @SerializedName("seller_name")
        String sellerName;
        @SerializedName("invoice_id")
        String invoiceId;
        /**
         * The JSON key is "categories_name", while the field and getter use the singular form.
         */
        @SerializedName("categories_name")
        String categoryName;
        @SerializedName("class_name")
        String className;
        @SerializedName("section_name")
        String sectionName;
        @SerializedName("teacher_name")
        String teacherName;
        @SerializedName("employee_name")
        String employeeName;
        /**
         * Nothing here links the user type to which recipient fields are set; that depends
         * entirely on the server's reply.
         */
        @SerializedName("user_type")
        String userType;
        @SerializedName("specify_other_user")
        String specifyOtherUser;

        public String getUserType() {
            return userType;
        }

        public String getSpecifyOtherUser() {
            return specifyOtherUser;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductUniqueId() {
            return productUniqueId;
        }

        public String getRate() {
            return rate;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getUnit() {
            return unit;
        }

        public String getStatus() {
            return status;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getClassName() {
            return className;
        }

        public String getSectionName() {
            return sectionName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getEmployeeName() {
            return employeeName;
        }
    }
}

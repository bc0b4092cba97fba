/*
 * Models store product replies with a "records" array, a single "record", or both. Each
 * ProductRecord holds its id, store and category ids, name and tax, a stock-notice value and a
 * saleable flag, store and category names, available count and unit price, all as strings. Two
 * further fields have no JSON key mapping but do have setters, so callers can attach their own
 * values after parsing. Alias getters forward to the plain ones.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class StoreProductResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<ProductRecord> records;
    @SerializedName("record")
    ProductRecord record;

    public ProductRecord getRecord() {
        return record;
    }

    public ArrayList<ProductRecord> getRecords() {
        return records;
    }
    /**
     * Returns the same list as getRecords, not a copy.
     */
    public ArrayList<ProductRecord> getProducts() { return getRecords(); }

    public class ProductRecord {
        @SerializedName("id")
        String id;
        @SerializedName("store_id")
        String storeId;
        @SerializedName("category_id")
        String categoryId;
        @SerializedName("name")
        String name;
        @SerializedName("tax")
        String tax;
        @SerializedName("qty_status_notify")
        String qtyStatusNotify;
        @SerializedName("is_saleable")
        String isSaleable;
        @SerializedName("store_name")
        String storeName;
        @SerializedName("category_name")
        String categoryName;
        /**
         * The available count is a string. Subtracting a sold quantity such as 2 from "10" to get
         * 8 means parsing it first.
         */
        @SerializedName("available_count")
        String availableCount;
        @SerializedName("unit_price")
        String unitPrice;
        String extraOne;
        String extraTwo;

        public String getExtraOne() {
            return extraOne;
        }

        public void setExtraOne(String extraOne) {
            this.extraOne = extraOne;
        }

        public String getExtraTwo() {
            return extraTwo;
        }

        public void setExtraTwo(String extraTwo) {
            this.extraTwo = extraTwo;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getAvailableCount() {
            return availableCount;
        }
        public String getAvailableQuantity() { return getAvailableCount(); }

        public String getId() {
            return id;
        }
        /**
         * Returns the same value as getId. Likewise, getProductName and getAvailableQuantity
         * forward to getName and getAvailableCount.
         */
        public String getProductId() { return getId(); }

        public String getStoreId() {
            return storeId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getName() {
            return name;
        }
        public String getProductName() { return getName(); }

        public String getTax() {
            return tax;
        }

        public String getQtyStatusNotify() {
            return qtyStatusNotify;
        }

        public String getIsSaleable() {
            return isSaleable;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}

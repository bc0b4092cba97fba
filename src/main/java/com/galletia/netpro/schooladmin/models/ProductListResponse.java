/*
 * Maps a product listing, turning each element of the "records" array into a Product. A Product
 * holds its id, name and unique id, its rate and unit, category links and location, and purchase
 * details such as seller, invoice, bill and purchase mode. Every value is a string passed through
 * unchanged. The same Product type also serves ProductDetailResponse for single-product replies.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class ProductListResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<Product> records;

    public ArrayList<Product> getRecords() {
        return records;
    }

    /**
     * This is an inner class, not a static one, so code outside needs an enclosing
     * ProductListResponse to create one with new.
     */
    public class Product {
        @SerializedName("product_id")
        String productId;
        @SerializedName("product_name")
        String productName;
        @SerializedName("product_unique_id")
        String productUniqueId;
        /**
         * Rate comes as a string. Compared as text, "10" sorts before "9", so parse the value
         * before comparing or summing.
         */
        @SerializedName("rate")
        String rate;
        @SerializedName("categories_id")
        String categoriesId;
        @SerializedName("inventory_category_type_id")
        String inventoryCategoryTypeId;
        @SerializedName("location")
        String location;
        @SerializedName("invoice_id")
        String invoiceId;
        @SerializedName("unit")
        String unit;
        @SerializedName("seller_id")
        String sellerId;
        /**
         * Purchase and bill dates stay in whatever text form the server sends; no parsing happens
         * here.
         */
        @SerializedName("purchase_date")
        String purchaseDate;
        @SerializedName("bill_number")
        String billNumber;
        @SerializedName("bill_date")
        String billDate;
        @SerializedName("purchase_mode")
        String purchaseMode;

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

        public String getCategoriesId() {
            return categoriesId;
        }

        public String getInventoryCategoryTypeId() {
            return inventoryCategoryTypeId;
        }

        public String getLocation() {
            return location;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public String getUnit() {
            return unit;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getPurchaseDate() {
            return purchaseDate;
        }

        public String getBillNumber() {
            return billNumber;
        }

        public String getBillDate() {
            return billDate;
        }

        public String getPurchaseMode() {
            return purchaseMode;
        }
    }
}

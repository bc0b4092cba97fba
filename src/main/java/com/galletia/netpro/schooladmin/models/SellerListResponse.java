/*
 * Gson-mapped list of sellers under "records", plus an "img_path" string sent once per response
 * rather than per seller. Each SellerInfo carries contact details, an attached document reference
 * and a product count, all as strings. SellerDetailResponse reuses SellerInfo for a single seller,
 * so changing its fields affects both responses.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class SellerListResponse extends BaseResponse {

    @SerializedName("img_path")
    String imgPath;

    public String getImgPath() {
        return imgPath;
    }

    @SerializedName("records")
    ArrayList<SellerInfo> records;

    /**
     * Returns the live list. It is null when "records" is missing.
     */
    public ArrayList<SellerInfo> getRecords() {
        return records;
    }

    public class SellerInfo {

        @SerializedName("seller_id")
        String sellerId;

        @SerializedName("seller_name")
        String sellerName;

        @SerializedName("seller_phone_number")
        String sellerPhoneNumber;

        @SerializedName("seller_email_id")
        String sellerEmailId;

        @SerializedName("seller_contact_person")
        String sellerContactPerson;

        @SerializedName("seller_address")
        String sellerAddress;

        @SerializedName("attached_document")
        String attachedDocument;

        /**
         * The product count arrives as a string, so parse it before comparing or summing, and
         * treat null as a missing key.
         */
        @SerializedName("total_products")
        String totalProducts;

        public String getTotalProducts() {
            return totalProducts;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getSellerPhoneNumber() {
            return sellerPhoneNumber;
        }

        public String getSellerEmailId() {
            return sellerEmailId;
        }

        public String getSellerContactPerson() {
            return sellerContactPerson;
        }

        public String getSellerAddress() {
            return sellerAddress;
        }

        public String getAttachedDocument() {
            return attachedDocument;
        }
    }
}

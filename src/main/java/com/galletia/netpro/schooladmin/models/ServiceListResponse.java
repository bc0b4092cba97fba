/*
 * Gson-mapped list of service records under "records". Each ServiceRecord pairs an item's service
 * entry with the seller it went to. It holds the send and return values, the reason, the product
 * name, and the seller's name, phone and address, all as strings.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class ServiceListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<ServiceRecord> records;

    /**
     * Returns the live list. It is null when "records" is missing.
     */
    public ArrayList<ServiceRecord> getRecords() {
        return records;
    }

    public class ServiceRecord {

        @SerializedName("send_for_service")
        String sendForService;

        /**
         * Stays null when the JSON omits this key, as does every field here, because no default is
         * supplied.
         */
        @SerializedName("return_from_service")
        String returnFromService;

        @SerializedName("reason_for_service")
        String reasonForService;

        @SerializedName("product_name")
        String productName;

        @SerializedName("seller_name")
        String sellerName;

        @SerializedName("seller_phone_number")
        String sellerPhoneNumber;

        @SerializedName("seller_address")
        String sellerAddress;

        public String getSellerName() {
            return sellerName;
        }

        public String getSellerPhoneNumber() {
            return sellerPhoneNumber;
        }

        public String getSellerAddress() {
            return sellerAddress;
        }

        public String getSendForService() {
            return sendForService;
        }

        public String getReturnFromService() {
            return returnFromService;
        }

        public String getReasonForService() {
            return reasonForService;
        }

        public String getProductName() {
            return productName;
        }
    }
}

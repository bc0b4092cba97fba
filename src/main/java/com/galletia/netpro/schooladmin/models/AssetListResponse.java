/*
 * Holds the parsed reply of an asset listing. Gson fills the inherited base fields plus a
 * "records" array, and each element of that array becomes an Asset exposing five string values
 * through plain getters.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class AssetListResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<Asset> records;

    /**
     * Returns the stored list itself rather than a copy. It is null when the reply had no
     * "records" key.
     */
    public ArrayList<Asset> getRecords() {
        return records;
    }

    public class Asset {
        @SerializedName("id")
        String id;
        @SerializedName("unique_code")
        String uniqueCode;
        @SerializedName("status")
        String status;
        @SerializedName("in_service")
        String inService;
        @SerializedName("product_name")
        String productName;

        public String getId() {
            return id;
        }

        public String getUniqueCode() {
            return uniqueCode;
        }

        public String getStatus() {
            return status;
        }

        public String getInService() {
            return inService;
        }

        public String getProductName() {
            return productName;
        }
    }
}

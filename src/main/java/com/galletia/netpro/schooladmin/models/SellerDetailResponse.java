/*
 * Gson-mapped response whose "records" key holds a single seller. It reuses
 * SellerListResponse.SellerInfo, so the list and detail responses share one shape.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

public class SellerDetailResponse extends BaseResponse {

    @SerializedName("records")
    SellerListResponse.SellerInfo record;

    public SellerListResponse.SellerInfo getRecord() {
        return record;
    }
}

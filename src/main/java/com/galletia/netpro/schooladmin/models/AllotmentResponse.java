/*
 * Gson-mapped response holding the single allotment number the server returns, as a string,
 * alongside the BaseResponse fields.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

public class AllotmentResponse extends BaseResponse {

    @SerializedName("allotment_no")
    String allotmentNo;

    public String getAllotmentNo() {
        return allotmentNo;
    }
}

/*
 * Gson-mapped response carrying one srn_no string alongside the BaseResponse fields.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

public class SrnNumberResponse extends BaseResponse {

    @SerializedName("srn_no")
    String srnNo;

    public String getSrnNo() {
        return srnNo;
    }
}

/*
 * Gson-mapped response carrying the service number the server returns, as a string, alongside the
 * BaseResponse fields.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

public class ServiceResponse extends BaseResponse {

    @SerializedName("service_no")
    String serviceNo;

    public String getServiceNo() {
        return serviceNo;
    }
}

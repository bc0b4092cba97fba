/*
 * A response carrying one string read from the "value" key, null if absent.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ValueResponse extends BaseResponse {
    @SerializedName("value")
    String value;

    public String getValue() {
        return value;
    }
}

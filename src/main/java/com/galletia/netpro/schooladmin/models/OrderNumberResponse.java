/*
 * Reads an "order_no" string from a reply and adds it to the base response fields.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

public class OrderNumberResponse extends BaseResponse {
    @SerializedName("order_no")
    String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}

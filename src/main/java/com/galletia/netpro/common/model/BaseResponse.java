/*
 * Gson-mapped base reply holding the status and message strings that each other response model in
 * these files extends.
 */
package com.galletia.netpro.common.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

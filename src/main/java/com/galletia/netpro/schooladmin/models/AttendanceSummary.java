/*
 * Gson-mapped attendance counts. Total, present and absent arrive as strings, so callers must
 * parse them and handle null when a key is missing.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

public class AttendanceSummary extends BaseResponse {

    @SerializedName("total")
    private String total;

    @SerializedName("present")
    private String present;

    @SerializedName("absent")
    private String absent;

    public String getTotal() {
        return total;
    }

    public String getPresent() {
        return present;
    }

    public String getAbsent() {
        return absent;
    }
}

/*
 * Reads an "indent_no" string from a reply and adds it to the base response fields.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

public class IndentNoResponse extends BaseResponse {
    @SerializedName("indent_no")
    String indentNo;

    public String getIndentNo() {
        return indentNo;
    }
}

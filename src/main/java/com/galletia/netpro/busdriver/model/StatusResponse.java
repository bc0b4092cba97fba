/*
 * Gson maps a flat status reply into five string fields. getStudentId, getStatusCode and
 * getStatusMessage return the same fields as getStuId, getStatus and getMessage.
 */
package com.galletia.netpro.busdriver.model;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    /**
     * Any field whose key is missing from the JSON stays null, and its getter returns null.
     */
    @SerializedName("status")
    String status;

    @SerializedName("type")
    String type;

    @SerializedName("message")
    String message;

    @SerializedName("mark")
    String mark;

    @SerializedName("stu_id")
    String stuId;

    public String getStuId() {
        return stuId;
    }
    /**
     * Alias of getStuId.
     */
    public String getStudentId() { return stuId; }

    public String getMark() {
        return mark;
    }

    public String getStatus() {
        return status;
    }
    public String getStatusCode() { return status; }

    public String getMessage() {
        return message;
    }
    public String getStatusMessage() { return message; }

    public String getType() {
        return type;
    }
}

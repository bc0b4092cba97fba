/*
 * A certificate entry made of a title and a date string, filled by Gson and serializable as a
 * whole.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Certificate implements Serializable {

    @SerializedName("certificate_title")
    String certificateTitle;
    @SerializedName("date")
    String date;

    public String getCertificateTitle() {
        return certificateTitle;
    }

    public String getDate() {
        return date;
    }
}

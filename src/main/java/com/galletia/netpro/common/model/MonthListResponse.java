/*
 * Gson model for a reply whose "months" array holds year and name pairs, both kept as Strings.
 * getMonths returns null when the key is missing.
 */
package com.galletia.netpro.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MonthListResponse extends BaseResponse {
    @SerializedName("months")
    private ArrayList<MonthRecord> months;

    public ArrayList<MonthRecord> getMonths() {
        return months;
    }

    public class MonthRecord {
        @SerializedName("year")
        String year;

        @SerializedName("name")
        String name;

        public String getYear() {
            return year;
        }

        public String getName() {
            return name;
        }
    }
}

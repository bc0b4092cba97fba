/*
 * Holds a list of monthly attendance rows that Gson fills from JSON using the SerializedName keys.
 * The month, the attendance total and the day count all stay strings, so any arithmetic on them
 * needs parsing first.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceReport implements Serializable {
    /**
     * Non-static, so serializing a record also writes the enclosing report through the hidden
     * outer reference.
     */
    public class AttendanceRecord implements Serializable {
        @SerializedName("month")
        String month;
        @SerializedName("total_attendance")
        String totalAttendance;
        @SerializedName("total_days")
        String totalDays;

        public String getMonth() {
            return month;
        }

        public String getTotalAttendance() {
            return totalAttendance;
        }

        public String getTotalDays() {
            return totalDays;
        }
    }

    @SerializedName("record")
    ArrayList<AttendanceRecord> records;

    public ArrayList<AttendanceRecord> getRecords() {
        return records;
    }
}

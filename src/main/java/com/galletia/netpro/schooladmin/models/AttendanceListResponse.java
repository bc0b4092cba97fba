/*
 * Gson-mapped response listing attendance records under "records". Each record is a date string
 * plus a nested mark object whose status is read from "att.status".
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class AttendanceListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<AttendanceRecord> records;

    /**
     * Returns the live list. It is null when the "records" key is missing.
     */
    public ArrayList<AttendanceRecord> getRecords() {
        return records;
    }

    public class AttendanceRecord {

        @SerializedName("date")
        private String date;

        @SerializedName("att")
        private AttendanceMark att;

        public String getDate() {
            return date;
        }

        public AttendanceMark getAtt() {
            return att;
        }

        public class AttendanceMark {

            @SerializedName("status")
            private String status;

            public String getStatus() {
                return status;
            }
            /**
             * Returns the same value as getStatus(), because both read the one status field.
             */
            public String getValue() { return getStatus(); }
        }
    }
}

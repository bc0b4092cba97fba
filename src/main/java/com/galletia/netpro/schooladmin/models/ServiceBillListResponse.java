/*
 * Maps a list of service bills, each with a type, a start time and three reference numbers for
 * bill, allotment and service, all held as strings.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class ServiceBillListResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<ServiceBill> records;

    public ArrayList<ServiceBill> getRecords() {
        return records;
    }

    public class ServiceBill {
        @SerializedName("type")
        String type;
        @SerializedName("start_time")
        String startTime;
        /**
         * These numbers stay strings, so a value sent as "007" keeps its leading zeros.
         */
        @SerializedName("bill_no")
        String billNo;
        @SerializedName("allotment_no")
        String allotmentNo;
        @SerializedName("service_no")
        String serviceNo;

        public String getType() {
            return type;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getBillNo() {
            return billNo;
        }

        public String getAllotmentNo() {
            return allotmentNo;
        }

        public String getServiceNo() {
            return serviceNo;
        }
    }
}

/*
 * Describes one hostel stay: hostel name and type, floor, room, food choice, status and the
 * register, vacating and transfer dates. Each is a Gson-filled string, and the whole object is
 * serializable.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class HostelAllocation implements Serializable {
    @SerializedName("hostel_type")
    String hostelType;
    @SerializedName("floor_name")
    String floorName;
    @SerializedName("room_no")
    String roomNo;
    @SerializedName("food")
    String food;
    /**
     * All three dates stay raw strings, so comparison or formatting needs parsing first. Vacating
     * and transfer dates may be absent, which leaves them null.
     */
    @SerializedName("register_date")
    String registerDate;
    @SerializedName("vacating_date")
    String vacatingDate;
    @SerializedName("transfer_date")
    String transferDate;
    /**
     * Status is the server's text; no set of allowed values is checked here.
     */
    @SerializedName("status")
    String status;
    @SerializedName("hostel_name")
    String hostelName;

    public String getHostelType() {
        return hostelType;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getFood() {
        return food;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getVacatingDate() {
        return vacatingDate;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public String getStatus() {
        return status;
    }

    public String getHostelName() {
        return hostelName;
    }
}

/*
 * Maps a "records" array into StaffMember objects that carry only a staff id string; other keys in
 * each record are not read.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class StaffListResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<StaffMember> records;

    /**
     * Returns the live list, which is null if the key was absent.
     */
    public ArrayList<StaffMember> getRecords() {
        return records;
    }

    public class StaffMember {
        @SerializedName("staff_id")
        String staffId;

        public String getStaffId() {
            return staffId;
        }
    }
}

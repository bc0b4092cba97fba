/*
 * Gson-mapped staff list under "records". Each StaffMember holds an id, an employee id, a name and
 * a phone number from the JSON, plus a mutable selected flag changed through setSelected.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class StaffListResponse2 extends BaseResponse {

    @SerializedName("records")
    ArrayList<StaffMember> records;

    public ArrayList<StaffMember> getRecords() {
        return records;
    }

    public class StaffMember {

        @SerializedName("id")
        String id;

        @SerializedName("emp_id")
        String empId;

        @SerializedName("emp_name")
        String empName;

        @SerializedName("cell_phone")
        String cellPhone;

        /**
         * This field has no annotation, so Gson matches it to a JSON key named "selected" if one
         * appears. Otherwise it starts false.
         */
        boolean selected;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public String getId() {
            return id;
        }

        public String getEmpId() {
            return empId;
        }

        public String getEmpName() {
            return empName;
        }
    }
}

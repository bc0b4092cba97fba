/*
 * Gson model for a reply whose "records" array lists employees by id, first name, last name and
 * address, on top of the inherited status and message. Each record also carries a selection flag
 * that code can toggle after parsing.
 */
package com.galletia.netpro.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmployeeListResponse extends BaseResponse {
    @SerializedName("records")
    private ArrayList<EmployeeRecord> records;

    public ArrayList<EmployeeRecord> getRecords() {
        return records;
    }

    public class EmployeeRecord {
        @SerializedName("employee_id")
        private String employeeId;

        @SerializedName("fname")
        private String firstName;

        @SerializedName("lname")
        private String lastName;

        @SerializedName("address")
        private String address;

        private boolean selected;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getAddress() {
            return address;
        }
    }
}

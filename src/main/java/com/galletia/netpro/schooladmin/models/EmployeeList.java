/*
 * Lists employees with a record id, an employee id and first and last names. Gson reads them from
 * the "employee_list" key, and a missing key leaves the list null.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class EmployeeList extends BaseResponse {
    public class EmployeeEntry {
        /**
         * Record id, distinct from employeeId below; the two may differ.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("employee_id")
        private String employeeId;
        /**
         * Mapped from the short key "fname"; lastName likewise uses "lname".
         */
        @SerializedName("fname")
        private String firstName;
        @SerializedName("lname")
        private String lastName;

        public String getId() {
            return id;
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
    }

    @SerializedName("employee_list")
    private ArrayList<EmployeeEntry> employees;

    public ArrayList<EmployeeEntry> getEmployees() {
        return employees;
    }
}

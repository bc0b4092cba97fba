/*
 * Lists departments as id and name pairs read by Gson from the "department_list" key.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class DepartmentList extends BaseResponse {
    public class Department {
        @SerializedName("id")
        private String id;
        @SerializedName("department_name")
        private String departmentName;

        public String getId() {
            return id;
        }

        public String getDepartmentName() {
            return departmentName;
        }
        /**
         * Alias of getDepartmentName, so code that asks any record for getName works here too.
         */
        public String getName() { return getDepartmentName(); }
    }

    @SerializedName("department_list")
    private ArrayList<Department> departments;

    public ArrayList<Department> getDepartments() {
        return departments;
    }
}

/*
 * Lists salary entries of amount, status and added value, all strings, read from "salary_list".
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SalaryList extends BaseResponse {
    public class SalaryRecord {
        /**
         * Kept as text, so totals across entries need parsing.
         */
        @SerializedName("salary")
        String salary;
        @SerializedName("status")
        String status;
        /**
         * Raw value of the "added" key; its format is whatever the server sends.
         */
        @SerializedName("added")
        String added;

        public String getSalary() {
            return salary;
        }

        public String getStatus() {
            return status;
        }

        public String getAdded() {
            return added;
        }
    }

    @SerializedName("salary_list")
    private ArrayList<SalaryRecord> salaryList;

    public ArrayList<SalaryRecord> getSalaryList() {
        return salaryList;
    }
}

/*
 * Decodes a list of payslip summaries with Gson. Each summary holds the payslip id, the net
 * amount, department and role names, and the employee's first and last name. It extends
 * BaseResponse and adds only this list.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class PayslipsResponse extends BaseResponse {

    /**
     * Package-private and null when the reply has no "payslips" key.
     */
    @SerializedName("payslips")
    ArrayList<PayslipSummary> payslips;

    public ArrayList<PayslipSummary> getPayslips() {
        return payslips;
    }

    public class PayslipSummary {
        @SerializedName("payslip_id")
        private String payslipId;
        /**
         * The net amount is text, for example "1500.00", so it must be parsed before doing
         * arithmetic.
         */
        @SerializedName("net_amount")
        private String netAmount;
        @SerializedName("department_name")
        private String departmentName;
        @SerializedName("role_name")
        private String roleName;
        @SerializedName("fname")
        private String firstName;
        @SerializedName("lname")
        private String lastName;

        public String getPayslipId() {
            return payslipId;
        }

        public String getNetAmount() {
            return netAmount;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }
}

/*
 * Decodes a single payslip reply with Gson into three parts: the employee's details, the payslip
 * totals and a list of named transactions, in addition to whatever BaseResponse supplies. Employee
 * is an inner class, while Payslip and PayslipTransaction are static nested classes, so those two
 * can be created without an enclosing PayslipResponse. Amounts, leave counts and working days stay
 * as strings and must be parsed before any calculation.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class PayslipResponse extends BaseResponse
{
    /**
     * Each of the three parts is null if its key is missing from the reply, so check it before
     * reading its fields.
     */
    @SerializedName("employee")
     Employee employee;
    @SerializedName("payslip")
    Payslip payslip;
    @SerializedName("payslip_trans")
    ArrayList<PayslipTransaction> payslipTransactions;

    public Payslip getPayslip() {
        return payslip;
    }

    public Employee getEmployee() {
        return employee;
    }

    public ArrayList<PayslipTransaction> getPayslipTransactions() {
        return payslipTransactions;
    }
    public ArrayList<PayslipTransaction> getTransactions() { return getPayslipTransactions(); }

    /**
     * A non-static inner class, so code outside this class that creates one with new needs a
     * PayslipResponse instance, as in response.new Employee().
     */
    public class Employee {
        @SerializedName("employee_id")
        private String employeeId;
        @SerializedName("fname")
        private String firstName;
        @SerializedName("lname")
        private String lastName;
        @SerializedName("date_of_joining")
        private String dateOfJoining;
        @SerializedName("phone_number")
        private String phoneNumber;
        @SerializedName("bank_name")
        private String bankName;
        @SerializedName("bank_account_number")
        private String bankAccountNumber;

        public String getEmployeeId() {
            return employeeId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getDateOfJoining() {
            return dateOfJoining;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankAccountNumber() {
            return bankAccountNumber;
        }
    }

    /**
     * Static and public, with setters for name and amount, so code can build or edit transaction
     * rows itself, for example new PayslipResponse.PayslipTransaction() followed by setName and
     * setAmount. Type has no setter and stays null on rows built this way.
     */
    public static class PayslipTransaction {
        @SerializedName("name")
        private String name;
        @SerializedName("amount")
        private String amount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @SerializedName("type")
        private String type;

        public String getType() {
            return type;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getAmount() {
            return amount;
        }
    }

    public static class Payslip {

        @SerializedName("basic_salary")
        private String basicSalary;
        @SerializedName("leaves")
        private String leaves;
        @SerializedName("working_days")
        private String workingDays;
        @SerializedName("net_amount")
        private String netAmount;

        public String getBasicSalary() {
            return basicSalary;
        }

        public String getLeaves() {
            return leaves;
        }

        public String getWorkingDays() {
            return workingDays;
        }

        public String getNetAmount() {
            return netAmount;
        }
    }
}

/*
 * Gson-mapped fee report: one currency string for the whole response plus a list of per-student,
 * per-term rows under "records". Each FeeReportItem carries the amounts of one row as strings, and
 * its "heads" list splits the fee into titled parts. Nothing here computes or checks totals, so
 * any arithmetic must parse the strings first.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class FeeReportResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<FeeReportItem> records;

    /**
     * A single currency for the whole report; the rows have no currency field of their own.
     */
    @SerializedName("currency")
    String currency;

    public String getCurrency() {
        return currency;
    }

    public ArrayList<FeeReportItem> getRecords() {
        return records;
    }

    public class FeeReportItem {

        @SerializedName("student_name")
        String studentName;

        @SerializedName("class_name")
        String className;

        @SerializedName("term_name")
        String termName;

        @SerializedName("label")
        String label;

        /**
         * This amount and the ones below are kept as raw strings exactly as sent. A missing key
         * leaves the field null, not zero.
         */
        @SerializedName("fee_amount")
        String feeAmount;

        @SerializedName("scholarship_amt")
        String scholarshipAmt;

        @SerializedName("concession_amt")
        String concessionAmt;

        @SerializedName("fine_amt")
        String fineAmt;

        @SerializedName("total")
        String total;

        @SerializedName("paid_amt")
        String paidAmt;

        @SerializedName("net_due")
        String netDue;

        @SerializedName("heads")
        ArrayList<FeeHead> heads;

        public String getStudentName() {
            return studentName;
        }

        public String getClassName() {
            return className;
        }

        public String getTermName() {
            return termName;
        }

        public String getLabel() {
            return label;
        }

        public String getFeeAmount() {
            return feeAmount;
        }

        public String getScholarshipAmt() {
            return scholarshipAmt;
        }

        public String getConcessionAmt() {
            return concessionAmt;
        }

        public String getFineAmt() {
            return fineAmt;
        }

        public String getTotal() {
            return total;
        }

        public String getPaidAmt() {
            return paidAmt;
        }

        public String getNetDue() {
            return netDue;
        }

        /**
         * Returns the live list of fee heads. It is null if "heads" is absent.
         */
        public ArrayList<FeeHead> getHeads() {
            return heads;
        }

        /**
         * One named component of a row's fee, with its amount as an unparsed string.
         */
        public class FeeHead {

            @SerializedName("title")
            String title;

            @SerializedName("amount")
            String amount;

            public String getTitle() {
                return title;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}

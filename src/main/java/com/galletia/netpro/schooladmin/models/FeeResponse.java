/*
 * Gson-mapped fee statement for one student: a StudentDetail header, a currency string and a
 * FeeBreakdown that groups term rows under four fee categories. Each category is its own list of
 * FeeTerm entries with the same amount fields, so code that handles one category fits the others.
 * Amounts and dates are strings as sent, and any part whose key is missing stays null.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class FeeResponse extends BaseResponse {

    @SerializedName("currency")
    String currency;

    public String getCurrency() {
        return currency;
    }

    @SerializedName("student_detail")
    private StudentDetail studentDetail;

    /**
     * Despite the plural key, "records" maps to one FeeBreakdown object, not a list.
     */
    @SerializedName("records")
    private FeeBreakdown records;

    public StudentDetail getStudentDetail() {
        return studentDetail;
    }

    public FeeBreakdown getRecords() {
        return records;
    }

    public class StudentDetail {
        @SerializedName("enroll_code")
        private String enrollCode;

        @SerializedName("student_name")
        private String studentName;

        /**
         * The JSON key is "class", which is a Java keyword, so the field is named className and
         * mapped through the annotation.
         */
        @SerializedName("class")
        private String className;

        @SerializedName("date_joined")
        private String dateJoined;

        public String getEnrollCode() {
            return enrollCode;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getClassName() {
            return className;
        }

        public String getDateJoined() {
            return dateJoined;
        }
    }

    /**
     * Holds four independent lists keyed by fee category. Any of them is null when the server
     * omits that key, because Gson leaves a missing list null rather than empty.
     */
    public class FeeBreakdown {
        @SerializedName("school_fee")
        private ArrayList<FeeTerm> schoolFee;

        @SerializedName("hostel_fee")
        private ArrayList<FeeTerm> hostelFee;

        @SerializedName("transport_fee")
        private ArrayList<FeeTerm> transportFee;

        @SerializedName("mess_fee")
        private ArrayList<FeeTerm> messFee;

        public ArrayList<FeeTerm> getSchoolFee() {
            return schoolFee;
        }

        public ArrayList<FeeTerm> getHostelFee() {
            return hostelFee;
        }

        public ArrayList<FeeTerm> getTransportFee() {
            return transportFee;
        }

        public ArrayList<FeeTerm> getMessFee() {
            return messFee;
        }

        /**
         * One term's row within a fee category. Each amount is an unparsed string, and none of
         * these fields is derived from the others here.
         */
        public class FeeTerm {
            @SerializedName("term_name")
            private String termName;

            @SerializedName("label")
            private String label;

            /**
             * FeeReportItem reads its base amount from "fee_amount", but here the base amount
             * comes from "term_amount".
             */
            @SerializedName("term_amount")
            private String termAmount;

            @SerializedName("scholarship_amt")
            private String scholarshipAmt;

            @SerializedName("concession_amt")
            private String concessionAmt;

            @SerializedName("fine_amt")
            private String fineAmt;

            @SerializedName("total")
            private String total;

            @SerializedName("paid_amt")
            private String paidAmt;

            @SerializedName("net_due")
            private String netDue;

            public String getTermName() {
                return termName;
            }

            public String getLabel() {
                return label;
            }

            public String getTermAmount() {
                return termAmount;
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
        }
    }
}

/*
 * Describes fees for a class, going from the response to each student, then each term, then each
 * fee head within a term. Term-level money fields are Gson-parsed longs, while head amounts and
 * the class totals stay strings. No value here is computed from another; every figure is taken as
 * sent.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Fee summary for a class. The term amounts are read as whole numbers; the other money values
 * are strings, and currency is a separate field.
 */
public class ClassFeeSummary extends BaseResponse {
    /**
     * Static, unlike the TermFee and FeeHead classes it contains. Those two are inner classes and
     * each instance belongs to an enclosing object.
     */
    public static class StudentFees {
        public class TermFee {
            public class FeeHead {
                @SerializedName("title")
                String title;
                /**
                 * Head amount stays a string even though the term amount is a long, so summing
                 * heads means parsing each one.
                 */
                @SerializedName("amount")
                String amount;

                public String getTitle() {
                    return title;
                }

                public String getAmount() {
                    return amount;
                }
            }

            @SerializedName("term_name")
            String termName;
            @SerializedName("label")
            String label;
            /**
             * Gson reads a JSON number or a numeric string such as "1500" into this long. A
             * fractional or non-numeric value makes deserialization fail, and a missing key leaves
             * 0.
             */
            @SerializedName("amount")
            long amount;
            @SerializedName("scholarship_amt")
            long scholarshipAmount;
            @SerializedName("concession_amt")
            long concessionAmount;
            @SerializedName("fine_amt")
            long fineAmount;
            @SerializedName("total")
            long total;
            @SerializedName("paid_amt")
            long paidAmount;
            /**
             * Taken as sent and never checked against the other fields. With total 1500,
             * paidAmount 500 and netDue 900, the object still holds 900.
             */
            @SerializedName("net_due")
            long netDue;
            /**
             * Per-term breakdown; null when the term JSON has no "heads" key.
             */
            @SerializedName("heads")
            ArrayList<FeeHead> heads;

            public String getTermName() {
                return termName;
            }

            public String getLabel() {
                return label;
            }

            public long getAmount() {
                return amount;
            }

            public long getScholarshipAmount() {
                return scholarshipAmount;
            }

            public long getConcessionAmount() {
                return concessionAmount;
            }

            public long getFineAmount() {
                return fineAmount;
            }

            public long getTotal() {
                return total;
            }

            public long getPaidAmount() {
                return paidAmount;
            }

            public long getNetDue() {
                return netDue;
            }

            public ArrayList<FeeHead> getHeads() {
                return heads;
            }
        }

        @SerializedName("student_name")
        String studentName;
        /**
         * Maps the JSON key "class", which cannot be used as a Java field name.
         */
        @SerializedName("class")
        String className;
        @SerializedName("terms")
        ArrayList<TermFee> terms;

        public String getStudentName() {
            return studentName;
        }

        public String getClassName() {
            return className;
        }

        public ArrayList<TermFee> getTerms() {
            return terms;
        }
    }

    @SerializedName("currency")
    String currency;
    @SerializedName("students")
    ArrayList<StudentFees> students;
    /**
     * Class-wide totals arrive as strings and are not derived from the per-term longs above.
     */
    @SerializedName("class_total_paid")
    String classTotalPaid;
    @SerializedName("class_total_due")
    String classTotalDue;

    public String getCurrency() {
        return currency;
    }

    public ArrayList<StudentFees> getStudents() {
        return students;
    }

    public String getClassTotalPaid() {
        return classTotalPaid;
    }

    public String getClassTotalDue() {
        return classTotalDue;
    }
}

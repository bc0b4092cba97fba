package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Fee summary for a class. All money values are strings, and currency is a separate field, so
 * formatting or summing requires parsing each value first.
 */
public class ClassFeeSummary extends BaseResponse {
    /**
     * Static so it can be created without a ClassFeeSummary. Its nested TermFee and FeeHead are
     * inner classes, though, and each needs an enclosing instance.
     */
    public static class StudentFees {
        public class TermFee {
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

            @SerializedName("term_name")
            String termName;
            @SerializedName("label")
            String label;
            @SerializedName("amount")
            String amount;
            /**
             * Scholarship, concession, fine, total, paid and net due are all given by the server.
             * Nothing here checks that they add up, so show them as sent rather than recomputing.
             */
            @SerializedName("scholarship_amt")
            String scholarshipAmount;
            @SerializedName("concession_amt")
            String concessionAmount;
            @SerializedName("fine_amt")
            String fineAmount;
            @SerializedName("total")
            String total;
            @SerializedName("paid_amt")
            String paidAmount;
            /**
             * Net due comes directly from "net_due". Deriving it locally could disagree with the
             * server if rounding or other rules differ.
             */
            @SerializedName("net_due")
            String netDue;
            /**
             * Per-head breakdown of the term amount. May be null when "heads" is absent.
             */
            @SerializedName("heads")
            ArrayList<FeeHead> heads;

            public String getTermName() {
                return termName;
            }

            public String getLabel() {
                return label;
            }

            public String getAmount() {
                return amount;
            }

            public String getScholarshipAmount() {
                return scholarshipAmount;
            }

            public String getConcessionAmount() {
                return concessionAmount;
            }

            public String getFineAmount() {
                return fineAmount;
            }

            public String getTotal() {
                return total;
            }

            public String getPaidAmount() {
                return paidAmount;
            }

            public String getNetDue() {
                return netDue;
            }

            public ArrayList<FeeHead> getHeads() {
                return heads;
            }
        }

        @SerializedName("student_name")
        String studentName;
        /**
         * The JSON key "class" is a Java keyword, so the field is named className and mapped with
         * SerializedName.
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
     * Class-wide totals are sent separately and are not summed from the students list here.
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

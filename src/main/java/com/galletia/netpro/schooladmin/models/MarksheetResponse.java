/*
 * Holds a marksheet parsed from "marksheet_data" as four nested levels. Entries have a name and
 * hold subject groups, groups hold subjects, and subjects hold exam marks. The nested classes are
 * static, so each can be built without an enclosing instance, and every level is Serializable.
 * Getters hand back the stored lists directly, and only the innermost exam mark also has setters.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.io.Serializable;
import java.util.ArrayList;

public class MarksheetResponse extends BaseResponse implements Serializable {
    @SerializedName("marksheet_data")
    ArrayList<MarksheetEntry> marksheetData;

    /**
     * Returns the live list. A caller walks it entry, group, subject, exam, as in
     * getMarksheetData().get(0).getSubjectGroups().get(0).getSubjectTrans().get(0).getExams().
     */
    public ArrayList<MarksheetEntry> getMarksheetData() {
        return marksheetData;
    }


    public static class MarksheetEntry implements Serializable {
        @SerializedName("name")
        String name;
        @SerializedName("subject_groups")
        ArrayList<SubjectGroup> subjectGroups;

        public String getName() {
            return name;
        }

        public ArrayList<SubjectGroup> getSubjectGroups() {
            return subjectGroups;
        }


        public static class SubjectGroup implements Serializable {
            @SerializedName("subject_group")
            String subjectGroup;
            @SerializedName("subject_trans")
            ArrayList<SubjectMarks> subjectTrans;

            public String getSubjectGroup() {
                return subjectGroup;
            }

            public ArrayList<SubjectMarks> getSubjectTrans() {
                return subjectTrans;
            }


            public static class SubjectMarks implements Serializable {
                @SerializedName("subject")
                String subject;
                @SerializedName("exams")
                ArrayList<ExamMark> exams;

                public String getSubject() {
                    return subject;
                }

                /**
                 * Returns null when a subject arrives without an "exams" key, so loops over it
                 * need a check.
                 */
                public ArrayList<ExamMark> getExams() {
                    return exams;
                }


                public static class ExamMark implements Serializable {
                    @SerializedName("exam_name")
                    String examName;
                    @SerializedName("marks")
                    String marks;

                    public String getExamName() {
                        return examName;
                    }

                    /**
                     * These setters let the name and marks be changed after parsing. Marks stay a
                     * string, so non-numeric text is held as readily as digits.
                     */
                    public void setExamName(String examName) {
                        this.examName = examName;
                    }

                    public String getMarks() {
                        return marks;
                    }

                    public void setMarks(String marks) {
                        this.marks = marks;
                    }
                }
            }
        }
    }

}

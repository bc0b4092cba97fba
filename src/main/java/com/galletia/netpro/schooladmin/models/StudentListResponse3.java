/*
 * Lists students for selection, each with id, name, class and section from JSON. A local selected
 * flag that callers toggle tracks which ones are chosen.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class StudentListResponse3 extends BaseResponse {
    public class StudentSelection {
        @SerializedName("student_id")
        String studentId;
        @SerializedName("student_name")
        String studentName;
        @SerializedName("class_name")
        String className;
        @SerializedName("section_name")
        String sectionName;
        /**
         * Has no SerializedName, so Gson maps it by its own name "selected". It is false after
         * parsing unless the JSON carries that key.
         */
        boolean selected;

        /**
         * Changes only this in-memory object; nothing here sends the change anywhere.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getClassName() {
            return className;
        }

        public String getSectionName() {
            return sectionName;
        }
    }

    @SerializedName("students")
    ArrayList<StudentSelection> students;

    public ArrayList<StudentSelection> getStudents() {
        return students;
    }
}

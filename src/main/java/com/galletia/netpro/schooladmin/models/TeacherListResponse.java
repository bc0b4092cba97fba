/*
 * Gson-mapped teacher list under "records". Each TeacherInfo holds teacher and employee ids,
 * first, middle and last names, a gender and an image string from the JSON, plus a selected flag
 * set through setSelected. StaffListResponse2.StaffMember uses the same selected pattern.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class TeacherListResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<TeacherInfo> records;

    /**
     * Returns the live list, so selected flags set on its items stay on this response. It is null
     * when "records" is missing.
     */
    public ArrayList<TeacherInfo> getRecords() {
        return records;
    }

    public class TeacherInfo {

        @SerializedName("teacher_id")
        String teacherId;

        @SerializedName("emp_id")
        String empId;

        @SerializedName("name")
        String name;

        @SerializedName("middle_name")
        String middleName;

        @SerializedName("last_name")
        String lastName;

        @SerializedName("gender")
        String gender;

        @SerializedName("teacher_image")
        String teacherImage;

        /**
         * This field has no annotation, so Gson matches a JSON key named "selected" if one is
         * present. Otherwise it starts false.
         */
        boolean selected;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getEmpId() {
            return empId;
        }

        public String getName() {
            return name;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getGender() {
            return gender;
        }

        public String getTeacherImage() {
            return teacherImage;
        }
    }
}

/*
 * Gson-mapped student list that does not extend BaseResponse and declares its own status and
 * message strings. Students arrive under "student_information_list". Each StudentInfo holds the
 * student's names, sex, image, emergency contact and status, plus the father's and mother's first,
 * middle and last names. Two fields can change after parsing: studentStatus through its setter,
 * and an unannotated checked flag.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StudentListResponse2 {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("student_information_list")
    private ArrayList<StudentInfo> studentInformationList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the live list, so changes made to its StudentInfo objects, such as setChecked,
     * persist on this response. It is null when the key is missing.
     */
    public ArrayList<StudentInfo> getStudentInformationList() {
        return studentInformationList;
    }

    public class StudentInfo {

        @SerializedName("student_id")
        private String studentId;

        @SerializedName("name")
        private String name;

        @SerializedName("sex")
        private String sex;

        /**
         * The short keys "mname" and "lname" map to descriptive field names here, and the father_
         * and mother_ keys below follow the same pattern.
         */
        @SerializedName("mname")
        private String middleName;

        @SerializedName("lname")
        private String lastName;

        @SerializedName("stud_image")
        private String studImage;

        @SerializedName("emergency_contact_number")
        private String emergencyContactNumber;

        @SerializedName("student_status")
        private String studentStatus;

        @SerializedName("father_name")
        private String fatherName;

        @SerializedName("father_mname")
        private String fatherMiddleName;

        @SerializedName("father_lname")
        private String fatherLastName;

        @SerializedName("mother_name")
        private String motherName;

        @SerializedName("mother_mname")
        private String motherMiddleName;

        @SerializedName("mother_lname")
        private String motherLastName;

        /**
         * This field has no annotation, so Gson matches a JSON key named "checked" if one is
         * present. Otherwise it starts false and changes only through setChecked.
         */
        private boolean checked;

        public String getMotherLastName() {
            return motherLastName;
        }

        /**
         * Overwrites the parsed status on this object in memory; nothing in this method sends the
         * change anywhere.
         */
        public void setStudentStatus(String studentStatus) {
            this.studentStatus = studentStatus;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getFatherName() {
            return fatherName;
        }

        public String getFatherMiddleName() {
            return fatherMiddleName;
        }

        public String getFatherLastName() {
            return fatherLastName;
        }

        public String getMotherName() {
            return motherName;
        }

        public String getMotherMiddleName() {
            return motherMiddleName;
        }

        public boolean isChecked() {
            return checked;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getStudImage() {
            return studImage;
        }

        public String getEmergencyContactNumber() {
            return emergencyContactNumber;
        }

        public String getStudentStatus() {
            return studentStatus;
        }
    }
}

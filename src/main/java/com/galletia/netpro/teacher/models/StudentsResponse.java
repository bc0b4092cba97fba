/*
 * Decodes a student list with Gson (students of a class section, a parent's children, users of a
 * type). Each Student carries its ids, name parts, gender, address, image and parent id; checked
 * is set on the device by the lists that let the teacher tick students.
 */
package com.galletia.netpro.teacher.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StudentsResponse extends BaseResponse {
    @SerializedName("students")
    private ArrayList<Student> students;

    public ArrayList<Student> getStudents() {
        return students;
    }

    public ArrayList<Student> getRecords() {
        return students;
    }

    public class Student {
        @SerializedName("id")
        private String id;
        @SerializedName("student_id")
        private String studentId;
        /**
         * The first name; getName and getFirstName both return it.
         */
        @SerializedName("name")
        private String name;
        @SerializedName("mname")
        private String middleName;
        @SerializedName("lname")
        private String lastName;
        @SerializedName("sex")
        private String gender;
        @SerializedName("address")
        private String address;
        @SerializedName("stud_image")
        private String image;
        @SerializedName("parent_id")
        private String parentId;

        private boolean checked;

        public String getId() {
            return id;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getName() {
            return name;
        }

        public String getFirstName() {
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

        public String getAddress() {
            return address;
        }

        public String getImage() {
            return image;
        }

        public String getProfileImage() {
            return image;
        }

        public String getParentId() {
            return parentId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}

/*
 * Lists students with their assigned pickup person, contact, class, section and a status string.
 * Status is the one field with a setter, so it can change after parsing while the rest stay as
 * read.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Differs from PickupRecordList: entries are keyed by student_id and add class, section and
 * status.
 */
public class StudentPickupList extends BaseResponse {
    public class StudentPickup {
        @SerializedName("student_id")
        String studentId;
        @SerializedName("pickup_person_name")
        String pickupPersonName;
        @SerializedName("pickup_person_contact")
        String pickupPersonContact;
        @SerializedName("student_name")
        String studentName;
        @SerializedName("class_name")
        String className;
        @SerializedName("section_name")
        String sectionName;
        /**
         * Free-form status text; no allowed values are checked here.
         */
        @SerializedName("status")
        String status;

        public String getStudentId() {
            return studentId;
        }

        /**
         * Overwrites the parsed status in memory only, so the change is lost unless the caller
         * sends it elsewhere.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getPickupPersonName() {
            return pickupPersonName;
        }

        public String getPickupPersonContact() {
            return pickupPersonContact;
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

        public String getStatus() {
            return status;
        }
    }

    @SerializedName("students")
    ArrayList<StudentPickup> students;

    public ArrayList<StudentPickup> getStudents() {
        return students;
    }
}

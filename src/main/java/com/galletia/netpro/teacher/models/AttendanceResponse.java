/*
 * Decodes an attendance reply with Gson into a status, a message and per-student records. Each
 * record holds an id, an image, names, a card id, a roll, a parent phone, a status, in and out
 * times, and a date. The record status is the only field with a setter, so it can be changed
 * locally after decoding. The top-level status and each record's status share the JSON key
 * "status" but sit at different nesting levels.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttendanceResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("attendance")
    private ArrayList<AttendanceRecord> attendance;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<AttendanceRecord> getAttendance() {
        return attendance;
    }

    public class AttendanceRecord {
        @SerializedName("student_id")
        private String studentId;
        @SerializedName("stud_image")
        private String studentImage;

        @SerializedName("name")
        private String name;
        @SerializedName("lname")
        private String lastName;
        @SerializedName("card_id")
        private String cardId;
        @SerializedName("roll")
        private String roll;
        @SerializedName("parent_phone")
        private String parentPhone;
        @SerializedName("status")
        private String status;
        /**
         * In and out times are kept as strings exactly as sent; no time parsing happens here.
         */
        @SerializedName("in_time")
        private String inTime;
        @SerializedName("out_time")
        private String outTime;

        @SerializedName("att_date")
        private String attendanceDate;

        public String getAttendanceDate() {
            return attendanceDate;
        }

        /**
         * Overwrites the value decoded from the record's "status". The reply's top-level status is
         * a separate field and is left untouched.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getName() {
            return name;
        }

        public String getLastName() {
            return lastName;
        }

        public String getCardId() {
            return cardId;
        }

        public String getRoll() {
            return roll;
        }

        public String getParentPhone() {
            return parentPhone;
        }

        public String getStatus() {
            return status;
        }

        public String getInTime() {
            return inTime;
        }

        public String getOutTime() {
            return outTime;
        }

        public String getStudentImage() {
            return studentImage;
        }
    }
}

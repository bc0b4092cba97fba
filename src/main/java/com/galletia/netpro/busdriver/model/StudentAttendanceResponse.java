/*
 * Gson maps the "stu_attendance" array into per-student attendance records. Each record carries
 * identity, route and class fields plus four pick-up and drop values. Only those four values have
 * setters, so callers can overwrite them in place after parsing while every other field stays as
 * Gson filled it.
 */
package com.galletia.netpro.busdriver.model;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class StudentAttendanceResponse extends BaseResponse {

    /**
     * Null when the key is absent. getAttendance and getRecords both return this same list, so
     * changes made through one are seen through the other.
     */
    @SerializedName("stu_attendance")
    ArrayList<AttendanceRecord> attendance;

    public ArrayList<AttendanceRecord> getAttendance() {
        return attendance;
    }
    public ArrayList<AttendanceRecord> getRecords() { return attendance; }

    /**
     * Nested record that Gson fills through its private fields. Its JSON keys differ from the Java
     * names, for example "lname" maps to lastName and "stud_image" maps to studentImage.
     */
    public static class AttendanceRecord {

        @SerializedName("student_id")
        private String studentId;

        @SerializedName("name")
        private String name;

        @SerializedName("card_id")
        private String cardId;

        @SerializedName("lname")
        private String lastName;

        @SerializedName("stud_image")
        private String studentImage;

        @SerializedName("route_id")
        private String routeId;

        /**
         * pickUpIn, pickUpOut, dropIn and dropOut are the only fields with setters. A setter
         * replaces the parsed value in this record alone.
         */
        @SerializedName("pick_up_in")
        private String pickUpIn;

        @SerializedName("pick_up_out")
        private String pickUpOut;

        @SerializedName("drop_in")
        private String dropIn;

        @SerializedName("drop_out")
        private String dropOut;

        @SerializedName("class_id")
        private String classId;

        public String getClassId() {
            return classId;
        }

        public void setPickUpIn(String pickUpIn) {
            this.pickUpIn = pickUpIn;
        }


        public String getStudentId() {
            return studentId;
        }

        public void setPickUpOut(String pickUpOut) {
            this.pickUpOut = pickUpOut;
        }


        public String getName() {
            return name;
        }

        public void setDropIn(String dropIn) {
            this.dropIn = dropIn;
        }


        public String getCardId() {
            return cardId;
        }
        /**
         * Alias that returns cardId, the value mapped from the "card_id" key.
         */
        public String getRfid() { return cardId; }

        public void setDropOut(String dropOut) {
            this.dropOut = dropOut;
        }

        public String getLastName() {
            return lastName;
        }

        public String getStudentImage() {
            return studentImage;
        }

        public String getRouteId() {
            return routeId;
        }

        public String getPickUpIn() {
            return pickUpIn;
        }

        public String getPickUpOut() {
            return pickUpOut;
        }

        public String getDropIn() {
            return dropIn;
        }

        public String getDropOut() {
            return dropOut;
        }
    }
}

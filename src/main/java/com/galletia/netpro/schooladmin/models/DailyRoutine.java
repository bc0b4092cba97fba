/*
 * Represents one day of a timetable: a day name plus a list of periods, kept in the order of the
 * JSON array, each giving a time, subject and teacher as strings.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class DailyRoutine implements Serializable {
    @SerializedName("day_name")
    private String dayName;
    @SerializedName("class_routine")
    private ArrayList<RoutinePeriod> classRoutine;

    public String getDayName() {
        return dayName;
    }

    public ArrayList<RoutinePeriod> getClassRoutine() {
        return classRoutine;
    }

    /**
     * This class is Serializable like its outer class. Because it is an inner class, its
     * serialized form also carries the enclosing DailyRoutine.
     */
    public class RoutinePeriod implements Serializable {
        @SerializedName("routine_time")
        String routineTime;
        @SerializedName("subject_name")
        String subjectName;
        @SerializedName("teacher_name")
        String teacherName;

        public String getRoutineTime() {
            return routineTime;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getTeacherName() {
            return teacherName;
        }
    }
}

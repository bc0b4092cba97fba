/*
 * Decodes the assignment topics of a subject; each record pairs an id with a name.
 */
package com.galletia.netpro.teacher.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeacherResponse extends BaseResponse {
    @SerializedName("topics")
    private ArrayList<TeacherRecord> teachers;

    public ArrayList<TeacherRecord> getTeachers() {
        return teachers;
    }

    public class TeacherRecord {
        @SerializedName("teacher_id")
        private String teacherId;
        @SerializedName("name")
        private String name;

        public String getTeacherId() {
            return teacherId;
        }

        public String getName() {
            return name;
        }
    }
}

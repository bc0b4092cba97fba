package com.galletia.netpro.admin.model;

import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

/**
 * Reply listing schools as id and name pairs.
 */
public class SchoolsResponse extends BaseResponse{

    @com.google.a.a.c(a = "schools")
    ArrayList<School> schools;

    public ArrayList<School> getSchools() {
        return schools;
    }

    public class School {
        @com.google.a.a.c(a = "school_id")
        private String schoolId;

        @com.google.a.a.c(a = "name")
        private String name;

        public String getSchoolId() {
            return schoolId;
        }

        public String getName() {
            return name;
        }
    }
}

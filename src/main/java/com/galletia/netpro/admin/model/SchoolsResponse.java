/*
 * Gson model for a reply that carries a list of schools, each with an id and a name read from
 * "school_id" and "name".
 */
package com.galletia.netpro.admin.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchoolsResponse extends BaseResponse{

    @SerializedName("schools")
    ArrayList<School> schools;

    public ArrayList<School> getSchools() {
        return schools;
    }

    public class School {
        @SerializedName("school_id")
        private String schoolId;

        @SerializedName("name")
        private String name;

        public String getSchoolId() {
            return schoolId;
        }

        public String getName() {
            return name;
        }
    }
}

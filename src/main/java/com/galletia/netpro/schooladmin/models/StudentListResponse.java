/*
 * Maps a student listing, where each item in "records" gives a first name, last name, class name
 * and section name.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class StudentListResponse extends BaseResponse {
    @SerializedName("records")
    private ArrayList<StudentEntry> records;

    public ArrayList<StudentEntry> getRecords() {
        return records;
    }

    public class StudentEntry {
        @SerializedName("name")
        private String name;
        /**
         * The JSON key is "lname" while the field is lastName; the key must match the reply
         * exactly for this field to fill.
         */
        @SerializedName("lname")
        private String lastName;
        @SerializedName("class_name")
        private String className;
        @SerializedName("section_name")
        private String sectionName;

        public String getName() {
            return name;
        }

        public String getLastName() {
            return lastName;
        }

        /**
         * Class and section arrive as names rather than ids.
         */
        public String getClassName() {
            return className;
        }

        public String getSectionName() {
            return sectionName;
        }
    }
}

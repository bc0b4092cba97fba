/*
 * Maps a class listing reply, turning each element of the "records" array into a ClassRecord
 * holding a class id and a name as strings.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class ClassListResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<ClassRecord> records;

    /**
     * Returns the live list, which is null if "records" was absent.
     */
    public ArrayList<ClassRecord> getRecords() {
        return records;
    }

    public class ClassRecord {
        @SerializedName("class_id")
        String classId;
        @SerializedName("name")
        String name;

        public String getClassId() {
            return classId;
        }

        public String getName() {
            return name;
        }
    }
}

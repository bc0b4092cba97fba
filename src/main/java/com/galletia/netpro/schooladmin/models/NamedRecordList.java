/*
 * A general list of id and name pairs under "records", with a static entry class so entries can be
 * created without the list.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Reusable for any response shaped as a "records" array of id and name objects.
 */
public class NamedRecordList extends BaseResponse {
    public static class NamedRecord {
        @SerializedName("id")
        String id;
        @SerializedName("name")
        String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    @SerializedName("records")
    ArrayList<NamedRecord> records;

    public ArrayList<NamedRecord> getRecords() {
        return records;
    }
}

/*
 * Models classrooms with id, name, seat count, head teacher id and contact, and an employee name.
 * The response can carry several under "records" or one under "record". A missing key leaves its
 * field null.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ClassListResponse2 extends BaseResponse {
    public class ClassRoom {
        @SerializedName("id")
        String id;
        @SerializedName("name")
        String name;
        /**
         * The seat count is kept as text, so capacity checks must parse it.
         */
        @SerializedName("seats")
        String seats;
        @SerializedName("head_teacher_id")
        String headTeacherId;
        @SerializedName("head_contact_no")
        String headContactNo;
        @SerializedName("emp_name")
        String empName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSeats() {
            return seats;
        }

        public String getHeadTeacherId() {
            return headTeacherId;
        }
        /**
         * Alias that returns exactly what getHeadTeacherId returns.
         */
        public String getRoomHeadId() { return getHeadTeacherId(); }

        public String getHeadContactNo() {
            return headContactNo;
        }

        public String getEmpName() {
            return empName;
        }
    }

    @SerializedName("records")
    ArrayList<ClassRoom> records;
    /**
     * Set only when the JSON has a single "record" object; independent of records.
     */
    @SerializedName("record")
    ClassRoom record;

    public ClassRoom getRecord() {
        return record;
    }

    public ArrayList<ClassRoom> getRecords() {
        return records;
    }
}

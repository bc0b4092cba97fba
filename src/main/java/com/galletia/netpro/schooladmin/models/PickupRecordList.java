/*
 * Lists pickup arrangements, each with an id, the pickup person's name and contact, the student
 * name and the room name, all as Gson-filled strings. A missing "records" key leaves the list
 * null.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PickupRecordList extends BaseResponse {
    public class PickupRecord {
        @SerializedName("id")
        String id;
        @SerializedName("pickup_person_name")
        String pickupPersonName;
        /**
         * The contact is text as sent, with no format validation here.
         */
        @SerializedName("pickup_person_contact")
        String pickupPersonContact;
        @SerializedName("student_name")
        String studentName;
        /**
         * Room name is denormalised into each record, so no separate room lookup is needed.
         */
        @SerializedName("room_name")
        String roomName;

        public String getId() {
            return id;
        }

        public String getPickupPersonName() {
            return pickupPersonName;
        }

        public String getPickupPersonContact() {
            return pickupPersonContact;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getRoomName() {
            return roomName;
        }
    }

    @SerializedName("records")
    ArrayList<PickupRecord> records;

    public ArrayList<PickupRecord> getRecords() {
        return records;
    }
}

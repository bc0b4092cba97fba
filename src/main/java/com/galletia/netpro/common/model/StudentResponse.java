/*
 * Extends the base status and message reply with a nested StudentRecord type for one student's
 * name, email, last name and image string. The outer class declares no field of that type, so
 * parsing into StudentResponse itself fills only the inherited two fields.
 */
package com.galletia.netpro.common.model;

import com.google.gson.annotations.SerializedName;

public class StudentResponse extends BaseResponse {
    public class StudentRecord {
        @SerializedName("name")
        private String name;

        @SerializedName("email")
        private String email;

        @SerializedName("lname")
        private String lastName;

        @SerializedName("stud_image")
        private String studImage;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getLastName() {
            return lastName;
        }

        public String getStudImage() {
            return studImage;
        }
    }
}

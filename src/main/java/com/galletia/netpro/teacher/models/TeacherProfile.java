/*
 * Decodes the teacher's own profile. getImageUrl and getProfilePic both return the picture URL.
 */
package com.galletia.netpro.teacher.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The profile sits under the JSON key "record". getData returns null when that key is absent, so a
 * caller must check it before reading a field.
 */
public class TeacherProfile extends BaseResponse {
    @SerializedName("record")
    private TeacherData data;

    public TeacherData getData() {
        return data;
    }

    public class TeacherData {
        /**
         * The JSON key "name" holds the first name, and the last name arrives separately under
         * "last_name".
         */
        @SerializedName("name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("email")
        private String email;
        @SerializedName("profile_pic")
        private String profilePic;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getProfilePic() {
            return profilePic;
        }

        /**
         * Returns the same field as getProfilePic, so both change together if that key changes.
         */
        public String getImageUrl() {
            return profilePic;
        }
    }
}

/*
 * Gson-mapped response type that declares no fields of its own beyond BaseResponse. It only nests
 * UserInfo, which maps first name, last name, email and profile picture strings.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

public class UserListResponse extends BaseResponse {

    /**
     * A missing key leaves the matching field null, and each getter returns that null as is.
     */
    public class UserInfo {

        @SerializedName("first_name")
        String firstName;
        @SerializedName("last_name")
        String lastName;
        @SerializedName("email")
        String email;
        @SerializedName("profile_pic")
        String profilePic;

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
    }
}

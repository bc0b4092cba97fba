/*
 * Gson model whose own fields all come from BaseResponse. It also declares the nested UserInfo
 * type, which maps a user's name, email and image keys.
 */
package com.galletia.netpro.admin.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class UserResponse extends BaseResponse {

    public class UserInfo {

        @SerializedName("name")
        private String name;

        @SerializedName("email")
        private String email;

        @SerializedName("image")
        private String image;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getImage() {
            return image;
        }
    }
}

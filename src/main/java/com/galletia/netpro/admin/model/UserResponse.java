package com.galletia.netpro.admin.model;

import com.galletia.netpro.common.model.BaseResponse;

/**
 * Server reply carrying a user's name, email and image, on top of the common BaseResponse fields.
 */
public class UserResponse extends BaseResponse {

    public class UserInfo {

        @com.google.a.a.c(a = "name")
        private String name;

        @com.google.a.a.c(a = "email")
        private String email;

        @com.google.a.a.c(a = "image")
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

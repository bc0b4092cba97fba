/*
 * Maps a "role_list" array into Role objects, each holding an id and a role name.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class RoleListResponse extends BaseResponse {
    @SerializedName("role_list")
    private ArrayList<Role> roleList;

    public ArrayList<Role> getRoleList() {
        return roleList;
    }

    public class Role {
        @SerializedName("id")
        private String id;
        @SerializedName("role")
        private String role;

        public String getId() {
            return id;
        }

        public String getRole() {
            return role;
        }
        /**
         * Alias that returns the role text, so getName and getRole always give the same value.
         */
        public String getName() { return getRole(); }
    }
}

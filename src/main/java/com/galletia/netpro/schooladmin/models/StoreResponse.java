/*
 * Gson-mapped store response that can hold a list under "records" and a single store under
 * "record", each null when its key is missing. The getStore, getStores, getStoreId and
 * getStoreName methods only forward to the plain getters. Each Store also carries an "inv_prefix"
 * string.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class StoreResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<Store> records;

    @SerializedName("record")
    Store record;

    public Store getRecord() {
        return record;
    }
    public Store getStore() { return getRecord(); }

    public ArrayList<Store> getRecords() {
        return records;
    }
    /**
     * Returns the same live list object as getRecords().
     */
    public ArrayList<Store> getStores() { return getRecords(); }

    public class Store {

        @SerializedName("id")
        String id;

        @SerializedName("name")
        String name;

        @SerializedName("inv_prefix")
        String invPrefix;

        public String getId() {
            return id;
        }
        public String getStoreId() { return getId(); }

        public String getName() {
            return name;
        }
        public String getStoreName() { return getName(); }

        public String getInvPrefix() {
            return invPrefix;
        }
    }
}

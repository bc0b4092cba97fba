/*
 * Gson-mapped response that can carry a list of entries under "records", one entry under "record",
 * or both; whichever key is absent stays null. The supplier-type getters only forward to the plain
 * getters, so both names return identical values.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class StoreDetailResponse extends BaseResponse {

    @SerializedName("records")
    ArrayList<StoreEntry> records;

    @SerializedName("record")
    StoreEntry record;

    public StoreEntry getRecord() {
        return record;
    }

    public ArrayList<StoreEntry> getRecords() {
        return records;
    }
    /**
     * Returns the same live list as getRecords().
     */
    public ArrayList<StoreEntry> getSupplierTypes() { return getRecords(); }

    public class StoreEntry {

        @SerializedName("id")
        String id;

        @SerializedName("store_id")
        String storeId;

        @SerializedName("store")
        String store;

        @SerializedName("name")
        String name;

        public String getId() {
            return id;
        }
        /**
         * An alias for getId(); there is no separate supplier type id field.
         */
        public String getSupplierTypeId() { return getId(); }

        public String getStoreId() {
            return storeId;
        }

        public String getStore() {
            return store;
        }

        public String getName() {
            return name;
        }
        public String getSupplierTypeName() { return getName(); }
    }
}

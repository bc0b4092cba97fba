/*
 * Models store replies carrying a "records" array, a single "record", or both. Each StoreRecord
 * holds an id, a store id, a name, a location and a store text. Alias getters forward to the plain
 * ones, so different names return the same value.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import java.util.ArrayList;

public class StoreListResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<StoreRecord> records;
    @SerializedName("record")
    StoreRecord record;

    public StoreRecord getRecord() {
        return record;
    }

    public ArrayList<StoreRecord> getRecords() {
        return records;
    }
    /**
     * Returns the very same list as getRecords.
     */
    public ArrayList<StoreRecord> getCategories() { return getRecords(); }

    public class StoreRecord {
        @SerializedName("id")
        String id;
        @SerializedName("store_id")
        String storeId;
        @SerializedName("name")
        String name;
        @SerializedName("location")
        String location;
        @SerializedName("store")
        String store;

        public String getStore() {
            return store;
        }

        public String getId() {
            return id;
        }
        /**
         * Returns the same value as getId.
         */
        public String getCategoryId() { return getId(); }

        public String getStoreId() {
            return storeId;
        }

        public String getName() {
            return name;
        }
        /**
         * Returns the same value as getName. Both alias getters read this store record, and the
         * class holds no separate category data.
         */
        public String getCategoryName() { return getName(); }

        public String getLocation() {
            return location;
        }
    }
}

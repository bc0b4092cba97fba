/*
 * Gson maps the "buses" JSON array into a list of bus entries, each holding an id and a name.
 * getId and getName return the same fields as getBusId and getBusName.
 */
package com.galletia.netpro.busdriver.model;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class BusListResponse extends BaseResponse {

    /**
     * Stays null when the response has no "buses" key, and getBuses then returns null.
     */
    @SerializedName("buses")
    ArrayList<BusItem> buses;

    public ArrayList<BusItem> getBuses() {
        return buses;
    }

    public static class BusItem {

        @SerializedName("bus_id")
        String busId;

        @SerializedName("bus_name")
        String busName;

        public String getBusId() {
            return busId;
        }
        /**
         * Alias of getBusId that returns the same field.
         */
        public String getId() { return busId; }

        public String getBusName() {
            return busName;
        }
        public String getName() { return busName; }
    }
}

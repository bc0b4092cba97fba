/*
 * Gson-mapped transport details: the route ends, the bus name and key, the driver's name and a
 * phone number, all as strings. The class implements Serializable, so an instance can be written
 * with Java serialization. Every field is a String, which is itself serializable, so no field
 * blocks that.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransportInfo implements Serializable {

    @SerializedName("route_from")
    private String routeFrom;

    @SerializedName("route_to")
    private String routeTo;

    @SerializedName("bus_name")
    private String busName;

    @SerializedName("bus_unique_key")
    private String busUniqueKey;

    @SerializedName("bus_driver_name")
    private String busDriverName;

    @SerializedName("phone")
    private String phone;

    public String getRouteFrom() {
        return routeFrom;
    }

    public String getRouteTo() {
        return routeTo;
    }

    public String getBusName() {
        return busName;
    }

    public String getBusUniqueKey() {
        return busUniqueKey;
    }

    public String getBusDriverName() {
        return busDriverName;
    }

    public String getPhone() {
        return phone;
    }
}

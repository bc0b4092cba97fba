/*
 * Gson model for the route reply: the school's coordinates plus two lists of latitude/longitude
 * points, one per direction. BusRoutesActivity picks one list from its route type and draws it as
 * a polyline.
 */
package com.galletia.netpro.admin.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BusRouteResponse extends BaseResponse{

    @SerializedName("school_location_lat")
    double schoolLatitude;

    @SerializedName("school_location_lng")
    double schoolLongitude;

    /**
     * Null when the key is missing, which the activity reports as "No track found".
     */
    @SerializedName("incoming")
    ArrayList<RoutePoint> incoming;

    @SerializedName("outgoing")
    ArrayList<RoutePoint> outgoing;

    public double getSchoolLatitude() {
        return schoolLatitude;
    }

    public double getSchoolLongitude() {
        return schoolLongitude;
    }

    public ArrayList<RoutePoint> getIncoming() {
        return incoming;
    }

    public ArrayList<RoutePoint> getOutgoing() {
        return outgoing;
    }

    public class RoutePoint {

        /**
         * Paired with longitude to build one LatLng vertex of the polyline.
         */
        @SerializedName("lat")
        double latitude;

        @SerializedName("lng")
        double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}

package com.galletia.netpro.admin.model;

import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

/**
 * Reply for one vehicle's tracks: the school position and separate ordered point lists for
 * incoming and outgoing routes.
 */
public class BusRouteResponse extends BaseResponse{

    /**
     * Missing coordinates stay at the primitive default of 0, not NaN.
     */
    @com.google.a.a.c(a = "school_location_lat")
    double schoolLatitude;

    @com.google.a.a.c(a = "school_location_lng")
    double schoolLongitude;

    @com.google.a.a.c(a = "incoming")
    ArrayList<RoutePoint> incoming;

    @com.google.a.a.c(a = "outgoing")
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

    /**
     * One route vertex; list order is the order the polyline joins the points.
     */
    public class RoutePoint {

        @com.google.a.a.c(a = "lat")
        double latitude;

        @com.google.a.a.c(a = "lng")
        double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}

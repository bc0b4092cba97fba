/*
 * Gson model for the bus-drivers reply: an image path plus a list of drivers, with each field
 * mapped by its @SerializedName key. Both classes implement Serializable so that a BusDriver can
 * be placed in an Intent extra. Because BusDriver is an inner class, serializing one also writes
 * its enclosing response object.
 */
package com.galletia.netpro.admin.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BusDriversResponse extends BaseResponse implements Serializable{

    /**
     * Passed, together with the drivers, to the list adapter and the profile screen.
     */
    @SerializedName("image_path")
    private String imagePath;

    @SerializedName("bus_drivers")
    ArrayList<BusDriver> drivers;

    public String getImagePath() {
        return imagePath;
    }

    public ArrayList<BusDriver> getDrivers() {
        return drivers;
    }

    public class BusDriver implements Serializable {
        @SerializedName("name")
        private String name;

        @SerializedName("sex")
        private String sex;

        @SerializedName("phone")
        private String phone;

        @SerializedName("email")
        private String email;

        /**
         * Sent as the bus id to BusRoutesActivity, which passes it to the server as vehicle_id.
         */
        @SerializedName("bus_id")
        private String busId;

        @SerializedName("bus_name")
        private String busName;

        @SerializedName("driver_image")
        private String driverImage;

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getBusId() {
            return busId;
        }

        public String getBusName() {
            return busName;
        }

        public String getDriverImage() {
            return driverImage;
        }
    }
}

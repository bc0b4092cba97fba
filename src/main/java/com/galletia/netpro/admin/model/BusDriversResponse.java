package com.galletia.netpro.admin.model;

import com.galletia.netpro.common.model.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply for the driver list; Serializable so drivers can be passed between activities in an
 * intent.
 */
public class BusDriversResponse extends BaseResponse implements Serializable{

    /**
     * Base path for driver images, given to the adapter and the profile screen together with each
     * driver.
     */
    @com.google.a.a.c(a = "image_path")
    private String imagePath;

    @com.google.a.a.c(a = "bus_drivers")
    ArrayList<BusDriver> drivers;

    public String getImagePath() {
        return imagePath;
    }

    public ArrayList<BusDriver> getDrivers() {
        return drivers;
    }

    /**
     * Must stay Serializable, together with its enclosing response, because it is written into an
     * intent extra.
     */
    public class BusDriver implements Serializable {
        @com.google.a.a.c(a = "name")
        private String name;

        @com.google.a.a.c(a = "sex")
        private String sex;

        @com.google.a.a.c(a = "phone")
        private String phone;

        @com.google.a.a.c(a = "email")
        private String email;

        /**
         * The bus id sent as "vehicle_id" when the route map is fetched.
         */
        @com.google.a.a.c(a = "bus_id")
        private String busId;

        @com.google.a.a.c(a = "bus_name")
        private String busName;

        @com.google.a.a.c(a = "driver_image")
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

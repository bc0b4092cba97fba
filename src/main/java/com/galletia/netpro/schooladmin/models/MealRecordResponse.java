/*
 * Gson-mapped daily care record for one child, delivered as a single object under "record". It
 * holds four meal statuses, a nap block with status, start, end and total time, five nappy-change
 * times, and a sickness flag with a description. Every field is a string copied from its JSON key,
 * so no time arithmetic or boolean conversion happens here.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

public class MealRecordResponse extends BaseResponse {

    @SerializedName("record")
    MealRecord record;

    /**
     * Returns the single record. It is null when the "record" key is absent.
     */
    public MealRecord getRecord() {
        return record;
    }

    public class MealRecord {

        /**
         * Meal and nappy slots are numbered fields rather than lists. Adding a slot therefore
         * means adding a field, its key and a getter.
         */
        @SerializedName("meal_1_status")
        String meal1Status;

        @SerializedName("meal_2_status")
        String meal2Status;

        @SerializedName("meal_3_status")
        String meal3Status;

        @SerializedName("meal_4_status")
        String meal4Status;

        @SerializedName("nap_status")
        String napStatus;

        @SerializedName("nap_start_time")
        String napStartTime;

        @SerializedName("nap_end_time")
        String napEndTime;

        /**
         * The total nap time is taken as sent; it is not computed from the start and end times.
         */
        @SerializedName("nap_total_time")
        String napTotalTime;

        @SerializedName("nappy_1_time")
        String nappy1Time;

        @SerializedName("nappy_2_time")
        String nappy2Time;

        @SerializedName("nappy_3_time")
        String nappy3Time;

        @SerializedName("nappy_4_time")
        String nappy4Time;

        @SerializedName("nappy_5_time")
        String nappy5Time;

        /**
         * Kept as a string, not a boolean, so callers must compare it against the server's own
         * value.
         */
        @SerializedName("is_sick")
        String isSick;

        @SerializedName("sick_description")
        String sickDescription;

        public String getMeal1Status() {
            return meal1Status;
        }

        public String getMeal2Status() {
            return meal2Status;
        }

        public String getMeal3Status() {
            return meal3Status;
        }

        public String getMeal4Status() {
            return meal4Status;
        }

        public String getNapStatus() {
            return napStatus;
        }

        public String getNapStartTime() {
            return napStartTime;
        }

        public String getNapEndTime() {
            return napEndTime;
        }

        public String getNapTotalTime() {
            return napTotalTime;
        }

        public String getNappy1Time() {
            return nappy1Time;
        }

        public String getNappy2Time() {
            return nappy2Time;
        }

        public String getNappy3Time() {
            return nappy3Time;
        }

        public String getNappy4Time() {
            return nappy4Time;
        }

        public String getNappy5Time() {
            return nappy5Time;
        }

        public String getIsSick() {
            return isSick;
        }

        public String getSickDescription() {
            return sickDescription;
        }
    }
}

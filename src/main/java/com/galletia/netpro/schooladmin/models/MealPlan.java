/*
 * Models a meal plan as a list of days. Each day holds a day number, a name and one record, and
 * the record has four meal slots: morning, noon, evening and night. Each slot has a meal name and
 * a list of item names. Reading a night item means going days, then getRecord, then
 * getNightMealItems, and any level can be null if its key is missing.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MealPlan extends BaseResponse {
    /**
     * Non-static, as are the two classes inside it, so every level holds a reference to its
     * enclosing object.
     */
    public class MealDay {
        /**
         * The four slots are parallel fields rather than a list, so adding a slot means adding a
         * name, an item list and their getters.
         */
        public class MealRecord {
            /**
             * Wraps just a name because the JSON gives items as objects with a "name" key, not as
             * plain strings.
             */
            public class MealItem {
                @SerializedName("name")
                String name;

                public String getName() {
                    return name;
                }
            }

            @SerializedName("id")
            String id;
            @SerializedName("morning_meal_name")
            String morningMealName;
            @SerializedName("noon_meal_name")
            String noonMealName;
            @SerializedName("evening_meal_name")
            String eveningMealName;
            @SerializedName("night_meal_name")
            String nightMealName;
            /**
             * Mapped from "..._item_names", yet each entry is a MealItem object, not a string.
             */
            @SerializedName("morning_meal_item_names")
            ArrayList<MealItem> morningMealItems;
            @SerializedName("noon_meal_item_names")
            ArrayList<MealItem> noonMealItems;
            @SerializedName("evening_meal_item_names")
            ArrayList<MealItem> eveningMealItems;
            @SerializedName("night_meal_item_names")
            ArrayList<MealItem> nightMealItems;

            public ArrayList<MealItem> getMorningMealItems() {
                return morningMealItems;
            }

            public ArrayList<MealItem> getNoonMealItems() {
                return noonMealItems;
            }

            public ArrayList<MealItem> getEveningMealItems() {
                return eveningMealItems;
            }

            public ArrayList<MealItem> getNightMealItems() {
                return nightMealItems;
            }

            public String getId() {
                return id;
            }

            public String getMorningMealName() {
                return morningMealName;
            }

            public String getNoonMealName() {
                return noonMealName;
            }

            public String getEveningMealName() {
                return eveningMealName;
            }

            public String getNightMealName() {
                return nightMealName;
            }
        }

        /**
         * Day number kept as text; ordering by it needs parsing, since "10" sorts before "2" as a
         * string.
         */
        @SerializedName("day_no")
        String dayNo;
        @SerializedName("name")
        String name;
        /**
         * One record per day; null if the day has no "record" key.
         */
        @SerializedName("record")
        MealRecord record;

        public MealRecord getRecord() {
            return record;
        }

        public String getDayNo() {
            return dayNo;
        }

        public String getName() {
            return name;
        }
    }

    @SerializedName("days")
    ArrayList<MealDay> days;

    public ArrayList<MealDay> getDays() {
        return days;
    }
}

/*
 * Models categories, each with an id, name, type and a nested list of items. The response can
 * carry a list under "records" or a single category under "record". Gson fills whichever key is
 * present and leaves the other null.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class CategoryListResponse2 extends BaseResponse {
    /**
     * Static nesting, so a Category can be created without a response instance.
     */
    public static class Category {
        /**
         * The only nested type with a setter.
         */
        public static class CategoryItem {
            @SerializedName("id")
            String id;
            @SerializedName("name")
            String name;

            public String getId() {
                return id;
            }

            /**
             * Name is the only field callers can change after parsing, for example to relabel an
             * item in place.
             */
            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }

        @SerializedName("id")
        String id;
        @SerializedName("name")
        String name;
        @SerializedName("type")
        String type;
        @SerializedName("items")
        ArrayList<CategoryItem> items;

        public ArrayList<CategoryItem> getItems() {
            return items;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Used when the response lists several categories; null if the JSON lacks the key.
     */
    @SerializedName("records")
    ArrayList<Category> records;
    /**
     * Used when the response returns one category; independent of records, so both can be null.
     */
    @SerializedName("record")
    Category record;

    public Category getRecord() {
        return record;
    }

    public ArrayList<Category> getRecords() {
        return records;
    }
}

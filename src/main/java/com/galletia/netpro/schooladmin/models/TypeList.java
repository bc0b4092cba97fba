/*
 * A list of value and name options read from "types"; getId is an alias of getValue.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class TypeList extends BaseResponse {
    public class TypeOption {
        @SerializedName("value")
        private String value;
        @SerializedName("name")
        private String name;

        public String getValue() {
            return value;
        }
        /**
         * Alias, so code that expects getId on an option gets the value string.
         */
        public String getId() { return getValue(); }

        public String getName() {
            return name;
        }
    }

    @SerializedName("types")
    private ArrayList<TypeOption> types;

    public ArrayList<TypeOption> getTypes() {
        return types;
    }
}

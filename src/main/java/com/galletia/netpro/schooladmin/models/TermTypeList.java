/*
 * Groups term options by type. Each TermType carries a type string and a list of value and name
 * options, read from "records".
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class TermTypeList extends BaseResponse {
    public class TermType {
        /**
         * Each option pairs a value with a display name; value is what identifies the option.
         */
        public class TermOption {
            @SerializedName("value")
            private String value;
            @SerializedName("name")
            private String name;

            public String getValue() {
                return value;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Package-private, unlike the private type field, so same-package code can read it
         * directly.
         */
        @SerializedName("terms")
        ArrayList<TermOption> terms;
        /**
         * A type with no "terms" key gets a null list, not an empty one.
         */
        @SerializedName("type")
        private String type;

        public ArrayList<TermOption> getTerms() {
            return terms;
        }

        public String getType() {
            return type;
        }
    }

    @SerializedName("records")
    private ArrayList<TermType> records;

    public ArrayList<TermType> getRecords() {
        return records;
    }
}

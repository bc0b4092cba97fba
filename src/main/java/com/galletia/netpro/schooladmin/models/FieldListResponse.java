/*
 * Gson model for a response that carries a list of form field descriptions on top of the common
 * BaseResponse fields. Each FormField maps the JSON keys db_field, tag_type, field_type, label and
 * attributes to read-only strings.
 */
package com.galletia.netpro.schooladmin.models;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

public class FieldListResponse extends BaseResponse {

    /**
     * Returns the deserialized list itself; it is null when the JSON has no "fields" key.
     */
    public ArrayList<FormField> getFields() {
        return fields;
    }

    @SerializedName("fields")
    ArrayList<FormField> fields;

    /**
     * Non-static inner class, so each instance is tied to an enclosing response object.
     */
    public class FormField {
        @SerializedName("db_field")
        private String dbField;
        @SerializedName("tag_type")
        private String tagType;
        @SerializedName("field_type")
        private String fieldType;
        @SerializedName("label")
        private String label;
        @SerializedName("attributes")
        private String attributes;

        public String getDbField() {
            return dbField;
        }

        public String getTagType() {
            return tagType;
        }

        public String getFieldType() {
            return fieldType;
        }

        public String getLabel() {
            return label;
        }

        public String getAttributes() {
            return attributes;
        }
    }
}

/*
 * Maps a JSON reply's "records" array of class entries onto Java objects through Gson's
 * @SerializedName bindings, adding that list to the inherited status and message. Records expose
 * getters only, so their values come only from deserialization, and getRecords is null when the
 * key is absent.
 */
package com.galletia.netpro.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassListResponse extends BaseResponse implements Serializable {
    @SerializedName("records")
    ArrayList<ClassRecord> records;

    public ArrayList<ClassRecord> getRecords() {
        return records;
    }

    /**
     * Each class entry keeps every field, image_count included, as the String the JSON supplies,
     * so callers parse any number themselves.
     */
    public class ClassRecord implements Serializable {

        @SerializedName("id")
        String id;

        @SerializedName("class_id")
        String classId;

        @SerializedName("title")
        String title;

        @SerializedName("description")
        String description;

        @SerializedName("class_name")
        String className;

        @SerializedName("image_count")
        String imageCount;

        public String getId() {
            return id;
        }

        public String getClassId() {
            return classId;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getClassName() {
            return className;
        }

        public String getImageCount() {
            return imageCount;
        }
    }
}

/*
 * Gson model for a resource list response: a top-level url string plus Resource records holding a
 * title, description, file name and timestamp, all kept as strings.
 */
package com.galletia.netpro.student.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResourceResponse extends BaseResponse{

    /**
     * Read from the url key, whereas the homework and assignment models keep their top-level
     * string under file_path.
     */
    @SerializedName("url")
    private String url;

    @SerializedName("records")
    private ArrayList<Resource> records;

    public String getUrl() {
        return url;
    }

    public ArrayList<Resource> getRecords() {
        return records;
    }

    /**
     * Not Serializable, unlike Homework, so a Resource cannot be passed as a Serializable extra.
     */
    public class Resource{
        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        @SerializedName("file_name")
        private String fileName;

        /**
         * The date and time arrive together as one unparsed string.
         */
        @SerializedName("date_time")
        private String dateTime;


        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getFileName() {
            return fileName;
        }

        public String getDateTime() {
            return dateTime;
        }
    }

}

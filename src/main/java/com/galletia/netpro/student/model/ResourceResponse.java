package com.galletia.netpro.student.model;

import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

/**
 * Gson model for resources. The url is sent separately from each record's file name.
 */
public class ResourceResponse extends BaseResponse{

    @com.google.a.a.c(a = "url")
    private String url;

    @com.google.a.a.c(a = "records")
    private ArrayList<Resource> records;

    public String getUrl() {
        return url;
    }

    public ArrayList<Resource> getRecords() {
        return records;
    }

    public class Resource{
        @com.google.a.a.c(a = "title")
        private String title;

        @com.google.a.a.c(a = "description")
        private String description;

        @com.google.a.a.c(a = "file_name")
        private String fileName;

        @com.google.a.a.c(a = "date_time")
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

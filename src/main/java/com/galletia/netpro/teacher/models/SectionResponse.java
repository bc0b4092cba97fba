/*
 * Decodes the subjects a teacher teaches in a class section; each record pairs an id with a name.
 * getSections and getRecords return the same list.
 */
package com.galletia.netpro.teacher.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SectionResponse extends BaseResponse {
    @SerializedName("subjects")
    private ArrayList<SectionRecord> sections;

    public ArrayList<SectionRecord> getSections() {
        return sections;
    }

    public ArrayList<SectionRecord> getRecords() {
        return sections;
    }

    public class SectionRecord {
        @SerializedName("subject_id")
        private String sectionId;
        @SerializedName("name")
        private String name;

        public String getSectionId() {
            return sectionId;
        }

        public String getName() {
            return name;
        }
    }
}

/*
 * Decodes the report terms. The term list screen reads "data" (id, name and year of each term);
 * the progress screens read "terms", where name holds the term id and description its title.
 */
package com.galletia.netpro.teacher.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TermsResponse extends BaseResponse {
    @SerializedName("data")
    private ArrayList<Data> data;
    @SerializedName("terms")
    private ArrayList<SubjectRecord> terms;

    public ArrayList<Data> getData() {
        return data;
    }

    public ArrayList<SubjectRecord> getTerms() {
        return terms;
    }

    public class Data {
        @SerializedName("term_id")
        private String termId;
        @SerializedName("term_name")
        private String termName;
        @SerializedName("term_year")
        private String termYear;

        public String getTermId() {
            return termId;
        }

        public String getTermName() {
            return termName;
        }

        public String getTermYear() {
            return termYear;
        }
    }

    public class SubjectRecord {
        @SerializedName("name")
        private String name;
        @SerializedName("description")
        private String description;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
}

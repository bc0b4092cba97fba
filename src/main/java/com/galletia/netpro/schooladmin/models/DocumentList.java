/*
 * Lists documents, each with a url key, name, issue date, size and download link, all as
 * Gson-filled strings. Two alias getters expose the link and the name under file-oriented names.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class DocumentList extends BaseResponse {
    /**
     * Serializable so a single document can be serialized, for example to pass it between
     * components.
     */
    public class Document implements Serializable {
        @SerializedName("url_key")
        private String urlKey;
        @SerializedName("name")
        private String name;
        @SerializedName("issue_date")
        private String issueDate;
        /**
         * Size is text as sent, so any unit or format comes from the server.
         */
        @SerializedName("size")
        private String size;
        @SerializedName("download_link")
        private String downloadLink;

        public String getDownloadLink() {
            return downloadLink;
        }
        /**
         * Returns the remote download link, not a path on local storage.
         */
        public String getFilePath() { return getDownloadLink(); }

        public String getUrlKey() {
            return urlKey;
        }

        public String getName() {
            return name;
        }
        /**
         * Alias of getName.
         */
        public String getFileName() { return getName(); }

        public String getIssueDate() {
            return issueDate;
        }

        public String getSize() {
            return size;
        }
    }

    @SerializedName("documents")
    private ArrayList<Document> documents;

    public ArrayList<Document> getDocuments() {
        return documents;
    }
}

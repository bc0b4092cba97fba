/*
 * Carries one book loan read from JSON: title, issue and return dates, a returned flag and a fine,
 * all kept as raw strings and exposed read-only.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class BookIssue implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("issue_date")
    private String issueDate;
    @SerializedName("return_date")
    private String returnDate;
    /**
     * The returned flag is a String rather than a boolean, so callers compare its text themselves.
     */
    @SerializedName("is_returned")
    private String isReturned;
    @SerializedName("fine_amount")
    private String fineAmount;

    public String getTitle() {
        return title;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getIsReturned() {
        return isReturned;
    }

    public String getFineAmount() {
        return fineAmount;
    }
}

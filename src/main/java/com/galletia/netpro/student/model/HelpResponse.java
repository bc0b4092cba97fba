/*
 * Gson model for a help list response, where each HelpItem pairs a title with a link read from the
 * title and link keys.
 */
package com.galletia.netpro.student.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HelpResponse extends BaseResponse{

    @SerializedName("helps")
    private ArrayList<HelpItem> helps;

    public ArrayList<HelpItem> getHelps() {
        return helps;
    }


    /**
     * Unlike Homework, HelpItem is not Serializable, so it cannot be put into an Intent or Bundle
     * as a Serializable extra.
     */
    public class HelpItem{

         @SerializedName("title")
         String title;

         @SerializedName("link")
         String link;


        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}

package com.galletia.netpro.student.model;

import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

/**
 * Gson model for the help list. Each entry pairs a title with a link.
 */
public class HelpResponse extends BaseResponse{

    @com.google.a.a.c(a = "helps")
    private ArrayList<HelpItem> helps;

    public ArrayList<HelpItem> getHelps() {
        return helps;
    }


    /**
     * This is an inner, non-static class, so every instance holds a reference to an enclosing
     * HelpResponse.
     */
    public class HelpItem{

         @com.google.a.a.c(a = "title")
         String title;

         @com.google.a.a.c(a = "link")
         String link;


        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}

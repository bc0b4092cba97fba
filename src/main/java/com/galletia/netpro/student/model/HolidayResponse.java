/*
 * Gson model for a holiday list response, where each Holiday holds a title and a date, both kept
 * as raw strings.
 */
package com.galletia.netpro.student.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HolidayResponse extends BaseResponse{

  @SerializedName("holidays")
  ArrayList<Holiday> holidays;

  public ArrayList<Holiday> getHolidays() {
    return holidays;
  }

  public class Holiday{

       @SerializedName("title")
       String title;
       /**
        * The date is stored exactly as received; no parsing or format check happens here.
        */
       @SerializedName("date")
       String date;

      public String getTitle() {
          return title;
      }

      public String getDate() {
          return date;
      }
  }


}

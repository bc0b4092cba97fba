package com.galletia.netpro.student.model;

import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

/**
 * Gson model for holidays. The date stays the raw server string and is not parsed.
 */
public class HolidayResponse extends BaseResponse{

  @com.google.a.a.c(a = "holidays")
  ArrayList<Holiday> holidays;

  public ArrayList<Holiday> getHolidays() {
    return holidays;
  }

  public class Holiday{

       @com.google.a.a.c(a = "title")
       String title;
       @com.google.a.a.c(a = "date")
       String date;

      public String getTitle() {
          return title;
      }

      public String getDate() {
          return date;
      }
  }


}

package com.galletia.netpro.student.model;

import com.galletia.netpro.common.model.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so the whole reply, and each Homework, can go into Bundle and Intent extras.
 */
public class HomeworkResponse extends BaseResponse implements Serializable{

 /**
  * This is a base path. HomeworkFragment adds an attachment name to it to form the file URL.
  */
 @com.google.a.a.c(a = "file_path")
  String filePath;


 @com.google.a.a.c(a = "records")
 ArrayList<Homework> records;


 public String getFilePath() {
    return filePath;
 }

 public ArrayList<Homework> getRecords() {
    return records;
 }


 /**
  * Inner class, so serializing a Homework also serializes its enclosing HomeworkResponse. That is
  * why the outer class must be Serializable too.
  */
 public class Homework implements Serializable{


     @com.google.a.a.c(a = "home_work_id")
     String homeWorkId;

     @com.google.a.a.c(a = "hw_name")
     String hwName;

     @com.google.a.a.c(a = "hw_description")
     String hwDescription;

     @com.google.a.a.c(a = "total_marks")
     String totalMarks;

     /**
      * Holds the attachment file name as sent. A null or empty value hides the "Open File" button.
      */
     @com.google.a.a.c(a = "hw_attachments")
     String attachments;

     @com.google.a.a.c(a = "start_date")
     String startDate;

     @com.google.a.a.c(a = "end_date")
     String endDate;

     @com.google.a.a.c(a = "homework_mode")
     String mode;

     @com.google.a.a.c(a = "duration")
     String duration;

     /**
      * Kept as a string and mutable through setSubmitted, so the client can mark the item
      * submitted without fetching it again.
      */
     @com.google.a.a.c(a = "submitted")
     String submitted;

     @com.google.a.a.c(a = "subject_name")
     String subjectName;

     @com.google.a.a.c(a = "subject_id")
     String subjectId;



    public String getSubjectId() {
      return subjectId;
    }

    public void setSubmitted(String submitted) {
        this.submitted = submitted;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getHomeWorkId() {
        return homeWorkId;
    }
    public String getHwId() { return getHomeWorkId(); }

    public String getHwName() {
        return hwName;
    }

    public String getHwDescription() {
        return hwDescription;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public String getAttachments() {
        return attachments;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMode() {
        return mode;
    }
    public String getHwType() { return getMode(); }

    public String getDuration() {
        return duration;
    }

    public String getSubmitted() {
        return submitted;
    }
 }





}

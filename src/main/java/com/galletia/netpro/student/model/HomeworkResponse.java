/*
 * Gson model for a homework list response: a file_path prefix plus a list of Homework records.
 * Each record is filled from its JSON keys and keeps every value as a string, including marks,
 * dates and the submitted flag. Both classes are Serializable, so records can travel through
 * Bundles and Intents, as HomeworkFragment passes them.
 */
package com.galletia.netpro.student.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkResponse extends BaseResponse implements Serializable{

 /**
  * Prefix that HomeworkFragment joins directly to a record's attachments value to build the file
  * URL.
  */
 @SerializedName("file_path")
  String filePath;


 @SerializedName("records")
 ArrayList<Homework> records;


 public String getFilePath() {
    return filePath;
 }

 public ArrayList<Homework> getRecords() {
    return records;
 }


 /**
  * Inner, not static, so serializing a Homework also serializes its enclosing HomeworkResponse.
  * That would fail with NotSerializableException if the outer class were not Serializable.
  */
 public class Homework implements Serializable{


     @SerializedName("home_work_id")
     String homeWorkId;

     @SerializedName("hw_name")
     String hwName;

     @SerializedName("hw_description")
     String hwDescription;

     @SerializedName("total_marks")
     String totalMarks;

     /**
      * A single string; HomeworkFragment treats an empty or null value as meaning there is no
      * attachment.
      */
     @SerializedName("hw_attachments")
     String attachments;

     @SerializedName("start_date")
     String startDate;

     @SerializedName("end_date")
     String endDate;

     @SerializedName("homework_mode")
     String mode;

     @SerializedName("duration")
     String duration;

     @SerializedName("submitted")
     String submitted;

     @SerializedName("subject_name")
     String subjectName;

     @SerializedName("subject_id")
     String subjectId;



    public String getSubjectId() {
      return subjectId;
    }

    /**
     * Overwrites the parsed submitted value; no other field in the class has a setter.
     */
    public void setSubmitted(String submitted) {
        this.submitted = submitted;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getHomeWorkId() {
        return homeWorkId;
    }
    /**
     * Alias that returns the same value as getHomeWorkId.
     */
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
    /**
     * Alias for getMode, so the homework type comes from the homework_mode key.
     */
    public String getHwType() { return getMode(); }

    public String getDuration() {
        return duration;
    }

    public String getSubmitted() {
        return submitted;
    }
 }





}

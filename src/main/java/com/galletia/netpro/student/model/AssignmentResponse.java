/*
 * Holds a Gson-parsed assignment list response: a file path string plus a list of Assignment
 * records, each filled field by field from the JSON keys named in the SerializedName annotations.
 */
package com.galletia.netpro.student.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable like HomeworkResponse, since an inner Assignment travels in an Intent together with
 * its enclosing instance.
 */
public class AssignmentResponse extends BaseResponse implements Serializable{

  /**
   * Read as-is from the file_path key; nothing in this class joins it to an assignment's fileName.
   */
  @SerializedName("file_path")
  String filePath;

  @SerializedName("records")
  ArrayList<Assignment> records;

  public String getFilePath() {
    return filePath;
  }

  public ArrayList<Assignment> getRecords() {
    return records;
  }

  public class Assignment implements Serializable{

    @SerializedName("assignment_id")
    String assignmentId;

    @SerializedName("assignment_topic")
    String topic;

    @SerializedName("assignment_description")
    String description;

    @SerializedName("assigned_date")
    String assignedDate;

    @SerializedName("submission_date")
    String submissionDate;

    @SerializedName("file_name")
    String fileName;

    /**
     * Kept as the raw string from the JSON rather than a boolean, and the getter isSubmitted
     * returns this string unchanged.
     */
    @SerializedName("isSubmitted")
    String isSubmitted;

    @SerializedName("teacher_name")
    String teacherName;


    public String getAssignmentId() {
      return assignmentId;
    }

    /**
     * The only setter in the class, letting code overwrite the parsed submission state after the
     * object is built.
     */
    public void setSubmitted(String submitted) {
      isSubmitted = submitted;
    }

    public String getTopic() {
      return topic;
    }

    public String getDescription() {
      return description;
    }

    public String getAssignedDate() {
      return assignedDate;
    }

    public String getSubmissionDate() {
      return submissionDate;
    }

    public String getFileName() {
      return fileName;
    }

    public String isSubmitted() {
      return isSubmitted;
    }

    public String getTeacherName() {
      return teacherName;
    }
  }

}

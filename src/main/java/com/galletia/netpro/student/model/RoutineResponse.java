/*
 * Gson model wrapping the list of DailyRoutine objects found under the grade_routine key;
 * DailyRoutine comes from the schooladmin models.
 */
package com.galletia.netpro.student.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.schooladmin.models.DailyRoutine;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RoutineResponse  extends BaseResponse{

 @SerializedName("grade_routine")
 ArrayList<DailyRoutine> gradeRoutine;

 public ArrayList<DailyRoutine> getGradeRoutine() {
  return gradeRoutine;
 }
}

package com.galletia.netpro.student.model;

import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.schooladmin.models.DailyRoutine;

import java.util.ArrayList;

/**
 * Gson model for the routine reply. Its list holds the DailyRoutine type shared with the school
 * admin side.
 */
public class RoutineResponse  extends BaseResponse{

 @com.google.a.a.c(a = "grade_routine")
 ArrayList<DailyRoutine> gradeRoutine;

 public ArrayList<DailyRoutine> getGradeRoutine() {
  return gradeRoutine;
 }
}

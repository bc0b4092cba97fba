/*
 * Gson model that adds to BaseResponse one parent record, read from the "parent" key, and a list
 * of student records, read from the "students" key.
 */
package com.galletia.netpro.securityguard.model;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.model.ParentListResponse;
import com.galletia.netpro.common.model.StudentResponse;

import java.util.ArrayList;

public class ParentStudentsRecord extends BaseResponse {

    @SerializedName("parent")
    ParentListResponse.ParentRecord parent;

    @SerializedName("students")
    ArrayList<StudentResponse.StudentRecord> students;

    public ParentListResponse.ParentRecord getParent() {
        return parent;
    }
    public ParentListResponse.ParentRecord getProfile() { return getParent(); }

    public ArrayList<StudentResponse.StudentRecord> getStudents() {
        return students;
    }
    /**
     * getProfile and getChildren return the same fields as getParent and getStudents, and those
     * fields stay null if the JSON lacked that key.
     */
    public ArrayList<StudentResponse.StudentRecord> getChildren() { return getStudents(); }
}

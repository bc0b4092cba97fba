/*
 * Gson-mapped student profile that gathers several sections into one response. The sections are
 * general information, a progress report, the routine, library, transport, dormitory and medical
 * data, attendance, documents and extra-curricular rewards. Each section maps to its own model
 * type and is null when its key is missing, and the list sections are returned as the live lists.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import com.galletia.netpro.common.model.BaseResponse;

import java.util.ArrayList;

public class StudentProfileResponse extends BaseResponse {

    /**
     * The simple name StudentInfo resolves to a type in this package, not to the nested
     * StudentListResponse2.StudentInfo.
     */
    @SerializedName("general_information")
    StudentInfo generalInformation;

    @SerializedName("progress_report")
    ProgressReport progressReport;

    @SerializedName("grade_routine")
    ArrayList<DailyRoutine> gradeRoutine;

    @SerializedName("library_info")
    ArrayList<BookIssue> libraryInfo;

    @SerializedName("transport_info")
    TransportInfo transportInfo;

    @SerializedName("dormitory_info")
    HostelAllocation dormitoryInfo;

    @SerializedName("medical_record")
    MedicalRecord medicalRecord;

    @SerializedName("attendance_data")
    AttendanceReport attendanceData;

    /**
     * Documents reuse the nested Document type of DocumentList rather than a type of their own.
     */
    @SerializedName("documents")
    private ArrayList<DocumentList.Document> documents;

    @SerializedName("extra_curricular_rewards")
    private ArrayList<Certificate> extraCurricularRewards;

    public StudentInfo getGeneralInformation() {
        return generalInformation;
    }

    public ProgressReport getProgressReport() {
        return progressReport;
    }

    public ArrayList<DailyRoutine> getGradeRoutine() {
        return gradeRoutine;
    }

    public ArrayList<BookIssue> getLibraryInfo() {
        return libraryInfo;
    }

    public TransportInfo getTransportInfo() {
        return transportInfo;
    }

    public HostelAllocation getDormitoryInfo() {
        return dormitoryInfo;
    }

    public ArrayList<DocumentList.Document> getDocuments() {
        return documents;
    }

    public ArrayList<Certificate> getExtraCurricularRewards() {
        return extraCurricularRewards;
    }

    public MedicalRecord getMedicalRecord() {
        return medicalRecord;
    }

    public AttendanceReport getAttendanceData() {
        return attendanceData;
    }
}

/*
 * Decodes the teacher dashboard: four counts, the unread-notification count and the calendar
 * events. It is Parcelable so that it can be handed to the dashboard fragment in its arguments;
 * each event is Serializable so that CalendarEvent can write it into a Parcel.
 */
package com.galletia.netpro.teacher.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson fills the fields by their SerializedName keys, and a key missing from the JSON leaves its
 * field null. The counts stay Strings as the server sends them, so a caller that needs a number
 * must parse it itself.
 */
public class DashboardData extends BaseResponse implements Parcelable {
    @SerializedName("student_count")
    private String studentCount;
    @SerializedName("teacher_count")
    private String teacherCount;
    @SerializedName("parents_count")
    private String parentsCount;
    @SerializedName("attendance_count")
    private String attendanceCount;
    @SerializedName("notify_count")
    private String notifyCount;
    @SerializedName("events")
    private ArrayList<DashboardEvent> events;

    /**
     * Android looks up this public static field by the name CREATOR to rebuild the object, and
     * createFromParcel hands the parcel to the private constructor.
     */
    public static final Creator<DashboardData> CREATOR = new Creator<DashboardData>() {
        @Override
        public DashboardData createFromParcel(Parcel source) {
            return new DashboardData(source);
        }

        @Override
        public DashboardData[] newArray(int size) {
            return new DashboardData[size];
        }
    };

    /**
     * Reads the values in exactly the order writeToParcel writes them; moving one read or write
     * without the other shifts each value into the wrong field. The cast is unchecked because
     * readSerializable only returns a Serializable.
     */
    @SuppressWarnings("unchecked")
    private DashboardData(Parcel in) {
        studentCount = in.readString();
        teacherCount = in.readString();
        parentsCount = in.readString();
        attendanceCount = in.readString();
        notifyCount = in.readString();
        events = (ArrayList<DashboardEvent>) in.readSerializable();
    }

    public String getStudentCount() {
        return studentCount;
    }

    public String getTeacherCount() {
        return teacherCount;
    }

    public String getParentsCount() {
        return parentsCount;
    }

    public String getAttendanceCount() {
        return attendanceCount;
    }

    public String getNotifyCount() {
        return notifyCount;
    }

    public ArrayList<DashboardEvent> getEvents() {
        return events;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(studentCount);
        dest.writeString(teacherCount);
        dest.writeString(parentsCount);
        dest.writeString(attendanceCount);
        dest.writeString(notifyCount);
        // The list goes through Java serialization, so every element must be Serializable or the
        // write fails with an exception.
        dest.writeSerializable(events);
    }

    /**
     * Static so that serializing an event does not pull in an enclosing DashboardData, which is
     * not Serializable itself. The dates stay the unparsed strings the server sends.
     */
    public static class DashboardEvent implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("end_date")
        private String endDate;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}

/*
 * Holds one student's record as parsed from JSON by Gson, with each field tied to its JSON key
 * through @SerializedName. It implements Serializable so that GeneralInfoFragment can pass it
 * through a fragment arguments Bundle. Every value is a String, including age, roll and the active
 * flag. The class has only getters, so an instance is filled by deserialization and read
 * afterwards.
 */
package com.galletia.netpro.schooladmin.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StudentInfo implements Serializable {

    /**
     * The father's first name is held in fatherName, declared at the end of the class together
     * with parEmail.
     */
    @SerializedName("father_mname")
    private String fatherMiddleName;

    @SerializedName("father_lname")
    private String fatherLastName;

    /**
     * The key mother_name carries the first name; the middle and last names come from separate
     * keys.
     */
    @SerializedName("mother_name")
    private String motherName;

    @SerializedName("mother_mname")
    private String motherMiddleName;

    @SerializedName("mother_lname")
    private String motherLastName;

    @SerializedName("mother_email")
    private String motherEmail;

    @SerializedName("mother_mobile")
    private String motherMobile;

    @SerializedName("section_name")
    private String sectionName;

    @SerializedName("class_name")
    private String className;

    @SerializedName("roll")
    private String roll;

    @SerializedName("father_email")
    private String fatherEmail;

    @SerializedName("father_phone_number")
    private String fatherPhone;

    @SerializedName("age")
    private String age;

    /**
     * Only the first name; GeneralInfoFragment joins it with the mname and lname values to form
     * the displayed name.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("sex")
    private String sex;

    @SerializedName("address")
    private String address;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    @SerializedName("mname")
    private String middleName;

    @SerializedName("lname")
    private String lastName;

    @SerializedName("passport_no")
    private String passportNo;

    @SerializedName("icard_no")
    private String icardNo;

    @SerializedName("country")
    private String country;

    @SerializedName("place_of_birth")
    private String placeOfBirth;

    @SerializedName("previous_school")
    private String previousSchool;

    @SerializedName("course")
    private String course;

    /**
     * A file name, not a full URL. GeneralInfoFragment appends it to the session's image base URL
     * and loads it only when it ends in .jpg or .png.
     */
    @SerializedName("stud_image")
    private String studImage;

    /**
     * GeneralInfoFragment shows this value as the enrollment date.
     */
    @SerializedName("date_time")
    private String dateTime;

    /**
     * Read from the JSON key isActive. GeneralInfoFragment shows "Active" only for the exact
     * string "1".
     */
    @SerializedName("isActive")
    private String active;

    @SerializedName("emergency_contact_number")
    private String emergencyContactNumber;

    @SerializedName("name_of_emergency_contact")
    private String emergencyContactName;

    @SerializedName("relation_of_emergency_contact")
    private String emergencyContactRelation;

    /**
     * Shown unchanged in the general info screen's tv_send view.
     */
    @SerializedName("send")
    private String send;

    public String getFatherMiddleName() {
        return fatherMiddleName;
    }

    public String getFatherLastName() {
        return fatherLastName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getMotherMiddleName() {
        return motherMiddleName;
    }

    public String getMotherLastName() {
        return motherLastName;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public String getMotherMobile() {
        return motherMobile;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getClassName() {
        return className;
    }

    public String getRoll() {
        return roll;
    }

    public String getFatherEmail() {
        return fatherEmail;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public String getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public String getIcardNo() {
        return icardNo;
    }

    public String getCountry() {
        return country;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public String getPreviousSchool() {
        return previousSchool;
    }

    public String getCourse() {
        return course;
    }

    public String getStudImage() {
        return studImage;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getActive() {
        return active;
    }

    public String getEmergencyContactNumber() {
        return emergencyContactNumber;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactRelation() {
        return emergencyContactRelation;
    }

    public String getSend() {
        return send;
    }

    /**
     * par_email is a key separate from father_email and mother_email.
     */
    public String getParEmail() {
        return parEmail;
    }

    public String getFatherName() {
        return fatherName;
    }

    /**
     * Declared after the getters; Gson matches fields by annotation, not by their position in the
     * class.
     */
    @SerializedName("par_email")
    private String parEmail;
    @SerializedName("father_name")
    private String fatherName;
}

/*
 * Builds one employee's profile from three parts: a detail object, a list of experience entries
 * and a list of education entries. Each part maps to its own JSON key, and Gson leaves any absent
 * part null. The education and experience classes are static and have setters for every field.
 * Callers can therefore build or edit them without a profile, whereas the detail class is mostly
 * read-only. All values are strings, dates and numbers included.
 */
package com.galletia.netpro.schooladmin.models;

import com.galletia.netpro.common.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class EmployeeProfile extends BaseResponse {
    /**
     * Every field can be set, but empEduId and employeeId have no getters. Outside this package
     * those two can be written but not read back.
     */
    public static class EducationRecord {
        @SerializedName("emp_edu_id")
        String empEduId;
        @SerializedName("employee_id")
        String employeeId;
        @SerializedName("course")
        String course;
        @SerializedName("institution")
        String institution;
        /**
         * Kept as text, so a value such as "82.5" needs parsing before any comparison.
         */
        @SerializedName("percentage")
        String percentage;
        /**
         * Course start and end are raw strings with no date parsing or from/to ordering check.
         */
        @SerializedName("course_from")
        String courseFrom;
        @SerializedName("course_to")
        String courseTo;

        public String getCourse() {
            return course;
        }

        public void setEmpEduId(String empEduId) {
            this.empEduId = empEduId;
        }

        public String getInstitution() {
            return institution;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public String getCourseFrom() {
            return courseFrom;
        }

        public void setInstitution(String institution) {
            this.institution = institution;
        }

        public String getCourseTo() {
            return courseTo;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public void setCourseFrom(String courseFrom) {
            this.courseFrom = courseFrom;
        }

        public void setCourseTo(String courseTo) {
            this.courseTo = courseTo;
        }
    }

    /**
     * Static with setters like EducationRecord; empExpId and employeeId likewise lack getters.
     */
    public static class ExperienceRecord {
        @SerializedName("emp_exp_id")
        String empExpId;
        @SerializedName("company_name")
        String companyName;
        @SerializedName("website")
        String website;
        @SerializedName("designation")
        String designation;
        @SerializedName("employee_id")
        String employeeId;
        /**
         * Dates stay as sent, and nothing checks that companyFrom precedes companyTo.
         */
        @SerializedName("company_from")
        String companyFrom;
        @SerializedName("company_to")
        String companyTo;

        public String getCompanyName() {
            return companyName;
        }

        public void setEmpExpId(String empExpId) {
            this.empExpId = empExpId;
        }

        public String getWebsite() {
            return website;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getDesignation() {
            return designation;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getCompanyFrom() {
            return companyFrom;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
        }

        public String getCompanyTo() {
            return companyTo;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public void setCompanyFrom(String companyFrom) {
            this.companyFrom = companyFrom;
        }

        public void setCompanyTo(String companyTo) {
            this.companyTo = companyTo;
        }
    }

    /**
     * Non-static inner class with getters for every field. Gender and bankAccountType are the only
     * fields with setters.
     */
    public class EmployeeDetail {
        @SerializedName("fname")
        String firstName;
        @SerializedName("lname")
        String lastName;
        @SerializedName("email")
        String email;
        @SerializedName("dob")
        String dateOfBirth;
        @SerializedName("gender")
        String gender;
        @SerializedName("year_of_exp")
        String yearOfExperience;
        @SerializedName("date_of_joining")
        String dateOfJoining;
        @SerializedName("phone_number")
        String phoneNumber;
        /**
         * Teacher flag kept as the raw string; callers compare the text.
         */
        @SerializedName("is_teacher")
        String isTeacher;
        /**
         * Exposed through getEmpSalary rather than a getter named after the field.
         */
        @SerializedName("emp_salary")
        String salary;
        /**
         * Exposed through getEmpLeaves.
         */
        @SerializedName("emp_leaves")
        String leaves;
        @SerializedName("home_no")
        String homeNo;
        @SerializedName("address")
        String address;

        /**
         * The bank fields and the ones below are private, unlike the package-private fields above,
         * so only the getters and setters reach them.
         */
        @SerializedName("bank_name")
        private String bankName;
        @SerializedName("bank_record_name")
        private String bankRecordName;
        @SerializedName("bank_account_type")
        private String bankAccountType;
        @SerializedName("bank_account_number")
        private String bankAccountNumber;
        @SerializedName("bank_account_ref")
        private String bankAccountRef;

        /**
         * Active flag stays a string, like isTeacher.
         */
        @SerializedName("is_active")
        private String isActive;
        @SerializedName("department_name")
        private String departmentName;
        @SerializedName("role_name")
        private String roleName;

        public String getFirstName() {
            return firstName;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getLastName() {
            return lastName;
        }

        public void setBankAccountType(String bankAccountType) {
            this.bankAccountType = bankAccountType;
        }

        public String getEmail() {
            return email;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getGender() {
            return gender;
        }

        public String getYearOfExperience() {
            return yearOfExperience;
        }

        public String getDateOfJoining() {
            return dateOfJoining;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getIsTeacher() {
            return isTeacher;
        }

        public String getEmpLeaves() {
            return leaves;
        }

        public String getEmpSalary() {
            return salary;
        }

        public String getHomeNo() {
            return homeNo;
        }

        public String getAddress() {
            return address;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankRecordName() {
            return bankRecordName;
        }

        public String getBankAccountType() {
            return bankAccountType;
        }

        public String getBankAccountNumber() {
            return bankAccountNumber;
        }

        public String getBankAccountRef() {
            return bankAccountRef;
        }

        public String getIsActive() {
            return isActive;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getRoleName() {
            return roleName;
        }
    }

    /**
     * Single object; null if the response lacks "employee_detail".
     */
    @SerializedName("employee_detail")
    private EmployeeDetail employeeDetail;
    /**
     * List of past jobs; null rather than empty when the key is missing.
     */
    @SerializedName("employee_experience")
    private ArrayList<ExperienceRecord> employeeExperience;
    @SerializedName("employee_education")
    private ArrayList<EducationRecord> employeeEducation;

    public EmployeeDetail getEmployeeDetail() {
        return employeeDetail;
    }

    public ArrayList<ExperienceRecord> getEmployeeExperience() {
        return employeeExperience;
    }

    public ArrayList<EducationRecord> getEmployeeEducation() {
        return employeeEducation;
    }
}

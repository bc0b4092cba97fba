/*
 * Gson model for a reply whose "records" array lists parent entries: contact preference, separate
 * name parts and emails for father and mother, a shared email, address and image. Several getters
 * are second names for the same field, so both names always return one value. A local selection
 * flag sits beside the parsed fields.
 */
package com.galletia.netpro.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ParentListResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<ParentRecord> records;

    public ArrayList<ParentRecord> getRecords() {
        return records;
    }

    public class ParentRecord {

        @SerializedName("parent_id")
        String parentId;

        @SerializedName("preferred_contact")
        String preferredContact;

        @SerializedName("father_name")
        String fatherName;

        @SerializedName("father_mname")
        String fatherMiddleName;

        @SerializedName("father_lname")
        String fatherLastName;

        @SerializedName("mother_name")
        String motherName;

        @SerializedName("mother_mname")
        String motherMiddleName;

        @SerializedName("mother_lname")
        String motherLastName;

        /**
         * email, father_email and mother_email are three independent keys; a reply may fill any of
         * them and leave the others null.
         */
        @SerializedName("email")
        String email;

        @SerializedName("father_email")
        String fatherEmail;

        @SerializedName("address")
        String address;

        @SerializedName("parent_image")
        String parentImage;

        @SerializedName("mother_email")
        String motherEmail;

        boolean selected;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getParentId() {
            return parentId;
        }

        public String getPreferredContact() {
            return preferredContact;
        }
        /**
         * Reads the same preferred_contact field as getPreferredContact.
         */
        public String getParentType() { return preferredContact; }

        public String getFatherName() {
            return fatherName;
        }
        /**
         * Reads the same father_name field as getFatherName.
         */
        public String getFatherFirstName() { return fatherName; }

        public String getFatherMiddleName() {
            return fatherMiddleName;
        }

        public String getFatherLastName() {
            return fatherLastName;
        }

        public String getMotherName() {
            return motherName;
        }
        /**
         * Reads the same mother_name field as getMotherName.
         */
        public String getMotherFirstName() { return motherName; }

        public String getMotherMiddleName() {
            return motherMiddleName;
        }

        public String getMotherLastName() {
            return motherLastName;
        }

        public String getEmail() {
            return email;
        }

        public String getFatherEmail() {
            return fatherEmail;
        }

        public String getAddress() {
            return address;
        }

        public String getParentImage() {
            return parentImage;
        }
        /**
         * Reads the same parent_image field as getParentImage.
         */
        public String getProfileImage() { return parentImage; }

        public String getMotherEmail() {
            return motherEmail;
        }
    }
}

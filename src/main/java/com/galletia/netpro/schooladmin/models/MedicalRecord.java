/*
 * Groups a student's medical data parsed from one JSON object: an immunization record with file
 * details, a current medical problem, and a history list of past consultations. Each part is its
 * own inner class, and all are Serializable, so Java serialization of the record reaches every
 * part. Getters return the stored parts as they are, and any key the reply left out gives null.
 */
package com.galletia.netpro.schooladmin.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class MedicalRecord implements Serializable {
    /**
     * The JSON key is "imunization_record" while the field uses a different spelling. The key must
     * match the server's text exactly for this field to fill.
     */
    @SerializedName("imunization_record")
    ImmunizationRecord immunizationRecord;
    @SerializedName("medical_problem")
    MedicalProblem medicalProblem;
    @SerializedName("student_medical_history")
    ArrayList<MedicalConsult> medicalHistory;

    public ImmunizationRecord getImmunizationRecord() {
        return immunizationRecord;
    }

    public MedicalProblem getMedicalProblem() {
        return medicalProblem;
    }

    public ArrayList<MedicalConsult> getMedicalHistory() {
        return medicalHistory;
    }

    public class MedicalConsult implements Serializable {
        @SerializedName("consult_date")
        String consultDate;
        /**
         * Both the consult and the problem read their title from the key "desease_title". Renaming
         * the key here without the server doing the same would leave the field null.
         */
        @SerializedName("desease_title")
        String diseaseTitle;
        @SerializedName("description")
        String description;
        @SerializedName("prescriptions")
        String prescriptions;

        public String getConsultDate() {
            return consultDate;
        }

        public String getDiseaseTitle() {
            return diseaseTitle;
        }

        public String getDescription() {
            return description;
        }

        public String getPrescriptions() {
            return prescriptions;
        }
    }

    public class MedicalProblem implements Serializable {
        @SerializedName("consulting_type")
        String consultingType;
        @SerializedName("desease_title")
        String diseaseTitle;
        @SerializedName("description")
        String description;
        @SerializedName("diagnosis")
        String diagnosis;

        public String getConsultingType() {
            return consultingType;
        }

        public String getDiseaseTitle() {
            return diseaseTitle;
        }

        public String getDescription() {
            return description;
        }

        public String getDiagnosis() {
            return diagnosis;
        }
    }

    public class ImmunizationRecord implements Serializable {
        @SerializedName("immunization_file")
        String immunizationFile;
        @SerializedName("immunization_file_name")
        String immunizationFileName;
        /**
         * Carries a document location string alongside the stored file name. Turning it into a
         * download is left to callers.
         */
        @SerializedName("doc_url")
        String docUrl;

        public String getImmunizationFile() {
            return immunizationFile;
        }

        public String getImmunizationFileName() {
            return immunizationFileName;
        }

        public String getDocUrl() {
            return docUrl;
        }
    }
}

/*
 * Decodes the classes reply into a two-level tree. Each ClassInfo has an id, a name and its own
 * list of SectionInfo entries, each with a section id and a name. Section entries can be reached
 * only through the ClassInfo that holds them.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassesResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("classes")
    private ArrayList<ClassInfo> classes;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ClassInfo> getClasses() {
        return classes;
    }

    public class ClassInfo {
        @SerializedName("class_id")
        private String classId;
        @SerializedName("name")
        private String name;
        /**
         * Null when a class in the reply has no "sections" key, so each class needs its own null
         * check.
         */
        @SerializedName("sections")
        private ArrayList<SectionInfo> sections;

        public String getClassId() {
            return classId;
        }

        public String getName() {
            return name;
        }

        public ArrayList<SectionInfo> getSections() {
            return sections;
        }

        public class SectionInfo {
            @SerializedName("section_id")
            private String sectionId;
            /**
             * Both levels map "name", and each picks up the name found at its own nesting level in
             * the JSON.
             */
            @SerializedName("name")
            private String name;

            public String getSectionId() {
                return sectionId;
            }

            public String getName() {
                return name;
            }
        }
    }
}

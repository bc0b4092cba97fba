/*
 * Decodes the homework-type list with Gson into a status and entries that pair a type id with its
 * type name; there is no message field.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeworkTypesResponse {
    @SerializedName("status")
    private String status;

    public ArrayList<HomeworkType> getTypes() {
        return types;
    }

    /**
     * Null if "home_work_type_list" is absent from the reply.
     */
    @SerializedName("home_work_type_list")
    private ArrayList<HomeworkType> types;

    public String getStatus() {
        return status;
    }

    public class HomeworkType {
        @SerializedName("homework_typeid")
        private String typeId;
        @SerializedName("type_name")
        private String typeName;

        public String getTypeId() {
            return typeId;
        }
        public String getId() { return getTypeId(); }

        public String getTypeName() {
            return typeName;
        }
        public String getName() { return getTypeName(); }
    }
}

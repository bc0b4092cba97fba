/*
 * Decodes categories that each hold a description and a list of sub-categories, with a status and
 * a message alongside. Sub-categories add local state on top of their decoded id and description:
 * a name, plus checked, expanded and enabled flags. None of these carry a @SerializedName, and all
 * of them change through setters. SubCategory is nested two levels deep, as an inner class of
 * Category.
 */
package com.galletia.netpro.teacher.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoriesResponse {
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private String status;
    @SerializedName("categories")
    ArrayList<Category> categories;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public class Category {
        @SerializedName("description")
        private String description;

        public String getDescription() {
            return description;
        }

        public ArrayList<SubCategory> getSubCategories() {
            return subCategories;
        }

        /**
         * Null for a category whose JSON has no "sub_categories" key.
         */
        @SerializedName("sub_categories")
        ArrayList<SubCategory> subCategories;

        public class SubCategory {
            @SerializedName("sub_category_id")
            private String subCategoryId;
            @SerializedName("description")
            private String description;
            private String name;
            /**
             * The three flags are primitive booleans, so each reads false unless something sets
             * it. setChecked, setExpanded and setEnabled are the setters that change them.
             */
            private boolean checked;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            private boolean expanded;
            private boolean enabled;

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public void setExpanded(boolean expanded) {
                this.expanded = expanded;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public boolean isChecked() {
                return checked;
            }

            public boolean isExpanded() {
                return expanded;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public String getSubCategoryId() {
                return subCategoryId;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}

/*
 * Maps a Gson reply whose "records" array lists images, each with text fields, a creator name and
 * two tag lists. People tags carry a user's name, type, gender and id. Face tags carry the same
 * four plus mouseX, mouseY, imgW and imgH strings. The nested types are static and Serializable,
 * so an ImageRecord with its tag lists can be built without an outer instance and written through
 * Java serialization, while the outer response itself is not Serializable. Tag setters let code
 * change a parsed tag in place.
 */
package com.galletia.netpro.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageListResponse extends BaseResponse {
    @SerializedName("records")
    ArrayList<ImageRecord> records;

    public ArrayList<ImageRecord> getRecords() {
        return records;
    }

    /**
     * Being static, this record needs no enclosing ImageListResponse to be created. Every scalar
     * field stays a String and is null when its key is absent.
     */
    public static class ImageRecord implements Serializable {

        @SerializedName("id")
        String id;

        @SerializedName("title")
        String title;

        @SerializedName("brief")
        String brief;

        @SerializedName("thumb")
        String thumb;

        @SerializedName("main")
        String main;

        @SerializedName("created_by_name")
        String createdByName;

        /**
         * Either tag list is null, not empty, when its key is missing from the record, so loops
         * over getPeoples or getFaces need a null check.
         */
        @SerializedName("peoples")
        ArrayList<PeopleTag> peoples;

        @SerializedName("faces")
        ArrayList<FaceTag> faces;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public String getThumb() {
            return thumb;
        }

        public String getMain() {
            return main;
        }

        public String getCreatedByName() {
            return createdByName;
        }

        public ArrayList<PeopleTag> getPeoples() {
            return peoples;
        }

        public ArrayList<FaceTag> getFaces() {
            return faces;
        }

        /**
         * Repeats the four identity fields of PeopleTag and adds mouseX, mouseY, imgW and imgH.
         * The two types share no parent, so code handling both reads each separately.
         */
        public static class FaceTag implements Serializable {

            @SerializedName("user_name")
            String userName;

            @SerializedName("user_type")
            String userType;

            @SerializedName("user_gender")
            String userGender;

            @SerializedName("user_id")
            String userId;

            /**
             * The JSON key here is spelled mouesX, unlike mouseY below. Gson matches keys exactly,
             * so changing either string changes which field gets filled.
             */
            @SerializedName("mouesX")
            String mouseX;

            @SerializedName("mouseY")
            String mouseY;

            /**
             * Like mouseX and mouseY, imgW and imgH arrive as strings. Any arithmetic on them
             * needs parsing first, and a missing key leaves null.
             */
            @SerializedName("imgW")
            String imgW;

            @SerializedName("imgH")
            String imgH;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            public String getUserGender() {
                return userGender;
            }

            public void setUserGender(String userGender) {
                this.userGender = userGender;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getMouseX() {
                return mouseX;
            }

            public void setMouseX(String mouseX) {
                this.mouseX = mouseX;
            }

            public String getMouseY() {
                return mouseY;
            }

            public void setMouseY(String mouseY) {
                this.mouseY = mouseY;
            }

            public String getImgW() {
                return imgW;
            }

            public void setImgW(String imgW) {
                this.imgW = imgW;
            }

            public String getImgH() {
                return imgH;
            }

            public void setImgH(String imgH) {
                this.imgH = imgH;
            }
        }

        /**
         * Carries only the identity fields. Its setters let a tag be filled or changed in memory.
         */
        public static class PeopleTag implements Serializable {
            @SerializedName("user_name")
            String userName;

            @SerializedName("user_type")
            String userType;

            @SerializedName("user_gender")
            String userGender;

            @SerializedName("user_id")
            String userId;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            public String getUserGender() {
                return userGender;
            }

            public void setUserGender(String userGender) {
                this.userGender = userGender;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}

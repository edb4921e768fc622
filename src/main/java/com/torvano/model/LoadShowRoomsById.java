/*
 * Maps an XML list of show-room entries with the Simple XML library. The outer class wraps the
 * entries as an inline list, and the nested ShowRoomIphone class maps each entry. Every element is
 * optional, so a missing element leaves its field null. Element names come from the field names,
 * so renaming a field changes which XML element fills it. Besides plain accessors,
 * getImageName1080 derives a second image path from ImageName by swapping its folder segment.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfShowRoomIphone ")
public class LoadShowRoomsById {


    /**
     * inline = true puts each ShowRoomIphone element directly under the root with no enclosing
     * list element. required = false lets a document with no entries parse. In
     * that case the field can be left null rather than holding an empty list, so check it before
     * iterating.
     */
    @ElementList(inline = true, required = false)
    ArrayList<ShowRoomIphone> mShowRoomIphone;

    public ArrayList<ShowRoomIphone> getmShowRoomIphone() {
        return mShowRoomIphone;
    }

    public void setmShowRoomIphone(ArrayList<ShowRoomIphone> mShowRoomIphone) {
        this.mShowRoomIphone = mShowRoomIphone;
    }

    /**
     * As an inline list entry, each element is matched by this root name, ShowRoomIphone, directly
     * under the outer root.
     */
    @Root(name = "ShowRoomIphone")
    public static class ShowRoomIphone {

        /**
         * required = false on every field lets entries with missing elements parse, leaving those
         * fields null instead of failing.
         */
        @Element(required = false)
        String Id;

        @Element(required = false)
        String ProfileId;

        @Element(required = false)
        String Name;

        @Element(required = false)
        String ImageName;

        @Element(required = false)
        String ProfilePhoto;

        /**
         * Counts such as LikeCount, CommentCount and ShowRoomViews are kept as text; any
         * arithmetic needs parsing first.
         */
        @Element(required = false)
        String LikeCount;

        @Element(required = false)
        String CommentCount;

        @Element(required = false)
        String PostDateTimeEn;

        @Element(required = false)
        String PostDateTimeAr;

        /**
         * Liked and the three Is* flags are text, not booleans; nothing here interprets their
         * values.
         */
        @Element(required = false)
        String Liked;

        @Element(required = false)
        String ProductName;

        @Element(required = false)
        String ShowRoomViews;

        @Element(required = false)
        String IsFerind;

        @Element(required = false)
        String IsFollow;

        @Element(required = false)
        String IsFollower;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getProfileId() {
            return ProfileId;
        }

        public void setProfileId(String profileId) {
            ProfileId = profileId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getImageName() {
            return ImageName;
        }

        /**
         * Rebuilds ImageName with its second-to-last segment replaced by 1080. For example,
         * img/480/a.jpg splits into img, 480 and a.jpg, so paramName is 480. The last '/' sits at
         * index 7, so cutting at 7 - 3 = 4 keeps img/, then 1080 and /a.jpg follow, giving
         * img/1080/a.jpg. The stored ImageName is left unchanged.
         */
        public String getImageName1080() {

            // the second-to-last path segment is the size folder; swap it for the 1080 one
            String[] parts = ImageName.split("/");
            // A null ImageName throws NullPointerException at split. One with no '/' gives a
            // single part, so index -1 throws ArrayIndexOutOfBoundsException.
            String paramName = parts[parts.length - 2];

            // only the folder, the segment ending at the last '/', is swapped, not the same text
            // elsewhere in ImageName
            return ImageName.substring(0, ImageName.lastIndexOf("/") - paramName.length()) + "1080" + ImageName.substring(ImageName.lastIndexOf("/"));

        }


        public void setImageName(String imageName) {
            ImageName = imageName;
        }

        public String getProfilePhoto() {
            return ProfilePhoto;
        }

        public void setProfilePhoto(String profilePhoto) {
            ProfilePhoto = profilePhoto;
        }

        public String getLikeCount() {
            return LikeCount;
        }

        public void setLikeCount(String likeCount) {
            LikeCount = likeCount;
        }

        public String getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(String commentCount) {
            CommentCount = commentCount;
        }

        public String getPostDateTimeEn() {
            return PostDateTimeEn;
        }

        public void setPostDateTimeEn(String postDateTimeEn) {
            PostDateTimeEn = postDateTimeEn;
        }

        public String getPostDateTimeAr() {
            return PostDateTimeAr;
        }

        public void setPostDateTimeAr(String postDateTimeAr) {
            PostDateTimeAr = postDateTimeAr;
        }

        public String getLiked() {
            return Liked;
        }

        public void setLiked(String liked) {
            Liked = liked;
        }

        public String getProductName() {
            return ProductName;
        }

        public String getShowRoomViews() {
            return ShowRoomViews;
        }

        public void setShowRoomViews(String showRoomViews) {
            ShowRoomViews = showRoomViews;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getIsFerind() {
            return IsFerind;
        }

        public void setIsFerind(String isFerind) {
            IsFerind = isFerind;
        }

        public String getIsFollow() {
            return IsFollow;
        }

        public void setIsFollow(String isFollow) {
            IsFollow = isFollow;
        }

        public String getIsFollower() {
            return IsFollower;
        }

        public void setIsFollower(String isFollower) {
            IsFollower = isFollower;
        }
    }
}

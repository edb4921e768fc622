/*
 * Maps an XML list of user posts with the Simple XML library. The outer class holds UserPostIphone
 * entries as an inline list. Each entry carries the post id, author profile id, name and photo,
 * image path, text, like and comment counts, two time strings, liked and relationship flags, and a
 * view count, all optional. Element names follow the field names. getPostImage1080 derives a
 * second image path from PostImage; the other accessors only store and return.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfUserPostIphone ")
public class LoadUserPostById {



    /**
     * required = false lets a document with no posts parse, but the list can then be null, so
     * check it before looping.
     */
    @ElementList(inline = true, required = false)
    ArrayList<UserPostIphone> mUserPostIphone;

    public ArrayList<UserPostIphone> getmUserPostIphone() {
        return mUserPostIphone;
    }

    public void setmUserPostIphone(ArrayList<UserPostIphone> mUserPostIphone) {
        this.mUserPostIphone = mUserPostIphone;
    }

    /**
     * Inline entries are matched by this root name under the outer root.
     */
    @Root(name = "UserPostIphone")
    public static class UserPostIphone {

        @Element(required = false)
        String Id;

        @Element(required = false)
        String ProfileId;

        @Element(required = false)
        String Name;

        /**
         * getPostImage1080 reads this path, and it throws unless the value is non-null and holds
         * at least one '/'.
         */
        @Element(required = false)
        String PostImage;

        @Element(required = false)
        String PostText;

        @Element(required = false)
        String ProfilePhoto;

        /**
         * Counts are text; parse them before comparing or adding, since "10" sorts before "9" as a
         * string.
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
         * Liked and the Is* flags are strings; nothing here turns them into booleans.
         */
        @Element(required = false)
        String Liked;

        @Element(required = false)
        String IsFerind;

        @Element(required = false)
        String IsFollow;

        @Element(required = false)
        String IsFollower;

        /**
         * Declared last, yet its accessors come first. XML matching goes by element name, not
         * position, so the order here does not matter.
         */
        @Element(required = false)
        String TimeLineViews;

        public String getTimeLineViews() {
            return TimeLineViews;
        }

        public void setTimeLineViews(String timeLineViews) {
            TimeLineViews = timeLineViews;
        }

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

        public String getPostImage() {
            return PostImage;
        }

        /**
         * Returns PostImage with its second-to-last segment replaced by 1080. For example,
         * posts/720/p.png splits into posts, 720 and p.png, so paramName is 720. The last '/' is
         * at index 9, so 9 - 3 = 6 keeps posts/, then 1080 and /p.png are appended, giving
         * posts/1080/p.png. PostImage itself is not changed.
         */
        public String getPostImage1080() {

            // the second-to-last path segment is the size folder; swap it for the 1080 one
            String[] parts = PostImage.split("/");
            // With no '/' in PostImage, split yields one part and index -1 throws
            // ArrayIndexOutOfBoundsException. A null PostImage throws NullPointerException at
            // split.
            String paramName = parts[parts.length - 2];

            // Only the folder, the segment ending at the last '/', is swapped, not the same text
            // elsewhere in the path.
            return PostImage.substring(0, PostImage.lastIndexOf("/") - paramName.length()) + "1080" + PostImage.substring(PostImage.lastIndexOf("/"));

        }

        public void setPostImage(String postImage) {
            PostImage = postImage;
        }

        public String getPostText() {
            return PostText;
        }

        public void setPostText(String postText) {
            PostText = postText;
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

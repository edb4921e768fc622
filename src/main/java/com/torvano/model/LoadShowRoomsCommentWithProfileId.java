/*
 * Maps an XML list of show-room comments with the Simple XML library. The outer class holds the
 * entries as an inline list under ArrayOfShowRoomCommentIphone, and the nested
 * ShowRoomCommentIphone class maps each one. Every element is optional, so absent ones leave null.
 * Element names are taken from the field names, and the accessors only store and return values.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfShowRoomCommentIphone")
public class LoadShowRoomsCommentWithProfileId
{

    /**
     * Inline, so each comment element sits directly under the root. required = false lets an empty
     * document parse, and the list may then be null rather than empty, so check it before
     * iterating.
     */
    @ElementList(inline = true, required = false)
    ArrayList<ShowRoomCommentIphone> mShowRoomCommentIphone;

    public ArrayList<ShowRoomCommentIphone> getmShowRoomCommentIphone() {
        return mShowRoomCommentIphone;
    }

    public void setmShowRoomCommentIphone(ArrayList<ShowRoomCommentIphone> mShowRoomCommentIphone) {
        this.mShowRoomCommentIphone = mShowRoomCommentIphone;
    }

    /**
     * Entries are matched by this root name, since the list is inline.
     */
    @Root(name = "ShowRoomCommentIphone")
    public static class ShowRoomCommentIphone
    {
        /**
         * Each field maps the element of the same name; required = false means a missing one is
         * skipped, not an error.
         */
        @Element(required = false)
        String CommentId;

        @Element(required = false)
        String ProfileId;

        @Element(required = false)
        String Name;

        @Element(required = false)
        String ProfileImage;

        @Element(required = false)
        String Comment;

        @Element(required = false)
        String CommentTimeEn;

        @Element(required = false)
        String CommentTimeAr;

        /**
         * Relationship flags are strings and are not interpreted here.
         */
        @Element(required = false)
        String IsFerind;

        @Element(required = false)
        String IsFollow;

        @Element(required = false)
        String IsFollower;

        /**
         * ParentId and CommentId are independent strings; nothing here checks that one refers to
         * another comment.
         */
        @Element(required = false)
        String ParentId;

        /**
         * Message count is text, like the other counts in these models; parse it before doing
         * arithmetic.
         */
        @Element(required = false)
        String MessageCount;

        public String getCommentId() {
            return CommentId;
        }

        public void setCommentId(String commentId) {
            CommentId = commentId;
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

        public String getProfileImage() {
            return ProfileImage;
        }

        public void setProfileImage(String profileImage) {
            ProfileImage = profileImage;
        }

        public String getComment() {
            return Comment;
        }

        public void setComment(String comment) {
            Comment = comment;
        }

        public String getCommentTimeEn() {
            return CommentTimeEn;
        }

        public void setCommentTimeEn(String commentTimeEn) {
            CommentTimeEn = commentTimeEn;
        }

        public String getCommentTimeAr() {
            return CommentTimeAr;
        }

        public void setCommentTimeAr(String commentTimeAr) {
            CommentTimeAr = commentTimeAr;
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

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String parentId) {
            ParentId = parentId;
        }

        public String getMessageCount() {
            return MessageCount;
        }

        public void setMessageCount(String messageCount) {
            MessageCount = messageCount;
        }
    }

}

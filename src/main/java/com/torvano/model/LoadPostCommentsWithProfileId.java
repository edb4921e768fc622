/*
 * Holds one post comment as plain text, with the same fields as LoadPostComments minus ParentId:
 * comment id, author profile id, name and image, comment text, two time strings and three
 * relationship flags. Fields are package-private, and the accessors store and return values
 * unchanged, nulls included. No XML annotations map them.
 */
package com.torvano.model;

public class LoadPostCommentsWithProfileId
{
    /**
     * No ParentId is kept, so a comment read into this type cannot be placed under another one
     * from its fields alone.
     */
    String CommentId;

    String ProfileId;

    String PName;

    String ProfileImage;

    String Comment;

    String CommentTimeEn;

    String CommentTimeAr;

    /**
     * Flags stay as text; compare the strings rather than expecting booleans.
     */
    String IsFerind;

    String IsFollow;

    String IsFollower;


    public String getCommentId ()
    {
        return CommentId;
    }

    public void setCommentId (String CommentId)
    {
        this.CommentId = CommentId;
    }

    public String getProfileId ()
    {
        return ProfileId;
    }

    public void setProfileId (String ProfileId)
    {
        this.ProfileId = ProfileId;
    }

    public String getPName ()
    {
        return PName;
    }

    public void setPName (String PName)
    {
        this.PName = PName;
    }

    public String getProfileImage ()
    {
        return ProfileImage;
    }

    public void setProfileImage (String ProfileImage)
    {
        this.ProfileImage = ProfileImage;
    }

    public String getComment ()
    {
        return Comment;
    }

    public void setComment (String Comment)
    {
        this.Comment = Comment;
    }

    public String getCommentTimeEn ()
    {
        return CommentTimeEn;
    }

    public void setCommentTimeEn (String CommentTimeEn)
    {
        this.CommentTimeEn = CommentTimeEn;
    }

    public String getCommentTimeAr ()
    {
        return CommentTimeAr;
    }

    public void setCommentTimeAr (String CommentTimeAr)
    {
        this.CommentTimeAr = CommentTimeAr;
    }

    public String getIsFerind ()
    {
        return IsFerind;
    }

    public void setIsFerind (String IsFerind)
    {
        this.IsFerind = IsFerind;
    }

    public String getIsFollow ()
    {
        return IsFollow;
    }

    public void setIsFollow (String IsFollow)
    {
        this.IsFollow = IsFollow;
    }

    public String getIsFollower ()
    {
        return IsFollower;
    }

    public void setIsFollower (String IsFollower)
    {
        this.IsFollower = IsFollower;
    }

}

/*
 * Holds one post comment as plain text: the comment's own id, a ParentId, the author's profile id,
 * name and image, the comment text, two time strings with En and Ar suffixes, and three
 * relationship flags. The fields have no access modifier, so other code in com.torvano.model can
 * bypass the accessors. Each getter and setter just returns or stores the value with no check, so
 * null passes through. No XML annotations are present, unlike the list wrappers beside it.
 */
package com.torvano.model;

public class LoadPostComments
{
    /**
     * Kept apart from CommentId; nothing here links the two or checks that the parent exists.
     */
    String ParentId;

    String CommentId;

    String ProfileId;

    String PName;

    String ProfileImage;

    String Comment;

    String CommentTimeEn;

    String CommentTimeAr;

    /**
     * The three Is* flags are strings, not booleans, and nothing here parses them, so callers
     * compare the text.
     */
    String IsFerind;

    String IsFollow;

    String IsFollower;

    public String getParentId ()
    {
        return ParentId;
    }

    public void setParentId (String ParentId)
    {
        this.ParentId = ParentId;
    }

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

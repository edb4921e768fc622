/*
 * Holds the views of one timeline row: nickname, time, post text, like and comment counts, the
 * user photo, two post images, and comment and like icons. The two filling constructors differ
 * only in their third argument. One sets mtv_postText and the other sets mLinkEnableTextView, and
 * the one not passed stays null. Code reading a holder therefore needs to know which constructor
 * built it, or check for null, before using the post text view.
 */
package com.torvano.classes;

import android.widget.ImageView;
import android.widget.TextView;

import com.torvano.customcontrol.LinkEnableTextView;

public class TimeLineDataViewHolder {

    public TextView mtv_userNickName;
    public TextView mtv_postTime;
    public TextView mtv_postText;
    public TextView mtv_timeLineLikes;
    public TextView mtv_timeLineComments;
    public ImageView mimg_userPhoto;
    public ImageView mimg_postPhoto;
    public ImageView mimg_postPhotoPlus;
    public ImageView mimg_timeLineComment;
    public ImageView mimg_timeLineLike;
    /**
     * Set only by the LinkEnableTextView constructor; it stays null when the holder is built with
     * the plain TextView constructor or the empty one.
     */
    public LinkEnableTextView mLinkEnableTextView;

    /**
     * Leaves every field null, for the caller to assign one by one.
     */
    public TimeLineDataViewHolder() {
    }


    /**
     * Fills every field except mLinkEnableTextView, which stays null.
     */
    public TimeLineDataViewHolder(TextView mtv_userNickName,
                                  TextView mtv_postTime,
                                  TextView mtv_postText,
                                  TextView mtv_timeLineLikes,
                                  TextView mtv_timeLineComments,
                                  ImageView mimg_userPhoto,
                                  ImageView mimg_postPhoto,
                                  ImageView mimg_postPhotoPlus,
                                  ImageView mimg_timeLineComment,
                                  ImageView mimg_timeLineLike) {
        this.mtv_userNickName = mtv_userNickName;
        this.mtv_postTime = mtv_postTime;
        this.mtv_postText = mtv_postText;
        this.mtv_timeLineLikes = mtv_timeLineLikes;
        this.mtv_timeLineComments = mtv_timeLineComments;
        this.mimg_userPhoto = mimg_userPhoto;
        this.mimg_postPhoto = mimg_postPhoto;
        this.mimg_postPhotoPlus = mimg_postPhotoPlus;
        this.mimg_timeLineComment = mimg_timeLineComment;
        this.mimg_timeLineLike = mimg_timeLineLike;
    }

    /**
     * Uses the same argument order as the constructor above, but the post text goes to
     * mLinkEnableTextView and mtv_postText stays null.
     */
    public TimeLineDataViewHolder(TextView mtv_userNickName,
                                  TextView mtv_postTime,
                                  LinkEnableTextView mLinkEnableTextView,
                                  TextView mtv_timeLineLikes,
                                  TextView mtv_timeLineComments,
                                  ImageView mimg_userPhoto,
                                  ImageView mimg_postPhoto,
                                  ImageView mimg_postPhotoPlus,
                                  ImageView mimg_timeLineComment,
                                  ImageView mimg_timeLineLike) {
        this.mtv_userNickName = mtv_userNickName;
        this.mtv_postTime = mtv_postTime;
        this.mLinkEnableTextView = mLinkEnableTextView;
        this.mtv_timeLineLikes = mtv_timeLineLikes;
        this.mtv_timeLineComments = mtv_timeLineComments;
        this.mimg_userPhoto = mimg_userPhoto;
        this.mimg_postPhoto = mimg_postPhoto;
        this.mimg_postPhotoPlus = mimg_postPhotoPlus;
        this.mimg_timeLineComment = mimg_timeLineComment;
        this.mimg_timeLineLike = mimg_timeLineLike;
    }
}

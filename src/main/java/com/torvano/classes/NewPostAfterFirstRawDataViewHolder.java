/*
 * Holds the five views of a post row (nickname, time, text, comment-or-like label and profile
 * photo) so callers can fill them without finding the views again. A holder is either built empty
 * with the public fields assigned later, or built with all five at once.
 */
package com.torvano.classes;

import android.widget.ImageView;
import android.widget.TextView;

public class NewPostAfterFirstRawDataViewHolder {

    public TextView mtv_userNickName;
    public TextView mtv_postTime;
    public TextView mtv_postText;
    public TextView mtv_commentOrLikeLabel;
    public ImageView mimg_userProfilePhoto;


    /**
     * Every field starts null, so the caller must assign each one before use.
     */
    public NewPostAfterFirstRawDataViewHolder(){}
    public NewPostAfterFirstRawDataViewHolder(TextView mtv_userNickName,
                                              TextView mtv_postTime,
                                              TextView mtv_postText,
                                              TextView mtv_commentOrLikeLabel,
                                              ImageView mimg_userProfilePhoto) {

        this.mtv_userNickName = mtv_userNickName;
        this.mtv_postTime = mtv_postTime;
        this.mtv_postText = mtv_postText;
        this.mimg_userProfilePhoto = mimg_userProfilePhoto;
        this.mtv_commentOrLikeLabel = mtv_commentOrLikeLabel;
    }
}

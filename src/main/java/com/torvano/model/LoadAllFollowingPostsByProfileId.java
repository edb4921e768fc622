/*
 * Plain holder for one post entry: author Id, ProfileId, Name and ProfilePhoto, the post's image
 * and text, like and comment counts, two post-time strings and four relationship flags. Every
 * value, counts and flags included, is a String behind an unchecked getter and setter; unlike the
 * friends-post class beside it, this one is neither Serializable nor annotated for XML.
 */
package com.torvano.model;

public  class LoadAllFollowingPostsByProfileId {
	
	String Id;
	String ProfileId;
	String Name;
	String PostImage;
	String PostText;
	String ProfilePhoto;
	/**
	 * Counts are text such as "12", so callers must parse them before comparing or adding.
	 */
	String LikeCount;
	String CommentCount;
	/**
	 * PostDateTimeEn and PostDateTimeAr are independent strings; setting one leaves the other
	 * untouched.
	 */
	String PostDateTimeEn;
	String PostDateTimeAr;
	/**
	 * Liked, IsFerind, IsFollow and IsFollower are flags held as text; whatever string the
	 * producer supplies is stored as is.
	 */
	String Liked;
	String IsFerind;
	String IsFollow;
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
	public String getPostImage() {
		return PostImage;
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

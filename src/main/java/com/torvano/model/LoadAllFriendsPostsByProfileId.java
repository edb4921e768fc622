/*
 * Holds one post entry with the same fourteen String fields as the following-post class, in a
 * different order, and implements Serializable so an instance can pass through Java serialization;
 * each getter and setter reads or writes its field with no checks.
 */
package com.torvano.model;

import java.io.Serializable;

public  class LoadAllFriendsPostsByProfileId implements Serializable {
	
	/**
	 * Fixed version id checked during deserialization; changing it makes previously serialized
	 * instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	String Id;
	String ProfileId;
	String Name;
	String PostImage;
	String PostText;
	String ProfilePhoto;
	/**
	 * Counts are stored as text, such as "3", so numeric use needs parsing.
	 */
	String LikeCount;
	String CommentCount;
	/**
	 * PostDateTimeEn and PostDateTimeAr are two separate time strings with no format enforced.
	 */
	String PostDateTimeEn;
	String PostDateTimeAr;
	/**
	 * IsFollower, IsFollow, IsFerind and Liked are flags kept as strings; their true or false
	 * spelling is whatever the producer wrote.
	 */
	String IsFollower;
	String IsFollow;
	String IsFerind;
	String Liked;
	
	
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
	public String getIsFollower() {
		return IsFollower;
	}
	public void setIsFollower(String isFollower) {
		IsFollower = isFollower;
	}
	public String getIsFollow() {
		return IsFollow;
	}
	public void setIsFollow(String isFollow) {
		IsFollow = isFollow;
	}
	public String getIsFerind() {
		return IsFerind;
	}
	public void setIsFerind(String isFerind) {
		IsFerind = isFerind;
	}
	
}

/*
 * Holds one liker's name, profile id, image and three relationship flags as plain String fields
 * with accessors. It has the same fields as LoadAllPostLikes.PostLikeIphone but no XML
 * annotations, so it is filled through its setters or by same-package code rather than bound from
 * a response.
 */
package com.torvano.model;

public class LoadAllPostLikesWithProfileId {
	String UserName;
	String ProfileId;
	String ProfileImage;
	String IsFerind;
	String IsFollow;
	String IsFollower;

	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getProfileId() {
		return ProfileId;
	}
	public void setProfileId(String profileId) {
		ProfileId = profileId;
	}
	public String getProfileImage() {
		return ProfileImage;
	}
	public void setProfileImage(String profileImage) {
		ProfileImage = profileImage;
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

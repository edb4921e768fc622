/*
 * Holds one message record as plain, unannotated String fields with accessors. It carries the
 * sender side only: unlike LoadAllMessageByParentId it has no ToName or ToId, and the rest of its
 * fields match.
 */
package com.torvano.model;

public class LoadAllMessageByProfileId {

	/**
	 * Fields are package-private and start null, so only the setters or code in com.torvano.model
	 * can fill them.
	 */
	String MessageId;
	String FromName;

	String FromId;

	String MessageBody;
	String MessageTimeAr;
	String MessageTimeEn;
	String ProfilePhoto;
	/**
	 * IsShow and the three flags after it are String, not boolean, and nothing here parses them.
	 */
	String IsShow;
	String ParentId;
	String IsFerind;
	String IsFollow;
	String IsFollower;
	/**
	 * Accessors do no checks: a setter stores null or empty input as given, and the matching
	 * getter returns it unchanged.
	 */
	public String getMessageId() {
		return MessageId;
	}
	public void setMessageId(String messageId) {
		MessageId = messageId;
	}
	public String getFromName() {
		return FromName;
	}
	public void setFromName(String fromName) {
		FromName = fromName;
	}

	public String getFromId() {
		return FromId;
	}
	public void setFromId(String fromId) {
		FromId = fromId;
	}
	public String getMessageBody() {
		return MessageBody;
	}
	public void setMessageBody(String messageBody) {
		MessageBody = messageBody;
	}
	public String getMessageTimeAr() {
		return MessageTimeAr;
	}
	public void setMessageTimeAr(String messageTimeAr) {
		MessageTimeAr = messageTimeAr;
	}
	public String getMessageTimeEn() {
		return MessageTimeEn;
	}
	public void setMessageTimeEn(String messageTimeEn) {
		MessageTimeEn = messageTimeEn;
	}
	public String getProfilePhoto() {
		return ProfilePhoto;
	}
	public void setProfilePhoto(String profilePhoto) {
		ProfilePhoto = profilePhoto;
	}
	public String getIsShow() {
		return IsShow;
	}
	public void setIsShow(String isShow) {
		IsShow = isShow;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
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

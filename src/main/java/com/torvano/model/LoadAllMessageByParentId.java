/*
 * Holds one message record as plain String fields with getters and setters. It has no XML
 * annotations, so nothing here is bound from a response automatically. Its fields match
 * LoadAllMessageByFormId.UserMessageIphone one for one, so a record can be copied across field by
 * field.
 */
package com.torvano.model;

public class LoadAllMessageByParentId {

	/**
	 * The fields are package-private, so any class in com.torvano.model can set them without the
	 * setters. Every field starts null.
	 */
	String MessageId;
	String FromName;
	String ToName;
	String FromId;
	String ToId;
	String MessageBody;
	/**
	 * Both time strings, MessageTimeAr and MessageTimeEn, are stored exactly as given; nothing
	 * here parses or formats them.
	 */
	String MessageTimeAr;
	String MessageTimeEn;
	String ProfilePhoto;
	/**
	 * IsShow and the three flags after it are String, not boolean, and nothing converts them, so
	 * any test of them has to compare text.
	 */
	String IsShow;
	String ParentId;
	String IsFerind;
	String IsFollow;
	String IsFollower;
	/**
	 * Each getter returns the stored reference, which is null until its setter has run. Setters
	 * accept null and overwrite the old value without any check.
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
	public String getToName() {
		return ToName;
	}
	public void setToName(String toName) {
		ToName = toName;
	}
	public String getFromId() {
		return FromId;
	}
	public void setFromId(String fromId) {
		FromId = fromId;
	}
	public String getToId() {
		return ToId;
	}
	public void setToId(String toId) {
		ToId = toId;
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

/*
 * Reads an XML response whose root is ArrayOfUserMessageIphone into a list of message records,
 * using the Simple XML framework. Reading creates this object and then one UserMessageIphone for
 * each repeated child element. Each annotated field is filled from the child element with the same
 * name. The framework writes the fields directly, so the setters matter only to code that builds
 * these objects by hand.
 */
package com.torvano.model;

import java.util.LinkedList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfUserMessageIphone")
public class LoadAllMessageByFormId {

	/**
	 * inline = true means the items sit straight under the root, with no wrapping list element.
	 * With required = false, a response that holds no items leaves this field null rather than an
	 * empty list, so callers must check for null before they iterate. Because it is a LinkedList,
	 * get(i) walks the list from one end, so an index loop over a long result costs more than
	 * using an iterator.
	 */
	@ElementList(inline = true, required = false)
	LinkedList<UserMessageIphone> mUserMessageIphone;

	public LinkedList<UserMessageIphone> getmUserMessageIphone() {
		return mUserMessageIphone;
	}

	public void setmUserMessageIphone(
			LinkedList<UserMessageIphone> mUserMessageIphone) {
		this.mUserMessageIphone = mUserMessageIphone;
	}

	@Root(name = "UserMessageIphone")
	public static class UserMessageIphone {
		/**
		 * Each field name is also the XML element name it reads, so renaming a field changes what
		 * the response must contain. Every element is optional, and one that is missing leaves its
		 * field null.
		 */
		@Element(required = false)
		String MessageId;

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

		@Element(required = false)
		String FromName;
		@Element(required = false)
		String ToName;
		@Element(required = false)
		String FromId;
		@Element(required = false)
		String ToId;
		@Element(required = false)
		String MessageBody;
		@Element(required = false)
		String MessageTimeAr;
		@Element(required = false)
		String MessageTimeEn;
		@Element(required = false)
		String ProfilePhoto;
		@Element(required = false)
		String IsShow;
		@Element(required = false)
		String ParentId;
		@Element(required = false)
		String IsFerind;
		@Element(required = false)
		String IsFollow;
		@Element(required = false)
		String IsFollower;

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
}

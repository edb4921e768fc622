/*
 * Reads an XML response rooted at ArrayOfNotificationsIphone into a list of notification records,
 * using the Simple XML framework. Reading creates this object and then one NotificationsIphone for
 * each repeated child element. Each annotated field is set from the child element of the same
 * name. The framework writes the fields directly, so the setters serve only hand-built objects.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfNotificationsIphone")
public class LoadAllNotificationsList {
	/**
	 * Inline, so the items appear straight under the root with no wrapping element. When the
	 * response has no items, this field stays null instead of holding an empty list.
	 */
	@ElementList(inline = true, required = false)
	ArrayList<NotificationsIphone> mNotificationsIphone;
	

	public ArrayList<NotificationsIphone> getmNotificationsIphone() {
		return mNotificationsIphone;
	}

	public void setmNotificationsIphone(
			ArrayList<NotificationsIphone> mNotificationsIphone) {
		this.mNotificationsIphone = mNotificationsIphone;
	}



	@Root(name = "NotificationsIphone")
	public static class NotificationsIphone {
		@Element(required = false)
		String PostId;
		@Element(required = false)
		String Name;
		@Element(required = false)
		String ImageName;
		/**
		 * NotifyTextAr and NotifyTextEn are read separately. Because every element here is
		 * optional, a response that has only one of them leaves the other null.
		 */
		@Element(required = false)
		String NotifyTextAr;
		@Element(required = false)
		String NotifyTextEn;
		@Element(required = false)
		String NotifyType;
		@Element(required = false)
		String IsShow;
		@Element(required = false)
		String IsFerind;
		@Element(required = false)
		String IsFollow;
		@Element(required = false)
		String IsFollower;

		public String getPostId() {
			return PostId;
		}

		public void setPostId(String postId) {
			PostId = postId;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getImageName() {
			return ImageName;
		}

		public void setImageName(String imageName) {
			ImageName = imageName;
		}

		public String getNotifyTextAr() {
			return NotifyTextAr;
		}

		public void setNotifyTextAr(String notifyTextAr) {
			NotifyTextAr = notifyTextAr;
		}

		public String getNotifyTextEn() {
			return NotifyTextEn;
		}

		public void setNotifyTextEn(String notifyTextEn) {
			NotifyTextEn = notifyTextEn;
		}

		public String getNotifyType() {
			return NotifyType;
		}

		public void setNotifyType(String notifyType) {
			NotifyType = notifyType;
		}

		public String getIsShow() {
			return IsShow;
		}

		public void setIsShow(String isShow) {
			IsShow = isShow;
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

/*
 * Reads an XML response rooted at ArrayOfShowRoomLikesIphone into a list of users, using the
 * Simple XML framework, with one ShowRoomLikesIphone for each repeated child element. Each record
 * has the same six String fields as LoadAllPostLikes.PostLikeIphone, filled from child elements of
 * the same name.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfShowRoomLikesIphone")
public class LoadAllShowRoomLikesWithProfileId {
	/**
	 * Inline with required = false: the items sit straight under the root, and a response with
	 * none leaves this field null rather than an empty list.
	 */
	@ElementList(inline = true, required = false)
	ArrayList<ShowRoomLikesIphone> mShowRoomLikesIphone;

	public ArrayList<ShowRoomLikesIphone> getmShowRoomLikesIphone() {
		return mShowRoomLikesIphone;
	}

	public void setmShowRoomLikesIphone(
			ArrayList<ShowRoomLikesIphone> mShowRoomLikesIphone) {
		this.mShowRoomLikesIphone = mShowRoomLikesIphone;
	}

	@Root(name = "ShowRoomLikesIphone")
	public static class ShowRoomLikesIphone {
		/**
		 * Every element is optional and matched by field name, so one missing from a child leaves
		 * that field null.
		 */
		@Element(required = false)
		String UserName;
		@Element(required = false)
		String ProfileId;
		@Element(required = false)
		String ProfileImage;
		@Element(required = false)
		String IsFerind;
		@Element(required = false)
		String IsFollow;
		@Element(required = false)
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
}

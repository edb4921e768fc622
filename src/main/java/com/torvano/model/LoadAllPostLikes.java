/*
 * Reads an XML document rooted at LoadAllPostLikes into a list of users, using the Simple XML
 * framework. Each user has a name, a profile id, an image and three relationship flags. The
 * framework creates one PostLikeIphone for each repeated child and fills its fields from the
 * children with matching names.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LoadAllPostLikes")
public class LoadAllPostLikes {
	/**
	 * The items sit directly under the root. With no items, this field is left null rather than
	 * empty, so check it before looping.
	 */
	@ElementList(inline = true, required = false)
	ArrayList<PostLikeIphone> mPostLikeIphone;

	public ArrayList<PostLikeIphone> getmPostLikeIphone() {
		return mPostLikeIphone;
	}

	public void setmPostLikeIphone(ArrayList<PostLikeIphone> mPostLikeIphone) {
		this.mPostLikeIphone = mPostLikeIphone;
	}

	@Root(name = "PostLikeIphone")
	public static class PostLikeIphone {
		/**
		 * Element names come from the field names, so renaming a field changes the XML it expects.
		 * A missing element leaves its field null.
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

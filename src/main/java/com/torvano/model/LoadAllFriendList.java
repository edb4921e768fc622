/*
 * Maps an ArrayOfFriendsIphone XML document into a list of FriendsIphone entries, each carrying
 * optional Id, ProfileId, Name, ProfilePhoto and MessageId text, the same shape as the follower
 * and following entries in sibling classes.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="ArrayOfFriendsIphone")
public class LoadAllFriendList {
	  /**
	   * Inline: FriendsIphone elements are direct children of the root; required=false means the
	   * list can stay null rather than empty when none appear.
	   */
	  @ElementList(inline=true,required=false)
	  ArrayList<FriendsIphone> mFriendsIphone;
	  
	  
	public ArrayList<FriendsIphone> getmFriendsIphone() {
		return mFriendsIphone;
	}
	public void setmFriendsIphone(ArrayList<FriendsIphone> mFriendsIphone) {
		this.mFriendsIphone = mFriendsIphone;
	}
	@Root(name="FriendsIphone")
	public static class FriendsIphone{
		  /**
		   * With no names given, the field names are the XML tags, so renaming a field changes
		   * which element fills it.
		   */
		  @Element(required=false)
		  String Id;
		  @Element(required=false)
		  String ProfileId;
		  @Element(required=false)
		  String Name;
		  @Element(required=false)
		  String ProfilePhoto;
		  @Element(required=false)
		  String MessageId;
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
		public String getProfilePhoto() {
			return ProfilePhoto;
		}
		public void setProfilePhoto(String profilePhoto) {
			ProfilePhoto = profilePhoto;
		}
		public String getMessageId() {
			return MessageId;
		}
		public void setMessageId(String messageId) {
			MessageId = messageId;
		}
		  
		  
	}

}

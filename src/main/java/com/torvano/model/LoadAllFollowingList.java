/*
 * Maps an ArrayOfFollowIphone XML document into a list of FollowIphone entries, each carrying
 * optional Id, ProfileId, Name, ProfilePhoto and MessageId text, the same shape as the follower
 * and friend entries in sibling classes.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="ArrayOfFollowIphone")
public class LoadAllFollowingList {
	  /**
	   * Inline: FollowIphone elements are direct children of the root, with no wrapper element;
	   * required=false allows a document with no entries, in which case the list can stay null
	   * rather than empty.
	   */
	  @ElementList(inline=true,required=false)
	  ArrayList<FollowIphone> mFollowIphone;
	  
	  
	public ArrayList<FollowIphone> getmFollowIphone() {
		return mFollowIphone;
	}
	public void setmFollowIphone(ArrayList<FollowIphone> mFollowIphone) {
		this.mFollowIphone = mFollowIphone;
	}
	@Root(name="FollowIphone")
	public static class FollowIphone{
		  /**
		   * With no names given each field's own name is its XML tag; every value is optional text.
		   */
		  @Element(required=false)
		  String Id;
		  @Element(required=false)
		  String ProfileId;
		  @Element(required=false)
		  String Name;
		  @Element(required=false)
		  String ProfilePhoto;
		  /**
		   * MessageId is carried as opaque text; nothing here relates it to the other fields.
		   */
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

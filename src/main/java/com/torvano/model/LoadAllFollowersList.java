/*
 * Maps an ArrayOfFollowerIphone XML document into a list of FollowerIphone entries, each carrying
 * optional Id, ProfileId, Name, ProfilePhoto and MessageId text; the entry shape matches the
 * friend and following entries in sibling classes.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="ArrayOfFollowerIphone")
public class LoadAllFollowersList {
	  /**
	   * Inline: FollowerIphone elements are direct children of the root; required=false means the
	   * list can stay null rather than empty when none appear.
	   */
	  @ElementList(inline=true,required=false)
	  ArrayList<FollowerIphone> mFollowerIphone;
	  
	  
	public ArrayList<FollowerIphone> getmFollowerIphone() {
		return mFollowerIphone;
	}
	public void setmFollowerIphone(ArrayList<FollowerIphone> mFollowerIphone) {
		this.mFollowerIphone = mFollowerIphone;
	}
	@Root(name="FollowerIphone")
	public static class FollowerIphone{
		  /**
		   * Without explicit names the field names are the XML tags, so renaming a field changes
		   * what is read.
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

/*
 * Reads an XML response rooted at ArrayOfShowRoomIphone into a list of show room records, using
 * the Simple XML framework. Each record holds an id, a name, an image and a view count, with one
 * ShowRoomIphone created for each repeated child element.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfShowRoomIphone")
public class LoadAllShowRoomsByProfileId {
	
	@ElementList(inline = true, required = false)
	ArrayList<ShowRoomIphone>  showRoomIphone;

	public ArrayList<ShowRoomIphone> getShowRoomIphone() {
		return showRoomIphone;
	}

	public void setShowRoomIphone(ArrayList<ShowRoomIphone> showRoomIphone) {
		this.showRoomIphone = showRoomIphone;
	}
	
	@Root(name = "ShowRoomIphone")
	public static class ShowRoomIphone {
		@Element(required = false)
		String Id;
		@Element(required = false)
		String Name;
		@Element(required = false)
		String ImageName;
		/**
		 * ShowRoomViews is kept as the raw String, and nothing here converts it to a number.
		 * LoadAllTopShowRooms uses the same root and item names but has TimeLineType in place of
		 * this field.
		 */
		@Element(required = false)
		String ShowRoomViews;
		public String getId() {
			return Id;
		}
		public void setId(String id) {
			Id = id;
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
		public String getShowRoomViews() {
			return ShowRoomViews;
		}
		public void setShowRoomViews(String showRoomViews) {
			ShowRoomViews = showRoomViews;
		}
	}

}

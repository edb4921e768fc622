/*
 * Reads an XML response rooted at ArrayOfShowRoomIphone into a list of show rooms, using the
 * Simple XML framework. Each show room holds an id, a name, an image and a TimeLineType, with one
 * ShowRoomIphone created for each repeated child.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfShowRoomIphone")
public class LoadAllTopShowRooms {
	
	/**
	 * Inline, so the items are direct children of the root. A response with no items leaves this
	 * field null, not empty.
	 */
	@ElementList(inline = true, required = false)
	ArrayList<ShowRoomIphone> popularList;

	public ArrayList<ShowRoomIphone> getPopularList() {
		return popularList;
	}

	public void setPopularList(ArrayList<ShowRoomIphone> popularList) {
		this.popularList = popularList;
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
		 * TimeLineType takes the place that ShowRoomViews has in
		 * LoadAllShowRoomsByProfileId.ShowRoomIphone. Each of the two classes binds only its own
		 * set of fields.
		 */
		@Element(required = false)
		String TimeLineType;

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

		public String getTimeLineType() {
			return TimeLineType;
		}

		public void setTimeLineType(String timeLineType) {
			TimeLineType = timeLineType;
		}
	}

}

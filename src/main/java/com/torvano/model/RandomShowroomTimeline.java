/*
 * Maps a list of timeline items with the Simple XML library. It uses the same root and entry names
 * as LoadShowRoomsById but only four optional fields: Id, Name, ImageName and TimeLineType. The
 * outer class holds the entries inline, and the accessors only store and return values.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfShowRoomIphone")
public class RandomShowroomTimeline {

    /**
     * Can be null when the document has no entries, since the list is optional; check it before
     * iterating.
     */
    @ElementList(inline = true, required = false)
    ArrayList<ShowRoomIphoneTimeLine> showRoomIphones;


    public ArrayList<ShowRoomIphoneTimeLine> getShowRoomIphones() {
        return showRoomIphones;
    }

    public void setShowRoomIphones(ArrayList<ShowRoomIphoneTimeLine> showRoomIphones) {
        this.showRoomIphones = showRoomIphones;
    }

    @Root(name = "ShowRoomIphone")
    public static class ShowRoomIphoneTimeLine
    {

        @Element(required = false)
        String Id;

        @Element(required = false)
        String Name;

        @Element(required = false)
        String ImageName;

        /**
         * Kept as raw text; no value set is defined or checked here.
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

/*
 * Maps an XML response whose root ArrayOfShowRoomIphone holds repeated ShowRoomIphone entries into
 * a list of string records read through Simple XML annotations; the accessors pass values through
 * unchanged.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfShowRoomIphone")
public class SearhProduct {

    /**
     * Entries sit directly under the root and take their element name from ShowRoomIphone's root
     * name; with no entries the list remains null.
     */
    @ElementList(inline = true, required = false)
    ArrayList<ShowRoomIphone> mShowRoomIphone;

    public ArrayList<ShowRoomIphone> getmShowRoomIphone() {
        return mShowRoomIphone;
    }

    public void setmShowRoomIphone(ArrayList<ShowRoomIphone> mShowRoomIphone) {
        this.mShowRoomIphone = mShowRoomIphone;
    }

    @Root(name = "ShowRoomIphone")
    public static class ShowRoomIphone {

        /**
         * Element names match the field names exactly, so Id reads an element spelled Id; every
         * field is optional and stays null when its element is absent.
         */
        @Element(required = false)
        String Id;

        @Element(required = false)
        String Name;

        @Element(required = false)
        String ImageName;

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

/*
 * Maps an XML response whose root ArrayOfSearchIphone directly contains repeated SearchIphone
 * entries into a list of string records. Simple XML fills the fields through their annotations,
 * and the getter and setter pairs pass values through unchanged, with no parsing or checking.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfSearchIphone")
public class SearchProfiles {

    /**
     * Entries are read inline, one per SearchIphone element; if the response holds none, the list
     * stays null rather than empty, so callers must check before iterating.
     */
    @ElementList(inline = true, required = false)
    ArrayList<SearchIphone> mSearchIphone;

    public ArrayList<SearchIphone> getmSearchIphone() {
        return mSearchIphone;
    }

    public void setmSearchIphone(ArrayList<SearchIphone> mSearchIphone) {
        this.mSearchIphone = mSearchIphone;
    }

    /**
     * Each entry has six optional string fields, and a missing element leaves its field null.
     */
    @Root(name = "SearchIphone")
    public static class SearchIphone {
        /**
         * With no name given the field name itself is the element name, case included, so renaming a
         * field changes which element is read.
         */
        @Element(required = false)
        String ProfileId;

        @Element(required = false)
        String Name;

        @Element(required = false)
        String ProfilePhoto;

        /**
         * The three relationship flags keep the raw element text, not booleans, so any comparison
         * against the server's values is left to callers.
         */
        @Element(required = false)
        String IsFerind;

        @Element(required = false)
        String IsFollow;

        @Element(required = false)
        String IsFollower;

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

/*
 * Plain holder for a friend entry's Id, ProfileId, Name, ProfilePhoto and MessageId, all strings
 * set and read without checks; unlike the XML-bound list classes beside it, it carries no
 * serialization annotations.
 */
package com.torvano.model;

public class GetFriendsData {

    String Id;
    String ProfileId;
    String Name;
    String ProfilePhoto;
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

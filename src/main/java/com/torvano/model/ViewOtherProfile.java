/*
 * Maps an XML response whose root ArrayOfProfileIphone holds repeated ProfileIphone entries into a
 * list of profile records with eighteen optional string fields. Simple XML sets the fields
 * directly through their annotations, so reading a response does not go through the setters. Every
 * getter returns its field as stored except the gender getter, which substitutes a default, and
 * toString prints the raw fields with the password masked.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfProfileIphone")
public class ViewOtherProfile {

    /**
     * Entries are read inline under the root and named by ProfileIphone's root name; with no
     * entries the list stays null rather than empty.
     */
    @ElementList(inline = true, required = false)
    ArrayList<ProfileIphone> mProfileIphone;

    public ArrayList<ProfileIphone> getmProfileIphone() {
        return mProfileIphone;
    }

    public void setmProfileIphone(ArrayList<ProfileIphone> mProfileIphone) {
        this.mProfileIphone = mProfileIphone;
    }

    @Root(name = "ProfileIphone")
    public static class ProfileIphone {

        /**
         * With no explicit name, each element name is the field name exactly as written, so these
         * fields must keep their spelling and case to keep matching the response.
         */
        @Element(required = false)
        String UserCode;

        @Element(required = false)
        String Name;

        /**
         * The element read here is literally BrithDate, matching the field name as spelled.
         */
        @Element(required = false)
        String BrithDate;

        @Element(required = false)
        String CountryId;

        @Element(required = false)
        String Gender;

        @Element(required = false)
        String Email;

        /**
         * The password arrives as plain element text and its getter returns it unchanged; only
         * toString masks it.
         */
        @Element(required = false)
        String Password;

        @Element(required = false)
        String ProfilePhoto;

        @Element(required = false)
        String ProfileStatus;

        /**
         * The two country names come from separate elements, CountryNameAr and CountryNameEn, and
         * nothing here picks one over the other.
         */
        @Element(required = false)
        String CountryNameAr;

        @Element(required = false)
        String CountryNameEn;

        @Element(required = false)
        String UserType;

        /**
         * IsFollow, IsFerind and IsFollower hold the raw element text; nothing here turns them
         * into booleans.
         */
        @Element(required = false)
        String IsFollow;

        @Element(required = false)
        String IsFerind;

        /**
         * RateValue is stored as text like every other field, so a caller needing a number must
         * convert it and handle null.
         */
        @Element(required = false)
        String RateValue;

        @Element(required = false)
        String IsFollower;

        @Element(required = false)
        String CountryFlag;

        @Element(required = false)
        String ProfileViewsCounter;

        /**
         * Lists every field in declaration order, wrapping each value in single quotes, the password
         * masked as '***'. Null fields print as null.
         */
        @Override
        public String toString() {
            return "ProfileIphone{" +
                    "UserCode='" + UserCode + '\'' +
                    ", Name='" + Name + '\'' +
                    ", BrithDate='" + BrithDate + '\'' +
                    ", CountryId='" + CountryId + '\'' +
                    ", Gender='" + Gender + '\'' +
                    ", Email='" + Email + '\'' +
                    ", Password='***'" +
                    ", ProfilePhoto='" + ProfilePhoto + '\'' +
                    ", ProfileStatus='" + ProfileStatus + '\'' +
                    ", CountryNameAr='" + CountryNameAr + '\'' +
                    ", CountryNameEn='" + CountryNameEn + '\'' +
                    ", UserType='" + UserType + '\'' +
                    ", IsFollow='" + IsFollow + '\'' +
                    ", IsFerind='" + IsFerind + '\'' +
                    ", RateValue='" + RateValue + '\'' +
                    ", IsFollower='" + IsFollower + '\'' +
                    ", CountryFlag='" + CountryFlag + '\'' +
                    ", ProfileViewsCounter='" + ProfileViewsCounter + '\'' +
                    '}';
        }

        /**
         * These accessors sit before the others but behave the same, returning and storing the raw
         * field.
         */
        public String getCountryFlag() {
            return CountryFlag;
        }

        public void setCountryFlag(String countryFlag) {
            CountryFlag = countryFlag;
        }

        public String getProfileViewsCounter() {
            return ProfileViewsCounter;
        }

        public void setProfileViewsCounter(String profileViewsCounter) {
            ProfileViewsCounter = profileViewsCounter;
        }

        public String getUserCode() {
            return UserCode;
        }

        public void setUserCode(String userCode) {
            this.UserCode = userCode;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getBrithDate() {
            return BrithDate;
        }

        public void setBrithDate(String brithDate) {
            BrithDate = brithDate;
        }

        public String getCountryId() {
            return CountryId;
        }

        public void setCountryId(String countryId) {
            CountryId = countryId;
        }

        /**
         * Falls back to "1" when the element was absent or empty, so a record parsed without
         * Gender, or given setGender(null) or setGender(""), reports "1"; any other value, even "
         * ", is returned as is. toString reads the field directly and still prints null in the
         * absent case.
         */
        public String getGender() {

            if (Gender == null || Gender.isEmpty()) {
                return "1";
            }

            return Gender;
        }

        public void setGender(String gender) {
            Gender = gender;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            Email = email;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String password) {
            Password = password;
        }

        public String getProfilePhoto() {
            return ProfilePhoto;
        }

        public void setProfilePhoto(String profilePhoto) {
            ProfilePhoto = profilePhoto;
        }

        public String getProfileStatus() {
            return ProfileStatus;
        }

        public void setProfileStatus(String profileStatus) {
            ProfileStatus = profileStatus;
        }

        public String getCountryNameAr() {
            return CountryNameAr;
        }

        public void setCountryNameAr(String countryNameAr) {
            CountryNameAr = countryNameAr;
        }

        public String getCountryNameEn() {
            return CountryNameEn;
        }

        public void setCountryNameEn(String countryNameEn) {
            CountryNameEn = countryNameEn;
        }

        public String getUserType() {
            return UserType;
        }

        public void setUserType(String userType) {
            UserType = userType;
        }

        public String getIsFollow() {
            return IsFollow;
        }

        public void setIsFollow(String isFollow) {
            IsFollow = isFollow;
        }

        public String getIsFerind() {
            return IsFerind;
        }

        public void setIsFerind(String isFerind) {
            IsFerind = isFerind;
        }

        public String getRateValue() {
            return RateValue;
        }

        public void setRateValue(String rateValue) {
            RateValue = rateValue;
        }

        public String getIsFollower() {
            return IsFollower;
        }

        public void setIsFollower(String isFollower) {
            IsFollower = isFollower;
        }
    }
}

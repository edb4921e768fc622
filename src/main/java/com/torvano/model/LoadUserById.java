/*
 * Maps an XML list of user profiles with the Simple XML library. The outer class keeps
 * ProfileIphone entries as an inline list under ArrayOfProfileIphone. Each entry maps account
 * fields such as code, user name, name, birth date, email, password, photo, status, type and
 * country, all optional, so a missing element leaves null. Element names follow the field names.
 * The nested toString prints an entry for logs with the password masked.
 */
package com.torvano.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfProfileIphone")
public class LoadUserById {

    /**
     * With required = false, an empty document still parses, but this list may stay null, so
     * callers check it before iterating.
     */
    @ElementList(inline = true, required = false)
    ArrayList<ProfileIphone> mProfileIphone;

    public ArrayList<ProfileIphone> getmProfileIphone() {
        return mProfileIphone;
    }

    public void setmProfileIphone(ArrayList<ProfileIphone> mProfileIphone) {
        this.mProfileIphone = mProfileIphone;
    }

    /**
     * Each inline entry is matched by this root name directly under ArrayOfProfileIphone.
     */
    @Root(name = "ProfileIphone")
    public static class ProfileIphone {


        @Element(required = false)
        String UserCode;

        /**
         * UserName is declared second, but its accessors sit last and toString prints it last.
         * Order here has no effect on XML matching, which goes by name.
         */
        @Element(required = false)
        String UserName;

        @Element(required = false)
        String Name;

        /**
         * Birth date stays text; no format is enforced.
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
         * The password is read from XML and held as plain text; getPassword returns it unmasked,
         * so only toString hides it.
         */
        @Element(required = false)
        String Password;

        @Element(required = false)
        String ProfilePhoto;

        @Element(required = false)
        String ProfileStatus;

        /**
         * Both country names come straight from the XML next to CountryId, with nothing here
         * keeping them in step.
         */
        @Element(required = false)
        String CountryNameAr;

        @Element(required = false)
        String CountryNameEn;

        @Element(required = false)
        String UserType;


        public String getUserCode() {
            return UserCode;
        }

        public void setUserCode(String userCode) {
            UserCode = userCode;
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

        public String getGender() {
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

        /**
         * Returns the raw password; code that logs this value bypasses the toString mask.
         */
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

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        /**
         * Prints UserName last, after UserType, not in declaration order, and the password masked as
         * '***'. A null field shows as 'null' inside quotes, the same as the text null.
         */
        @Override
        public String toString() {
            // Email and every other field except Password print as stored, so logged output still
            // shows them.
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
                    ", UserName='" + UserName + '\'' +
                    '}';
        }
    }
}

/*
 * Holds one user profile as strings and prints it for logs. Besides the account fields (code,
 * name, birth date, gender, email, password, photo, status, type), it carries a country id with
 * names in two languages, a rate value and three relationship flags. Fields are package-private,
 * and the accessors store and return values unchanged with no validation, so null and empty text
 * pass through. Only toString changes anything on the way out, and only for the password.
 */
package com.torvano.model;

public class LoadProfileById
{
    String UserCode;

    String Name;

    /**
     * Birth date is text; no parsing or format check happens here, so any string is accepted.
     */
    String BrithDate;

    /**
     * CountryId and the two country names are set separately; nothing keeps them consistent.
     */
    String CountryId;

    String Gender;

    String Email;

    /**
     * The password is stored as given; getPassword returns it in full, and the masking below is
     * limited to toString.
     */
    String Password;

    String ProfilePhoto;

    String ProfileStatus;

    String CountryNameAr;

    String CountryNameEn;

    String UserType;

    /**
     * IsFollow, IsFerind and IsFollower are strings, not booleans; nothing here interprets them.
     */
    String IsFollow;

    String IsFerind;

    /**
     * Kept as text, so any numeric use needs parsing by the caller, and parsing throws
     * NumberFormatException on null or non-numeric input.
     */
    String RateValue;

    String IsFollower;

    public String getUserCode ()
    {
        return UserCode;
    }

    public void setUserCode (String UserCode)
    {
        this.UserCode = UserCode;
    }

    public String getName ()
    {
        return Name;
    }

    public void setName (String Name)
    {
        this.Name = Name;
    }

    public String getBrithDate ()
    {
        return BrithDate;
    }

    public void setBrithDate (String BrithDate)
    {
        this.BrithDate = BrithDate;
    }

    public String getCountryId ()
    {
        return CountryId;
    }

    public void setCountryId (String CountryId)
    {
        this.CountryId = CountryId;
    }

    public String getGender ()
    {
        return Gender;
    }

    public void setGender (String Gender)
    {
        this.Gender = Gender;
    }

    public String getEmail ()
    {
        return Email;
    }

    public void setEmail (String Email)
    {
        this.Email = Email;
    }

    /**
     * Returns the raw stored value; callers that log or display it bypass the toString mask.
     */
    public String getPassword ()
    {
        return Password;
    }

    public void setPassword (String Password)
    {
        this.Password = Password;
    }

    public String getProfilePhoto ()
    {
        return ProfilePhoto;
    }

    public void setProfilePhoto (String ProfilePhoto)
    {
        this.ProfilePhoto = ProfilePhoto;
    }

    public String getProfileStatus ()
    {
        return ProfileStatus;
    }

    public void setProfileStatus (String ProfileStatus)
    {
        this.ProfileStatus = ProfileStatus;
    }

    public String getCountryNameAr ()
    {
        return CountryNameAr;
    }

    public void setCountryNameAr (String CountryNameAr)
    {
        this.CountryNameAr = CountryNameAr;
    }

    public String getCountryNameEn ()
    {
        return CountryNameEn;
    }

    public void setCountryNameEn (String CountryNameEn)
    {
        this.CountryNameEn = CountryNameEn;
    }

    public String getUserType ()
    {
        return UserType;
    }

    public void setUserType (String UserType)
    {
        this.UserType = UserType;
    }

    public String getIsFollow ()
    {
        return IsFollow;
    }

    public void setIsFollow (String IsFollow)
    {
        this.IsFollow = IsFollow;
    }

    public String getIsFerind ()
    {
        return IsFerind;
    }

    public void setIsFerind (String IsFerind)
    {
        this.IsFerind = IsFerind;
    }

    public String getRateValue ()
    {
        return RateValue;
    }

    public void setRateValue (String RateValue)
    {
        this.RateValue = RateValue;
    }

    public String getIsFollower ()
    {
        return IsFollower;
    }

    public void setIsFollower (String IsFollower)
    {
        this.IsFollower = IsFollower;
    }

    /**
     * Lists every field in declaration order, each value wrapped in single quotes, the password
     * masked as '***'. A null field prints as 'null', which looks the same as the text null. With
     * only Name set to x, the output starts LoadProfileById{UserCode='null', Name='x', and the
     * remaining fields follow.
     */
    @Override
    public String toString() {
        // Email and every field other than Password print unchanged, so the result still exposes
        // them wherever it is logged.
        return "LoadProfileById{" +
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
                '}';
    }
}

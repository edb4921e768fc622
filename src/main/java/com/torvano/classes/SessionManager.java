/*
 * Stores login state, a user id, the chosen language and a cached copy of the user's profile in
 * the private "BizBarPref" preferences, and keeps a user-guide flag in a separate file. Every
 * method is static and reopens its file through the context passed in, so the class keeps no state
 * of its own. Writers commit synchronously, and readers fall back to "" or false when a key is
 * missing. Login, language and profile share one file, so logoutUser resets all of them together,
 * while the user-guide flag survives it.
 */
package com.torvano.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torvano.model.LoadProfileById;
import com.torvano.model.LoadUserById;

import java.util.ArrayList;

public class SessionManager {
    private static final String TAG = "SessionManager";

    /**
     * Key for the id written by LoginSession and SetUserId and read by getUserCode, separate from
     * the "UserCode" key that SetUserData writes.
     */
    public static final String KEY_UCode = "Id";
    public static final String KEY_Lang = "Lang";
    public static final String KEY_IsLang = "Taken";
    public static final String KEY_IS_LOGIN = "IS_LOGIN";

    private static final String PREF_NAME = "BizBarPref";
    static int PRIVATE_MODE = Context.MODE_PRIVATE;

    @SuppressLint("CommitPrefEdits")
    static SharedPreferences.Editor sessionManagerEditor(Context context) {
        return context.getSharedPreferences(PREF_NAME, PRIVATE_MODE).edit();
    }

    static SharedPreferences sessionManagerReader(Context context) {
        return context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }


    /**
     * Sets the logged-in flag and the id in one commit, so isLoggedIn returns true until
     * logoutUser clears the file.
     */
    public static void LoginSession(String profileID, Context context) {
        Log.d(TAG, "LoginSession() called with: profileID = [" + profileID + "]");
        SharedPreferences.Editor editor = sessionManagerEditor(context);
        editor.putBoolean(KEY_IS_LOGIN, true);
        editor.putString(KEY_UCode, profileID);
        editor.commit();
    }

    /**
     * Replaces only the stored id and leaves the login flag unchanged.
     */
    public static void SetUserId(String profileId, Context context) {
        SharedPreferences.Editor editor = sessionManagerEditor(context);
        editor.putString(KEY_UCode, profileId);
        editor.commit();
    }

    /**
     * Returns "" when setLang was never called or after logout; isLangTaken tells that case apart
     * from a stored empty code.
     */
    public static String getLang(Context context) {
        SharedPreferences pref = sessionManagerReader(context);
        return pref.getString(KEY_Lang, "");
    }

    // Set Language
    public static void setLang(String lang, Context context) {
        SharedPreferences.Editor editor = sessionManagerEditor(context);
        // The flag read by isLangTaken.
        editor.putBoolean(KEY_IsLang, true);
        editor.putString(KEY_Lang, lang);
        editor.commit();
    }

    /**
     * Copies twelve profile fields under fixed string keys. The overload below uses the same keys,
     * so getUserData reads back whichever of the two ran last.
     */
    public static void SetUserData(LoadProfileById data, Context context) {
        SharedPreferences.Editor editor = sessionManagerEditor(context);
        Log.d(TAG, "SetUserData() called");
        editor.putString("BrithDate", data.getBrithDate());
        editor.putString("CountryId", data.getCountryId());
        editor.putString("CountryNameAr", data.getCountryNameAr());
        editor.putString("CountryNameEn", data.getCountryNameEn());
        editor.putString("Email", data.getEmail());
        editor.putString("Gender", data.getGender());
        editor.putString("Name", data.getName());
        editor.putString("Password", data.getPassword());
        editor.putString("ProfilePhoto", data.getProfilePhoto());
        editor.putString("ProfileStatus", data.getProfileStatus());
        editor.putString("UserCode", data.getUserCode());
        editor.putString("UserType", data.getUserType());
        editor.commit();
    }

    /**
     * Uses the same keys and order as the LoadProfileById overload, taking a
     * LoadUserById.ProfileIphone instead.
     */
    public static void SetUserData(LoadUserById.ProfileIphone data, Context context) {
        SharedPreferences.Editor editor = sessionManagerEditor(context);
        Log.d(TAG, "SetUserData() called");
        editor.putString("BrithDate", data.getBrithDate());
        editor.putString("CountryId", data.getCountryId());
        editor.putString("CountryNameAr", data.getCountryNameAr());
        editor.putString("CountryNameEn", data.getCountryNameEn());
        editor.putString("Email", data.getEmail());
        editor.putString("Gender", data.getGender());
        editor.putString("Name", data.getName());
        editor.putString("Password", data.getPassword());
        editor.putString("ProfilePhoto", data.getProfilePhoto());
        editor.putString("ProfileStatus", data.getProfileStatus());
        editor.putString("UserCode", data.getUserCode());
        editor.putString("UserType", data.getUserType());
        editor.commit();
    }

    /**
     * Rebuilds one LoadProfileById from the stored keys, using "" for any key never written. It
     * wraps that object in a list that always holds exactly one element, even when no profile was
     * saved.
     */
    public static ArrayList<LoadProfileById> getUserData(Context context) {
        SharedPreferences pref = sessionManagerReader(context);
        ArrayList<LoadProfileById> list = new ArrayList<>();
        LoadProfileById data = new LoadProfileById();
        data.setBrithDate(pref.getString("BrithDate", ""));
        data.setCountryId(pref.getString("CountryId", ""));
        data.setCountryNameAr(pref.getString("CountryNameAr", ""));
        data.setCountryNameEn(pref.getString("CountryNameEn", ""));
        data.setEmail(pref.getString("Email", ""));
        data.setGender(pref.getString("Gender", ""));
        data.setName(pref.getString("Name", ""));
        data.setPassword(pref.getString("Password", ""));
        data.setProfilePhoto(pref.getString("ProfilePhoto", ""));
        data.setProfileStatus(pref.getString("ProfileStatus", ""));
        data.setUserCode(pref.getString("UserCode", ""));
        data.setUserType(pref.getString("UserType", ""));
        list.add(data);
        Log.d(TAG, "getUserData() called");
        return list;
    }

    /**
     * Returns false until LoginSession runs, and false again after logoutUser.
     */
    public static boolean isLoggedIn(Context context) {
        SharedPreferences pref = sessionManagerReader(context);
        return pref.getBoolean(KEY_IS_LOGIN, false);
    }

    public static boolean isLangTaken(Context context) {
        SharedPreferences pref = sessionManagerReader(context);
        return pref.getBoolean(KEY_IsLang, false);
    }

    public static String getUserCode(Context context) {
        SharedPreferences pref = sessionManagerReader(context);
        return pref.getString(KEY_UCode, "");
    }

    /**
     * clear() empties the whole "BizBarPref" file: the login flag, id, language choice and profile
     * all go, so isLangTaken also turns false.
     */
    public static void logoutUser(Context context) {
        SharedPreferences.Editor editor = sessionManagerEditor(context);
        editor.clear();
        editor.commit();
    }

    //- set user Guide is showed
    public static void setUserGuideShowed(Context context, boolean isShowed) {
        // The guide flag lives in its own "USER_GUIDE_PREF" file, so logoutUser does not reset it.
        SharedPreferences pref = context.getSharedPreferences("USER_GUIDE_PREF", PRIVATE_MODE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("IS_USER_GUIDE_SHOWED", isShowed);
        editor.commit();
    }

    //- return True if user guide is showed before
    public static boolean isUserGuideShowed(Context context) {
        // Returns false if setUserGuideShowed has never been called.
        SharedPreferences pref = context.getSharedPreferences("USER_GUIDE_PREF", PRIVATE_MODE);
        return pref.getBoolean("IS_USER_GUIDE_SHOWED", false);
    }
}

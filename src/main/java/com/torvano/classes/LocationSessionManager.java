/*
 * Persists one chosen location (country, region and states names, each with its id) in the private
 * "GaragePediaLocationPref" preferences file and reads it back. The constructor opens the file and
 * one editor that every write shares. LocationSession writes all six values plus a registered flag
 * and commits synchronously. GetLocationData returns them in a map keyed by the same constants,
 * isLocationTaken reports the flag, and ClearLocation empties the file.
 */
package com.torvano.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class LocationSessionManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "GaragePediaLocationPref";
    private static final String Is_RegisteredLocation = "IsRegisteredLocation";
    private static final String Key_Country = "Country";
    private static final String Key_Region = "Region";
    private static final String Key_States = "States";
    private static final String Key_CountryId = "CountryId";
    private static final String Key_RegionId = "RegionId";
    private static final String Key_StatesId = "StatesId";

    @SuppressLint("CommitPrefEdits")
    public LocationSessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is created here and reused by LocationSession and ClearLocation, and
        // each of those commits its own changes.
        editor = pref.edit();
    }

    public void LocationSession(String country, String countryId, String region
            , String regionId, String states, String statesId) {
        // The flag read by isLocationTaken is set on every save, whatever values are passed.
        editor.putBoolean(Is_RegisteredLocation, true);
        editor.putString(Key_Country, country);
        editor.putString(Key_Region, region);
        editor.putString(Key_States, states);
        editor.putString(Key_CountryId, countryId);
        editor.putString(Key_RegionId, regionId);
        editor.putString(Key_StatesId, statesId);
        editor.commit();

    }

    /**
     * The map keys are the Key_* constants, and any value never saved comes back as null, so after
     * ClearLocation all six entries are null.
     */
    public HashMap<String, String> GetLocationData() {
        HashMap<String, String> location = new HashMap<>();
        location.put(Key_Country, pref.getString(Key_Country, null));
        location.put(Key_Region, pref.getString(Key_Region, null));
        location.put(Key_States, pref.getString(Key_States, null));
        location.put(Key_CountryId, pref.getString(Key_CountryId, null));
        location.put(Key_RegionId, pref.getString(Key_RegionId, null));
        location.put(Key_StatesId, pref.getString(Key_StatesId, null));
        return location;
    }

    public boolean isLocationTaken() {
        return pref.getBoolean(Is_RegisteredLocation, false);
    }

    /**
     * clear() removes every key in this file, including the registered flag, so isLocationTaken
     * returns false afterwards.
     */
    public void ClearLocation() {
        editor.clear();
        // Commit
        editor.commit();
    }
}

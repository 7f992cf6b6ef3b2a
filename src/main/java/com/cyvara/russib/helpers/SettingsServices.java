/*
 * Wraps one private SharedPreferences file, "settings", behind static getters and setters. init
 * must run first, or every call throws NullPointerException on the null field. Downloader stores
 * the geo result and the raw global settings JSON here. isSafeCountry and getAdsArray re-read and
 * parse that JSON on every call, so they reflect new settings at once. Writes use apply, which
 * updates the in-memory values immediately and saves to disk in the background.
 */
package com.cyvara.russib.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cyvara.russib.model.Station;
import com.cyvara.russib.model.TabCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * The app's stored settings: the geo lookup's result, the launch count, the favourites and the
 * global settings (safe countries and ad entries).
 */
public class SettingsServices {
    private static final String TAG = SettingsServices.class.getSimpleName();
    /**
     * Set once by init and then shared by all threads, including Downloader's worker threads.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isGeoConfigSuccess() {
        return preferences.getBoolean("geoConfigSuccess", false);
    }

    public static void setGeoConfigSuccess(boolean success) {
        preferences.edit().putBoolean("geoConfigSuccess", success).apply();
    }

    public static String getCode() {
        // Defaults to an empty string before any country is stored.
        return preferences.getString("code", "");
    }

    public static void setCode(String code) {
        preferences.edit().putString("code", code).apply();
    }

    public static int getLaunchCount() {
        return preferences.getInt("launchCount", 0);
    }

    public static void setLaunchCount(int launchCount) {
        preferences.edit().putInt("launchCount", launchCount).apply();
    }

    public static ArrayList<String> getFavorites() {
        // Copies the stored set into a list. Order is therefore not preserved and duplicates
        // cannot appear, and changing the returned list leaves the stored set untouched.
        return new ArrayList<>(preferences.getStringSet("favorites", new HashSet<>()));
    }

    public static void setFavorites(ArrayList<String> favorites) {
        // Duplicates collapse: a list holding "a" twice is stored as a single entry.
        preferences.edit().putStringSet("favorites", new HashSet<>(favorites)).apply();
    }

    public static void setGlobalSettings(JSONObject settings) {
        preferences.edit().putString("globalSettings", settings.toString()).apply();
    }

    private static JSONObject getGlobalSettings() {
        try {
            // Before any settings are stored, "{}" parses to an empty object, so the callers below
            // find no safeCountries and no ads.
            return new JSONObject(preferences.getString("globalSettings", "{}"));
        } catch (JSONException e) {
            // Corrupt stored text is treated the same as having no settings.
            return new JSONObject();
        }
    }

    public static void printAllSettings() {
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Log.i(TAG, entry.getKey() + " = " + entry.getValue());
        }
    }

    public static boolean isSafeCountry() {
        JSONArray safeCountries = getGlobalSettings().optJSONArray("safeCountries");
        // A missing or non-array safeCountries gives null, so the loop runs zero times and the
        // method returns false. For example, with safeCountries ["RU","BY"], code "RU" matches at
        // i = 0 and returns true, while "DE" returns false.
        for (int i = 0; safeCountries != null && i < safeCountries.length(); i++) {
            // getCode re-reads preferences on each pass, and the comparison is case-sensitive:
            // "ru" does not match "RU".
            if (safeCountries.optString(i).equals(getCode())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFirstInstall(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Equal install and update times mean the package has not been updated since it was
            // installed. If the lookup fails, the app is treated as not freshly installed.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static ArrayList<Station> getAdsArray() {
        ArrayList<Station> ads = new ArrayList<>();
        JSONArray entries = getGlobalSettings().optJSONArray("ads");
        // A missing or non-array ads value yields an empty list.
        for (int i = 0; entries != null && i < entries.length(); i++) {
            // optJSONObject gives null for a non-object element, and the Station constructor then
            // throws NullPointerException.
            ads.add(new Station(entries.optJSONObject(i), TabCategory.ADS));
        }
        return ads;
    }
}

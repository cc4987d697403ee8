/*
 * Lazy singleton over one private SharedPreferences file named by Constant.VA_Pref_Name, holding
 * tokens, login details, a skip flag and keyed extras. Getters fall back to an empty string, false
 * or 0, so a missing key reads the same as a stored empty value. Writes use apply(), which updates
 * the in-memory values at once and saves to disk in the background.
 */
package net.quavitra.vokal.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    private static final String KEY_Access_Token = "Access_Token";
    private static final String KEY_Refresh_Token = "Refresh_Token";
    private static final String KEY_Email = "Email";
    private static final String KEY_Password = "Password";
    private static final String KEY_LoginSource = "LoginSource";
    private static final String KEY_IsSkip = "IsSkip";
    /**
     * Public so callers can pass it to the boolean extra methods. The extra methods share this
     * file with the private keys, so reusing one of those key strings overwrites that entry.
     */
    public static final String KEY_IsLiveContentPlay = "IsLiveContentPlay";

    private SharedPreferences preferences;
    private static PreferenceUtils instance;

    /**
     * Needs a non-null context. getInstance supplies the application context, which stays null
     * until LifeCycleApplication.onCreate.
     */
    private PreferenceUtils(Context context) {
        this.preferences = context.getSharedPreferences(Constant.VA_Pref_Name, Context.MODE_PRIVATE);
    }

    /**
     * The first call builds the instance, and every later call returns that same object.
     */
    public static PreferenceUtils getInstance() {
        if (instance == null) {
            instance = new PreferenceUtils(LifeCycleApplication.getContext());
        }

        return instance;
    }

    /**
     * Returns an empty string when no token is stored; DataService then sends an empty token
     * without the JWT prefix.
     */
    public String getAccessToken() {
        return this.preferences.getString(KEY_Access_Token, "");
    }

    public void setAccessToken(String accessToken) {
        this.preferences.edit().putString(KEY_Access_Token, accessToken).apply();
    }

    public String getRefreshToken() {
        return this.preferences.getString(KEY_Refresh_Token, "");
    }

    public void setRefreshToken(String refreshToken) {
        this.preferences.edit().putString(KEY_Refresh_Token, refreshToken).apply();
    }

    public String getEmail() {
        return this.preferences.getString(KEY_Email, "");
    }

    public void setEmail(String email) {
        this.preferences.edit().putString(KEY_Email, email).apply();
    }

    public String getPassword() {
        return this.preferences.getString(KEY_Password, "");
    }

    public void setPassword(String password) {
        this.preferences.edit().putString(KEY_Password, password).apply();
    }

    public String getLoginSource() {
        return this.preferences.getString(KEY_LoginSource, "");
    }

    public void setLoginSource(String loginSource) {
        this.preferences.edit().putString(KEY_LoginSource, loginSource).apply();
    }

    public boolean getIsSkip() {
        return this.preferences.getBoolean(KEY_IsSkip, false);
    }

    public void setIsSkip(boolean isSkip) {
        this.preferences.edit().putBoolean(KEY_IsSkip, isSkip).apply();
    }

    /**
     * A key that was never written reads as false.
     */
    public boolean getBooleanExtra(String name) {
        return this.preferences.getBoolean(name, false);
    }

    /**
     * Takes the value before the key, unlike setStringExtra and setIntExtra, which take the key
     * first.
     */
    public void setBooleanExtra(boolean value, String key) {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public String getStringExtra(String key) {
        return this.preferences.getString(key, "");
    }

    public void setStringExtra(String key, String value) {
        this.preferences.edit().putString(key, value).apply();
    }

    /**
     * A key that was never written reads as 0, the same as a stored zero.
     */
    public int getIntExtra(String key) {
        return this.preferences.getInt(key, 0);
    }

    public void setIntExtra(String key, int value) {
        this.preferences.edit().putInt(key, value).apply();
    }

    /**
     * Removes every key in the file, including tokens, login details and all extras.
     */
    public void clear() {
        this.preferences.edit().clear().apply();
    }

}

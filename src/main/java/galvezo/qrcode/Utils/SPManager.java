/*
 * Keeps the app's profile, sign-in and settings values in one private SharedPreferences file,
 * through static getters and setters that share a single preferences handle and editor.
 * setupSharedPreferencesManager must run before any other method, because PREFERENCES and EDITOR
 * start out null and every accessor dereferences them. Each setter writes one key through the
 * shared editor and calls apply, and each getter reads that key back with a fixed default.
 */
package galvezo.qrcode.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {

    /**
     * Set only by setupSharedPreferencesManager and shared by every accessor in the process; a
     * later setup call rebinds both fields.
     */
    private static SharedPreferences PREFERENCES;
    /**
     * One editor serves every setter, so each put is followed by its own apply. apply updates the
     * in-memory preferences at once and writes to disk in the background, so a get right after a
     * set sees the new value.
     */
    private static SharedPreferences.Editor EDITOR;

    /**
     * Name of the preferences file; values saved under one name are not visible under another.
     */
    private static final String APP_SP= "sosSP";

    private static final String FIRSTNAME_KEY= "first_name_key";

    private static final String LASTNAME_KEY= "last_name_key";

    private static final String EMAIL_KEY= "email_key";

    private static final String MOBILE_KEY= "mobile_key";

    private static final String PHONE_KEY= "phone_key";

    private static final String ADDRESS_KEY= "address_key";

    private static final String ZIPCODE_KEY= "zipcode_key";

    private static final String CITY_KEY= "city_key";

    private static final String STATE_KEY= "state_key";

    private static final String COUNTRY_KEY= "country_key";

    /**
     * The string, not the constant's name, is what is stored, so it must stay exactly as written
     * for saved company values to be read back.
     */
    private static final String COMPANY_KEY= "compnay_key";

    private static final String JOB_KEY= "job_key";

    private static final String URL_KEY= "url_key";

    private static final String SIGNEMAIL_KEY= "signEmail_key";

    private static final String PASSWORD_KEY= "password_key";

    private static final String SIGNEDIN_KEY= "signIn_key";

    private static final String SIMPLEATTEND_KEY= "simple_key";

    private static final String LASTIN_KEY= "lastIn_key";

    private static final String CHECKEDURL_KEY= "checkedUrl_key";

    /**
     * Opens the file in MODE_PRIVATE, so only this app can read it, and takes an editor from it;
     * call this before any getter or setter.
     */
    public static void setupSharedPreferencesManager(Context context) {
        PREFERENCES= context.getSharedPreferences(APP_SP, Context.MODE_PRIVATE);
        EDITOR= PREFERENCES.edit();
    }

    public static String getFirstName() {
        // Returns "" when the key was never written, so an unset value and a saved empty string
        // look the same to callers.
        return PREFERENCES.getString(FIRSTNAME_KEY,"");
    }

    public static void setFirstName(String value) {
        // Android treats putString with null as removing the key, so setFirstName(null) followed
        // by getFirstName() returns "".
        EDITOR.putString(FIRSTNAME_KEY, value);
        EDITOR.apply();
    }

    public static String getLastName() {
        return PREFERENCES.getString(LASTNAME_KEY,"");
    }

    public static void setLastName(String value) {
        EDITOR.putString(LASTNAME_KEY, value);
        EDITOR.apply();
    }

    public static String getEmail() {
        return PREFERENCES.getString(EMAIL_KEY,"");
    }

    public static void setEmail(String value) {
        EDITOR.putString(EMAIL_KEY, value);
        EDITOR.apply();
    }

    public static String getMobile() {
        return PREFERENCES.getString(MOBILE_KEY,"");
    }

    public static void setMobile(String value) {
        EDITOR.putString(MOBILE_KEY, value);
        EDITOR.apply();
    }

    public static String getPhone() {
        return PREFERENCES.getString(PHONE_KEY,"");
    }

    public static void setPhone(String value) {
        EDITOR.putString(PHONE_KEY, value);
        EDITOR.apply();
    }

    public static String getAddress() {
        return PREFERENCES.getString(ADDRESS_KEY,"");
    }

    public static void setAddress(String value) {
        EDITOR.putString(ADDRESS_KEY, value);
        EDITOR.apply();
    }

    public static String getZipcode() {
        return PREFERENCES.getString(ZIPCODE_KEY,"");
    }

    public static void setZipcode(String value) {
        EDITOR.putString(ZIPCODE_KEY, value);
        EDITOR.apply();
    }

    public static String getCity() {
        return PREFERENCES.getString(CITY_KEY,"");
    }

    public static void setCity(String value) {
        EDITOR.putString(CITY_KEY, value);
        EDITOR.apply();
    }

    public static String getState() {
        return PREFERENCES.getString(STATE_KEY,"");
    }

    public static void setState(String value) {
        EDITOR.putString(STATE_KEY, value);
        EDITOR.apply();
    }

    public static String getCountry() {
        return PREFERENCES.getString(COUNTRY_KEY,"");
    }

    public static void setCountry(String value) {
        EDITOR.putString(COUNTRY_KEY, value);
        EDITOR.apply();
    }

    public static String getCompany() {
        return PREFERENCES.getString(COMPANY_KEY,"");
    }

    public static void setCompany(String value) {
        EDITOR.putString(COMPANY_KEY, value);
        EDITOR.apply();
    }

    public static String getJob() {
        return PREFERENCES.getString(JOB_KEY,"");
    }

    public static void setJob(String value) {
        EDITOR.putString(JOB_KEY, value);
        EDITOR.apply();
    }

    public static String getURL() {
        return PREFERENCES.getString(URL_KEY,"");
    }

    public static void setURL(String value) {
        EDITOR.putString(URL_KEY, value);
        EDITOR.apply();
    }

    public static String getSignEmail() {
        return PREFERENCES.getString(SIGNEMAIL_KEY,"");
    }

    public static void setSignEmail(String value) {
        EDITOR.putString(SIGNEMAIL_KEY, value);
        EDITOR.apply();
    }

    /**
     * Read from the same file as the other strings, exactly as it was given to setPassword.
     */
    public static String getPassword() {
        return PREFERENCES.getString(PASSWORD_KEY,"");
    }

    public static void setPassword(String value) {
        EDITOR.putString(PASSWORD_KEY, value);
        EDITOR.apply();
    }

    public static String getLastIn() {
        return PREFERENCES.getString(LASTIN_KEY,"");
    }

    public static void setLastIn(String value) {
        EDITOR.putString(LASTIN_KEY, value);
        EDITOR.apply();
    }

    public static String getCheckedUrl() {
        return PREFERENCES.getString(CHECKEDURL_KEY,"");
    }

    public static void setCheckedUrl(String value) {
        EDITOR.putString(CHECKEDURL_KEY, value);
        EDITOR.apply();
    }

    public static boolean isSignedIn() {
        // Defaults to false, so a fresh install, or one where the file was cleared, reads as not
        // signed in.
        return PREFERENCES.getBoolean(SIGNEDIN_KEY,false);
    }

    /**
     * Stored as a boolean, so it must be read with getBoolean; reading this key with getString
     * would throw ClassCastException.
     */
    public static void setSignedIn(boolean value) {
        EDITOR.putBoolean(SIGNEDIN_KEY, value);
        EDITOR.apply();
    }

    public static boolean isSimpleAttend() {
        // Also defaults to false when the flag has never been set.
        return PREFERENCES.getBoolean(SIMPLEATTEND_KEY,false);
    }

    public static void setSimpleAttend(boolean value) {
        EDITOR.putBoolean(SIMPLEATTEND_KEY, value);
        EDITOR.apply();
    }

}

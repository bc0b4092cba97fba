/*
 * Keeps the signed-in user's session in the "netpro" shared preferences through one shared
 * instance, and checks connectivity. getInstance must run before the static helpers, because it
 * records the application context they read. Each call also checks the network and, when offline
 * outside the splash screen, shows a dialog that points to system settings. Each setter writes one
 * key and commits at once; getters return an empty string, or false, for an unset key, and clear
 * blanks the login-related keys.
 */
package com.galletia.netpro.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galletia.netpro.common.activities.SplashScreen;

import java.lang.ref.WeakReference;

public class SessionManager {

    private int prefsMode = 0;
    private String prefsName = "netpro";

    /**
     * Created on the first getInstance call and reused after that, so its preferences always come
     * from that first context.
     */
    private static SessionManager instance;

    private SharedPreferences prefs;
    /**
     * One editor is shared by every setter, and each setter commits right after its puts, so edits
     * never pile up between calls.
     */
    private SharedPreferences.Editor editor;
    /**
     * Holds the application context from the latest getInstance call. isNetworkConnected and
     * getAppVersionCode dereference it, so they throw NullPointerException if getInstance has not
     * run yet.
     */
    private static Context appContext;
    /**
     * Weakly holds the caller's context so the session does not keep a closed Activity alive; it
     * is used only to host the settings dialog.
     */
    private static WeakReference<Context> dialogContext;


    /**
     * The lint warning is suppressed because the editor is opened here but only committed later by
     * the setters.
     */
    @SuppressLint("CommitPrefEdits")
    private SessionManager(Context context) {
        Log.i("SessionManager Init", "calling for SessionManager init");
        prefs = context.getSharedPreferences(prefsName, prefsMode);
        editor = prefs.edit();
    }

    @SuppressLint("CommitPrefEdits")
    public  static SessionManager getInstance(Context context) {
        // Both contexts are replaced on every call, even when the instance already exists, so the
        // dialog attaches to the caller's current screen.
        appContext=context.getApplicationContext();
        dialogContext = new WeakReference<Context>(context);
        if (instance == null) {
            instance = new SessionManager(context);
        }
        // The check runs on every call, so each screen that fetches the session while offline
        // raises its own dialog; the splash screen is exempt.
        if(!isNetworkConnected() && !(context instanceof SplashScreen)){
            showSettingsAlert();
        }
        return instance;
    }

    public static void showSettingsAlert(){

        // Prefers the caller's context and falls back to the application context when it has been
        // collected or is a finishing Activity.
        Context ctx = dialogContext != null ? dialogContext.get() : null;
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            ctx = null;
        }
        final Context dialogCtx = ctx != null ? ctx : appContext;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(dialogCtx);
        // Setting Dialog Title
        alertDialog.setTitle("Data Settings");
        // Setting Dialog Message
        alertDialog.setMessage("Data access is not enabled. Please visit to settings menu and Enable the data?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                dialogCtx.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Cancel ends the whole process, not just the dialog.
                System.exit(0);
            }
        });
        Log.i("showSettingsAlert","calling for showSettingsAlert before try catch");
        // Showing a dialog from a non-Activity context can throw. The exception is only printed,
        // so getInstance still returns the instance.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }




    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports connected. For example, a
     * device with no mobile radio (null info) and connected Wi-Fi gives true; other network types
     * are not checked.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile radio (or without wifi) report no NetworkInfo for that type
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isNetworkConnected = (mobileInfo != null && mobileInfo.isConnected())
                || (wifiInfo != null && wifiInfo.isConnected());

        return isNetworkConnected;
    }

    /**
     * Reads this app's versionCode, and a failed lookup of its own package is rethrown as an
     * unchecked exception.
     */
    private static int getAppVersionCode() {
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns "" when no token is stored; unlike getValidAccessToken, it ignores the saved version
     * code.
     */
    public String getAccessToken() {
        return prefs.getString("access_token", "");
    }

    /**
     * Stores the current version code next to the token so getValidAccessToken can detect a token
     * saved by an older build.
     */
    public void saveAccessToken(String accessToken) {
        final int appVersionCode = getAppVersionCode();
        Log.i("SessionManager", "Saving regId");
        editor.putString("access_token", accessToken);
        editor.putInt("app_version", appVersionCode);
        editor.commit();
    }
    /**
     * These aliases use the same access_token key, so an FCM token and an access token overwrite
     * each other.
     */
    public String getFcmToken() { return getAccessToken(); }
    public void setFcmToken(String token) { saveAccessToken(token); }
    /**
     * The flag is committed at once; isFingerprintEnabled reads it back and defaults to false.
     */
    public void setFingerprintEnabled(boolean accessToken) {
        editor.putBoolean("fingerprint_enabled", accessToken);
        editor.commit();
    }

    /**
     * Returns the stored token only if it was saved under the running app version.
     */
    public String getValidAccessToken() {
        final String validAccessToken = prefs.getString("access_token", "");
        // When the token is empty, this stores the placeholder with the current version and
        // returns it, so a later call also returns the placeholder through the version check.
        if ("".equals(validAccessToken)) {
            saveAccessToken("BLANK_REG_ID");
            return  "BLANK_REG_ID";
        }

        // A token with no stored version gets Integer.MIN_VALUE, which differs from any real
        // version code, so it yields null.
        final int registeredVersionCode = prefs.getInt("app_version",
                Integer.MIN_VALUE);
        final int currentVersionCode = getAppVersionCode();
        // For example, a token saved under version 5 on an app now at 6 returns null, and the
        // stored token is left as it is.
        if (registeredVersionCode != currentVersionCode) {
            Log.i("Session Manager", "App version changed.");
            return null;
        }
        return validAccessToken;
    }

    public void setPassCode(String passCode) {
        editor.putString("passCode", passCode);
        editor.commit();
    }

    public String getPassCode() {
        return prefs.getString("passCode", "");
    }

    public void setUserType(String userType) {
        Log.i("setUserType", userType);
        editor.putString("user_type", userType);
        editor.commit();
    }

    public String getUserType() {
        Log.i("setUserType", "Going to accessAccess SESSION_VAR_TYPE");
        return prefs.getString("user_type", "");
    }

    public void setUserId(String userId) {
        Log.i("setUserId", userId);
        editor.putString("user_id", userId);
        editor.commit();
    }

    public String getUserId() {
        Log.i("getUserId","SESSION_VAR : user_id");
        return prefs.getString("user_id", "");
    }
    public void setSchoolId(String schoolID) {
        editor.putString("school_id", schoolID);
        editor.commit();
    }

    public String getSchoolId() {
        return prefs.getString("school_id", "");
    }
    public void setUserName(String name) {
        editor.putString("user_name", name);
        editor.commit();
    }

    public String getUserName() {
        return prefs.getString("user_name", "");
    }
    /**
     * An alias that reads the same user_name key as getUserName.
     */
    public String getDisplayName() { return getUserName(); }

    public void setUserImage(String config) {
        editor.putString("user_image", config);
        editor.commit();
    }
    public String getUserImage() {
        return prefs.getString("user_image", "");
    }


    public void setUploadsUrl(String config) {
        editor.putString("uploads_url", config);
        editor.commit();
    }

    public String getRunningYear() {
        return prefs.getString("running_year", "");
    }
    public void setAssetsUrl(String config) {
        editor.putString("assets_url", config);
        editor.commit();
    }
    public String getLongitude() {

        return prefs.getString("longitude", "");
    }
    public void setRunningYear(String year) {
        editor.putString("running_year", year);
        editor.commit();
    }
    public void setLatitude(String config) {
        editor.putString("latitude", config);
        editor.commit();
    }
    public boolean isFingerprintEnabled() {
        return prefs.getBoolean("fingerprint_enabled", false);
    }

    public String getLoginType() {

        return prefs.getString("login_type", "");
    }

    public void setLongitude(String config) {
        editor.putString("longitude", config);
        editor.commit();
    }

    public String getUserToken() {
        return prefs.getString("user_token", "");
    }

    public void setLoginType(String config) {
        editor.putString("login_type", config);
        editor.commit();
    }
    public String getStudentImageUrl() {
        return prefs.getString("student_image_url", "");
    }

    public void setUserToken(String config) {
        editor.putString("user_token", config);
        editor.commit();
    }
    public String getSupervisorFlag() {
        return prefs.getString("is_supervisor", "");
    }
    public void setStudentImageUrl(String config) {
        editor.putString("student_image_url", config);
        editor.commit();
    }
    public String getClassId() {
        return prefs.getString("class_id", "");
    }
    public void setSupervisorFlag(String config) {
        editor.putString("is_supervisor", config);
        editor.commit();
    }
    public String getSectionId() {
        return prefs.getString("section_id", "");
    }

    public void setClassId(String config) {
        editor.putString("class_id", config);
        editor.commit();
    }
    public void setSectionId(String config) {
        editor.putString("section_id", config);
        editor.commit();
    }

    /**
     * Blanks the login keys with empty strings instead of removing them, so getters return ""
     * either way. uploads_url, assets_url, user_token, student_image_url, is_supervisor, class_id,
     * section_id and app_version are left untouched.
     */
    public void clear(){
        editor.putString("access_token", "");
        editor.putString("user_id", "");
        editor.putString("user_type", "");
        editor.putString("school_id", "");
        editor.putString("user_name", "");
        editor.putString("user_image", "");
        editor.putString("running_year", "");
        editor.putString("latitude", "");
        editor.putString("longitude", "");
        editor.putString("login_type", "");
        editor.putString("passCode", "");
        editor.putBoolean("fingerprint_enabled",false);
        editor.commit();
    }

}

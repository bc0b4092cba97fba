/*
 * When Firebase issues a new registration token, this service fetches it and stores it in the
 * "netpro" preferences file, the same file SessionManager reads. It writes the token synchronously
 * inside the refresh callback.
 */
package com.galletia.netpro.common.services;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
     */
    private int prefsMode = 0;
    private String prefsName = "netpro";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    public void onTokenRefresh() {
        Log.i("onTokenRefresh", "onTokenRefresh callig");
        // Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i("onTokenRefresh", "Token from FCM received");
        prefs = this.getApplicationContext().getSharedPreferences(prefsName, prefsMode);
        editor = prefs.edit();
        editor.putString("access_tocken",refreshedToken);
        // commit blocks until the value is written to disk, unlike apply.
        editor.commit();

    }
}

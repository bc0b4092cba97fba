/*
 * Startup screen that prepares the security provider and the FCM token, then routes the user
 * onward. onCreate updates the provider, tries once to store an FCM token, logs any launch extras
 * and starts the delayed thread. After about three seconds that thread retries the token if it is
 * still empty and calls routeToNextScreen. Routing goes to LoginActivity when no user is stored,
 * to SetPassCodeActivity when no passcode is set, and otherwise to the fingerprint or PIN login;
 * every branch finishes the splash.
 */
package com.galletia.netpro.common.activities;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.f;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;

public class SplashScreen extends BaseActivity {

    RubikLight versionTextView;
    private Bundle intentExtras;
    private FingerprintManager fingerprintManager;
    private SessionManager sessionManager;
    private String logTag = "SplashScreen";
    String token = "";
    String userTypeCache = "";


    // Waits on the splash, makes sure an FCM token is stored, then routes on.
    private void delayAndRefreshToken() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The 3000 ms sleep is what keeps the splash on screen.
                    sleep(3000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Because this code sits in finally, routing still happens even if the sleep
                    // is interrupted.
                    Log.i("STATE", "Before Thread");
                    if (AppHelper.isEmptyOrNull(sessionManager.getFcmToken())) {
                        FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
                        String token = FirebaseInstanceId.getInstance().getToken();
                        sessionManager.setFcmToken(token);
                    }
                    // If the first attempt above left the token empty, the else branch subscribes
                    // and fetches it once more before routing.
                    String savedToken = sessionManager.getFcmToken();
                    if (!AppHelper.isEmptyOrNull(savedToken)) {
                        Log.i("The OLD Token", savedToken);
                    } else {
                        FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
                        String newToken = FirebaseInstanceId.getInstance().getToken();
                        sessionManager.setFcmToken(newToken);
                    }
                    routeToNextScreen();
                }
            }
        };
        thread.start();
    }

    private void routeToNextScreen() {
        Log.d(logTag,"getUserId "+sessionManager.getUserId());
        Log.d(logTag,"getUserType "+sessionManager.getUserType());
        // A user counts as logged in only when both the user id and the user type are non-empty;
        // otherwise the full login screen opens.
        if (!AppHelper.isEmptyOrNull(sessionManager.getUserId()) && !AppHelper.isEmptyOrNull(sessionManager.getUserType())) {
            // A logged-in user with no passcode must create one first, and the splash is finished
            // so Back cannot return to it.
            if (AppHelper.isEmptyOrNull(sessionManager.getPassCode())) {
                startActivity(new Intent(this, SetPassCodeActivity.class));
                finish();
                return;
            }else{
                // Below Android M, or without fingerprint hardware, the code falls through to the
                // PIN login.
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                    fingerprintManager = (FingerprintManager)getSystemService(FINGERPRINT_SERVICE);
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected()){
                        Log.d(logTag,"getLoginType "+sessionManager.getLoginType());
                        // Both conditions are needed: the stored method must be
                        // "pin_with_fingerprint" and fingerprint must be enabled in the session,
                        // or else the PIN screen opens.
                        if (sessionManager.getLoginType().equals("pin_with_fingerprint") && sessionManager.isFingerprintEnabled()){
                            goToFingerprintLogin();
                            return;
                        }
                    }
                }
                goToPinLogin();
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    private void goToFingerprintLogin() {
        startActivity(new Intent(this, LoginWithFingerprintActivity.class));
        finish();
    }

    private void goToPinLogin() {
        startActivity(new Intent(this, LoginWithPinActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        versionTextView = (RubikLight)findViewById(R.id.tv_version_name);
        try {
            // A repairable failure passes its status code on, while unavailable Play Services is
            // only logged, so startup continues in either case.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException ee) {
            f.a(ee.getConnectionStatusCode(), this, 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
        sessionManager = SessionManager.getInstance(this);
        // This first token attempt happens on the main thread, and the delayed thread repeats the
        // check.
        if (AppHelper.isEmptyOrNull(sessionManager.getFcmToken())) {
            FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
            String token = FirebaseInstanceId.getInstance().getToken();
            System.out.print("get_Token_From_FCM " + token);
            sessionManager.setFcmToken(token);
        }
        if (getIntent() != null) {
            intentExtras = getIntent().getExtras();
            Log.d(logTag, "bundle " + intentExtras);
            if (intentExtras != null) {
                // Logs every launch extra; an extra stored as null is logged as null.
                for (String key : intentExtras.keySet()) {
                    Object value = intentExtras.get(key);
                    Log.d("DATA_SENT", String.format("%s %s (%s)", key,
                            value, value == null ? null : value.getClass().getName()));
                }
            }
        }
        // Started last, so the session and token work above is finished before the delayed routing
        // begins.
        delayAndRefreshToken();
    }
}

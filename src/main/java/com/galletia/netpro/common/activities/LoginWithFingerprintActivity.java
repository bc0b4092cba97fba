/*
 * Lets a signed-in user resume with a fingerprint. onCreate runs initFingerprint, which checks the
 * sensor, the permission, enrolled fingerprints and a secure lock screen, then creates an AES key
 * in the Android keystore and initialises a cipher with it. That cipher is wrapped in a
 * CryptoObject and passed to a FingerprintCallback, which starts listening. verifyToken, reached
 * through reload, posts the stored session token and either opens the dashboard for the stored
 * user type or clears the session. createKey must run before initCipher, because initCipher reads
 * the keyStore field that createKey sets.
 */
package com.galletia.netpro.common.activities;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galletia.netpro.R;
import com.galletia.netpro.admin.activities.AdminDashboard;
import com.galletia.netpro.busdriver.activities.BusDriverMainActivity;
import com.galletia.netpro.common.interfaces.Reloadable;
import com.galletia.netpro.common.util.FingerprintCallback;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.employee.activities.EmployeeDashboardActivity;
import com.galletia.netpro.parent.activities.ParentDashboardActivity;
import com.galletia.netpro.schooladmin.activities.SchoolAdminDashboardActivity;
import com.galletia.netpro.securityguard.activities.SecurityGuardDashboard;
import com.galletia.netpro.student.activities.StudentDashboard;
import com.galletia.netpro.teacher.activities.TeacherDashBoard;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithFingerprintActivity extends AppCompatActivity implements View.OnClickListener, Reloadable {
    private KeyguardManager keyguardManager;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Set by createKey and read again by initCipher, so initCipher depends on createKey having run
     * first.
     */
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    /**
     * Initialised in ENCRYPT_MODE with the keystore key, then wrapped in cryptoObject for the
     * fingerprint listener.
     */
    private Cipher cipher;
    /**
     * A new dialog is built on each verifyToken call, and both network callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    private SessionManager userSession;
    private String logTag = "LoginWithFingerprintActivity";
    private FingerprintManager fingerprintManager;
    private FingerprintCallback fingerprintCallback;
    RubikLight usePinLink;
    RubikLight loginUsingLabel;
    RubikLight placeFingerLabel;
    RubikLight orLabel;

    /**
     * Finishing after the start keeps this login screen off the back stack, so Back from the
     * dashboard does not return here.
     */
    private void navigateTo(Class activityClass) {
        startActivity(new Intent(this, activityClass));
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showPinLoginLabel() {
        usePinLink.setText("Use Passcode for Login");
    }

    /**
     * Runs only on API 23 and above; on older devices nothing is started and no token check
     * happens. The hardware, permission and enrolment checks only show a toast and do not stop the
     * flow. Only the lock-screen check decides whether a key is created and listening starts. If
     * initCipher returns false, because the key was invalidated, no listener starts and no message
     * is shown.
     */
    private void initFingerprint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

            if (!fingerprintManager.isHardwareDetected()) {
                showToast("Your device doesn't support fingerprint authentication");
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                showToast("Please enable the fingerprint permission");
            }
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                showToast("No fingerprint configured. Please register at least one fingerprint in your device's Settings");
            }
            if (!keyguardManager.isKeyguardSecure()) {
                showToast("Please enable lockscreen security in your device's Settings");
            } else {
                try {
                    // Each call generates a key under the same alias before the cipher is
                    // initialised with it.
                    createKey();
                } catch (LoginWithFingerprintActivity.CryptoSetupException e) {
                    e.printStackTrace();
                    showToast("Fingerprint authentication is unavailable on this device");
                    // Returning here skips cipher setup entirely, so no authentication starts
                    // after a keystore setup failure.
                    return;
                }
                // A false result means the key was permanently invalidated; no CryptoObject is
                // built in that case.
                if (initCipher()) {
                    cryptoObject = new FingerprintManager.CryptoObject(cipher);
                    // The activity passes itself in, giving the callback a reference back to this
                    // screen.
                    fingerprintCallback = new FingerprintCallback(this);
                    fingerprintCallback.startAuthentication(fingerprintManager, cryptoObject);
                }
            }
        }
    }

    // Creates the AES key in the Android keystore that is used for fingerprint authentication.
    private void createKey() throws LoginWithFingerprintActivity.CryptoSetupException {
        // Obtain a reference to a Keystore using the standard Android keystore
        // container identifier ("AndroidKeystore");
        try {
            // The AndroidKeyStore provider must be loaded with a null parameter before keys can be
            // generated or read.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            //Obtain the key generator
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            //Initialize an empty KeyStore
            keyStore.load(null);
            //Initialize the KeyGenerator
            keyGenerator.init(new
                    //Specify the operation(s) this key can be used for
                    KeyGenParameterSpec.Builder("netpro", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    //Configure this key so that the user has to confirm their identity before it can be used
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            //Generate the key
            keyGenerator.generateKey();
        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException
                | IOException exc) {
            // Six unrelated checked exceptions are wrapped into one type, so initFingerprint needs
            // only one catch.
            exc.printStackTrace();
            throw new LoginWithFingerprintActivity.CryptoSetupException(exc);
        }
    }

    /**
     * The non-cancellable dialog blocks the screen until one of the callbacks dismisses it. OkHttp
     * runs both callbacks on a background thread, so each one moves its UI work onto the main
     * thread through runOnUiThread.
     */
    private void verifyToken() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait... Logging in...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        FormBody mBody = new FormBody.Builder()
                .add("user_token", userSession.getUserToken())
                .build();

        Request request = new Request.Builder()
                .url("https://school-portal.example/index.php/?api/webview_verify_token")
                .post(mBody)
                .build();

        // A fresh client is built on every call. The request is enqueued, so this method returns
        // before any response arrives.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                exception.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Network-level failures, such as no connection, show only the exception
                        // text and leave the user on this screen.
                        showToast(exception.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string on the background thread, before switching threads.
                // It can be read only once. OkHttp also delivers non-2xx HTTP responses here.
                final String responseBody = response.body().string();
                Log.d(logTag, "response " + responseBody);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(responseBody);
                            // getString throws JSONException when "status" is missing or the body
                            // is not JSON; the catch below turns that into a toast.
                            String status = object.getString("status");
                            // Example: the response {"status":"1"} with the stored user type
                            // "parent" opens ParentDashboardActivity and finishes this screen. A
                            // user type not in this chain only dismisses the dialog and leaves the
                            // user here.
                            if (TextUtils.equals(status, "1")) {
                                if (TextUtils.equals(userSession.getUserType(), "teacher")) {
                                    navigateTo(TeacherDashBoard.class);
                                } else if (TextUtils.equals(userSession.getUserType(), "school_admin")) {
                                    navigateTo(SchoolAdminDashboardActivity.class);
                                } else if (TextUtils.equals(userSession.getUserType(), "bus_driver")) {
                                    navigateTo(BusDriverMainActivity.class);
                                } else if (TextUtils.equals(userSession.getUserType(), "parent")) {
                                    navigateTo(ParentDashboardActivity.class);
                                } else if (TextUtils.equals(userSession.getUserType(), "student")) {
                                    navigateTo(StudentDashboard.class);
                                } else if (TextUtils.equals(userSession.getUserType(), "admin")) {
                                    navigateTo(AdminDashboard.class);
                                } else if (TextUtils.equals(userSession.getUserType(), "security_guard")) {
                                    navigateTo(SecurityGuardDashboard.class);
                                } else if (TextUtils.equals(userSession.getUserType(), "employee")) {
                                    navigateTo(EmployeeDashboardActivity.class);
                                }
                            } else if (TextUtils.equals(status, "0")) {
                                Toast.makeText(LoginWithFingerprintActivity.this, object.optString("message"), Toast.LENGTH_LONG).show();
                                // fail_type "1" and "2" both clear the session. Any other value,
                                // or none, keeps the user here after the message toast. A status
                                // other than "1" or "0" does nothing beyond dismissing the dialog.
                                if (object.has("fail_type")) {
                                    String failType = object.getString("fail_type");
                                    if (failType.equals("1")) {
                                        logout();
                                    } else if (failType.equals("2")) {
                                        logout();
                                    } else {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            showToast(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * The session is cleared before LoginActivity starts, and finishing removes this screen so
     * Back cannot return to it.
     */
    private void logout() {
        userSession.clear();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    /**
     * Initialize the {@link Cipher} instance with the created key in the {@link #createKey()}
     * method.
     *
     * @return {@code true} if initialization is successful, {@code false} if the lock screen has
     * been disabled or reset after the key was generated, or if a fingerprint got enrolled after
     * the key was generated.
     */
    public boolean initCipher() {
        // The transformation resolves to AES/CBC/PKCS7Padding. It must match the block mode and
        // padding set in createKey, or cipher.init fails with InvalidKeyException.
        try {
            //Obtain a cipher instance and configure it with the properties required
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Only a missing algorithm or padding reaches here; it becomes an unchecked exception
            // that stops the activity.
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            keyStore.load(null);
            // Keys in the Android keystore have no password, so null is passed. The alias must
            // equal the one used in createKey.
            SecretKey key = (SecretKey) keyStore.getKey("netpro", null);
            // Because the key requires user authentication, this initialised cipher becomes usable
            // only through the fingerprint CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            //Return true if the cipher has been initialized successfully
            return true;

        } catch (KeyPermanentlyInvalidatedException e) {
            //Return false if cipher initialization failed
            return false;

        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            // Keystore or key errors other than permanent invalidation are rethrown unchecked
            // instead of returning false.
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    @Override
    public void reload() {
        // Re-runs the server token check; this is the only path in this class into verifyToken.
        verifyToken();
    }

    @Override
    public void onClick(View view) {
        // Only the passcode link is handled; this activity is finished as it hands over to
        // LoginWithPinActivity.
        if (view == usePinLink) {
            startActivity(new Intent(this, LoginWithPinActivity.class));
            finish();
        }
    }

    /**
     * A wrapper exception for errors dealing with cryptography setup tasks.
     */
    private class CryptoSetupException extends Exception {
        public CryptoSetupException(Exception e) {
            super(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_fingerprint);
        // On API 21 and above, the translucent flag is cleared and system bar backgrounds are
        // enabled, since setStatusBarColor has no effect without both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
        // userSession must be set here, before initFingerprint, because any later verifyToken call
        // reads the token and user type from it.
        userSession = SessionManager.getInstance(this);
        usePinLink = (RubikLight) findViewById(R.id.txt_login_with_pin);
        loginUsingLabel = (RubikLight) findViewById(R.id.login_using);
        placeFingerLabel = (RubikLight) findViewById(R.id.place_finger);
        orLabel = (RubikLight) findViewById(R.id.or);
        initFingerprint();
        // Runs after findViewById, since it writes to usePinLink.
        showPinLoginLabel();
        usePinLink.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops listening for a fingerprint, so the sensor and this screen are released.
        if (fingerprintCallback != null) {
            fingerprintCallback.stopAuthentication();
        }
    }

}

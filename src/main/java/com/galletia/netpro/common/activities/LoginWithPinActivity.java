/*
 * Passcode unlock screen. onCreate loads the stored passcode and login type from SessionManager,
 * copies the isFingerprintEnabled value into fingerprintSkipped, and listens to its own pin field.
 * When the field reaches four characters, the input is compared with the stored passcode. A match
 * either verifies the session token with the server or, on fingerprint-capable devices in
 * "pin_with_fingerprint" mode, first offers to enable fingerprint login. Token verification posts
 * the session token and either opens the dashboard for the user type or clears the session for
 * fail types "1" to "3". The field is emptied after every attempt.
 */
package com.galletia.netpro.common.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galletia.netpro.R;
import com.galletia.netpro.admin.activities.AdminDashboard;
import com.galletia.netpro.busdriver.activities.BusDriverMainActivity;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.employee.activities.EmployeeDashboardActivity;
import com.galletia.netpro.parent.activities.ParentDashboardActivity;
import com.galletia.netpro.schooladmin.activities.SchoolAdminDashboardActivity;
import com.galletia.netpro.securityguard.activities.SecurityGuardDashboard;
import com.galletia.netpro.student.activities.StudentDashboard;
import com.galletia.netpro.teacher.activities.TeacherDashBoard;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithPinActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    RubikLight forgotLink;
    EditText pinView;
    Button loginButton;
    SessionManager userSession;
    private ProgressDialog progressDialog;
    /**
     * Empty until onCreate replaces it with the stored passcode.
     */
    String savedPin = "";
    String loginMode = "only_pin";
    /**
     * Loaded from isFingerprintEnabled in onCreate; when true, a matching passcode goes straight
     * to login with no prompt.
     */
    boolean fingerprintSkipped = false;
    private String logTag = "LoginWithPinActivity";
    private FingerprintManager fingerprintManager;

    /**
     * Example: on API 23 and above, the prompt appears only when all three hold: hardware is
     * detected, loginMode is "pin_with_fingerprint" and fingerprintSkipped is false. If any one
     * differs, if the service is null, or on older API levels, login runs directly. The comparison
     * is exact, so a four-character entry differing by any character shows "Wrong Passcode".
     */
    private void onPinEntered(CharSequence charSequence) {
        if (charSequence.toString().equals(savedPin)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Stored in a field so the enable dialog's positive button can check enrolled
                // fingerprints later.
                fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager != null) {
                    if (!fingerprintManager.isHardwareDetected()
                            || !TextUtils.equals(loginMode, "pin_with_fingerprint") || fingerprintSkipped) {
                        login();
                    } else {
                        showEnableFingerprintDialog();
                    }
                } else {
                    login();
                }
            } else {
                login();
            }
        } else {
            showToast("Wrong Passcode");
        }
        // Clearing the field calls onTextChanged again with length 0. That resets the letter
        // spacing and, being under 4, does not re-enter this method.
        pinView.setText("");
    }

    private void navigateTo(Class activityClass) {
        startActivity(new Intent(this, activityClass));
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void setupForgotLink() {
        SpannableString content = new SpannableString("Forgot Passcode");
        // The underline spans the whole text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        forgotLink.setText(content);
    }

    /**
     * Runs only from onPinEntered's API 23 branch, which is why it may target API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showEnableFingerprintDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enable Fingerprint");
        builder.setMessage("Use your existing fingerprints set on your device for quick login!");
        builder.setNegativeButton("No Thanks", null);
        // The null listeners are replaced in onShow. getButton returns the buttons only once the
        // dialog is shown, and a direct listener keeps the dismissal under this code's control.
        builder.setPositiveButton("Enable", null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Set what would happen when negative button is clicked
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // login is asynchronous, so the two session writes below finish before the
                        // server response is handled.
                        dialog.dismiss();
                        login();
                        userSession.setFingerprintEnabled(false);
                        userSession.setLoginType("only_pin");
                    }
                });

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // On this path fingerprintManager was set in onPinEntered, so enrolled
                        // fingerprints decide between switching screens and showing the settings
                        // prompt. With none enrolled, no login runs and the user stays on the
                        // emptied passcode field.
                        if (fingerprintManager != null) {
                            if (fingerprintManager.hasEnrolledFingerprints()) {
                                switchToFingerprintLogin();
                            } else {
                                // This happens when no fingerprints are registered.
                                showFingerprintNotRegisteredDialog();
                            }
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private void showFingerprintNotRegisteredDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Fingerprint Login");
        builder.setMessage("Fingerprint is not regitered on your device! Enable fingerprint from settings");
        // "Settings" opens the general system settings screen. "Cancel" does nothing, and the
        // builder's default behaviour dismisses the dialog.
        builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                openSystemSettings();
            }
        });
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    private void openSystemSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(settingsIntent);
    }

    /**
     * Saves fingerprint mode before handing over to LoginWithFingerprintActivity. Finishing
     * removes the passcode screen from the back stack.
     */
    private void switchToFingerprintLogin() {
        userSession.setFingerprintEnabled(true);
        userSession.setLoginType("pin_with_fingerprint");
        startActivity(new Intent(this, LoginWithFingerprintActivity.class));
        finish();
    }

    private void login() {
        verifyToken();
    }

    /**
     * Mirrors the fingerprint screen's check. The non-cancellable dialog stays up until a callback
     * dismisses it, and all UI work moves to the main thread because OkHttp calls back on a
     * background thread.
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

        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                exception.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Connection failures show only the exception text; the session is left
                        // intact.
                        showToast(exception.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read once on the background thread. Non-2xx HTTP responses also arrive here, and
                // their body is parsed the same way.
                final String responseBody = response.body().string();
                Log.d(logTag, "response " + responseBody);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(responseBody);
                            String status = object.getString("status");
                            // Example: {"status":"1"} with the stored type "teacher" opens
                            // TeacherDashBoard and finishes this screen. An unlisted type only
                            // dismisses the dialog.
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
                                Toast.makeText(LoginWithPinActivity.this, object.optString("message"), Toast.LENGTH_LONG).show();
                                // fail_type "1", "2" or "3" shows a short toast after the long
                                // server message, then logs out. Other fail_type values, or none,
                                // leave the session as it is.
                                if (object.has("fail_type")) {
                                    String failType = object.getString("fail_type");
                                    if (failType.equals("1")) {
                                        showToast("Token doesn't exist");
                                        logout();
                                    } else if (failType.equals("2")) {
                                        showToast("Password Changed");
                                        logout();
                                    } else if (failType.equals("3")) {
                                        showToast("Session Changed");
                                        logout();
                                    } else {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            // A missing status or a body that is not JSON lands here, after the
                            // dialog has already been dismissed.
                            Log.d(logTag,"getMessage " + e.getMessage());
                            showToast(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * The session is cleared before LoginActivity starts, and finishing prevents returning here
     * with Back.
     */
    private void logout() {
        userSession.clear();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void showReactivateDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reactivate");
        builder.setMessage("Do you want to reactivate your account?");
        // "Yes" sits on the negative slot and logs out, clearing the session and returning to
        // LoginActivity. "No" on the positive slot only dismisses the dialog.
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                logout();
            }
        });
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Wide spacing applies while the field has text and is removed when it is empty.
            // setLetterSpacing exists only from API 21.
            pinView.setLetterSpacing(s.length() > 0 ? (float) 2.5 : 0);
        }
        // Fires on exactly four characters, for example on typing the 4 in "1234". The keyboard is
        // hidden before the check.
        if (s.length() == 4) {
            AppHelper.hideSoftKeyboard(this);
            onPinEntered(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        // Only the forgot link is handled here.
        if (view == forgotLink) {
            showReactivateDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_pin);
        userSession = SessionManager.getInstance(this);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgotLink = (RubikLight) findViewById(R.id.txt_forgot);
        pinView = (EditText) findViewById(R.id.pin_view);
        // The session values are read before the text listener is attached, so the first
        // comparison already uses the stored passcode and mode.
        savedPin = userSession.getPassCode();
        loginMode = userSession.getLoginType();
        fingerprintSkipped = userSession.isFingerprintEnabled();
        pinView.addTextChangedListener(this);
        setupForgotLink();
        forgotLink.setOnClickListener(this);
    }

}

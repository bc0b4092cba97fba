/*
 * Email-and-password login screen. onCreate makes sure a push token is stored in SessionManager
 * and copies it into deviceToken. A tap on the login button validates the fields, then login posts
 * the credentials, device id and token with OkHttp. The response arrives on a background thread
 * and is handed to the UI thread. On status "1", the user's details are saved to SessionManager,
 * SetPassCodeActivity is opened and this screen closes. Any other status toasts the server's
 * message.
 */
package com.galletia.netpro.common.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galletia.netpro.R;
import com.galletia.netpro.common.dialog.ForgotPasswordFragment;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText emailField;
    EditText passwordField;
    Button loginButton;
    RubikLight forgotPasswordLink;

    private SessionManager userPrefs;
    private ProgressDialog progressDialog;
    String email = "";
    String password = "";
    /**
     * Filled in onCreate from SessionManager.getValidAccessToken and sent as the "deviceToken"
     * form field on login.
     */
    private String deviceToken = "";
    /**
     * The device's Settings.Secure.ANDROID_ID, sent as "device_id".
     */
    private String deviceId = "";
    private String TAG = "LoginActivity";

    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void showForgotPassword() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment fragment = ForgotPasswordFragment.newInstance();
        fragment.setCancelable(true);
        fragment.show(fragmentManager, "dialogForgotPassword");
    }

    private void login() {
        email = emailField.getText().toString();
        password = passwordField.getText().toString();
        // A new dialog is made on each attempt, and the field keeps the latest one so the
        // callbacks can dismiss it. It cannot be cancelled, so the user cannot start a second
        // login while one is pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait... Logging in...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        Log.d(TAG, "deviceToken " + deviceToken);
        Log.d(TAG, "deviceId " + deviceId);
        Log.d(TAG, "email " + email);
        FormBody formBody = new FormBody.Builder()
                .add("deviceToken", deviceToken)
                .add("device_id", deviceId)
                .add("deviceType", "android")
                .add("email", email)
                .add("password", password)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example/index.php/?api/native_app_login")
                .post(formBody)
                .build();
        // A new client is built per attempt, and enqueue runs the call asynchronously. Its
        // callbacks run off the main thread, which is why every UI change below goes through
        // runOnUiThread.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network errors, such as no connection or a timeout, land here. The dialog is
                // dismissed and the exception message is shown.
                e.printStackTrace();
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread before switching threads; string()
                // consumes it and can only be called once.
                final String responseBody = response.body().string();
                Log.d(TAG, "response " + responseBody);
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            JSONObject respObj = new JSONObject(responseBody);
                            // getString throws if "status" is missing, and the catch below reports
                            // that as a toast. optString gives "" for missing keys, so absent
                            // profile fields are saved as empty strings.
                            if (TextUtils.equals(respObj.getString("status"), "1")) {
                                String userId = respObj.optString("user_id");
                                String userType = respObj.optString("user_type");
                                Log.d(TAG, "responseUserTypeData " + userType);
                                String academicYear = respObj.optString("running_year");
                                String schoolId = respObj.optString("school_id");
                                String userToken = respObj.optString("user_token");
                                String profileImage = respObj.optString("student_img_path");
                                String userName = respObj.optString("name");
                                String isSupervisor = respObj.optString("is_supervisor");

                                // Location is stored only for parents, and class and section only
                                // for students. Other user types keep whatever those settings
                                // already held.
                                if (TextUtils.equals(userType, "parent")) {
                                    String lat = respObj.optString("lat");
                                    String lng = respObj.optString("lng");
                                    userPrefs.setLatitude(lat);
                                    userPrefs.setLongitude(lng);
                                }

                                if (TextUtils.equals(userType, "student")) {
                                    String classId = respObj.optString("class_id");
                                    String sectionId = respObj.optString("section_id");
                                    userPrefs.setClassId(classId);
                                    userPrefs.setSectionId(sectionId);
                                }

                                userPrefs.setSupervisorFlag(isSupervisor);
                                userPrefs.setUserName(userName);
                                userPrefs.setStudentImageUrl(profileImage);
                                userPrefs.setUserToken(userToken);
                                userPrefs.setRunningYear(academicYear);
                                userPrefs.setSchoolId(schoolId);
                                userPrefs.setUserId(userId);
                                userPrefs.setUserType(userType);

                                Toast.makeText(LoginActivity.this, "Welcome to Netpro", Toast.LENGTH_LONG).show();
                                // The id and type are also passed as extras to the passcode
                                // screen, in addition to being saved above.
                                Intent passcodeIntent = new Intent(LoginActivity.this, SetPassCodeActivity.class);
                                passcodeIntent.putExtra("user_id", userId);
                                passcodeIntent.putExtra("user_type", userType);
                                startActivity(passcodeIntent);
                                // Finishing removes the login screen, so Back from the passcode
                                // screen does not return here.
                                finish();
                            } else {
                                // If "message" is missing on a failed login, getString throws and
                                // the catch block shows that error instead.
                                Toast.makeText(getApplicationContext(), respObj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, using the fields set in onCreate.
        if (v == loginButton) {
            String msg = "";
            Boolean proceed;
            // Both fields are checked for emptiness before the email format, and each failure
            // marks the field with an error and stops. For example, an empty email with an empty
            // password flags only the email field.
            if (emailField.getText().toString().equals("")) {
                msg = "Enter Email";
                emailField.setError(msg);
                return;
            } else if (passwordField.getText().toString().equals("")) {
                msg = "Enter Password";
                passwordField.setError(msg);
                return;
            }
            proceed = isValidEmail(emailField.getText().toString());
            if (proceed) {
                AppHelper.hideKeyboard(this);
                login();
            } else {
                msg = "Enter valid Email";
                emailField.setError(msg);
            }

        } else if (v == forgotPasswordLink) {
            showForgotPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginButton = (Button) findViewById(R.id.btn_login);
        emailField = (EditText) findViewById(R.id.edit_email);
        passwordField = (EditText) findViewById(R.id.edit_pass);
        forgotPasswordLink = (RubikLight) findViewById(R.id.tv_forgot_password);
        // Read before the token logic so both are ready when login builds its form.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        userPrefs = SessionManager.getInstance(this);

        emailField.setTypeface(AppHelper.getInstance().getAppTypeface(this));
        passwordField.setTypeface(AppHelper.getInstance().getAppTypeface(this));
        loginButton.setTypeface(AppHelper.getInstance().getAppTypeface(this));

        // The comparison with "BLANK_REG_ID" decides whether a Firebase token must be fetched and
        // saved first.
        deviceToken = userPrefs.getValidAccessToken();
        System.out.println("deviceToken = " + deviceToken);
        // No token registered yet: fetch one from Firebase
        if (TextUtils.equals(deviceToken, "BLANK_REG_ID")) {
            FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
            String freshToken = FirebaseInstanceId.getInstance().getToken();
            System.out.print("get_Token_From_FCM " + freshToken);
            userPrefs.saveAccessToken(freshToken);
        }

        // A second check on the raw stored token: if it is null or empty, a token is fetched and
        // saved again.
        String oldToken = userPrefs.getAccessToken();
        if (!AppHelper.isEmptyOrNull(oldToken)) {
            Log.i("The OLD Token", oldToken);
        } else {
            Log.i("Before_FCM next 1", "now going to call firebase for token service");
            FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
            String freshToken = FirebaseInstanceId.getInstance().getToken();
            System.out.print("get_Token_From_FCM at main activity for last time " + freshToken);
            userPrefs.saveAccessToken(freshToken);
        }
        // Read again after either save, so login sends the most recently stored token rather than
        // the one read first.
        deviceToken = userPrefs.getValidAccessToken();

        System.out.println("after deviceToken " + deviceToken);
        // Listeners are attached last, so a login can only start after deviceToken and deviceId
        // are set.
        loginButton.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);

    }
}

/*
 * Logs a user in with a passcode. On create it makes sure a push-messaging token is stored in the
 * session, reads the device's Android ID, prefills any saved passcode and wires the enter button.
 * Tapping enter with non-blank text calls checkPasscode, which posts the passcode, token, device
 * id and platform to the login endpoint through OkHttp without blocking. The reply arrives on a
 * background thread, so all UI work is posted back with runOnUiThread. On status "1" the returned
 * profile fields are saved in the SessionManager singleton and teachers go to their dashboard;
 * otherwise the server's message is shown and the field is cleared.
 */
package com.galletia.netpro.common.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ApiInterface;
import com.galletia.netpro.common.network.RetrofitClient;
import com.galletia.netpro.common.util.SessionManager;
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

public class MainActivity extends BaseActivity {
    ApiInterface apiInterface;
    public String text = "";
    public Integer counter = 0;
    EditText passcodeEdit;
    ImageView enterButton;
    String enteredPasscode;
    /**
     * Android ID read in onCreate and sent as device_id with every login attempt.
     */
    public String deviceId = "";
    /**
     * Push token from the session, read again at the end of onCreate after any refresh, and handed
     * to checkPasscode by the enter button.
     */
    public String deviceToken = "";
    /**
     * Shared session store obtained as a singleton; it holds the push token and, after a
     * successful login, the user's profile.
     */
    private SessionManager session;
    /**
     * Created anew on each login attempt and dismissed on the UI thread by either network
     * callback.
     */
    public ProgressDialog progressDialog;

    /**
     * Posts the login form and handles the reply. The deviceToken parameter shadows the field of
     * the same name, so the value passed in is the one sent.
     */
    private void checkPasscode(final String passcode, String deviceToken) {

        //show progress dialog ...................
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....Log in...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        // This later call overrides the setCancelable(false) above, so the back button can cancel
        // the dialog while touches outside it still do nothing.
        progressDialog.setCancelable(true);
        progressDialog.show();
        Log.i("click", "in side checkPasscode");
        Log.i("current_button_click", "current deviceId : " + deviceId);
        String url = "https://school-portal.example/index.php/?api/native_app_login/";

        //Create request
        FormBody formBody = new FormBody.Builder()
                .add("passcode", passcode)
                .add("deviceToken", deviceToken)
                .add("device_id", deviceId)
                .add("deviceType", "android")
                .build();
        // The four fields go as a URL-encoded POST body, and deviceType is always the literal
        // android.
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        // A new client is made for each call. enqueue returns at once, and the callbacks run on an
        // OkHttp worker thread, not the UI thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure closes the dialog and shows a message; the user can tap
                // enter again.
                Log.e("current_button_click", "login request failed", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Unable to connect. Please check your network and try again.", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("current_button_click", "calling to service success");
                try {
                    // The body is read here, on the worker thread, so the blocking read stays off
                    // the UI thread. The resulting string is captured for the Runnable because a
                    // response body can be consumed only once.
                    final String responseBody = response.body().string();
                    Log.i("GET_RESP_FROM_SERVER", responseBody);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            try {
                                // A reply that is not valid JSON throws here and lands in the
                                // catch below, which shows a generic message.
                                JSONObject jsonRootObject = new JSONObject(responseBody);
                                // optString returns an empty string when status is missing, so
                                // only an explicit "1" counts as success; anything else, including
                                // a missing key, takes the else branch.
                                String getStatus = jsonRootObject.optString("status");
                                Log.d("GET_RESP ", getStatus);
                                if (getStatus.equals("1")) {

                                    //Get All parameters From SERVER
                                    String userId = jsonRootObject.optString("user_id");
                                    String userType = jsonRootObject.optString("user_type");
                                    String schoolId = jsonRootObject.optString("school_id");
                                    String name = jsonRootObject.optString("name");
                                    String userImage = jsonRootObject.optString("image");
                                    String siteLogoUrl = jsonRootObject.optString("site_logo_image_url");
                                    String siteImageUrl = jsonRootObject.optString("site_image_url");
                                    String runningYear = jsonRootObject.optString("running_year");

                                    System.out.println("setSchoolId = " + schoolId);

                                    //Save in Sessions and redirect teachers to their dashboard
                                    session.setPassCode(passcode);
                                    session.setSchoolId(schoolId);
                                    session.setUserImage(userImage);
                                    session.setUserName(name);
                                    session.setUserId(userId);
                                    session.setUserType(userType);
                                    session.setUploadsUrl(siteLogoUrl);
                                    session.setAssetsUrl(siteImageUrl);
                                    session.setRunningYear(runningYear);

                                    Toast.makeText(getApplicationContext(), "Welcome to Maple Academy", Toast.LENGTH_LONG).show();

                                    // Only the teacher type is routed onward. For any other type
                                    // the session is still filled, but this screen stays open.
                                    // finish() removes the login screen, so pressing back does not
                                    // return to it.
                                    if (session.getUserType().equalsIgnoreCase("teacher")) {
                                        Intent intent = new Intent(MainActivity.this, TeacherDashBoard.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                } else {

                                    // getString throws if "message" is absent; the catch below
                                    // then shows a generic message, and the passcode field is not
                                    // cleared.
                                    String message = jsonRootObject.getString("message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                    passcodeEdit.setText("");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Login failed. Please try again.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setContentView(R.layout.activity_main);
        apiInterface = RetrofitClient.getClient().create(ApiInterface.class);

        //Get Device Id
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        session = SessionManager.getInstance(this);

        deviceToken = session.getValidAccessToken();
        // A stored value of BLANK_REG_ID makes the app subscribe to the fixed topic and fetch a
        // fresh token, which is then saved into the session.
        if (deviceToken.equals("BLANK_REG_ID")) {

            FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
            String token = FirebaseInstanceId.getInstance().getToken();
            session.saveAccessToken(token);
        }

        String accessToken = session.getAccessToken();
        // The literal string "null" is treated like a missing token, so a null saved earlier as
        // text still causes a refresh.
        if (accessToken != null && !accessToken.isEmpty() && !accessToken.equals("null")) {
            Log.i("The OLD Token", accessToken);

        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
            String token = FirebaseInstanceId.getInstance().getToken();
            session.saveAccessToken(token);
        }
        // Read again after both checks so the click handler sends whatever token was just saved.
        deviceToken = session.getValidAccessToken();

        //Initialize UI
        passcodeEdit = (EditText) findViewById(R.id.edit_pass);
        enterButton = (ImageView) findViewById(R.id.btn_enter);

        //if old passcode available then show otherwise blank
        String getPassCode = session.getPassCode();
        // Prefill with the passcode saved by the last successful login and place the cursor at its
        // end.
        if(!TextUtils.isEmpty(getPassCode)){
            passcodeEdit.setText(getPassCode);
            passcodeEdit.setSelection(passcodeEdit.length());
        }

        enterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                enteredPasscode = passcodeEdit.getText().toString();
                // Whitespace-only input is rejected before any request is made, but the text
                // actually sent is the untrimmed original.
                if (enteredPasscode.trim().equals("") || enteredPasscode.trim() == null) {
                    Toast.makeText(getApplicationContext(), "Please enter the passcode provided by the school.", Toast.LENGTH_LONG).show();
                } else {
                    checkPasscode(enteredPasscode, deviceToken);
                }
            }
        });
    }
}
